/*
 * Runs QQ login in two steps: the Tencent SDK login returns an access token and openid, and
 * loadInfo then fetches the profile with them. The SDK's answer arrives only when the calling
 * activity passes its onActivityResult here, which hands it to the listener set up by the latest
 * loginTo. Every outcome reaches the caller's Listener once, as success, error or cancel.
 */
package com.ralviria.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.tech.connect.api.ConnectApiManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * QQ login through the Tencent SDK, then the user's profile from QQ's get_user_info.
 */
public class QQPlatform {

    /**
     * Used both to create the Tencent instance and in the get_user_info request.
     */
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    private final Context context;
    private final Tencent tencent;
    /**
     * Kept so onActivityResult can route the SDK result to the listener of the latest loginTo,
     * which replaces it.
     */
    private IUiListener loginListener;

    public QQPlatform(Activity activity) {
        // The application context, so this object holds no reference to the activity.
        context = activity.getApplicationContext();
        tencent = Tencent.createInstance(APP_ID, context);
    }

    /**
     * True only when the QQ app is installed.
     */
    public boolean isCanLogin() {
        return tencent.isQQInstalled(context);
    }

    public void loginTo(Activity activity, final Listener listener) {
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The SDK answers {openid, access_token, expires_in, ...}.
                JSONObject json = (JSONObject) o;
                // optString yields an empty string when a key is missing.
                loadInfo(json.optString("access_token"), json.optString("openid"), listener);
            }

            @Override
            public void onError(UiError uiError) {
                listener.onError(uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        };
        // The result comes back through onActivityResult, which must be forwarded for any listener
        // method to run.
        tencent.login(activity, "all", loginListener);
    }

    /**
     * get_user_info carries no openid, so the one from the login is set on the result.
     */
    private void loadInfo(String accessToken, final String openId, final Listener listener) {
        // The request runs on an IO thread and both consumers run on the main thread.
        ConnectApiManager.getApiServer().getQQInfo(accessToken, APP_ID, openId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) throws Exception {
                        JSONObject json = new JSONObject(result);
                        // A missing "ret" counts as -1, so anything but an explicit 0 is an error,
                        // reported with the server's msg or a fixed message.
                        if (json.optInt("ret", -1) != 0) {
                            listener.onError(json.optString("msg", "获取信息失败"));
                            return;
                        }
                        // Gson fills only fields whose names match the JSON keys.
                        QQInfo info = new Gson().fromJson(result, QQInfo.class);
                        info.openid = openId;
                        listener.onSuccess(info);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network failures land here, and so does an exception thrown by the
                        // success consumer, such as an answer that is not JSON, because RxJava
                        // routes it to onError.
                        listener.onError("获取信息失败");
                    }
                });
    }

    /**
     * The SDK delivers the login result through the calling activity's onActivityResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    public interface Listener {
        void onSuccess(QQInfo info);

        void onError(String msg);

        void onCancel();
    }
}
