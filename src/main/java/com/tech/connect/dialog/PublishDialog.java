/*
 * A bottom sheet offering four publish choices and a close button. Click listeners are attached in
 * onCreate. Each click goes to the PublishListener as a separate callback that receives this
 * dialog. The dialog never dismisses itself, so closing it is up to the listener.
 */
package com.tech.connect.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralviria.common.dialog.BottomDialog;
import com.tech.connect.R;

public class PublishDialog extends BottomDialog implements View.OnClickListener {

    /**
     * Null when the one-argument constructor is used, and then every click is ignored.
     */
    private PublishListener publishListener;

    public PublishDialog(@NonNull Context context) {
        super(context);
    }

    public PublishDialog(@NonNull Context context, PublishListener publishListener) {
        super(context);
        this.publishListener = publishListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after setContentView, so the listeners are wired here rather than
        // in the constructor.
        setContentView(R.layout.dialog_publish);
        View publishFuWu = findViewById(R.id.publishFuWu);
        View publishLvYou = findViewById(R.id.publishLvYou);
        View publishZhaoBiao = findViewById(R.id.publishZhaoBiao);
        View publishBaoWu = findViewById(R.id.publishBaoWu);
        View close = findViewById(R.id.close);
        publishFuWu.setOnClickListener(this);
        publishLvYou.setOnClickListener(this);
        publishZhaoBiao.setOnClickListener(this);
        publishBaoWu.setOnClickListener(this);
        close.setOnClickListener(this);
    }

    @Override
    public void onClick(android.view.View v) {
        // Close is checked on its own, but the ids differ, so at most one branch below also runs.
        if (v.getId() == R.id.close){
            if (publishListener != null){
                publishListener.close(this);
            }
        }
        // Passing the dialog lets the listener dismiss it after choosing.
        if (v.getId() == R.id.publishFuWu){
            if (publishListener != null){
                publishListener.publishFuWu(this);
            }
        }else if (v.getId() == R.id.publishLvYou){
            if (publishListener != null){
                publishListener.publishLvYou(this);
            }
        }else if (v.getId() == R.id.publishZhaoBiao){
            if (publishListener != null){
                publishListener.publishZhaoBiao(this);
            }
        }else if (v.getId() == R.id.publishBaoWu){
            if (publishListener != null){
                publishListener.publishBaoWu(this);
            }
        }
    }

    public interface PublishListener{
        void close(PublishDialog publishDialog);
        void publishFuWu(PublishDialog publishDialog);
        void publishLvYou(PublishDialog publishDialog);
        void publishZhaoBiao(PublishDialog publishDialog);
        void publishBaoWu(PublishDialog publishDialog);
    }
}
