/*
 * Lets the user verify a phone number: the code button checks the number, asks the server to send
 * an SMS code and starts a 60-second resend countdown, and the confirm button submits the number
 * and code through AuthHttp.authPhone. A single main-looper handler drives the countdown by
 * reposting runnable every second. currentS and maxS are the state that runnable reads, and they
 * are reset when sending fails. On a confirmed result the in-memory user mobile is updated and the
 * screen closes with RESULT_OK. onDestroy clears the handler queue so that no tick runs after the
 * views are gone.
 */
package com.tech.connect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.connect.R;
import com.tech.connect.api.AuthHttp;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Description : 手机号认证界面
 */

public class AuthPhoneActivity extends BaseActivity {
  private LinearLayout llRule;
  private EditText etPhone;
  private EditText etCode;
  private TextView tvCode;
  private TextView tvServer;
  private TextView tvSecret;
  private Button btEnter;
  /**
   * Bound to the main looper, so runnable's view updates run on the UI thread whichever thread
   * posted it.
   */
  private Handler handler = new Handler(Looper.getMainLooper());
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      // Each tick decrements first, so starting at 60 the button reads 59 down to 1 over about 59
      // seconds. The tick that reaches 0 re-enables the button and resets currentS to maxS for the
      // next send.
      currentS--;
      if (currentS <= 0) {
        tvCode.setEnabled(true);
        tvCode.setText(Html.fromHtml("发送验证码"));
        currentS = maxS;
      } else {
        tvCode.setEnabled(false);
        tvCode.setText(Html.fromHtml((currentS) + "秒后重发"));
        handler.postDelayed(this, 1000);
      }
    }
  };
  private int maxS = 60;
  private int currentS = maxS;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getHeadBar().setTitle("手机号认证");
    setContentView(R.layout.activity_auth_phone);
    initView();
  }

  private void initView() {
    llRule = findViewById(R.id.llRule);
    etPhone = findViewById(R.id.etPhone);
    etCode = findViewById(R.id.etCode);
    tvCode = findViewById(R.id.tvCode);
    tvServer = findViewById(R.id.tvServer);
    tvSecret = findViewById(R.id.tvSecret);
    btEnter = findViewById(R.id.btEnter);

    llRule.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        HttpUtils.toTermsActivity(activity, "TYPE_ACT_SERVICE");
      }
    });
    tvCode.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Dropping any queued tick first keeps at most one countdown chain running when a new send
        // starts.
        handler.removeCallbacks(runnable);
        final String phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
          showToast("请输入手机号码");
          return;
        }
        // Accepts exactly 11 digits whose first three fall in the listed prefix groups. For
        // example, 13812345678 is 138 plus 8 digits and passes, while 12812345678 fails because no
        // group starts with 12.
        String regEx = "^((13[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(14[5])|(14[7]))\\d{8}$";
        if (!Pattern.matches(regEx, phone)) {
          showToast("请输入正确的手机号码");
          return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        HttpUtils.sendCode(map, new BaseEntityOb<Map<String, String>>() {
          @Override
          public void onDataDeal(boolean isSuccess, Map<String, String> data, String message) {
            hideDialog();
            showToast(message);
            if (isSuccess) {
              // post runs the first tick immediately, so the button is disabled as soon as the
              // code is sent.
              handler.post(runnable);
            } else {
              // On failure the button is restored and currentS is reset, so the next attempt
              // counts from the full 60.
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
      public void onClick(View view) {
      }
    });
    tvSecret.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
    btEnter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        final String phone = etPhone.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        if (isEmpty(phone)) {
          showToast("请输入手机号码");
          return;
        }
        String regEx = "^((13[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(14[5])|(14[7]))\\d{8}$";
        if (!Pattern.matches(regEx, phone)) {
          showToast("请输入正确的手机号码");
          return;
        }
        if (isEmpty(code)) {
          showToast("请输入验证码");
          return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", phone);
        map.put("code", code);
        map.put("isOpenMobile","1");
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
            // Both the success flag and a non-null data payload are required before the cached
            // user's mobile is changed and RESULT_OK is returned.
            if (isSuccess && data != null) {
              CurrentInfo.getUserInfo().mobile = phone;
              setResult(Activity.RESULT_OK);
              destroyActivity();
            }
          }
        });
      }
    });
  }

  @Override
  protected void onDestroy() {
    if (handler != null) {
      // Removes every pending tick, so runnable never touches tvCode after the activity is
      // destroyed.
      handler.removeCallbacksAndMessages(null);
    }
    super.onDestroy();
  }
}
