/*
 * Bottom dialog with a single wheel for picking a year from 1949 up to the year of an end date.
 * onCreate fills the list in setUpData, then selects the current year. Pressing enter passes the
 * selected Year to the ClickListener without closing the dialog.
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

public class DateChooseYearDialog extends BottomDialog implements OnWheelChangedListener {

    private WheelView wheelFirst;
    /**
     * Ascending from 1949 with no gaps, so wheel index i is year 1949 + i; onCreate and the enter
     * handler both rely on this.
     */
    private List<Year> years = new ArrayList<>();
    private ClickListener onClickListener;

    private int currentY;
    private String endDate;

    public DateChooseYearDialog(Context context) {
        super(context);
    }

    public DateChooseYearDialog(Context context, String endDate) {
        super(context);
        this.endDate = endDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_date_year_bottom);
        View cancel = findViewById(R.id.dialog_cancel);
        View enter = findViewById(R.id.dialog_enter);
        wheelFirst = (WheelView) findViewById(R.id.wheelFirst);
        wheelFirst.addChangingListener(this);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int indexY = wheelFirst.getCurrentItem();
                Year year = null;
                // An out-of-range index leaves year null, and the listener is still called with
                // it.
                if (indexY >= 0 && indexY < years.size()) {
                    year = years.get(indexY);
                }
                if (onClickListener != null) {
                    onClickListener.enter(DateChooseYearDialog.this, year);
                }
            }
        });
        currentY = DateUtil.getYear();
        setUpData(endDate);
        // Year y sits at index y - 1949; a current year past the end year leaves the wheel at its
        // default position.
        if (currentY - 1949 >= 0 && (currentY - 1949) < years.size()) {
            wheelFirst.setCurrentItem(currentY - 1949);
        }
    }

    private void setUpData(String endDate) {
        if (TextUtils.isEmpty(endDate)) {
            endDate = "2100-12-31";
        }
        int maxY = DateUtil.getYear(endDate);
        // An end year of 1949 or earlier falls back to the current year, then to 2100, so maxY
        // ends above 1949 and the list always holds at least two years.
        if (maxY <= 1949) {
            maxY = currentY;
        }
        if (maxY <= 1949) {
            maxY = 2100;
        }
        for (int y = 1949; y <= maxY; y++) {
            Year sYear = new Year();
            sYear.year = y;
            years.add(sYear);
        }
        ArrayWheelAdapter<Year> arrayWheelAdapter = new ArrayWheelAdapter<>(getContext(), years);
        wheelFirst.setViewAdapter(arrayWheelAdapter);
        wheelFirst.setVisibleItems(7);
    }

    /**
     * Required by OnWheelChangedListener; with only one wheel there is nothing else to update.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog, Year year);
    }

    public class Year {
        public int year;

        @Override
        public String toString() {
            return year + "";
        }
    }
}
