/*
 * Shows an inflated loading layout and lets callers set its message text.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.R;

public class LoadingView extends LinearLayout {

    private TextView emptyText;

    public LoadingView(Context context) {
        this(context,null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.common_layout_loading,this,true);
    }

    /**
     * The TextView is found on first use and cached; a null or empty msg is replaced by a fixed
     * default message.
     */
    public void showMsg(String msg) {
        if(emptyText == null){
            emptyText = (TextView) findViewById(R.id.emptyText);
        }
        msg = TextUtils.isEmpty(msg) ? "暂无数据" : msg;
        emptyText.setText(msg);
    }
}
