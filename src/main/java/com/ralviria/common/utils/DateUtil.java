/*
 * Parses and formats date strings with a fixed set of shared SimpleDateFormat patterns, and
 * derives calendar fields, relative "time ago" labels, month ranges, ages and day boundaries from
 * them. Most string-taking methods go through format2(String), which tries several patterns in
 * turn and falls back to the current time, so unreadable text yields a date for now rather than
 * null or an exception. Timestamp overloads skip parsing and read fields from a Calendar in the
 * default time zone. Day bounds and month ranges come back as ParamsUtil pairs, which isSameDay,
 * isYesterday and getTimeDescribe compare against.
 */
package com.ralviria.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public final class DateUtil {

    /**
     * Shared formatters built with the default locale and time zone; format2(String) parses with
     * several of them in a fixed order, and the formatting methods output with whichever one the
     * caller passes.
     */
    public static final SimpleDateFormat Format_yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat Format_yyyyMMddHHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat Format_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat Format_yyyyMMdd_Text = new SimpleDateFormat("yyyy年MM月dd日");
    public static final SimpleDateFormat Format_yyyyMMdd2 = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat Format_yyyyMM_Text = new SimpleDateFormat("yyyy年MM月");
    public static final SimpleDateFormat Format_MMdd = new SimpleDateFormat("MM-dd");
    public static final SimpleDateFormat Format_yyyyMM = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat Format_yyyy = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat Format_HHmmss = new SimpleDateFormat("HH:mm:ss");
    public static final SimpleDateFormat Format_HHmm = new SimpleDateFormat("HH:mm");
    /**
     * Indexed by month minus one; getStar compares the day with the entry to choose between two
     * neighbouring names in STARS.
     */
    private static final int[] STARS_FLAGS = new int[]{
            20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22
    };
    private static final String[] STARS = new String[]{
            "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座",
            "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"
    };

    public static String getCurrentDate() {
        return getCurrentDate(Format_yyyyMMdd);
    }

    /**
     * m must be 1 to 12 or the array lookup throws; a day below the month's flag takes the
     * previous name, wrapping via (m + 10) % 12. Trace: m=1, d=10, flag 20, so index 11 gives 魔羯座;
     * m=1, d=25 gives index 0, 水瓶座.
     */
    public static String getStar(int m, int d) {
        return STARS[d < STARS_FLAGS[m - 1] ? ((m + 10) % 12) : (m - 1)];
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and each value maps to a
     * short Chinese weekday label; unreadable input is labelled as today because format2 falls
     * back to the current time.
     */
    public static String getWeek(String oldTime) {
        Date date = format2(oldTime);
        if (date == null) return "**";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekDay == 1) {
            return "周日";
        } else if (weekDay == 2) {
            return "周一";
        } else if (weekDay == 3) {
            return "周二";
        } else if (weekDay == 4) {
            return "周三";
        } else if (weekDay == 5) {
            return "周四";
        } else if (weekDay == 6) {
            return "周五";
        } else if (weekDay == 7) {
            return "周六";
        } else {

            return "**";
        }
    }

    public static int getCurrentDayIndex() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Text in a time-only pattern such as HH:mm parses onto the epoch date, so it gives that day
     * rather than today.
     */
    public static int getDay(String oldTime) {
        Date date = format2(oldTime);
        if (date == null) return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDay(long oldTime) {
        Date date = new Date(oldTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 10分钟之前 10小时之前 10天之前 10Min before
     */
    public static String getSmartDate(String date) {
        if (TextUtils.isEmpty(date)) return "";
        long pTime = format2(date).getTime();
        if (pTime <= 0) return "";
        long curTimeMillis = getCurrentTimeInMillis();
        // Times equal to or after now show only month and day.
        if (curTimeMillis <= pTime) return format2(pTime, Format_MMdd);
        String currentDate = getCurrentDate();
        String preDate = format2(pTime, Format_yyyyMMdd);
        long timeDiff = curTimeMillis - pTime;
        // Comparing yyyy-MM-dd strings tests for the same calendar day, not for a 24-hour window;
        // for example, a 150000 ms gap on the same day gives "2分钟前".
        if (TextUtils.equals(currentDate, preDate)) {
            if (timeDiff < 1 * 60 * 1000) return "刚刚";
            if (timeDiff < 60 * 60 * 1000) return timeDiff / (1 * 60 * 1000) + "分钟前";
            else return timeDiff / (60 * 60 * 1000) + "小时前";
        } else {
            // Four days is 345600000 ms, which still fits the int range of this constant
            // expression. A post from 20:00 yesterday seen at 08:00 gives a 12-hour gap, so
            // dayCount is 0 and the label is "12小时前".
            if (timeDiff < 4 * 24 * 60 * 60 * 1000) {
                long dayCount = timeDiff / (24 * 60 * 60 * 1000);
                return dayCount > 0 ? dayCount + "天前" : timeDiff / (60 * 60 * 1000) + "小时前";
            } else return format2(pTime, Format_yyyyMMdd);
        }
    }

    /**
     * Applies the same rules as the string overload to a millisecond timestamp; zero or negative
     * values return an empty string.
     */
    public static String getSmartDate(long pTime) {
        if (pTime <= 0) return "";
        long curTimeMillis = getCurrentTimeInMillis();
        if (curTimeMillis <= pTime) return format2(pTime, Format_MMdd);
        String currentDate = getCurrentDate();
        String preDate = format2(pTime, Format_yyyyMMdd);
        long timeDiff = curTimeMillis - pTime;
        if (TextUtils.equals(currentDate, preDate)) {
            if (timeDiff < 1 * 60 * 1000) return "刚刚";
            if (timeDiff < 60 * 60 * 1000) return timeDiff / (1 * 60 * 1000) + "分钟前";
            else return timeDiff / (60 * 60 * 1000) + "小时前";
        } else {
            if (timeDiff < 4 * 24 * 60 * 60 * 1000) {
                long dayCount = timeDiff / (24 * 60 * 60 * 1000);
                return dayCount > 0 ? dayCount + "天前" : timeDiff / (60 * 60 * 1000) + "小时前";
            } else return format2(pTime, Format_yyyyMMdd);
        }
    }

    public static long getCurrentTimeInMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * 时间字符串转时间戳
     */
    public static long getTimesMillis(String date) {
        return format2(date).getTime();
    }

    /**
     * 按指定格式重新格式化时间字符串
     */
    public static String format2(String oldTime, SimpleDateFormat format) {
        if (TextUtils.isEmpty(oldTime)) return "";
        String formatTime = null;
        Date date = format2(oldTime);
        if (date != null) {
            long time = date.getTime();
            Date dat = new Date(time);
            formatTime = format.format(dat);
        }
        return TextUtils.isEmpty(formatTime) ? format.format(new Date()) : formatTime;
    }

    public static String format2(long oldTime, SimpleDateFormat format) {
        Date date = new Date(oldTime);
        return format.format(date);
    }

    public static int getYear(String oldTime) {
        Date date = format2(oldTime);
        if (date == null) return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 传入时间戳得到年
     */
    public static int getYear(long oldTime) {
        Date date = new Date(oldTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    public static int getMonth(String oldTime) {
        Date date = format2(oldTime);
        if (date == null) return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 传入时间戳得到月
     */
    public static int getMonth(long oldTime) {
        Date date = new Date(oldTime);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH) + 1; // Calendar 的月份从 0 开始
    }

    /**
     * 依次按 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd、yyyy-MM、MM-dd、HH:mm 解析，失败时返回当前时间
     */
    public static Date format2(String android_date) {
        if (TextUtils.isEmpty(android_date)) return new Date();
        Date date = null;
        try {
            date = Format_yyyyMMddHHmmss.parse(android_date);
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                date = Format_yyyyMMddHHmm.parse(android_date);
            } catch (ParseException e1) {
                e1.printStackTrace();
                try {
                    date = Format_yyyyMMdd.parse(android_date);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                    try {
                        // yyyy-MM needs a four-digit year before the dash; otherwise try MM-dd.
                        if (android_date.indexOf('-') != 4) throw new ParseException(android_date, 0);
                        date = Format_yyyyMM.parse(android_date);
                    } catch (ParseException e3) {
                        e3.printStackTrace();
                        try {
                            date = Format_MMdd.parse(android_date);
                        } catch (ParseException e4) {
                            e4.printStackTrace();
                            try {
                                date = Format_HHmm.parse(android_date);
                            } catch (ParseException e5) {
                                e5.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return date == null ? new Date() : date;
    }

    public static int getMonth() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        return month;
    }

    /**
     * DateFormat.format(Object) accepts a Number as epoch milliseconds, so the long is boxed and
     * formatted directly.
     */
    public static String getCurrentDate(SimpleDateFormat format) {
        Calendar calendar = Calendar.getInstance();
        long timeInMillis = calendar.getTimeInMillis();
        return format.format(timeInMillis);
    }

    public static String getCurrentDateYYMM() {
        return getCurrentDate(Format_yyyyMM);
    }

    /**
     * 格式化为 yyyy-MM-dd HH:mm
     */
    public static String getCurrentTime() {
        return getCurrentDate(Format_yyyyMMddHHmm);
    }

    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        return year;
    }

    /**
     * Uses the Gregorian leap rule, so 2000 gives 29 for month 2 and 1900 gives 28; any month
     * outside 1 to 12 returns 0.
     */
    public static int getDaySum(int year, int moth) {
        boolean is = (year % 4 == 0) && (year % 100 != 0 || year % 400 == 0);
        switch (moth) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                return 31;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            case 2:
                if (is) {
                    return 29;
                } else {
                    return 28;
                }
            default:
                return 0;
        }
    }

    /**
     * 月初
     */
    public static String getMonthStartDay(int year, int month) {
        Calendar $Calendar = Calendar.getInstance();
        // 先置为 1 号，避免当前日期超出目标月天数时滚到下个月
        $Calendar.set(Calendar.DAY_OF_MONTH, 1);
        $Calendar.set(Calendar.YEAR, year);
        $Calendar.set(Calendar.MONTH, month - 1);
        $Calendar.set(Calendar.DAY_OF_MONTH, $Calendar.getActualMinimum(Calendar.DAY_OF_MONTH));

        return Format_yyyyMMdd.format($Calendar.getTime());
    }

    /**
     * 月末
     */
    public static String getMonthEndDay(int year, int month) {

        Calendar $Calendar = Calendar.getInstance();
        // 先置为 1 号，避免当前日期超出目标月天数时滚到下个月
        $Calendar.set(Calendar.DAY_OF_MONTH, 1);
        $Calendar.set(Calendar.YEAR, year);
        $Calendar.set(Calendar.MONTH, month - 1);
        $Calendar.set(Calendar.DAY_OF_MONTH, $Calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        return Format_yyyyMMdd.format($Calendar.getTime());
    }

    /**
     * Example: a timestamp from month 6 day 15, read in month 6 day 10 with a 30-year gap, gives
     * 29.
     */
    public static int getAge(long timeMillions) {
        int year = getYear(timeMillions);
        int month = getMonth(timeMillions);
        int day = getDay(timeMillions);
        int curYear = getYear();
        int curMonth = getMonth();
        int curDay = getDay();

        // Calendar-year difference, less one if the birthday has not yet come this year, clamped
        // at 0 for future timestamps.
        int age = curYear - year;
        if (curMonth < month || (curMonth == month && curDay < day)) age--;
        return age < 0 ? 0 : age;
    }

    /**
     * On the same day, hours 0 to 6 get 凌晨, 7 to 11 get 上午, 12 to 17 get 下午 and 18 to 23 get 晚上;
     * the Chinese patterns use 12-hour hh after that prefix, so 19:05 becomes "晚上 07:05". English
     * patterns always use 24-hour HH, and older days add the month and day.
     */
    public static String getTimeDescribe(boolean isChinese, Date smsDate) {
        long nowTime = smsDate.getTime();
        String pattern = null;
        if (isSameDay(nowTime)) {
            //是否当天
            Calendar c = GregorianCalendar.getInstance();
            c.setTime(smsDate);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour > 17) { //晚上
                pattern = isChinese ? "晚上 hh:mm" : "HH:mm";
            } else if (hour >= 0 && hour <= 6) {
                pattern = isChinese ? "凌晨 hh:mm" : "HH:mm";
            } else if (hour > 11 && hour <= 17) {
                pattern = isChinese ? "下午 hh:mm" : "HH:mm";
            } else {
                pattern = isChinese ? "上午 hh:mm" : "HH:mm";
            }
        } else if (isYesterday(nowTime)) {
            //是否昨天
            pattern = isChinese ? "昨天 HH:mm" : "MM-dd HH:mm";
        } else {
            pattern = isChinese ? "M月d日 HH:mm" : "MM-dd HH:mm";
        }
        return isChinese ? new SimpleDateFormat(pattern, Locale.CHINA).format(smsDate)
                : new SimpleDateFormat(pattern, Locale.US).format(smsDate);
    }


    /**
     * True only when input lies strictly between today's start and end, which are recomputed from
     * the clock on each call.
     */
    public static boolean isSameDay(long input) {
        ParamsUtil.ParamsTwo<Long, Long> todayStartAndEndTime = getTodayStartAndEndTime();
        if (input > todayStartAndEndTime.first && input < todayStartAndEndTime.second) {
            return true;
        }
        return false;
    }

    public static boolean isYesterday(long input) {
        ParamsUtil.ParamsTwo<Long, Long> todayStartAndEndTime = getYesterdayStartAndEndTime();
        if (input > todayStartAndEndTime.first && input < todayStartAndEndTime.second) {
            return true;
        }
        return false;
    }

    public static ParamsUtil.ParamsTwo<String, String> getCurrentYMDRange() {
        return ParamsUtil.getInstance().create(getMonthStartDay(getYear(), getMonth()),
                getMonthEndDay(getYear(), getMonth()));
    }

    public static ParamsUtil.ParamsTwo<String, String> getMonthYMDRange(int year, int month) {
        return ParamsUtil.getInstance().create(getMonthStartDay(year, month),
                getMonthEndDay(year, month));
    }

    /**
     * Two separate Calendar instances give 00:00:00.000 and 23:59:59.999 of the current day in the
     * default time zone.
     */
    public static ParamsUtil.ParamsTwo<Long, Long> getTodayStartAndEndTime() {
        Calendar c1 = Calendar.getInstance();
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        long start = c1.getTime().getTime();
        Calendar c2 = Calendar.getInstance();
        c2.set(Calendar.HOUR_OF_DAY, 23);
        c2.set(Calendar.MINUTE, 59);
        c2.set(Calendar.SECOND, 59);
        c2.set(Calendar.MILLISECOND, 999);
        long end = c2.getTime().getTime();

        return ParamsUtil.getInstance().create(start, end);
    }

    /**
     * The day is stepped back before the time fields are set, so on the 1st of a month the range
     * rolls into the last day of the previous month.
     */
    public static ParamsUtil.ParamsTwo<Long, Long> getYesterdayStartAndEndTime() {
        Calendar c1 = Calendar.getInstance();
        c1.add(Calendar.DAY_OF_MONTH, -1);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);
        long start = c1.getTime().getTime();
        Calendar c2 = Calendar.getInstance();
        c2.add(Calendar.DAY_OF_MONTH, -1);
        c2.set(Calendar.HOUR_OF_DAY, 23);
        c2.set(Calendar.MINUTE, 59);
        c2.set(Calendar.SECOND, 59);
        c2.set(Calendar.MILLISECOND, 999);
        long end = c2.getTime().getTime();
        return ParamsUtil.getInstance().create(start, end);
    }

    /**
     * yyyy-mm-dd hh:mm -> yyyy-mm-dd
     */
    public static String formatYMDH2YMD(String date) {
        return format2(format2(date).getTime(), Format_yyyyMMdd);
    }

    /**
     * 字符串类型yyyy-MM-dd转为毫秒值
     */
    public static long parseDatetimeToTime(String datetime) {

        try {
            return Format_yyyyMMdd.parse(datetime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Results are milliseconds on the epoch day, so they are only comparable with each other, as
     * isComputingHHmmTime does.
     */
    public static long parseDatetimehhmmToTime(String datetime) {

        try {
            return Format_HHmm.parse(datetime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long parseDatetimeToTimeYMDHM(String datetime) {

        try {
            return Format_yyyyMMddHHmm.parse(datetime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 时间格式 yyyy-MM-dd 比较
     */
    public static boolean isComputingTime(String startTime, String endTime) {
        long start = parseDatetimeToTime(startTime);
        long end = parseDatetimeToTime(endTime);
        if (start > end) {
            return true;
        }
        return false;
    }

    /**
     * Uses >=, so equal times such as "09:30" and "09:30" return true.
     */
    public static boolean isComputingHHmmTime(String startTime, String endTime) {

        long start = parseDatetimehhmmToTime(startTime);
        long end = parseDatetimehhmmToTime(endTime);
        if (start >= end) {
            return true;
        }
        return false;
    }

    /**
     * 时间格式 yyyy-MM-dd HH:mm 比较
     */
    public static boolean isComputingTime2(String startTime, String endTime) {
        long start = parseDatetimeToTimeYMDHM(startTime);
        long end = parseDatetimeToTimeYMDHM(endTime);
        if (start > end) {
            return true;
        }
        return false;
    }
}
