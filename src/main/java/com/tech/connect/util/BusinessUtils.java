package com.tech.connect.util;

/**
 * Checks a 15-digit business registration number (GB 17710, ISO 7064 MOD 11,10 check digit).
 */
public class BusinessUtils {

    /**
     * "true" when the number is valid, otherwise "false". For example "110108000000016" passes.
     */
    public static String isBusinesslicense15(String no) {
        if (!no.matches("\\d{15}")) {
            return "false";
        }
        int p = 10;
        for (int i = 0; i < 14; i++) {
            int s = (p + no.charAt(i) - '0') % 10;
            p = (s == 0 ? 10 : s) * 2 % 11;
        }
        return (p + no.charAt(14) - '0') % 10 == 1 ? "true" : "false";
    }
}
