/*
 * Second step of phone binding. It receives the number from the previous screen in the phone
 * extra, lets the user request an SMS code for it, and submits the number and code through
 * AuthHttp.authPhone. Requesting a code starts the same 60-second resend countdown as the other
 * phone screens, driven by runnable on handler with currentS and maxS as its state. On a confirmed
 * result the cached user info is updated and passed to CurrentInfo.setDataInfoByLogIn, and the
 * screen closes with RESULT_OK.
 */
package com.tech.connect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tech.connect.R;
import com.tech.connect.api.AuthHttp;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.UserHttp;

import java.util.HashMap;
import java.util.Map;

public class BindPhone2Activity extends BaseActivity implements View.OnClickListener {
    private TextView tvCode;
    private EditText etCode;
    private String mPhone;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, the first tick shows 59 and later ticks count down to 1. Reaching
            // 0 re-enables the button and restores currentS to maxS.
            currentS--;
            if (currentS <=0){
                tvCode.setEnabled(true);
                tvCode.setText(Html.fromHtml("发送验证码"));
                currentS = maxS;
            }else {
                tvCode.setEnabled(false);
                tvCode.setText(Html.fromHtml((currentS)+"秒后重发" ));
                handler.postDelayed(this, 1000);
            }
        }
    };
    private int maxS = 60;
    private int currentS = maxS;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone2);
        initUI();

    }

    private void initUI() {
        getHeadBar().setTitle("账号安全");
        tvCode = (TextView) findViewById(R.id.tvCode);
        etCode = (EditText) findViewById(R.id.etCode);
        tvCode.setOnClickListener(this);
        findViewById(R.id.btEnter).setOnClickListener(this);
        // Read from the intent extra set by the previous screen. Both the code request and the
        // submit use it, since this screen has no phone input.
        mPhone = getIntent().getStringExtra("phone");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btEnter:
                commit();
                break;
            case R.id.tvCode:
                getCode();
                break;
            default:
                break;
        }
    }

    private void commit() {
        // Starts from UserHttp.getMap(), then adds the phone, the trimmed code and the
        // isOpenMobile flag.
        Map<String, Object> map = UserHttp.getMap();
        final String code = etCode.getText().toString().trim();
        map.put("mobile", mPhone);
        map.put("code", code);
        map.put("isOpenMobile", "1");
        AuthHttp.authPhone(map, new BaseEntityOb<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Object data, String message) {
                hideDialog();
                showToast(message);
                // Requires a non-null data payload as well as the success flag before the cached
                // mobile is changed.
                if (isSuccess && data != null) {
                    CurrentInfo.getUserInfo().mobile = mPhone;
                    // Besides the in-memory field change, the updated user object is also passed
                    // to setDataInfoByLogIn.
                    CurrentInfo.setDataInfoByLogIn(CurrentInfo.getUserInfo());
                    setResult(Activity.RESULT_OK);
                    destroyActivity();
                }
            }
        });
    }

    private void getCode() {
        // Removes any queued tick so that a new send never runs two countdowns at once.
        handler.removeCallbacks(runnable);
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mPhone);
        HttpUtils.sendCode(map, new BaseEntityOb<Map<String, String>>() {
            @Override
            public void onDataDeal(boolean isSuccess, Map<String, String> data, String message) {
                hideDialog();
                showToast(message);
                if (isSuccess) {
                    // The first tick runs immediately, which disables the button.
                    handler.post(runnable);
                } else {
                    tvCode.setEnabled(true);
                    tvCode.setText(Html.fromHtml("发送验证码"));
                    currentS = maxS;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }
        });
    }
}
