/*
 * Formats numbers with the pattern "##.##" using Locale.ROOT symbols, so output always uses a dot,
 * has no grouping and keeps at most two decimals with no trailing zeros. The double-returning
 * methods parse that text back to get the rounded value.
 */
package com.ralviria.common.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatUtil {


    public static String formatNumberToString(double value){

        // DecimalFormat's default HALF_EVEN rounding applies, so 3.14159 gives "3.14", 0.125 gives
        // "0.12" and 2.0 gives "2".
        NumberFormat nf = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        return nf.format(value);
    }

    public static double formatNumberToDouble(double value){

        double numToDbl = 0;
        NumberFormat nf = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String format = nf.format(value);
        try {
            numToDbl = Double.valueOf(format);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return numToDbl;
    }

    /**
     * Text that is not a number leaves the default "0.00".
     */
    public static String formatNumberToString(String value){

        NumberFormat nf = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String str = "0.00";
        try {
            str = nf.format(Double.valueOf(value).doubleValue());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Unreadable text falls back to "0.00" and so returns 0.0.
     */
    public static double formatNumberToDouble(String value){

        double numToDbl = 0;
        NumberFormat nf = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String str = "0.00";
        try {
            str = nf.format(Double.valueOf(value).doubleValue());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            numToDbl = Double.valueOf(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return numToDbl;
    }
}
