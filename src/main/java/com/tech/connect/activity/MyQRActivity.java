/*
 * Shows the signed-in user's nickname, avatar and a QR code for that user. The QR payload is the
 * user id joined to a fixed suffix. Its centre image is the avatar, or the app logo when no avatar
 * URL is set. That image is cropped to a square on a worker thread before the code bitmap is built
 * and posted back to the UI thread.
 */
package com.tech.connect.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.tech.connect.R;
import com.tech.connect.api.CurrentInfo;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class MyQRActivity extends BaseActivity {

    private ImageView mIvMyQR;
    private ImageView mIvUserIcon;
    private TextView mTvUserName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        getHeadBar().setTitle("我的二维码");

        mIvMyQR = findViewById(R.id.iv_my_qr);
        mIvUserIcon = findViewById(R.id.iv_user_icon);
        mTvUserName = findViewById(R.id.tv_user_name);

        mTvUserName.setText(CurrentInfo.getUserInfo().getNickName());
        ImageLoader.getInstance().loadHead(activity, CurrentInfo.getUserInfo().headImage, mIvUserIcon);
        // With no avatar URL the bundled logo is decoded at once; otherwise the QR waits until the
        // avatar bitmap arrives from the loader callback.
        if (TextUtils.isEmpty(CurrentInfo.getUserInfo().headImage)) {
            createQrImage(BitmapFactory.decodeResource(getResources(), R.drawable.icon_app_logo));
        } else {
            ImageLoader.getInstance().loadBitmap400(activity, CurrentInfo.getUserInfo().headImage, new ImageLoader.IAsBitmap() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    createQrImage(resource);
                }
            });
        }
    }

    /**
     * Cropping and encoding run off the main thread so they never block the UI; only the final
     * setImageBitmap goes back to the UI thread, because views must be touched there.
     */
    private void createQrImage(Bitmap resource){
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap  = cropBitmap(resource);
                long userId = CurrentInfo.getUserInfo().id;
                // The side is two thirds of the screen width: a 1080 px screen gives 720,
                // truncated to int for both width and height.
                final float size = AndroidUtil.getScreenWidth(MyQRActivity.this)*1f *2 / 3;
                final Bitmap mBitmap = CodeUtils.createImage(userId+"_床前明月光，低头思故乡，举头望明月，低头思故乡。", (int) size, (int) size, bitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvMyQR.setImageBitmap(mBitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Cuts the largest centred square. For 400x300 the side is 300 and wh is 100, so x is 50 and y
     * is 0. For 300x400 wh is -100, so y becomes 50. A square input gives zero offsets.
     */
    private Bitmap cropBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();
        int retX = w >= h ? h : w;
        int retY = w >= h ? h : w;
        int wh = w - h;
        int x = 0;
        int y = 0;
        if (w > h) {
            x = (int) (wh * 1f / 2);
        } else if (w < h) {
            y = (int) (wh * 1f / 2 * (-1));
        } else {
            x = (int) (wh * 1f / 2);
            y = (int) (wh * 1f / 2 * (-1));
        }
        return Bitmap.createBitmap(bitmap, x, y, retX, retY, null, false);
    }

    /**
     * Makes a square of the shorter side plus 30 px and draws the bitmap at a 15 px inset without
     * scaling, so a 100x200 input yields a 130 px canvas with its lower part clipped. The DST_ATOP
     * rectangle then keeps the drawn pixels and fills the uncovered transparent margin with the
     * paint colour.
     */
    public static Bitmap bg2WhiteBitmap(Bitmap bitmap) {
        int length;
        if (bitmap.getWidth() < bitmap.getHeight()) {
            length = bitmap.getWidth();
        } else {
            length = bitmap.getHeight();
        }
        length = length+30;
        Bitmap retBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0,0,0,0);
        paint.setColor(Color.RED);
        canvas.drawBitmap(bitmap, 15, 15, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        canvas.drawRect(0, 0, length, length, paint);
        return retBitmap;
    }
}
