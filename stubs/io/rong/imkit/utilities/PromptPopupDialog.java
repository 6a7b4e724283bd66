// Stand-in for RongCloud IMKit 2.x PromptPopupDialog: shows the layout given by setLayoutRes, which
// holds the kit's views popup_dialog_message, popup_dialog_button_ok and popup_dialog_button_cancel.
// OK calls onPositiveButtonClicked; both buttons dismiss.
package io.rong.imkit.utilities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Call setLayoutRes and setPromptButtonClickedListener before the dialog is shown: onCreate
 * inflates whatever resource id is stored (0 if none was set), and the OK click calls the listener
 * directly.
 */
public class PromptPopupDialog extends Dialog {

    private final String message;
    private int layoutResId;
    private OnPromptButtonClickedListener listener;

    public static PromptPopupDialog newInstance(Context context, String message) {
        return new PromptPopupDialog(context, message);
    }

    public PromptPopupDialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    public PromptPopupDialog setLayoutRes(int resId) {
        layoutResId = resId;
        return this;
    }

    public PromptPopupDialog setPromptButtonClickedListener(OnPromptButtonClickedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        ((TextView) view.findViewById(id("popup_dialog_message"))).setText(message);
        view.findViewById(id("popup_dialog_button_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPositiveButtonClicked();
                dismiss();
            }
        });
        view.findViewById(id("popup_dialog_button_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
    }

    private int id(String name) {
        return getContext().getResources().getIdentifier(name, "id", getContext().getPackageName());
    }

    public interface OnPromptButtonClickedListener {
        void onPositiveButtonClicked();
    }
}
