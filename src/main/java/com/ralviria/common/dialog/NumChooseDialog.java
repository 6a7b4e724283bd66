/*
 * Bottom dialog with one wheel offering the whole numbers 18 through 107 in ascending order. Enter
 * converts the wheel position to the number at that index and hands it to the ClickListener.
 * Unlike the date pickers it calls nothing when the position is out of range, and it never closes
 * on enter.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ralviria.common.R;
import com.ralviria.common.pick.WheelView;
import com.ralviria.common.pick.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class NumChooseDialog extends BottomDialog {

    private WheelView wheelFirst;
    private List<Integer> numList = new ArrayList<>();
    private ClickListener onClickListener;

    public NumChooseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_picker_num_bottom);
        View cancel = findViewById(R.id.dialog_cancel);
        View enter = findViewById(R.id.dialog_enter);
        wheelFirst = (WheelView) findViewById(R.id.wheelFirst);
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
                // Index i stands for 18 + i, so index 0 gives 18 and the last index, 89, gives
                // 107.
                if (indexY >= 0 && indexY < numList.size()) {
                    int year = numList.get(indexY);
                    if (onClickListener != null) {
                        onClickListener.enter(NumChooseDialog.this, year);
                    }
                }
            }
        });
        setUpData();
    }

    private void setUpData() {
        // The upper bound is exclusive, giving 90 entries; no setCurrentItem call follows, so the
        // wheel starts at its default position.
        for (int num = 18; num < 108; num++) {
            numList.add(num);
        }
        ArrayWheelAdapter<Integer> arrayWheelAdapter = new ArrayWheelAdapter<>(getContext(), numList);
        wheelFirst.setViewAdapter(arrayWheelAdapter);
        wheelFirst.setVisibleItems(7);
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog, int item);
    }
}
