/*
 * Drives the login screen, offering three ways in: phone or account number with password, QQ, and
 * WeChat. Every path ends in the same two-step network chain: a login request that stores the
 * returned token in CurrentInfo, then getUserInfo, which loads the profile, saves the account and
 * moves to MainActivity. The shared mLoginType field carries which path was taken from the first
 * step to the second, where it decides whether credentials are cached or a phone-binding notice is
 * shown. The third-party SDKs need onActivityResult to forward their results, and the register
 * screen reports back through the same callback.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.login.QQInfo;
import com.ralviria.common.login.QQPlatform;
import com.ralviria.common.login.WeChatInfo;
import com.ralviria.common.login.WeChatPlatform;
import com.ralviria.common.utils.LogTool;
import com.tech.connect.ConnectApp;
import com.tech.connect.R;
import com.tech.connect.api.AccountInfo;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.LoginType;
import com.tech.connect.api.UserInfo;
import com.tech.connect.util.LoginUserCache;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: LoginActivity
 * @Description: 登录界面
 */
public class LoginActivity extends BaseActivity {

    private EditText etPhone;
    private EditText etPassword;
    private CheckBox checkboxPassword;
    private CheckBox checkboxServer;
    private TextView tvServer;
    private Button loginPhone;
    private TextView tvForgot;
    private TextView tvRegister;

    /**
     * Text views that act as buttons for the two third-party logins; their click handlers are
     * attached in initView.
     */
    private TextView loginWeChat;
    private TextView loginQQ;
    /**
     * Created anew on each click of the QQ entry and kept so onActivityResult can forward the SDK
     * result; null until the first click.
     */
    private QQPlatform qqPlatform;
    private WeChatPlatform weChatPlatform;
    /**
     * Set by each login success handler just before getUserInfo runs, so the profile callback
     * knows which kind of login produced the token.
     */
    private LoginType mLoginType = LoginType.PHONE;

    /**
     * Cleared the first time the password checkbox changes while a saved password exists, so only
     * that first change wipes the field.
     */
    private boolean isFirstChick = true;

    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {

        // Content is not padded for the status bar and the bar library does not adjust for the
        // keyboard here.
        immersionBar
                .fitsSystemWindows(false)
                .keyboardEnable(false)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("登录");
        // The layout must be set before initView, because initView looks up every widget with
        // findViewById.
        setContentView(R.layout.activity_login);

        initView();
        // initParam runs after initView because it writes into etPhone and etPassword and may
        // start a login straight away.
        initParam();
        LogTool.e("onActivityCreated   onCreate  " + activity.getClass().getSimpleName());
    }


    private void initView() {
        // Loads the stored account first so the fields can be filled with the last used
        // credentials; both mobile and password must be non-empty for either to be filled.
        AccountInfo.loadAccount();
        final AccountInfo accountInfo = AccountInfo.getAccountInfo();

        etPhone = findViewById(R.id.etPhone);
        etPassword = findViewById(R.id.etPassword);

        if (accountInfo != null && isNotEmpty(accountInfo.mobile) && isNotEmpty(accountInfo.password)) {
            etPhone.setText(accountInfo.mobile);
            etPassword.setText(accountInfo.password);
        }


        checkboxPassword = findViewById(R.id.checkboxPassword);
        // The checked state is the "show password" switch, and the listener also handles clearing
        // a remembered password.
        checkboxPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 首次点击时清空已保存的密码，之后切换密码的显示与隐藏
                if (isFirstChick && accountInfo != null && isNotEmpty(accountInfo.password)) {
                    // When a saved password exists, the first change only empties the field and
                    // leaves the transformation unchanged; from the second change on, or at once
                    // if nothing was saved, the branch below toggles visibility.
                    isFirstChick = false;
                    etPassword.setText("");
                } else {
                    if (isChecked) {
                        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // Swapping the transformation method resets the cursor, so it is moved back to
                    // the end of the current text.
                    etPassword.setSelection(etPassword.getText().length());
                }
            }
        });
        checkboxServer = findViewById(R.id.checkboxServer);
        // Terms agreement starts ticked; loginPhone refuses to send a request if the user unticks
        // it.
        checkboxServer.setChecked(true);

        tvServer = findViewById(R.id.tvServer);
        tvServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, TermsActivity.class);
                // The extra tells TermsActivity which document to show.
                intent.putExtra("type", "TYPE_ACT_SERVICE");
                jump2Activity(intent);
            }
        });
        Spanned mSpanned = Html.fromHtml("<u><font color='#ec5f5a'>服务条款</font></u>");
        tvServer.setText(mSpanned);

        loginPhone = findViewById(R.id.loginPhone);

        tvForgot = findViewById(R.id.tvForgot);
        tvForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Activity(ForgotPasswordActivity.class);
            }
        });
        Spanned mSpannedForgot = Html.fromHtml("<u><font color='#989898'>忘记密码?</font></u>");
        tvForgot.setText(mSpannedForgot);

        tvRegister = findViewById(R.id.tvRegister);
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started with request code 996, the same value onActivityResult checks to pick up
                // the phone number a finished registration returns.
                jump2Activity(RegisterActivity.class, 996);
            }
        });

        loginWeChat = (TextView) findViewById(R.id.loginWeChat);
        loginQQ = (TextView) findViewById(R.id.loginQQ);

        loginQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanLogin is checked before loginTo; when it fails the user only gets a toast
                // asking them to install QQ.
                qqPlatform = new QQPlatform(activity);
                if (qqPlatform.isCanLogin()) {
                    qqPlatform.loginTo(LoginActivity.this, new QQPlatform.Listener() {
                        @Override
                        public void onSuccess(QQInfo data) {
                            LogTool.e("QQ登录成功");

                            Map<String, Object> params = new HashMap<>();

                            String imageUrl = "";
                            // Prefers figureurl_qq_2, falls back to figureurl_qq_1, and sends an
                            // empty string when both are empty.
                            if (!TextUtils.isEmpty(data.figureurl_qq_2)) {
                                imageUrl = data.figureurl_qq_2;
                            } else if (!TextUtils.isEmpty(data.figureurl_qq_1)) {
                                imageUrl = data.figureurl_qq_1;
                            }
                            params.put("headImageUrl", imageUrl);
                            params.put("identifier", data.openid);
                            params.put("loginType", "qq");
                            params.put("nickName", data.nickname);
                            // Sends the push registration ID with the login so the server can link
                            // this device to the account.
                            params.put("jpushRegistrationId", ConnectApp.getRegistrationID());

                            HttpUtils.authLogin(params,
                                    new BaseEntityOb<Map<String, String>>() {

                                        @Override
                                        public void onStart() {
                                            super.onStart();

                                            showDialog();
                                        }

                                        @Override
                                        public void onDataDeal(boolean isOk, final Map<String, String> data, String strMsg) {
                                            if (isOk && data != null) {
                                                // The token is written only if the response carries
                                                // one; the user-info request that follows relies on
                                                // whatever token CurrentInfo holds.
                                                if (data.containsKey("token")) {
                                                    String token = data.get("token");
                                                    CurrentInfo.getAppInfo().token = token;
                                                }
                                                // Set after the token is stored and before
                                                // getUserInfo, whose callback reads it.
                                                mLoginType = LoginType.QQ;

                                                getUserInfo();

                                            } else {
                                                showToast(strMsg);
                                                // The progress dialog opened in onStart is hidden
                                                // only on failure; on success it stays up through
                                                // getUserInfo.
                                                hideDialog();
                                            }
                                        }
                                    });

                        }

                        @Override
                        public void onError(String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void onCancel() {

                        }

                    });

                } else {
                    showToast("请先安装QQ");
                }
            }
        });

        loginWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weChatPlatform = new WeChatPlatform(activity);
                if (weChatPlatform.isCanLogin()) {
                    weChatPlatform.loginTo(LoginActivity.this, new WeChatPlatform.Listener() {


                        @Override
                        public void onSuccess(WeChatInfo data) {
                            LogTool.e("微信登录成功");
                            Map<String, Object> params = new HashMap<>();
                            params.put("headImageUrl", data.headimgurl);
                            // Uses unionid as the server identifier when present, otherwise
                            // openid.
                            if (isNotEmpty(data.unionid)) {
                                params.put("identifier", data.unionid);
                            } else {
                                params.put("identifier", data.openid);
                            }
                            params.put("jpushRegistrationId", ConnectApp.getRegistrationID());
                            params.put("loginType", "wechat");
                            params.put("nickName", data.nickname);

                            HttpUtils.authLogin(params,
                                    new BaseEntityOb<Map<String, String>>() {

                                        @Override
                                        public void onStart() {
                                            super.onStart();

                                            showDialog();
                                        }

                                        @Override
                                        public void onDataDeal(boolean isOk, final Map<String, String> data, String strMsg) {
                                            if (isOk && data != null) {
                                                String userId = data.get("userId");
                                                if (data.containsKey("token")) {
                                                    String token = data.get("token");
                                                    CurrentInfo.getAppInfo().token = token;
                                                }
                                                mLoginType = LoginType.WECHAT;
                                                getUserInfo();

                                            } else {
                                                showToast(strMsg);
                                                hideDialog();
                                            }
                                        }
                                    });

                        }

                        @Override
                        public void onError(String msg) {
                            showToast(msg);
                        }

                        @Override
                        public void onCancel() {
                            // A cancelled WeChat login only logs; nothing is shown to the user.
                            LogTool.e("weChatPlatform     onCancel ");
                        }
                    });

                } else {
                    showToast("请先安装微信");
                }
            }
        });


        // Same button as the loginPhone field; the listener is attached through a fresh lookup.
        findViewById(R.id.loginPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loginPhone();

            }
        });


    }


    /**
     * Validates the fields in order and stops at the first failure with a toast: empty phone, then
     * empty password, then unticked terms. For example, a phone with an empty password shows only
     * the password prompt and sends nothing.
     */
    private void loginPhone() {
        // Both values are trimmed, so input made only of spaces counts as empty.
        String phone = etPhone.getText().toString().trim();
        String pwd = etPassword.getText().toString().trim();

        if (isEmpty(phone)) {
            showToast("请输入手机号或连程号 ");
            return;
        } else if (isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        } else if (!checkboxServer.isChecked()) {
            showToast("请阅读并同意服务条款");
            return;
        }

        // The body starts from HttpUtils.getMap(), so it may already hold common fields before the
        // login name, password and push ID are added.
        Map<String, Object> bodyMap = HttpUtils.getMap();
        bodyMap.put("loginName", phone);
        bodyMap.put("password", pwd);
        bodyMap.put("jpushRegistrationId", ConnectApp.getRegistrationID());

        HttpUtils.login(bodyMap, new BaseEntityOb<Map<String, String>>() {

            @Override
            public void onStart() {
                super.onStart();

                showDialog();
            }

            @Override
            public void onDataDeal(boolean isOk, final Map<String, String> data, String strMsg) {
                if (isOk && data != null) {
                    String userId = data.get("userId");
                    String token = data.get("token");
                    // Unlike the third-party paths, the token is stored even if the key is absent,
                    // in which case the stored token becomes null.
                    CurrentInfo.getAppInfo().token = token;

                    mLoginType = LoginType.PHONE;
                    getUserInfo();

                } else {
                    showToast(strMsg);
                    hideDialog();
                }
            }
        });


    }

    /**
     * Second step shared by all three login paths: fetches the profile with the token just stored,
     * tags it with mLoginType and makes it the current user. Only a phone login caches the user
     * with its password; a third-party login whose profile has no mobile sets needBindPhone. It
     * then saves the account, returns RESULT_OK and replaces this screen with MainActivity.
     */
    private void getUserInfo() {
        HttpUtils.getUserInfo(new BaseEntityOb<UserInfo>() {

            @Override
            public void onDataDeal(boolean isOk, final UserInfo data, String message) {
                if (isOk && data != null) {
                    boolean needBindPhone = false;
                    data.mLoginType = mLoginType;
                    // The chat token from the profile is copied into the app info before that info
                    // is saved a few lines below.
                    CurrentInfo.getAppInfo().rongyunToken = data.rongyunToken;
                    CurrentInfo.setDataInfoByLogIn(data);

                    if (mLoginType == LoginType.PHONE) {
                        // The cached password is the untrimmed field text, while AccountInfo below
                        // stores the trimmed value.
                        data.pwd = etPassword.getText().toString();
                        LoginUserCache.cacheUser(LoginActivity.this, data);
                    } else {
                        // The check reads CurrentInfo's user, which setDataInfoByLogIn has just
                        // filled from this profile.
                        if (isEmpty(CurrentInfo.getUserInfo().mobile)) {
                            needBindPhone = true;
                        }
                    }

                    AccountInfo accountInfo = AccountInfo.getAccountInfo();
                    // The current field contents are saved for every login type, which is what
                    // initView uses to prefill the form next time.
                    accountInfo.mobile = etPhone.getText().toString().trim();
                    accountInfo.password = etPassword.getText().toString().trim();
                    AccountInfo.saveAccount(accountInfo);
                    CurrentInfo.saveAccount(CurrentInfo.getAppInfo());
                    setResult(RESULT_OK);
                    // The flag is passed as an Intent extra so MainActivity can prompt the user to
                    // bind a phone number.
                    if (needBindPhone) {//提示用户绑定手机号
                        Intent intent = new Intent(activity, MainActivity.class);
                        intent.putExtra("isNoticeBindPhone", needBindPhone);
                        jump2Activity(intent);
                    } else {
                        jump2Activity(MainActivity.class);
                    }
                    // The login screen is closed after the jump, so going back from MainActivity
                    // does not return here.
                    destroyActivity();
                } else {
                    showToast(message);
                    hideDialog();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each platform gets the result only if its login was started, since both fields stay null
        // until their button is clicked.
        if (weChatPlatform != null) {
            weChatPlatform.onActivityResult(requestCode, resultCode, data);
        }


        if (qqPlatform != null) {
            qqPlatform.onActivityResult(requestCode, resultCode, data);
        }


        // A successful return from RegisterActivity with data fills in the new phone number and
        // clears any password left in the field.
        if (requestCode == 996
                && resultCode == RESULT_OK) {
            if (data != null) {
                String phone = data.getStringExtra("phone");
                etPhone.setText(phone);
                etPassword.setText("");
            }
        }


    }

    /**
     * Lets another screen open this one with "phone" and optional "pwd" extras and log in at once.
     * With a phone and no password the field is cleared and loginPhone stops at the password
     * prompt; with no phone nothing happens.
     */
    private void initParam() {
        String phone = getIntent().getStringExtra("phone");
        String pwd = getIntent().getStringExtra("pwd");
        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);

            if (!TextUtils.isEmpty(pwd)) {
                etPassword.setText(pwd);
            } else {
                etPassword.setText("");
            }
            // Terms are already ticked by initView, so with both extras present the request goes
            // out without any user action.
            loginPhone();
        }


    }
}
