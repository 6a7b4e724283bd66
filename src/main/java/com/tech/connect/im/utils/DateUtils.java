package com.tech.connect.im.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The two date helpers the quiet-hours setting needs. They sit here rather than in
 * com.ralviria.common.utils.DateUtil, which is final and has no pattern-based parse.
 */
public class DateUtils {

    /**
     * Parses value with pattern in the default locale and time zone; null if it does not match.
     */
    public static Date stringToDate(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Whole minutes from start to end, negative when end is earlier.
     */
    public static long compareMin(Date start, Date end) {
        return (end.getTime() - start.getTime()) / (60 * 1000);
    }
}
