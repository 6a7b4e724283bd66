/*
 * Invitation-sharing screen: it builds an invite link carrying the current user's id and passes
 * that link and the share texts to ShareToFriendUtil. Later, once ImageLoader delivers the bundled
 * logo bitmap, it adds the logo and the user's head image.
 */
package com.tech.connect.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ralviria.common.image.ImageLoader;
import com.tech.connect.R;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.share.ShareToFriendUtil;

public class ShareActivity extends BaseActivity {

    ShareToFriendUtil mShareFriendUtil;

    private Bitmap mBitmap = null;
    /**
     * Format template whose %s receives the current user's id in initUI.
     */
    private String mTargetUrl = "http://m.app.example/share/invite/index?uid=%s";
    private String mImagUrl = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        mImagUrl = CurrentInfo.getUserInfo().headImage;
        initUI();
    }

    private void initUI() {
       getHeadBar().setTitle("邀请加盟");

        mShareFriendUtil = new ShareToFriendUtil(this, findViewById(R.id.shareToFriend));
        // initParams runs first so that the share texts and link are set before the logo bitmap
        // arrives in initDatas.
        mShareFriendUtil.initParams("连你所需连你所能连你远大前程", String.format(mTargetUrl, CurrentInfo.getUserInfo().id), "连程","");

        initDatas();
    }

    private void initDatas() {
        ImageLoader.getInstance().loadBitmap(this, R.mipmap.icon_logo, new ImageLoader.IAsBitmap() {
            @Override
            public void onResourceReady(Bitmap resource) {
                mBitmap = resource;
                // Guards against the bitmap callback arriving while no share helper exists.
                if (mShareFriendUtil != null) {
                    mShareFriendUtil.initShareImageBitmp(mBitmap, mImagUrl);
                }
            }
        });

    }


}
