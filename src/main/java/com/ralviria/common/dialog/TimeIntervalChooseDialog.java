/*
 * A bottom dialog with four wheels for picking a time range: the first and third wheels hold hours
 * 00 to 23, the second and fourth hold minutes 00 to 59. onCreate wires the wheels and buttons,
 * then fills the hour and minute lists and gives each wheel a fresh adapter set to item 0. Confirm
 * reads the four wheel positions, turns them back into Hour and Minute objects from the same
 * lists, and passes both times to the registered listener.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralviria.common.R;
import com.ralviria.common.pick.OnWheelChangedListener;
import com.ralviria.common.pick.WheelView;
import com.ralviria.common.pick.adapters.ArrayWheelAdapter;
import com.ralviria.common.utils.LogTool;

import java.util.ArrayList;
import java.util.List;

public class TimeIntervalChooseDialog extends BottomDialog implements OnWheelChangedListener {
    private WheelView wheelFirst;
    private WheelView wheelSecond;
    private WheelView wheelThird;
    private WheelView wheelFourth;

    /**
     * Filled once by initHours with 24 entries, hour 0 to 23 in order, each carrying its own list
     * of 60 minutes; both hour wheels index into it.
     */
    private List<Hour> hourList = new ArrayList<>();

    /**
     * Holds hour 0's 60 minutes, 0 to 59 in order, and backs both minute wheels, so a minute
     * wheel's index equals the minute value.
     */
    private List<Minute> minuteList = new ArrayList<>();

    /**
     * Scratch slots that initHours and initMinutes share while building the lists; after building
     * they hold hour 23 and its minute 59.
     */
    private Hour hour;

    private Minute minute;


    private ClickListener onClickListener;

    public TimeIntervalChooseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_layout_dialog_picker_time_bottom);

        View cancel = findViewById(R.id.dialog_cancel);

        View enter = findViewById(R.id.dialog_enter);

        wheelFirst = findViewById(R.id.wheelFirst);
        wheelSecond = findViewById(R.id.wheelSecond);
        wheelThird = findViewById(R.id.wheelThird);
        wheelFourth = findViewById(R.id.wheelFourth);

        wheelFirst.addChangingListener(this);
        wheelSecond.addChangingListener(this);
        wheelThird.addChangingListener(this);
        wheelFourth.addChangingListener(this);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Indices map straight to values because both lists start at 0 and run in order:
                // index 9 on the first wheel and 30 on the second give 09:30.
                int index1 = wheelFirst.getCurrentItem();
                int index2 = wheelSecond.getCurrentItem();
                int index3 = wheelThird.getCurrentItem();
                int index4 = wheelFourth.getCurrentItem();

                Hour hour1 = hourList.get(index1);
                Minute minute1 = minuteList.get(index2);

                Hour hour2 = hourList.get(index3);
                Minute minute2 = minuteList.get(index4);

                // The dialog stays open after confirm; the listener gets the dialog so it can
                // close it.
                if (onClickListener != null) {
                    onClickListener.enter(TimeIntervalChooseDialog.this,
                            hour1, minute1, hour2, minute2);
                }
            }
        });


        // The lists must be filled before the update methods, which hand them to new adapters and
        // reset every wheel to item 0, so the range starts as 00:00 to 00:00.
        initHours();

        updateHour1();
        updateMinute1();

        updateHour2();
        updateMinute2();
    }


    private void updateMinute1() {

        wheelSecond.setViewAdapter(new ArrayWheelAdapter<Minute>(getContext(), minuteList));
        wheelSecond.setCurrentItem(0);

    }

    private void updateHour1() {

        wheelFirst.setViewAdapter(new ArrayWheelAdapter<Hour>(getContext(), hourList));
        wheelFirst.setCurrentItem(0);

    }

    private void updateMinute2() {
        wheelFourth.setViewAdapter(new ArrayWheelAdapter<Minute>(getContext(), minuteList));
        wheelFourth.setCurrentItem(0);

    }

    private void updateHour2() {
        wheelThird.setViewAdapter(new ArrayWheelAdapter<Hour>(getContext(), hourList));
        wheelThird.setCurrentItem(0);

    }

    /**
     * initMinutes appends each hour to hourList, so the list is complete only after the loop ends;
     * minuteList then copies hour 0's minutes.
     */
    private void initHours() {

        for (int i = 0; i < 24; i++) {
            hour = new Hour();
            hour.hour = i;
            initMinutes();

        }

        minuteList.addAll(hourList.get(0).minutes);
    }

    private void initMinutes() {

        hour.minutes = new ArrayList<>();

        for (int i = 0; i < 60; i++) {
            minute = new Minute();
            minute.minute = i;

            hour.minutes.add(minute);
        }


        hourList.add(hour);
        LogTool.e("hour.size 1 " + hourList.size());
    }


    /**
     * Wheel movements are ignored here; the chosen values are read only when confirm is tapped.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    public class Hour {
        public int hour;

        public List<Minute> minutes;


        /**
         * Pads to two digits: 7 gives "07", 12 gives "12".
         */
        @Override
        public String toString() {
            return hour < 10 ? ("0" + hour) : "" + hour;
        }

    }

    public class Minute {
        public int minute;

        @Override
        public String toString() {
            return minute < 10 ? ("0" + minute) : "" + minute;
        }
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        /**
         * h1 and m1 come from the first and second wheels, h2 and m2 from the third and fourth.
         */
        void enter(BaseDialog set, Hour h1, Minute m1, Hour h2, Minute m2);
    }
}
