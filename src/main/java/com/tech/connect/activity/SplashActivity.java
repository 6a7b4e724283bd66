/*
 * Splash screen without a head bar. After 500 ms it loads the stored account and opens
 * MainActivity if the app info holds both a token and a rongyunToken, otherwise LoginActivity. It
 * then destroys itself so Back does not return here.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.tech.connect.R;
import com.tech.connect.api.CurrentInfo;

public class SplashActivity extends BaseActivity{

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        findViewById(R.id.iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The delay goes through the activity's handler; the account is loaded only after it
        // elapses.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CurrentInfo.loadAccount();

                if(CurrentInfo.getAppInfo()!=null&&!isEmpty(CurrentInfo.getAppInfo().token)
                        &&!isEmpty(CurrentInfo.getAppInfo().rongyunToken)
                        ){
                    jump2Activity(MainActivity.class);
                }else {
                    jump2Activity(LoginActivity.class);
                }

                destroyActivity();
            }
        },500);
    }

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        // Makes the status bar transparent with content drawn beneath it and keeps the layout
        // adjusting for the keyboard.
        mImmersionBar.transparentStatusBar()
                .fitsSystemWindows(false)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
