/*
 * Attaches click handlers to five share buttons inside a given view and holds the share content
 * those handlers read when tapped. The constructor wires the buttons and then resets the content
 * to defaults; callers later set it through initParams and initShareImageBitmp. The two WeChat
 * buttons pass the stored content to WeiXinUtils.sendReq. The QQ and Qzone buttons first check
 * that QQ is installed, then build a new QQUtils for each click. Every successful tap is then
 * forwarded to callbackListener when it is set.
 */
package com.tech.connect.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tech.connect.ConnectApp;
import com.tech.connect.R;
import com.tech.connect.util.ToastUtil;

public class ShareToFriendUtil {

    private String TAG = "ShareToFriendUtil";
    private View mView;
    private Context mContext;
    private Activity mActivity;
    private Bitmap mBitmap;
    private String mImageUrl;
    private String mTitle;
    private String mTargetUrl;
    private String mSummary;
    private QQUtils mQQUtils;

    /**
     * initViews runs before initParams, and initParams with all nulls sets the title to its
     * default and the summary to an empty string, so a click before any setup still has non-null
     * values.
     */
    public ShareToFriendUtil(Activity activity,View view){
        mContext = activity.getApplicationContext();
        mActivity = activity;
        mView = view;
        initViews();
        initParams(null, null, null, null, null);
    }


    /**
     * A null bitmap is replaced by the app logo resource, so WeChat shares always get a thumbnail
     * source.
     */
    public void initShareImageBitmp(Bitmap bitmap,String imageUrl){
        mBitmap = bitmap;
        if(mBitmap == null)
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.icon_logo);
        mImageUrl = imageUrl;
    }


    /**
     * Same as the five-argument overload with a null page type.
     */
    public void initParams(String mSummary,String mTargetUrl,String mTitle,String mImageUrl) {
        initParams(mSummary, mTargetUrl, mTitle, mImageUrl, null);
    }

    public void initParams(String mSummary,String mTargetUrl,String mTitle, String mImageUrl,String SharePageType) {

        // An empty or null title falls back to a fixed default string.
        if(!TextUtils.isEmpty(mTitle))
            this.mTitle = mTitle;
        else
            this.mTitle = "连程";

        // The target URL is stored as given, including null.
        this.mTargetUrl = mTargetUrl;
        if(!TextUtils.isEmpty(mSummary)){
            // Long summaries are cut to 120 characters plus "...", so a 130-character summary
            // becomes 123 characters; shorter ones are kept unchanged.
            if(mSummary.length() > 120){
                this.mSummary = mSummary.substring(0,120) + "...";
            }else{
                this.mSummary = mSummary;
            }
        }else{
            this.mSummary = "";
        }
    }

    /**
     * Stay null when no view was given, since initViews returns before looking them up.
     */
    private View qqZone, qq, weixinfriends, weixin , weibo;

    private void initViews() {
        // Without a view there are no buttons, so no listeners are attached.
        if(mView == null)
            return;

        weibo = mView.findViewById(R.id.tvShareWeibo);
        weixin = mView.findViewById(R.id.tvShareWeixin);
        qq = mView.findViewById(R.id.tvShareqq);
        qqZone = mView.findViewById(R.id.tvQQZone);
        weixinfriends = mView.findViewById(R.id.tvShareWeixinQuan);

        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Log.i(TAG, "weibo onclick");
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "weixin onclick");
                // Scene 1 makes sendReq target a WeChat chat session.
                WeiXinUtils.sendReq(mContext, mTargetUrl, mTitle,
                        mSummary, mBitmap, 1);
                if(callbackListener != null)
                    callbackListener.onClick(v);
            }
        });

        weixinfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any scene other than 1 makes sendReq target the WeChat timeline. Here mSummary
                // is passed as both the title and the description.
                WeiXinUtils.sendReq(mContext, mTargetUrl, mSummary,
                        mSummary, mBitmap, 0);
                if(callbackListener != null)
                    callbackListener.onClick(v);
            }
        });

        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!QQUtils.isQQClientAvailable(ConnectApp.getConnectApp())) {
                    ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),"本机未安装QQ，请安装QQ后分享");
                    return;
                }

                Log.i(TAG, "qq onclick");

                // A fresh QQUtils is built on every click. The Handler is created in the click
                // handler, on the thread that handles the click.
                mQQUtils = new QQUtils(mActivity,new Handler());

                mQQUtils.doShareToQQ(mQQUtils.initBundle(mTitle, mImageUrl, mTargetUrl, mSummary));
                if(callbackListener != null)
                    callbackListener.onClick(v);
            }
        });

        qqZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!QQUtils.isQQClientAvailable(ConnectApp.getConnectApp())) {
                    ToastUtil.getInstance().showToastShort(ConnectApp.getConnectApp(),"本机未安装QQ，请安装QQ后分享");
                    return;
                }

                // Qzone shares stop silently without an image URL, and callbackListener is not
                // notified.
                if(TextUtils.isEmpty(mImageUrl))
                    return;

                Log.i(TAG, "qqzone onclick");

                mQQUtils = new QQUtils(mActivity,new Handler());

                mQQUtils.doShareToQzone(mQQUtils.initQzoneBundle(mTitle, mImageUrl, mTargetUrl, mSummary));

                if (callbackListener != null)
                    callbackListener.onClick(v);
            }
        });
    }

    /**
     * Called after a share has been handed off. It is not called when QQ is missing or a Qzone
     * share is skipped.
     */
    private View.OnClickListener callbackListener;





}
