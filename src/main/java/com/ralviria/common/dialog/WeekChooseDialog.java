/*
 * A bottom dialog with seven toggle buttons for choosing days, each tied to a number from 1 to 7
 * kept in a sorted set. setData can preload the set before or after the dialog is built, and
 * update paints the selected buttons. Tapping a button toggles its number and repaints it. Confirm
 * joins the set into an ascending comma-separated string and hands it to the listener.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.R;

import java.util.TreeSet;

public class WeekChooseDialog extends BottomDialog implements View.OnClickListener{

    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    private TextView tv_6;
    private TextView tv_7;

    private ClickListener onClickListener;

    /**
     * The TreeSet drops duplicates and keeps numbers ascending, which fixes the order of the
     * confirm string.
     */
    private TreeSet<Integer> mChoose = new TreeSet<>();

    public WeekChooseDialog(@NonNull Context context) {
        super(context);
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void enter(BaseDialog set,String data);
    }

    /**
     * Parses a string such as "5,1,3" into the set, adding to any numbers already there. An empty
     * string, a non-numeric token or a token with spaces around it makes Integer.parseInt throw
     * NumberFormatException. Numbers outside 1 to 7 are kept and appear in the confirm string but
     * have no button.
     */
    public void setData( String data){
        String[] ds = data.split(",");

        for (String d : ds) {
            mChoose.add(Integer.parseInt(d));
        }

        // Before onCreate the views are still null, so painting is left to the update call in
        // onCreate.
        if (tv_1 != null) {
            update();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_layout_dialog_picker_week);

        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);
        tv_6 = findViewById(R.id.tv_6);
        tv_7 = findViewById(R.id.tv_7);

        tv_1.setOnClickListener(this);
        tv_2.setOnClickListener(this);
        tv_3.setOnClickListener(this);
        tv_4.setOnClickListener(this);
        tv_5.setOnClickListener(this);
        tv_6.setOnClickListener(this);
        tv_7.setOnClickListener(this);

        // Paints any days passed to setData before the dialog was shown.
        update();

        View cancel  = findViewById(R.id.dialog_cancel);
        View enter  = findViewById(R.id.dialog_enter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StringBuffer buffer = new StringBuffer();

                // i tracks the position so the last number gets no trailing comma: {5,1,3} gives
                // "1,3,5", and an empty set gives an empty string.
                int i = 0;
                for (int c : mChoose) {

                    if (i == mChoose.size() - 1) {
                        buffer.append(String.valueOf(c));
                    } else {
                        buffer.append(String.valueOf(c));
                        buffer.append(",");
                    }
                    ++i;
                }

                // The listener must be set before confirm is tapped, as it is called without a
                // null check; the dialog is not dismissed here.
                onClickListener.enter(WeekChooseDialog.this, buffer.toString());
            }
        });

    }

    /**
     * Only turns buttons on for days in the set; buttons for absent days keep the background they
     * already have.
     */
    private void update() {
        if (mChoose.contains(1)) {
            updateBtnUI(tv_1, true);
        }

        if (mChoose.contains(2)) {
            updateBtnUI(tv_2, true);
        }
        if (mChoose.contains(3)) {
            updateBtnUI(tv_3, true);
        }
        if (mChoose.contains(4)) {
            updateBtnUI(tv_4, true);
        }
        if (mChoose.contains(5)) {
            updateBtnUI(tv_5, true);
        }
        if (mChoose.contains(6)) {
            updateBtnUI(tv_6, true);
        }
        if (mChoose.contains(7)) {
            updateBtnUI(tv_7, true);

        }
    }

    /**
     * Each button adds its day number if absent or removes it if present, then repaints itself
     * from the new membership.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_1) {
            if (mChoose.contains(1)) {
                mChoose.remove(1);
            } else {
                mChoose.add(1);
            }
            updateBtnUI(v, mChoose.contains(1));

        } else if (id == R.id.tv_2) {
            if (mChoose.contains(2)) {
                mChoose.remove(2);
            } else {
                mChoose.add(2);
            }
            updateBtnUI(v, mChoose.contains(2));

        } else if (id == R.id.tv_3) {
            if (mChoose.contains(3)) {
                mChoose.remove(3);
            } else {
                mChoose.add(3);
            }
            updateBtnUI(v, mChoose.contains(3));

        } else if (id == R.id.tv_4) {
            if (mChoose.contains(4)) {
                mChoose.remove(4);
            } else {
                mChoose.add(4);
            }
            updateBtnUI(v, mChoose.contains(4));

        } else if (id == R.id.tv_5) {
            if (mChoose.contains(5)) {
                mChoose.remove(5);
            } else {
                mChoose.add(5);
            }
            updateBtnUI(v, mChoose.contains(5));

        } else if (id == R.id.tv_6) {
            if (mChoose.contains(6)) {
                mChoose.remove(6);
            } else {
                mChoose.add(6);
            }
            updateBtnUI(v, mChoose.contains(6));

        } else if (id == R.id.tv_7) {
            if (mChoose.contains(7)) {
                mChoose.remove(7);
            } else {
                mChoose.add(7);
            }
            updateBtnUI(v, mChoose.contains(7));

        }

    }

    /**
     * on picks the selected drawable, off the unselected one.
     */
    private void updateBtnUI(View v, boolean on) {
        if (on) {
            v.setBackground(getContext().getResources().getDrawable(R.drawable.common_select_corner5_yellow));
        } else {
            v.setBackground(getContext().getResources().getDrawable(R.drawable.common_select_corner5_stroke_yellow_with_gray));
        }
    }

}
