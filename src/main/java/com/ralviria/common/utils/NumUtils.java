package com.ralviria.common.utils;

import java.math.BigDecimal;

public class NumUtils {

    public static double getScale2(double val) {
        try {
            // new BigDecimal(double) keeps the exact binary value, so half-up can still round
            // down. For example, 2.675 is stored just below itself and becomes 2.67.
            BigDecimal bigDecimal = new BigDecimal(val);
            val = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static float getScale2(float val) {
        try {
            BigDecimal bigDecimal = new BigDecimal(val);
            val = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    public static String getScale2String(float val) {
        try {
            BigDecimal bigDecimal = new BigDecimal(val);
            val = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(val);
        }
        return String.valueOf(val);
    }

    public static float getScale(int decimal, float val) {
        try {
            // The scale is raised to at least 1 decimal place.
            decimal = decimal < 1 ? 1 : decimal;
            BigDecimal bigDecimal = new BigDecimal(val);
            val = bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

}
