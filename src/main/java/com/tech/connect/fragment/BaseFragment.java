/*
 * Base class for the app's fragments. After the view is created, it styles the head bar with a
 * white title and a background drawable, and adds 25dp of top padding when a subclass makes
 * isFullStateBar return true. It provides null-guarded helpers that start activities with or
 * without a request code. It also provides a notice dialog that sends the user to the app's
 * settings screen. Results with request code 996 go to the onResult4Permission hook, which does
 * nothing unless a subclass overrides it.
 */
package com.tech.connect.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.fragment.CommonBaseFragment;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.PermissionUtils;
import com.tech.connect.R;

public class BaseFragment extends CommonBaseFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getHeadBar() != null) {
            getHeadBar().setTv_titleColor(R.color.common_colorWhite);
            getHeadBar().setBackgroundResource(R.drawable.icon_headbar);

            if(isFullStateBar()){
                // dip2px converts 25dp to pixels for the screen density, moving the head bar
                // content down by that amount.
                getHeadBar().setPadding(0, AndroidUtil.dip2px(25),0,0);
            }
        }
    }

    protected boolean isFullStateBar() {
        return false;
    }

    /**
     * The dialog is not cancelable, so the back key does not close it. Its enter action dismisses
     * it and opens settings with requestCode.
     */
    protected void showPermissionDialog(final int requestCode, String msg) {
        NoticeDialog noticeDialog = new NoticeDialog(this.activity);
        noticeDialog.setMsg(msg);
        noticeDialog.setCancelable(false);
        noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
            @Override
            public void enter(BaseDialog dialog) {
                dialog.dismiss();
                toSetting(requestCode);
            }
        });

        noticeDialog.show();
    }

    protected void toSetting(int requestCode) {
        // Passes this fragment, the request code and this app's package name, so the settings
        // screen's return arrives in onActivityResult.
        PermissionUtils.toAppSetting(this, requestCode, this.activity.getPackageName());
    }

    /**
     * Empty hook. onActivityResult calls it only for request code 996, whatever the result code.
     */
    protected void onResult4Permission(int requestCode) {}

    @Override
    protected void jump2Activity(Class activityClass) {
        if (activityClass == null) {
            return;
        }
        Intent it = new Intent(getContext(), activityClass);
        startActivity(it);
    }

    protected void jump2Activity(Intent intent) {
        if (intent == null) {
            return;
        }
        startActivity(intent);
    }

    /**
     * The result comes back through this fragment's onActivityResult, with intData as the request
     * code.
     */
    protected void jump2Activity(Intent intent, int intData) {
        if (intent == null) {
            return;
        }
        startActivityForResult(intent, intData);
    }

    protected void jump2Activity(Class activityClass, int intData) {
        if (activityClass == null) {
            return;
        }
        Intent it = new Intent(getContext(), activityClass);
        startActivityForResult(it, intData);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Subclasses that call super first, as MainTabContactFragment does, get this hook before
        // their own handling of 996.
        if (996 == requestCode) {
            onResult4Permission(requestCode);
        }
    }
}
