/*
 * Subscriber for BaseEntity responses that registers the subscription with an activity's
 * disposables when one is given, then turns the server's status code into success, failure or
 * forced logout before calling the three-argument onDataDeal that subclasses implement.
 */
package com.tech.connect.api;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralviria.common.api.BaseOb;
import com.ralviria.common.utils.LogTool;
import com.tech.connect.ConnectApp;
import com.tech.connect.activity.BaseActivity;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * 描述:    自定义观察者
 */

public abstract class BaseEntityOb<T> extends BaseOb<BaseEntity<T>> {

    /**
     * Weak so a pending request does not keep a finished activity alive; stays null with the
     * no-argument constructor.
     */
    private WeakReference<BaseActivity> activityWeakReference;

    public BaseEntityOb() {
        super();
    }

    public BaseEntityOb(BaseActivity activity){
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        if (activityWeakReference != null) {
            BaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.addDisposable(d);
            }
        }
    }

    @Override
    public void onDataDeal(BaseEntity<T> baseEntity) {
        if (baseEntity != null){
            String message = baseEntity.message;
            // Only the exact code SUCCESS counts as success; a blank message is replaced by a
            // default text.
            if (TextUtils.equals("SUCCESS", baseEntity.code)){
                String mes = TextUtils.isEmpty(message) ? "请求成功" : message;
                onDataDeal(true,baseEntity.data,mes);
            }else if (TextUtils.equals("UNAUTHORIZED",baseEntity.code)){
                LogTool.i(BaseEntityOb.class,"未授权，重新登录");
                ConnectApp.toLogin();
                Toast.makeText(ConnectApp.getConnectApp(),"您的账号在别的设备上登录,您被迫下线！",Toast.LENGTH_LONG).show();
            } else {
                onDataDeal(false,null,TextUtils.isEmpty(message) ? "请求出现错误" : message);
            }
        }else {
            onDataDeal(false, null, "请求出现错误");
        }
    }

    /**
     * 具体的数据处理
     */
    public abstract void onDataDeal(boolean isSuccess,T data,String message);
}
