/*
 * Bottom dialog with two linked wheels for picking a year and a month, from 1949 up to an end date
 * given at construction. onCreate builds the year list in setUpData, then selects the current year
 * and month. Each move of the year wheel reaches onChanged, which rebuilds the month wheel from
 * that year's month list. Pressing enter hands the selected Year and Month to the ClickListener;
 * the dialog stays open unless the listener closes it.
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

public class DateChooseMonthDialog extends BottomDialog implements OnWheelChangedListener {

    private WheelView wheelFirst;
    private WheelView wheelSecond;
    /**
     * Filled by setUpData in ascending order from 1949 with no gaps, so year wheel index i is year
     * 1949 + i.
     */
    private List<Year> years = new ArrayList<>();
    private ClickListener onClickListener;

    private int currentY;
    private int currentM;
    /**
     * Date string whose year and month cap the last entries; null or empty falls back to a
     * built-in end in setUpData.
     */
    private String endDate;

    public DateChooseMonthDialog(Context context) {
        super(context);
    }

    public DateChooseMonthDialog(Context context, String endDate) {
        super(context);
        this.endDate = endDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_date_month_bottom);
        View cancel = findViewById(R.id.dialog_cancel);
        View enter = findViewById(R.id.dialog_enter);
        wheelFirst = (WheelView) findViewById(R.id.wheelFirst);
        wheelSecond = (WheelView) findViewById(R.id.wheelSecond);
        wheelFirst.addChangingListener(this);
        wheelSecond.addChangingListener(this);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either index can fall outside its list, for example when the month wheel is
                // empty; then year or month stays null and the listener still receives it.
                int indexY = wheelFirst.getCurrentItem();
                int indexM = wheelSecond.getCurrentItem();
                Year year = null;
                Month month = null;
                if (indexY >= 0 && indexY < years.size()) {
                    year = years.get(indexY);
                    List<Month> months = year.months;
                    if (months == null) {
                        months = new ArrayList<>();
                    }
                    if (indexM >= 0 && indexM < months.size()) {
                        month = months.get(indexM);
                    }
                }
                if (onClickListener != null) {
                    onClickListener.enter(DateChooseMonthDialog.this, year, month);
                }
            }
        });
        currentY = DateUtil.getYear();
        currentM = DateUtil.getMonth();
        // The list and adapter must exist before setCurrentItem, and updateMonth must come last
        // because it reads the year wheel's position.
        setUpData(endDate);
        // A current year 75 years past 1949 selects index 75; a year outside the list leaves the
        // wheel where it is.
        if (currentY - 1949 >= 0 && (currentY - 1949) < years.size()) {
            wheelFirst.setCurrentItem(currentY - 1949);
        }
        updateMonth(true);
    }

    /**
     * With isCurrent true it selects currentM - 1, since months count from 1 and indexes from 0,
     * so month 3 selects index 2; if the year has fewer months it falls back to the first one.
     * Otherwise it always resets to the first month.
     */
    private void updateMonth(boolean isCurrent) {
        int indexY = wheelFirst.getCurrentItem();
        List<Month> months = null;
        if (indexY >= 0 && indexY < years.size()) {
            months = years.get(indexY).months;
        }
        if (months == null) {
            months = new ArrayList<>();
        }
        ArrayWheelAdapter<Month> arrayWheelAdapter = new ArrayWheelAdapter<>(getContext(), months);
        wheelSecond.setViewAdapter(arrayWheelAdapter);
        if (isCurrent) {
            if ((currentM - 1 >= 0 && (currentM - 1) < months.size())) {
                wheelSecond.setCurrentItem(currentM - 1);
            } else if (months.size() > 0) {
                wheelSecond.setCurrentItem(0);
            }
        } else if (months.size() > 0) {
            wheelSecond.setCurrentItem(0);
        }
    }

    private void setUpData(String endDate) {
        if (TextUtils.isEmpty(endDate)) {
            endDate = "2100-12-31";
        }
        int maxY = DateUtil.getYear(endDate);
        int maxM = DateUtil.getMonth(endDate);
        int maxD = DateUtil.getDay(endDate);
        // An end year of 1949 or earlier is replaced by the current year and, failing that, by
        // 2100.
        if (maxY <= 1949) {
            maxY = currentY;
        }
        if (maxY <= 1949) {
            maxY = 2100;
        }
        for (int y = 1949; y <= maxY; y++) {
            Year sYear = new Year();
            sYear.year = y;
            sYear.months = new ArrayList<>();
            // Only the final year stops at the end month, so an end month of 5 gives it months 1
            // to 5; a month of 0 or less gives all 12.
            int monthNum = sYear.year == maxY ? maxM : 12;
            monthNum = monthNum <= 0 ? 12 : monthNum;
            for (int m = 1; m <= monthNum; m++) {
                Month month = new Month();
                month.month = m;
                int dayNum = DateUtil.getDaySum(y, m);
                dayNum = month.month == maxM ? maxD : dayNum;
                dayNum = dayNum <= 0 ? 31 : dayNum;
                sYear.months.add(month);
            }
            years.add(sYear);
        }
        ArrayWheelAdapter<Year> arrayWheelAdapter = new ArrayWheelAdapter<>(getContext(), years);
        wheelFirst.setViewAdapter(arrayWheelAdapter);
        wheelFirst.setVisibleItems(7);
        wheelSecond.setVisibleItems(7);
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the year wheel changes which months exist; moves on the month wheel need no action.
        if (wheel == wheelFirst) {
            updateMonth(false);
        }
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog, Year year, Month month);
    }

    public class Year {
        public int year;

        public List<Month> months;

        @Override
        public String toString() {
            return year + "";
        }
    }

    public class Month {
        public int month;

        @Override
        public String toString() {
            // Pads single-digit months, so 7 shows as "07" and 11 as "11".
            if (month < 10) {
                return "0" + month;
            } else {
                return "" + month;
            }
        }
    }
}
