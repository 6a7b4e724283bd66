/*
 * Shows the image at the path given in the imagePath extra inside a cropping view. When the user
 * confirms, it saves the cropped bitmap and returns the file path as the imagePath extra of an OK
 * result, then closes. The back button closes the activity without setting a result.
 */
package com.ralviria.common.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ralviria.common.R;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.utils.ImageUtils;

/**
 * 图片选择裁切
 */
public class ImageCropperActivity extends CommonBaseActivity {
    private String imagePath;

    private ImageView back;
    private Button enter;
    private SeniorCropImageView mCropImageView;
    private Bitmap mBitmap;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_image_cropper);
        imagePath = getIntent().getStringExtra("imagePath");
        back = findViewById(R.id.back);
        enter = findViewById(R.id.enter);
        mCropImageView = findViewById(R.id.CropImageView);
        //设置显示的图片
        ImageLoader.getInstance().loadBitmapToCrop(this, imagePath, new ImageLoader.IAsBitmap() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                // The loaded bitmap is scaled to the width and height that ImageUtils.getImage
                // computes for this activity before it is shown for cropping.
                ImageUtils.Size size = ImageUtils.getImage(ImageCropperActivity.this, bitmap);
                Bitmap bitmap_s = ImageUtils.zoomImg(bitmap, size.width, size.height);
                mCropImageView.setImageBitmap(bitmap_s);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyActivity();
            }
        });
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存
                Bitmap cropBitmap = null;
                // If cropping runs out of memory, the view's origin bitmap is saved instead, so
                // the caller still receives a path.
                try {
                    cropBitmap = mCropImageView.saveCrop();
                } catch (OutOfMemoryError e) {
                    cropBitmap = mCropImageView.getOriginBitmap();
                }
                // The saved file's path is returned under the same extra key that carried the
                // input path.
                String path = ImageUtils.saveBitmap(ImageCropperActivity.this, cropBitmap);
                Intent _it = new Intent(ImageCropperActivity.this, ImagePickActivity.class);
                _it.putExtra("imagePath", path);
                setResult(Activity.RESULT_OK, _it);
                destroyActivity();
            }
        });
    }

}
