package com.ralviria.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * A BaseDialog centred on screen, 80% of the screen width.
 */
public class CenterDialog extends BaseDialog {

    public CenterDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here rather than in onCreate: a floating window resets its size to wrap_content
        // when the subclass's setContentView installs the decor.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
