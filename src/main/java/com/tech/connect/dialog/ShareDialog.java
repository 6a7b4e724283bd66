/*
 * A bottom sheet for sharing an invite. It sets up ShareToFriendUtil with fixed text, a link built
 * from the current user's id, and the app logo as image. After the dialog is shown,
 * initShareContent finds the share view, builds the util and starts loading the logo bitmap. When
 * the load finishes, the bitmap and the user's head image URL go to the util.
 */
package com.tech.connect.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralviria.common.dialog.BottomDialog;
import com.ralviria.common.image.ImageLoader;
import com.tech.connect.R;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.share.ShareToFriendUtil;

public class ShareDialog extends BottomDialog implements View.OnClickListener{

    private ShareToFriendUtil mShareFriendUtil;
    private View shareView;
    /**
     * The %s is filled with the current user's id by String.format in initShareContent.
     */
    private String mTargetUrl = "http://m.share-host.example/share/invite/index?uid=%s";
    private Bitmap mBitmap = null;
    private Activity mContext;
    private String mImagUrl;

    public ShareDialog(@NonNull Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        mContext = (Activity) context;
        // The head image URL is read once here, so a later profile change is not picked up by this
        // instance.
        mImagUrl = CurrentInfo.getUserInfo().headImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_share);
    }

    /**
     * Call this after the dialog is shown, so that onCreate has set the layout that findViewById
     * searches.
     */
    public void initShareContent(){
        shareView = findViewById(R.id.shareToFriend);
        mShareFriendUtil = new ShareToFriendUtil(mContext, shareView);
        mShareFriendUtil.initParams("连你所需连你所能连你远大前程", String.format(mTargetUrl, CurrentInfo.getUserInfo().id),
                "连程", "");
        initDatas();
    }

    private void initDatas() {
        // The load is asynchronous. The callback hands over the bitmap only if the util exists,
        // which initShareContent ensures before this runs.
        ImageLoader.getInstance().loadBitmap(mContext, R.mipmap.icon_logo, new ImageLoader.IAsBitmap() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                mBitmap = bitmap;
                if (mShareFriendUtil != null) {
                    mShareFriendUtil.initShareImageBitmp(mBitmap, mImagUrl);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
