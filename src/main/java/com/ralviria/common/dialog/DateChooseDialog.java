/*
 * Shows a bottom dialog with year, month and day wheels and passes the chosen date to a
 * ClickListener when the confirm view is tapped. setUpData builds a Year→Month→Day tree between
 * the optional start and end dates, and onCreate then selects today where it exists. updateMonth
 * and updateDay rebuild the lower wheels from the selected year and month. onChanged calls them
 * whenever the year or month wheel moves, so each list always belongs to its selected parent.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralviria.common.R;
import com.ralviria.common.pick.OnWheelChangedListener;
import com.ralviria.common.pick.WheelView;
import com.ralviria.common.pick.adapters.ArrayWheelAdapter;
import com.ralviria.common.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DateChooseDialog extends BottomDialog implements OnWheelChangedListener {

    private WheelView wheelFirst;
    private WheelView wheelSecond;
    private WheelView wheelThird;

    /**
     * Filled once by setUpData; index i on the year wheel is index i here.
     */
    private List<Year> years = new ArrayList<>();

    /**
     * Year clamps; with no start date the list begins at DEFULT_START_YEAR, which makes currentY
     * minus it the year index.
     */
    public final  int DEFULT_START_YEAR = 1949;
    public final  int DEFULT_END_YEAR   = 2100;
    /**
     * Today's date parts, read before setUpData, which may use currentY as the end year.
     */
    private       int currentY;
    private       int currentM;
    private       int currentD;
    private ClickListener onClickListener;
    private String        endDate;
    private String        startDate;

    public DateChooseDialog(Context context) {
        super(context);
    }

    /**
     * Dates are kept until onCreate; empty or null values fall back to the default range.
     */
    public DateChooseDialog(Context context, String endDate, String startDate) {
        super(context);
        this.endDate = endDate;
        this.startDate = startDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_date_bottom);

        View cancel = findViewById(R.id.dialog_cancel);
        View enter = findViewById(R.id.dialog_enter);
        wheelFirst = (WheelView) findViewById(R.id.wheelFirst);
        wheelSecond = (WheelView) findViewById(R.id.wheelSecond);
        wheelThird = (WheelView) findViewById(R.id.wheelThird);
        wheelFirst.addChangingListener(this);
        wheelSecond.addChangingListener(this);
        wheelThird.addChangingListener(this);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each index is checked against its level, so an out-of-range index leaves that
                // level and any level below it null.
                int i = wheelFirst.getCurrentItem();
                int j = wheelSecond.getCurrentItem();
                int z = wheelThird.getCurrentItem();
                Year year = null;
                Month month = null;
                Day day = null;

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

                        }
                    }
                }
                if (onClickListener != null) {

                    onClickListener.enter(DateChooseDialog.this, year, month, day);
                }
            }

        });

        // Must be set before setUpData and before the update calls look for today's month and day.
        currentY = DateUtil.getYear();
        currentM = DateUtil.getMonth();
        currentD = DateUtil.getDay();

        setUpData(endDate, startDate);
        // Only without a start date does the list begin at DEFULT_START_YEAR, so this index is
        // today's; 2024 gives 75.
        if (TextUtils.isEmpty(startDate)) {
            if (currentY - DEFULT_START_YEAR >= 0 && currentY - DEFULT_START_YEAR < years.size()) {
                wheelFirst.setCurrentItem(currentY - DEFULT_START_YEAR);
            }
        }
        updateMonth(true);
        updateDay(true);
    }

    /**
     * Rebuilds the day wheel for the selected year and month, giving an empty wheel if either is
     * out of range. With initOrMoveToCurrent it picks today's day when it exists and otherwise the
     * first day, so the 31st in a 30-day month selects 01.
     */
    private void updateDay(boolean initOrMoveToCurrent) {
        int i = wheelFirst.getCurrentItem();
        List<Day> days = null;

        if (i >= 0 && i < years.size()) {
            Year year = years.get(i);

            List<Month> months = year.months;
            if (months == null)
                months = new ArrayList<>();
            int j = wheelSecond.getCurrentItem();
            if (j >= 0 && j < months.size()) {
                Month month = months.get(j);
                days = month.days;

            }
        }
        if (days == null)
            days = new ArrayList<>();
        wheelThird.setViewAdapter(new ArrayWheelAdapter<Day>(getContext(), days));

        if (initOrMoveToCurrent) {
            if (currentD - 1 >= 0 && currentD - 1 < days.size()) {
                wheelThird.setCurrentItem(currentD - 1);
            } else {
                if (days.size() > 0)
                    wheelThird.setCurrentItem(0);
            }
        } else {
            if (days.size() > 0)
                wheelThird.setCurrentItem(0);
        }
    }

    /**
     * Rebuilds the month wheel for the selected year, picks today's month or the first month, then
     * calls updateDay so the days match.
     */
    private void updateMonth(boolean initOrMoveToCurrent) {
        int i = wheelFirst.getCurrentItem();
        List<Month> months = null;
        if (i >= 0 && i < years.size()) {
            Year year = years.get(i);
            months = year.months;

        }
        if (months == null)
            months = new ArrayList<>();
        wheelSecond.setViewAdapter(new ArrayWheelAdapter<Month>(getContext(), months));

        if (initOrMoveToCurrent) {
            if (currentM - 1 >= 0 && currentM - 1 < months.size()) {
                wheelSecond.setCurrentItem(currentM - 1);
            } else {
                if (months.size() > 0)
                    wheelSecond.setCurrentItem(0);
            }
        } else {
            if (months.size() > 0)
                wheelSecond.setCurrentItem(0);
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
        // The years are then clamped to DEFULT_START_YEAR..DEFULT_END_YEAR, and an end year at or
        // before DEFULT_START_YEAR becomes the current year.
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

        // No years are built when the start is after the end, and confirm then passes only nulls.
        if (start_year > end_year)
            return;

        // If DateUtil reads 2023, 2 and 15 from the end date, 2023 holds all of January and
        // February days 1 to 15; other months take DateUtil.getDaySum.
        for (int i = start_year; i <= end_year; i++) {
            Year year = new Year();
            year.year = i;
            year.months = new ArrayList<>();
            int month_this_year = year.year == end_year ? end_month : 12;
            // An end month of 0 or less gives the last year all 12 months.
            if (month_this_year <= 0)
                month_this_year = 12;
            for (int j = 1; j <= month_this_year; j++) {
                Month month = new Month();
                month.month = j;
                month.days = new ArrayList<>();
                int day_this_month = DateUtil.getDaySum(year.year, j);
                day_this_month = (year.year == end_year && month.month == end_month ? end_day : day_this_month);
                // An end day of 0 or less gives the last month its full length.
                if (day_this_month <= 0)
                    day_this_month = DateUtil.getDaySum(year.year, j);
                for (int k = 1; k <= day_this_month; k++) {
                    Day day = new Day();
                    day.day = k;
                    month.days.add(day);
                }
                year.months.add(month);
            }
            years.add(year);
        }

        // Reached only when at least one year exists.
        wheelFirst.setViewAdapter(new ArrayWheelAdapter<Year>(getContext(), years));
        wheelFirst.setVisibleItems(7);
        wheelSecond.setVisibleItems(7);
        wheelThird.setVisibleItems(7);
    }

    /**
     * Moving the year rebuilds months and days with the first of each selected, and moving the
     * month rebuilds only the days.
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
            // Pads to two digits, so 3 shows as 03; Day pads the same way.
            return month < 10 ? "0" + month : month + "";
        }
    }

    public class Day {
        public int day;

        @Override
        public String toString() {
            return day < 10 ? "0" + day : day + "";
        }
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Year, month and day may each be null when a wheel index fell outside the tree; confirm does
     * not dismiss the dialog.
     */
    public interface ClickListener {
        void enter(BaseDialog dialog, Year year, Month month, Day day);
    }
}
