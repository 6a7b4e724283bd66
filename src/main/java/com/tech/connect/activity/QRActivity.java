/*
 * Hosts a QR capture fragment with a custom camera layout, toggles the light from a button, and
 * hands the decoded text back to the caller. Success and failure both finish with RESULT_OK, so
 * the caller reads result_type (1 for decoded, 2 for failed) to tell them apart.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.tech.connect.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class QRActivity extends BaseActivity {

    /**
     * Tracks the light state last requested from CodeUtils. It starts off, and each button tap
     * flips it and requests the opposite state.
     */
    private boolean mIsLight = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        initView();
    }

    private void initView(){
        getHeadBar().setTitle("扫一扫");

        findViewById(R.id.btn_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLight) {
                    mIsLight = false;
                    CodeUtils.isLightEnable(false);
                } else {
                    mIsLight = true;
                    CodeUtils.isLightEnable(true);
                }
            }
        });
        CaptureFragment captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.activity_qr_camera);
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }


    /**
     * 二维码解析回调函数
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // Keeps only the text before the first underscore: "abc_123" becomes "abc". A result
            // without an underscore is returned whole.
            int end = result.indexOf("_");
            String retString = end >= 0 ? result.substring(0, end) : result;
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 1);
            bundle.putString("result_string", retString);
            resultIntent.putExtras(bundle);
            QRActivity.this.setResult(RESULT_OK, resultIntent);
            QRActivity.this.finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("result_type", 2);
            bundle.putString("result_string", "");
            resultIntent.putExtras(bundle);
            QRActivity.this.setResult(RESULT_OK, resultIntent);
            QRActivity.this.finish();
        }
    };
}
