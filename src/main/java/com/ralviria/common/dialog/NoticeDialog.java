/*
 * Centered confirm dialog showing a message with cancel and enter buttons. Cancel closes it; enter
 * only calls the ClickListener, which must dismiss the dialog itself if it should close. setMsg
 * and setOnClickListener return the dialog so they can be chained before show.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.R;

public class NoticeDialog extends CenterDialog {

    private View dialog_cancel;
    private View dialog_enter;
    private TextView dialog_tip;
    private String tipMsg;
    private ClickListener onClickListener;

    public NoticeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_notice);
        dialog_tip = (TextView) findViewById(R.id.dialog_tip);
        // Applies text set by setMsg before the dialog was created; later setMsg calls update the
        // view directly.
        dialog_tip.setText(tipMsg);
        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_enter = findViewById(R.id.dialog_enter);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the enter button does nothing.
                if (onClickListener != null) {
                    onClickListener.enter(NoticeDialog.this);
                }
            }
        });
    }

    public NoticeDialog setMsg(String tipMsg) {
        this.tipMsg = tipMsg;
        if (dialog_tip != null) {
            dialog_tip.setText(tipMsg);
        }
        return this;
    }

    public NoticeDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public interface ClickListener {
        void enter(BaseDialog dialog);
    }
}
