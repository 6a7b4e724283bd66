/*
 * Centered dialog with one text field that opens with the soft keyboard shown. Enter passes the
 * trimmed text to the ClickListener and leaves closing to it. Cancel and outside touches go
 * through hideSoftInput, which hides the keyboard and then dismisses.
 */
package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviria.common.R;

public class InputDialog extends CenterDialog {
    private Context mContext;

    private EditText et_value;
    private View dialog_cancel;
    private View dialog_enter;
    private TextView dialog_tip;
    private String tipMsg;
    private ClickListener onClickListener;

    public InputDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_layout_dialog_input);
        dialog_tip = (TextView) findViewById(R.id.dialog_tip);
        if (tipMsg != null) {
            dialog_tip.setText(tipMsg);
        }
        setCanceledOnTouchOutside(true);
        et_value = (EditText) findViewById(R.id.et_value);
        dialog_cancel = findViewById(R.id.dialog_cancel);
        dialog_enter = findViewById(R.id.dialog_enter);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
            }
        });
        dialog_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // Trimmed, so input made only of spaces arrives as an empty string.
                    String value = et_value.getText().toString().trim();
                    onClickListener.enter(InputDialog.this, value);
                }
            }
        });


        // Asks for the keyboard to show as soon as the window has focus, so the user can type
        // without tapping the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public InputDialog setMsg(String tipMsg) {
        this.tipMsg = tipMsg;
        if (dialog_tip != null) {
            dialog_tip.setText(tipMsg);
        }
        return this;
    }

    public InputDialog setOnClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard before the base class handles the touch; with cancel-on-touch-outside
        // set in onCreate, super then cancels the dialog too.
        if (isShowing()) {
            if (shouldCloseOnTouch(getContext(), event)) {
                hideSoftInput();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * True only for the down event of a touch outside the window, and only once the decor view
     * exists.
     */
    public boolean shouldCloseOnTouch(Context context, MotionEvent event) {
        final boolean eventOutOfBounds =
                event.getAction() == MotionEvent.ACTION_DOWN
                        && isOutOfBounds(context, event)
                        && getWindow().peekDecorView() != null;
        return eventOutOfBounds;
    }

    /**
     * Coordinates are relative to the window, so negatives lie left of or above it; the slop
     * widens the box, so with slop 10 and width 300, x of 305 counts as inside and x of 311 as
     * outside.
     */
    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    public void hideSoftInput() {
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus == null) {
                currentFocus = new View(mContext);
            }
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            // If the manager is missing the method returns before dismiss, and any exception is
            // printed and swallowed, so in those cases the dialog stays open.
            if (imm == null) return;
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ClickListener {
        void enter(BaseDialog dialog, String value);
    }
}
