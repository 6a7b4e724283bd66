/*
 * Rounds numbers half-up with BigDecimal to a fixed number of decimal places and returns the
 * rounded value or its string. When conversion throws, for example on NaN or infinity, the
 * exception is printed and the input comes back unchanged.
 */
package com.ralviria.common.utils;

import java.math.BigDecimal;

public class NumUtils {

    public static double getScale2(double val) {
        try {
            // BigDecimal.valueOf uses the double's shortest decimal form, so half-up rounds
            // decimal halves as written. For example, 2.675 becomes 2.68.
            BigDecimal bigDecimal = BigDecimal.valueOf(val);
            val = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Going through String.valueOf rounds the float's printed decimal rather than its binary
     * value, so 1.005f becomes 1.01.
     */
    public static float getScale2(float val) {
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(val));
            val = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * The result prints without trailing zeros, so 2.5f gives "2.5" rather than "2.50".
     */
    public static String getScale2String(float val) {
        try {
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(val));
            val = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(val);
        }
        return String.valueOf(val);
    }

    /**
     * Scales below 1 are raised to 1, so decimal 0 rounds 3.14f to 3.1.
     */
    public static float getScale(int decimal, float val) {
        try {
            decimal = decimal < 1 ? 1 : decimal;
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(val));
            val = bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

}
