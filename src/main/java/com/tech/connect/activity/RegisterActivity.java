/*
 * Registers an account from a phone number, an SMS code and a password entered twice. The code
 * button checks the phone, requests a code and, once the server accepts, starts a 60-second
 * countdown. The countdown is a Runnable that reposts itself on the main-looper handler once a
 * second. The enter button checks every field, posts the registration and, when the response
 * carries data, returns the phone to the caller and closes. onDestroy clears the handler so no
 * countdown tick runs after the screen is gone.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviria.common.utils.MD5Util;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity {

    private EditText etPhone, etCode, etPassword, etPasswordEnter;
    private TextView tvServer, tvSecret;
    private Button btEnter;
    private TextView tvCode;
    /**
     * Bound to the main looper so the countdown Runnable can update tvCode directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run lowers currentS by one. While it is above zero, the run disables the button, shows
     * the seconds left and schedules itself again in 1000 ms. When it reaches zero, the run
     * re-enables the button, restores the send label, resets currentS to maxS and stops
     * rescheduling. Example: the first run after a successful send goes from 60 to 59 and shows
     * 59.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currentS--;
            if (currentS <= 0) {
                tvCode.setEnabled(true);
                tvCode.setText(Html.fromHtml("发送验证码"));
                currentS = maxS;
            } else {
                tvCode.setEnabled(false);
                tvCode.setText(Html.fromHtml(currentS + "秒后重发"));
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Countdown length in seconds. currentS starts from it and is reset to it whenever the
     * countdown ends or the send fails.
     */
    private int maxS = 60;
    private int currentS = maxS;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("注册");
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView(){
        etPhone = (EditText)findViewById(R.id.etPhone);
        etCode = (EditText)findViewById(R.id.etCode);
        tvCode = (TextView)findViewById(R.id.tvCode);
        etPassword = (EditText)findViewById(R.id.etPassword);
        etPasswordEnter = (EditText)findViewById(R.id.etPasswordEnter);
        tvServer = (TextView)findViewById(R.id.tvServer);
        tvSecret = (TextView)findViewById(R.id.tvSecret);
        btEnter = (Button)findViewById(R.id.btEnter);

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels any pending tick first, so that repeated taps never leave two countdown
                // chains running.
                handler.removeCallbacks(runnable);
                String phone = etPhone.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    showToast("请输入手机号码");
                    return;
                }
                // Accepts exactly 11 digits. The number must start with 13, 16, 17 or 18 followed
                // by any digit, 15 followed by any digit but 4, or 145 or 147, then 8 more digits.
                // "13812345678" passes and "15412345678" fails.
                if(!Pattern.matches("^((13[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(14[5])|(14[7]))\\d{8}$",phone)){
                    showToast("请输入正确的手机号码");
                    return;
                }

                Map<String,Object> map = new HashMap<String,Object>();
                map.put("mobile",phone);
                HttpUtils.sendCode(map, new BaseEntityOb<Map<String,String>>() {
                    @Override
                    public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                        hideDialog();
                        showToast(msg);
                        // The countdown starts only after the server accepts the send. A failure
                        // restores the enabled send label and the full count.
                        if(isSuccess){
                            handler.post(runnable);
                        }else{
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
        });
        tvServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,TermsActivity.class);
                intent.putExtra("type","TYPE_ACT_XIEYI");
                jump2Activity(intent);
            }
        });
        tvSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,TermsActivity.class);
                intent.putExtra("type","TYPE_ACT_TIAOKUAN");
                jump2Activity(intent);
            }
        });

        btEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final because the callback puts it in the result Intent under "phone" for the
                // caller to use.
                final String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String password  = etPassword.getText().toString().trim();
                String passwordEnter  = etPasswordEnter.getText().toString().trim();
                if(isEmpty(phone)){
                    showToast("请输入手机号码");
                    return;
                }
                if(!Pattern.matches("^((13[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(14[5])|(14[7]))\\d{8}$",phone)){
                    showToast("请输入正确的手机号码");
                    return;
                }
                if(isEmpty(code)){
                    showToast("请输入验证码");
                    return;
                }
                if(isEmpty(password)){
                    showToast("请输入密码");
                    return;
                }
                // The confirmation field must match the password, otherwise the request is not
                // sent.
                if(isNotSame(password,passwordEnter)){
                    showToast("两次输入的密码不一致");
                    return;
                }
                MD5Util.encrypt2MD5String(password);


                Map<String,Object> map = new HashMap<String,Object>();
                map.put("mobile",phone);
                map.put("password",password);
                map.put("verificationCode",code);
                HttpUtils.register(map, new BaseEntityOb<Map<String, String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, Map<String, String> o, String msg) {
                        hideDialog();
                        showToast(msg);
                        // Closing depends on the response map being non-null. The caller receives
                        // only the phone number.
                        if(null != o){
                            String userId = o.get("userId");
                            String token = o.get("token");
                            Intent intent = new Intent();
                            intent.putExtra("phone",phone);
                            setResult(RESULT_OK,intent);
                            destroyActivity();
                        }
                    }
                });

            }
        });

    }


    @Override
    protected void onDestroy() {
        // Removes every queued callback, including a pending countdown tick, so nothing touches
        // the views after destroy.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
