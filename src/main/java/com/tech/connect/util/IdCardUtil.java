package com.tech.connect.util;

/**
 * Checks an 18-character resident ID number (GB 11643): 17 digits and an ISO 7064 MOD 11-2
 * check character.
 */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    private final String idNo;

    public IdCardUtil(String idNo) {
        this.idNo = idNo;
    }

    /**
     * 0 when valid, 1 for a wrong format, 2 for a wrong check character (x and X both accepted).
     */
    public int isCorrect() {
        if (!idNo.matches("\\d{17}[\\dXx]")) {
            return 1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNo.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idNo.charAt(17)) ? 0 : 2;
    }
}
