/*
 * Resets a password with an SMS code. The code button validates the phone and requests a code
 * through HttpUtils.sendCode; a successful send starts a one-second countdown on the base class's
 * handler. The enter button checks phone, code, password and confirmation in that order, stopping
 * at the first failure. It then hands the values to the overridable submit, whose request reports
 * back through resultOb. A subclass can reuse the form through the protected etPhone, submit and
 * resultOb while sending a different request.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.UserHttp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Sets a new login password after an SMS code check, built like RegisterActivity: phone, code
 * with a 60 s resend countdown, new password twice. The screen closes once the server accepts.
 * ForgotPasswordAccountActivity reuses the form for an intimate account's lock password.
 */
public class ForgotPasswordActivity extends BaseActivity {

    /**
     * Accepts only 11-digit numbers that begin with 13x, 15x other than 154, 16x, 17x, 18x, 145 or
     * 147.
     */
    private static final String PHONE_PATTERN = "^((13[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(14[5])|(14[7]))\\d{8}$";

    /**
     * Protected so a subclass can prefill and lock the phone field after super.onCreate has bound
     * it.
     */
    protected EditText etPhone;
    private EditText etCode, etPassword, etPasswordEnter;
    private TextView tvCode;
    private int maxS = 60;
    /**
     * The countdown value is reset to maxS when it runs out, so each new send starts again from
     * 60.
     */
    private int currentS = maxS;

    /**
     * Ticks every second on the base class's handler, which onDestroy clears.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The value is decremented before it is shown, so the first tick after a send displays
            // 59 and the button stays disabled while counting.
            currentS--;
            if (currentS <= 0) {
                tvCode.setEnabled(true);
                tvCode.setText("发送验证码");
                // At zero the button is re-enabled and the runnable is not reposted, which stops
                // the ticking until the next successful send.
                currentS = maxS;
            } else {
                tvCode.setEnabled(false);
                tvCode.setText(currentS + "秒后重发");
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("忘记密码");
        setContentView(R.layout.activity_forgot_password);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etPasswordEnter = (EditText) findViewById(R.id.etPasswordEnter);

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any pending tick is cleared before a new send. Otherwise a second post could
                // leave two runnables running, which would count down twice per second.
                handler.removeCallbacks(runnable);
                String phone = etPhone.getText().toString().trim();
                if (!checkPhone(phone)) {
                    return;
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("mobile", phone);
                HttpUtils.sendCode(map, new BaseEntityOb<Map<String, String>>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                        hideDialog();
                        showToast(msg);
                        if (isSuccess) {
                            // post runs the first tick at once, disabling the button immediately;
                            // later ticks come from the postDelayed inside the runnable.
                            handler.post(runnable);
                        }
                    }
                });
            }
        });

        findViewById(R.id.btEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                String passwordEnter = etPasswordEnter.getText().toString().trim();
                if (!checkPhone(phone)) {
                    return;
                }
                if (isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                if (isEmpty(password)) {
                    showToast("请输入新密码");
                    return;
                }
                // A mismatch stops here, so submit only ever receives two equal passwords.
                if (isNotSame(password, passwordEnter)) {
                    showToast("两次输入的密码不一致");
                    return;
                }
                // The call goes through the overridable submit, so the same checks guard whichever
                // request the class actually sends.
                submit(phone, code, password, passwordEnter);
            }
        });
    }

    private boolean checkPhone(String phone) {
        if (isEmpty(phone)) {
            showToast("请输入手机号码");
            return false;
        }
        if (!Pattern.matches(PHONE_PATTERN, phone)) {
            showToast("请输入正确的手机号码");
            return false;
        }
        return true;
    }

    /**
     * Sends the checked form: password/forget {mobile, verificationCode, password}.
     */
    protected void submit(String phone, String code, String password, String passwordEnter) {
        // passwordEnter is not sent here; the confirmation is only compared locally before this
        // call.
        Map<String, Object> map = UserHttp.getMap();
        map.put("mobile", phone);
        map.put("verificationCode", code);
        map.put("password", password);
        UserHttp.forgetPassword(map, resultOb());
    }

    /**
     * Shows the progress dialog while the request runs, toasts the answer and closes with
     * RESULT_OK on success.
     */
    protected BaseEntityOb<Object> resultOb() {
        // Each call builds a new observer, so every request gets its own dialog and result
        // handling.
        return new BaseEntityOb<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean isSuccess, Object data, String msg) {
                hideDialog();
                showToast(msg);
                if (isSuccess) {
                    // RESULT_OK with an empty Intent lets the screen that opened this one detect a
                    // successful reset in onActivityResult.
                    setResult(RESULT_OK, new Intent());
                    destroyActivity();
                }
            }
        };
    }
}
