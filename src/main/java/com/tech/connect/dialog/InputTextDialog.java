/*
 * A text-entry dialog that watches the soft keyboard through layout changes. The constructor binds
 * views with ButterKnife, then wires send, editor-action, layout and outside-tap handlers. Text
 * goes out through OnTextSendListener, which is also told the keyboard height and when input is
 * cancelled. mLastDiff carries the last keyboard gap between layout passes and is reset on
 * dismiss.
 */
package com.tech.connect.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tech.connect.R;

import java.lang.reflect.Field;

public class InputTextDialog extends Dialog {

    @BindView(R.id.ll_send_message)
    LinearLayout mLlSend;
    @BindView(R.id.et_input_message)
    EditText mEtMessage;
    @BindView(R.id.ll_edit_text_area)
    View mVInputBoxContainer;

    /**
     * Gap in pixels between the root view's height and the bottom of the visible frame. It is
     * positive while the keyboard covers the window.
     */
    private int mLastDiff = 0;
    private OnTextSendListener mOnTextSendListener;
    private Context mContext;

    public InputTextDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        setContentView(R.layout.layout_input_dialog);
        // Binding must come before initUiView, which uses the bound fields.
        ButterKnife.bind(this);
        initUiView();
    }


    private void initUiView() {
        try {
            // Reflection sets TextView's private cursor resource. If that fails, the trace is
            // printed and the default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(mEtMessage, R.drawable.cursor_edit_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLlSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(mEtMessage.getText().toString().trim());
            }
        });
        mEtMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and Enter send the untrimmed text and consume the event. Any other action
                // returns false, so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == KeyEvent.KEYCODE_ENTER) {
                    send(mEtMessage.getText().toString());
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEND) {
                    dismiss();
                }
                return false;
            }
        });

        //键盘弹出的监听
        findViewById(R.id.rl_outside_view).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                Rect r = new Rect();
                if (getWindow() == null) {
                    return;
                }
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // Example: a root height of 2000 and a visible bottom of 1200 give a currDiff of
                // 800, which means the keyboard is up.
                int currDiff = screenHeight - r.bottom;
                // A change from a positive gap to none means the keyboard was closed, which
                // cancels input and closes the dialog.
                if (currDiff <= 0 && mLastDiff > 0) {
                    mOnTextSendListener.onCancel();
                    InputTextDialog.this.dismiss();
                }
                mLastDiff = currDiff;
                // With a container height of 100, integer division gives 100/3*2 = 66, so onShow
                // receives 800 + 100 + 66 = 966.
                if (currDiff > 0) {
                    mOnTextSendListener.onShow(currDiff + mVInputBoxContainer.getHeight() +
                            mVInputBoxContainer.getHeight() / 3 * 2);
                }
                Log.d("key_height", "curr_diff =" + currDiff + " last_diff =" + mLastDiff);
            }
        });

        // A tap outside the input box cancels and dismisses just like closing the keyboard.
        findViewById(R.id.rl_outside_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnTextSendListener.onCancel();
                InputTextDialog.this.dismiss();
            }
        });
    }

    private void send(String content) {
        // Empty text is ignored and the dialog stays open. Otherwise the field is cleared before
        // dismiss, so a reopened dialog starts blank.
        if (!TextUtils.isEmpty(content)) {
            mOnTextSendListener.onTextSend(content);
            mEtMessage.setText("");
            dismiss();
        }
    }

    /**
     * Must be set before the dialog is shown, since the send, layout and outside-tap paths all
     * call it.
     */
    public void setOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Resetting the gap stops the next show from reading a stale positive value as the
        // keyboard closing.
        mLastDiff = 0;
    }

    public interface OnTextSendListener {
        void onTextSend(String msg);

        void onShow(int keyHeight);

        void onCancel();
    }
}
