/*
 * Shares content to QQ chats and Qzone through the Tencent QQ SDK. The constructor creates the
 * Tencent instance first, then builds the QQShare and QzoneShare helpers from its token. Callers
 * build a parameter Bundle with initBundle or initQzoneBundle and pass it to doShareToQQ or
 * doShareToQzone. Each of those starts a new thread that hands the Bundle to the SDK with a
 * listener, and the listener only logs the outcome. The type fields, all starting at 1, are read
 * when bundles are built and when a cancel is logged.
 */
package com.tech.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQUtils {
    private String TAG = "QQUtils";
    private static final String SCOPE = "all";
    private Activity mActivity;
    protected Handler mHandler;
    private Context mContext;
    private Tencent mTencent;
    private Boolean isLogin;
    private UserInfo mInfo;
    private QQShare mQQShare = null;
    private QzoneShare mQzoneShare;
    private int shareType = 1;
    private int shareQQType = 1;
    private int shareQzoneType = 1;

    /**
     * The order matters: initTencent must set mTencent before the next two lines call getQQToken
     * on it, or they would throw a NullPointerException.
     */
    public QQUtils(Activity mActivity,Handler mHandler) {
        this.mActivity = mActivity;
        this.mContext = mActivity.getApplicationContext();

        this.mHandler = mHandler;

        initTencent(mContext);
        mQQShare = new QQShare(mActivity, mTencent.getQQToken());
        mQzoneShare = new QzoneShare(mActivity, mTencent.getQQToken());
    }


    /**
     * Builds a throwaway Tencent instance only to ask whether QQ is installed, so a caller can
     * check without constructing a QQUtils.
     */
    public static boolean isQQClientAvailable(Context context) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        return tencent.isQQInstalled(context);
    }

    public void initTencent(Context context) {
        mTencent =  Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    /**
     * Runs the SDK share call on a new thread. The mActivity check happens inside that thread, so
     * a null activity ends the thread without sharing or logging.
     */
    public void doShareToQQ(final Bundle params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(mActivity == null)
                    return;

                mQQShare.shareToQQ(mActivity, params, new IUiListener() {
                    @Override
                    public void onComplete(Object o) {
                        Log.i("TAG:","onComplete: " + o.toString());
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Log.i("TAG:","onError: " + uiError.errorMessage);
                        Log.i("TAG:", "code:" + uiError.errorCode + ", msg:"
                                + uiError.errorMessage + ", detail:" + uiError.errorDetail);
                    }

                    @Override
                    public void onCancel() {
                        // The cancel log is skipped only when shareType is 5; with its initial
                        // value 1 the log is always written.
                        if(shareType != 5){
                            Log.i("TAG:","onCancel: ");
                        }
                    }

                });
            }
        }).start();
    }

    /**
     * Unlike doShareToQQ, this checks mActivity before starting the thread and copies it into a
     * final local that the Runnable captures.
     */
    public void doShareToQzone(final Bundle params) {
        if(mActivity == null)
            return;
        final Activity activity = mActivity;

        new Thread(new Runnable() {
            @Override
            public void run() {
                mQzoneShare.shareToQzone(activity, params, new IUiListener() {

                    @Override
                    public void onError(UiError arg0) {
                        Log.i("TAG","onError: " + arg0.errorMessage);
                    }

                    @Override
                    public void onComplete(Object o) {
                        Log.i("TAG","onComplete: " + o.toString());
                    }

                    // A cancelled Qzone share is ignored without logging.
                    @Override
                    public void onCancel() {
                    }
                });
            }
        }).start();
    }

    /**
     * Fills the QQ share keys from shareQQType (1 unless changed), the title, the target URL and
     * the summary.
     */
    public Bundle initBundle(String title,String mImageUrl,String targetUrl,String description){
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareQQType);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, description);
        return params;
    }

    public Bundle initQzoneBundle(String title,String mImageUrl,String targetUrl,String description){
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, shareQzoneType);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, description);
        // The target URL is left out only when shareQzoneType is 6; with the default 1 it is
        // always included.
        if(shareQzoneType != 6){
            params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, targetUrl);
        }
        String imageUrl;
        // Qzone expects a list of image URLs, so the single URL is wrapped in a one-element list.
        // A null URL still yields a list holding one null.
        ArrayList<String> images = new ArrayList<String>();
        imageUrl = mImageUrl;
        images.add(imageUrl);
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        return params;
    }
}
