/*
 * A bottom dialog offering two caller-supplied text options plus a cancel button. Tapping an
 * option reports its index, 0 or 1, to the registered listener, while cancel closes the dialog.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.R;

public class YesNoChooseDialog extends BottomDialog {


    private ClickListener onClickListener;
    /**
     * Stored until onCreate puts them on the two text views.
     */
    private final String item1;
    private final String item2;

    public YesNoChooseDialog(@NonNull Context context, String item1, String item2) {
        super(context);

        this.item1 = item1;
        this.item2 = item2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_layout_dialog_picker_yes_no_bottom);


        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView tv1 = findViewById(R.id.dialog_item1);
        tv1.setText(item1);

        TextView tv2 = findViewById(R.id.dialog_item2);
        tv2.setText(item2);

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Neither option closes the dialog by itself, so the listener decides whether
                    // to dismiss it; with no listener set, taps do nothing.
                    onClickListener.choose(YesNoChooseDialog.this, 0);
                }

            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.choose(YesNoChooseDialog.this, 1);
                }

            }
        });


    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void choose(BaseDialog set, int which);
    }
}
