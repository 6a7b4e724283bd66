/*
 * Centered message dialog with only an enter button that cannot be dismissed with back or by
 * touching outside. Enter calls the ClickListener and does not close the dialog itself, so the
 * listener decides whether it goes away.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.R;

public class ForceDialog extends CenterDialog {
    private View dialog_enter;
    private String tipMsg;
    private TextView dialog_tip;

    public ForceDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_force);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        dialog_tip = (TextView) findViewById(R.id.dialog_tip);
        dialog_tip.setText(tipMsg);
        dialog_enter = findViewById(R.id.dialog_enter);
        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.enter(ForceDialog.this);
                }
            }
        });
    }

    private ClickListener onClickListener;

    /**
     * Works before or after the dialog is shown: the text is kept for onCreate and, once the view
     * exists, applied to it at once.
     */
    public ForceDialog setMsg(String tipMsg) {
        this.tipMsg = tipMsg;
        if (dialog_tip != null) {
            dialog_tip.setText(tipMsg);
        }
        return this;
    }

    public void setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog);
    }
}
