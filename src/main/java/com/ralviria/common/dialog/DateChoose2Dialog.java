/*
 * Shows a bottom dialog with five wheels for year, month, day, hour and minute, and passes the
 * chosen values to a ClickListener when the confirm view is tapped. onCreate first builds one
 * shared list of 24 hours with 60 minutes each. setUpData then builds a Year→Month→Day tree
 * between the optional start and end dates, and gives every Day those same Hour objects.
 * updateMonth and updateDay rebuild the month and day wheels from the selected year and month, and
 * onChanged calls them when the year or month wheel moves. The confirm handler walks the tree by
 * the five wheel indexes and leaves any level it cannot reach null.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.R;
import com.ralviria.common.pick.OnWheelChangedListener;
import com.ralviria.common.pick.WheelView;
import com.ralviria.common.pick.adapters.ArrayWheelAdapter;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;

import java.util.ArrayList;
import java.util.List;

public class DateChoose2Dialog extends BottomDialog implements OnWheelChangedListener {

    private WheelView wheelFirst;
    private WheelView wheelSecond;
    private WheelView wheelThird;
    private WheelView wheelFourth;
    private WheelView wheelFifth;
    private TextView  fourthTip;
    private TextView  fifthTip;

    /**
     * Tree of selectable dates, filled once by setUpData; index i on the year wheel is index i in
     * this list.
     */
    private List<Year> years = new ArrayList<>();

    /**
     * Lower clamp for years; with no start date the list begins here, so the current year minus
     * this value is the year wheel index.
     */
    public final  int DEFULT_START_YEAR = 1949;
    public final  int DEFULT_END_YEAR   = 2100;
    /**
     * Today's date parts, set in onCreate before setUpData, which falls back to currentY when the
     * end year is too early.
     */
    private       int currentY;
    private       int currentM;
    private       int currentD;
    /**
     * Scratch slots that initHours and initMinutes write while building the hour and minute lists.
     */
    private Hour           hour;
    private Minute         minute;
    /**
     * All 24 hours, built once by initHours; the hour wheel shows this list and every Day holds
     * these same Hour objects in the same order.
     */
    private List<Hour>     hourList   = new ArrayList<>();
    /**
     * Minutes on the minute wheel, copied from hour 0; every hour holds minutes 0 to 59, so a
     * wheel index means the same minute in any hour.
     */
    private List<Minute>   minuteList = new ArrayList<>();
    private ClickListener  onClickListener;
    private String endDate;
    private String  startDate;

    public DateChoose2Dialog(Context context) {
        super(context);
    }

    /**
     * Both dates are kept until onCreate, where setUpData reads them; an empty or null value falls
     * back to the default range.
     */
    public DateChoose2Dialog(Context context, String endDate, String startDate) {
        super(context);
        this.endDate = endDate;
        this.startDate = startDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_date_withhour_bottom);

        View cancel = findViewById(R.id.dialog_cancel);
        View enter = findViewById(R.id.dialog_enter);
        wheelFirst = (WheelView) findViewById(R.id.wheelFirst);
        wheelSecond = (WheelView) findViewById(R.id.wheelSecond);
        wheelThird = (WheelView) findViewById(R.id.wheelThird);
        wheelFourth = (WheelView) findViewById(R.id.wheelFourth);
        wheelFourth.setVisibility(View.VISIBLE);
        wheelFifth = (WheelView) findViewById(R.id.wheelFifth);
        wheelFifth.setVisibility(View.VISIBLE);
        fourthTip = (TextView) findViewById(R.id.fourthTip);
        fourthTip.setVisibility(View.VISIBLE);
        fifthTip = (TextView) findViewById(R.id.fifthTip);
        fifthTip.setVisibility(View.VISIBLE);

        wheelFirst.addChangingListener(this);
        wheelSecond.addChangingListener(this);
        wheelThird.addChangingListener(this);
        wheelFourth.addChangingListener(this);
        wheelFifth.addChangingListener(this);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each index is checked against its level before use, so an index outside the tree
                // leaves that level and every level below it null.
                int i = wheelFirst.getCurrentItem();
                int j = wheelSecond.getCurrentItem();
                int z = wheelThird.getCurrentItem();
                int w = wheelFourth.getCurrentItem();
                int v2 = wheelFifth.getCurrentItem();
                Year year = null;
                Month month = null;
                Day day = null;
                Hour hour = null;
                Minute minute = null;

                if (i >= 0 && i < years.size()) {
                    year = years.get(i);

                    List<Month> months = year.months;
                    if (months == null) {
                        months = new ArrayList<>();
                    }
                    if (j >= 0 && j < months.size()) {
                        month = months.get(j);

                        List<Day> days = month.days;
                        if (days == null) {
                            days = new ArrayList<>();
                        }
                        if (z >= 0 && z < days.size()) {
                            day = days.get(z);

                            List<Hour> hours = day.hours;
                            if (hours == null) {
                                hours = new ArrayList<>();
                            }
                            // The hour wheel is backed by hourList, whose order matches day.hours,
                            // so w selects the same hour here.
                            if (w >= 0 && w < hours.size()) {
                                hour = hours.get(w);

                                List<Minute> minutes = hour.minutes;
                                if (minutes == null) {
                                    minutes = new ArrayList<>();
                                }
                                if (v2 >= 0 && v2 < minutes.size()) {
                                    minute = minutes.get(v2);
                                }
                            }
                        }
                    }
                }
                if (onClickListener != null) {
                    onClickListener.enter(DateChoose2Dialog.this, year, month, day,hour,minute);
                }
            }

        });

        // These must be set before setUpData, which may use currentY, and before updateMonth and
        // updateDay look for today's month and day.
        currentY = DateUtil.getYear();
        currentM = DateUtil.getMonth();
        currentD = DateUtil.getDay();
        // initHours must run before setUpData because each Day copies hourList while the tree is
        // built.
        initHours();
        setUpData(endDate,startDate);

        // The list starts at DEFULT_START_YEAR only when there is no start date, so only then is
        // currentY - DEFULT_START_YEAR today's index; for 2024 that is 75.
        if (TextUtils.isEmpty(startDate)) {
            if (currentY - DEFULT_START_YEAR >= 0 && currentY - DEFULT_START_YEAR < years.size()) {
                wheelFirst.setCurrentItem(currentY - DEFULT_START_YEAR);
            }
        }
        // Passing true moves month and day to today's when those exist in the selected year.
        updateMonth(true);
        updateDay(true);
        updateHour();
        updateMinute();
    }

    /**
     * Needs hourList filled by initHours; it shows hour 0's minutes and selects minute 0.
     */
    private void updateMinute() {
        LogTool.e("hour.size 2 " + hourList.size());
        minuteList.addAll(hourList.get(0).minutes);
        wheelFifth.setViewAdapter(new ArrayWheelAdapter<Minute>(getContext(), minuteList));
        wheelFifth.setCurrentItem(0);
    }

    private void updateHour() {
        LogTool.e("hour.size 3 " + hourList.size());
        wheelFourth.setViewAdapter(new ArrayWheelAdapter<Hour>(getContext(), hourList));

        wheelFourth.setCurrentItem(0);
    }

    /**
     * Rebuilds the day wheel from the month selected under the selected year, and an out-of-range
     * year or month gives an empty wheel. With initOrMoveToCurrent it picks today's day if that
     * index exists; otherwise it picks the first day, so today being the 31st in a 30-day month
     * selects day 01.
     */
    private void updateDay(boolean initOrMoveToCurrent) {
        int i = wheelFirst.getCurrentItem();
        List<Day> days = null;

        if (i >= 0 && i < years.size()) {
            Year year = years.get(i);

            List<Month> months = year.months;
            if (months == null) {
                months = new ArrayList<>();
            }
            int j = wheelSecond.getCurrentItem();
            if (j >= 0 && j < months.size()) {
                Month month = months.get(j);

                days = month.days;
            }
        }
        if (days == null) {
            days = new ArrayList<>();
        }
        wheelThird.setViewAdapter(new ArrayWheelAdapter<Day>(getContext(), days));

        if (initOrMoveToCurrent) {
            if (currentD - 1 >= 0 && currentD - 1 < days.size()) {
                wheelThird.setCurrentItem(currentD - 1);
            } else {
                if (days.size() > 0) {
                    wheelThird.setCurrentItem(0);
                }
            }
        } else {
            if (days.size() > 0) {
                wheelThird.setCurrentItem(0);
            }
        }
    }

    /**
     * Rebuilds the month wheel for the selected year and picks today's month or the first month by
     * the same rule updateDay uses for days. It then calls updateDay so the day wheel follows the
     * new month.
     */
    private void updateMonth(boolean initOrMoveToCurrent) {
        int i = wheelFirst.getCurrentItem();
        List<Month> months = null;
        if (i >= 0 && i < years.size()) {
            Year year = years.get(i);

            months = year.months;

        }
        if (months == null) {
            months = new ArrayList<>();
        }
        wheelSecond.setViewAdapter(new ArrayWheelAdapter<Month>(getContext(), months));

        if (initOrMoveToCurrent) {
            if (currentM - 1 >= 0 && currentM - 1 < months.size()) {
                wheelSecond.setCurrentItem(currentM - 1);
            } else {
                if (months.size() > 0) {
                    wheelSecond.setCurrentItem(0);
                }
            }
        } else {
            if (months.size() > 0) {
                wheelSecond.setCurrentItem(0);
            }
        }
        updateDay(initOrMoveToCurrent);
    }

    /**
     * @param endDate
     * @param start   start 有效时间，end 有效时间
     */
    private void setUpData(String endDate, String start) {
        // Missing bounds take the widest range; only the year is read from the start date.
        if (TextUtils.isEmpty(endDate))
            endDate = "2100-12-31";
        if (TextUtils.isEmpty(start))
            start = "1949-1-1";
        // Years are then clamped to DEFULT_START_YEAR..DEFULT_END_YEAR, and an end year at or
        // before DEFULT_START_YEAR is replaced by the current year.
        int end_year = DateUtil.getYear(endDate);
        int end_month = DateUtil.getMonth(endDate);
        int end_day = DateUtil.getDay(endDate);
        int start_year = DateUtil.getYear(start);
        //开始参数矫正
        if (end_year <= DEFULT_START_YEAR)
            end_year = currentY;
        if (end_year >= DEFULT_END_YEAR)
            end_year = DEFULT_END_YEAR;
        if (start_year <= DEFULT_START_YEAR)
            start_year = DEFULT_START_YEAR;
        if (start_year >= DEFULT_END_YEAR)
            start_year = DEFULT_END_YEAR;

        // With the start after the end, no years are built; the wheels show empty lists and
        // confirm passes only nulls.
        if (start_year > end_year)
            return;

        // If DateUtil reads 2024, 5 and 10 from the end date, the years run up to 2024, 2024 stops
        // at May and May 2024 stops at day 10; every other month has all the days
        // DateUtil.getDaySum gives.
        for (int i = start_year; i <= end_year; i++) {
            Year year = new Year();
            year.year = i;
            year.months = new ArrayList<>();
            int month_this_year = year.year == end_year ? end_month : 12;
            // An end month of 0 or less gives the last year all 12 months.
            if (month_this_year <= 0) {
                month_this_year = 12;
            }
            for (int j = 1; j <= month_this_year; j++) {
                Month month = new Month();
                month.month = j;
                month.days = new ArrayList<>();
                int day_this_month = DateUtil.getDaySum(year.year, j);
                day_this_month = (year.year == end_year && month.month == end_month ? end_day : day_this_month);
                // Likewise an end day of 0 or less gives the last month its full length.
                if (day_this_month <= 0) {
                    day_this_month = DateUtil.getDaySum(year.year, j);
                }
                for (int k = 1; k <= day_this_month; k++) {
                    Day day = new Day();
                    day.day = k;
                    if (day.hours == null) {
                        day.hours = new ArrayList<>();
                    }
                    LogTool.e("hour.size 4 " + hourList.size());
                    // Each Day gets its own list, but the Hour objects in it are the shared ones
                    // from hourList.
                    day.hours.addAll(hourList);
                    month.days.add(day);
                }
                year.months.add(month);
            }
            years.add(year);
        }

        // Reached only when at least one year was built.
        wheelFirst.setViewAdapter(new ArrayWheelAdapter<Year>(getContext(), years));
        wheelFirst.setVisibleItems(7);
        wheelSecond.setVisibleItems(7);
        wheelThird.setVisibleItems(7);
        wheelFourth.setVisibleItems(7);
        wheelFifth.setVisibleItems(7);
    }

    /**
     * Each pass stores a new Hour in the hour field, which initMinutes then fills and appends, so
     * hourList ends with hours 0 to 23 in order.
     */
    private void initHours() {
        for (int i = 0; i < 24; i++) {
            hour = new Hour();
            hour.hour = i;

            initMinutes();
        }
    }

    /**
     * Expects the hour field to hold a fresh Hour; it gives that Hour minutes 0 to 59 and adds it
     * to hourList.
     */
    private void initMinutes() {
        hour.minutes = new ArrayList<>();
        for (int j = 0; j < 60; j++) {
            minute = new Minute();
            minute.minute = j;
            hour.minutes.add(minute);
        }
        hourList.add(hour);
        LogTool.e("hour.size 1 " + hourList.size());
    }


    /**
     * Moving the year rebuilds months and days with the first of each selected; moving the month
     * rebuilds only the days. Day changes rebuild nothing, since every day holds the same hours.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelFirst) {
            updateMonth(false);
        } else if (wheel == wheelSecond) {
            updateDay(false);
        } else if (wheel == wheelThird) {
        }
    }

    public class Year {
        public int         year;
        public List<Month> months;

        @Override
        public String toString() {
            return year + "";
        }
    }

    public class Month {
        public int       month;
        public List<Day> days;

        @Override
        public String toString() {
            // Pads to two digits, so 5 shows as 05 and 12 as 12; Day, Hour and Minute pad the same
            // way.
            return month < 10 ? "0" + month : "" + month;
        }
    }

    public class Day {
        public int       day;
        public List<Hour> hours;

        @Override
        public String toString() {
            return day < 10 ? "0" + day : "" + day;
        }
    }

    public class Hour {
        public int         hour;
        public List<Minute> minutes;

        @Override
        public String toString() {
            return hour < 10 ? "0" + hour : "" + hour;
        }
    }

    public class Minute {
        public int minute;

        @Override
        public String toString() {
            return minute < 10 ? "0" + minute : "" + minute;
        }
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Any argument after the dialog may be null when a wheel index fell outside the tree; the
     * confirm handler does not dismiss the dialog itself.
     */
    public interface ClickListener {
        void enter(BaseDialog dialog, Year year, Month month, Day day,Hour hour,Minute minute);
    }
}
