/*
 * Drives the account and session screens end to end under Robolectric, against the inherited test
 * server. Most tests register fresh users and click through real activities. They then check the
 * toasts, the screen changes, and what CurrentInfo and the server hold afterwards. Screens are
 * chained the same way each time: open an activity, click a view, take the activity that click
 * started with follow, and hand results back with returnResult. Server replies arrive
 * asynchronously, so every check that depends on one polls with waitUntil instead of asserting
 * once.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralviria.common.dialog.NoticeDialog;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.BindPhone2Activity;
import com.tech.connect.activity.EditPasswordActivity;
import com.tech.connect.activity.ForgotPasswordActivity;
import com.tech.connect.activity.LoginActivity;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.RegisterActivity;
import com.tech.connect.activity.SplashActivity;
import com.tech.connect.activity.TermsActivity;
import com.tech.connect.activity.ZhangHaoAnQuanActivity;
import com.tech.connect.activity.ZhangHaoGuanLiActivity;
import com.tech.connect.api.CurrentInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.NewRelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1–A12: account and session. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void a1_resumeSessionOnLaunch() throws Exception {
        // Signing in first leaves a stored session, which is what lets the splash screen go
        // straight to the main screen.
        String phone = register("secret1");
        signIn(phone, "secret1");

        Activity splash = open(SplashActivity.class);
        // Runs whatever the splash screen scheduled within one second; checking follow earlier
        // could find no started activity yet.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(follow(splash) instanceof MainActivity);
    }

    @Test
    public void a2_registerWithSmsCode() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tvRegister).performClick();
        Activity form = follow(login);
        assertTrue(form instanceof RegisterActivity);

        String phone = newPhone();
        type(form, R.id.etPhone, phone);
        // The click helper waits for the sent toast, so the code has been requested before the
        // next line reads the code the server issued for this number.
        click(form, R.id.tvCode, "验证码已发送");
        type(form, R.id.etCode, server.lastSmsCode(phone));
        type(form, R.id.etPassword, "secret2");
        type(form, R.id.etPasswordEnter, "secret2");
        // On success the form finishes itself, which the next assert checks.
        click(form, R.id.btEnter, "注册成功");
        assertTrue(form.isFinishing());

        // Hands the finished form's result to the login screen; that result is what fills in the
        // new phone while leaving the password empty.
        returnResult(login, form);
        assertEquals(phone, text(login, R.id.etPhone));
        assertEquals("", text(login, R.id.etPassword));
        type(login, R.id.etPassword, "secret2");
        login.findViewById(R.id.loginPhone).performClick();
        // Login goes through the server, so the test polls until some activity has been started
        // before following it.
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(follow(login) instanceof MainActivity);
    }

    @Test
    public void a2_registerRefusesBadInput() throws Exception {
        Activity form = open(RegisterActivity.class);
        // A number that is already registered, used to trigger the duplicate refusal.
        String taken = register("secret1");
        type(form, R.id.etPhone, taken);
        // Any code will do for the first two refusals, because the mismatch and duplicate checks
        // come before the code is compared, as the expected toasts show.
        type(form, R.id.etCode, "123456");
        type(form, R.id.etPassword, "secret2");
        type(form, R.id.etPasswordEnter, "secret3");
        // With "secret2" against "secret3", the confirmation mismatch is refused first.
        click(form, R.id.btEnter, "两次输入的密码不一致");

        type(form, R.id.etPasswordEnter, "secret2");
        // Once the passwords match, the taken number is the next refusal.
        click(form, R.id.btEnter, "该手机号已注册");

        String phone = newPhone();
        type(form, R.id.etPhone, phone);
        // A fresh number with a real code requested, but etCode still holds 123456 from above, so
        // the server refuses the code.
        click(form, R.id.tvCode, "验证码已发送");
        click(form, R.id.btEnter, "验证码错误");
        // No refusal closes the form.
        assertFalse(form.isFinishing());
    }

    @Test
    public void a3_logInWithPhoneAndPassword() throws Exception {
        String phone = register("secret1");

        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.loginPhone).performClick();
        // There is no toast reset here, so the wait relies on no earlier toast carrying the same
        // text.
        waitUntil("the refusal", () -> "账号或密码错误".equals(toast()));

        MainActivity main = signIn(phone, "secret1");
        int[] tabs = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        String[] labels = {"首页", "消息", "通讯录", "发现", "我的"};
        // Only the tab views are checked for visibility; the labels array is not compared.
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(main.findViewById(tabs[i]).isShown());
        }
        // CurrentInfo carries the signed-in user's profile, including the number used to log in.
        assertEquals(phone, CurrentInfo.getUserInfo().mobile);
    }

    @Test
    public void a4_logInWithWeChatOrQqNotInstalled() {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.loginWeChat).performClick();
        // The test environment has neither app installed, so each button only shows a toast.
        assertEquals("请先安装微信", toast());
        login.findViewById(R.id.loginQQ).performClick();
        assertEquals("请先安装QQ", toast());
        // Neither button started a screen.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void a5_recoverForgottenPassword() throws Exception {
        String phone = register("secret1");
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tvForgot).performClick();
        Activity forgot = follow(login);
        assertTrue(forgot instanceof ForgotPasswordActivity);

        type(forgot, R.id.etPhone, phone);
        click(forgot, R.id.tvCode, "验证码已发送");
        type(forgot, R.id.etCode, server.lastSmsCode(phone));
        type(forgot, R.id.etPassword, "newpass");
        type(forgot, R.id.etPasswordEnter, "newpass");
        // The reset finishes the screen and asks for a fresh login.
        click(forgot, R.id.btEnter, "密码已重置，请重新登录");
        assertTrue(forgot.isFinishing());

        // Signing in with the new password is what proves the server stored it.
        signIn(phone, "newpass");
    }

    @Test
    public void a6_changeBoundPhone() throws Exception {
        String phone = register("secret1");
        Activity security = security(signIn(phone, "secret1"));
        // The security screen shows the currently bound number.
        assertEquals(phone, text(security, R.id.tv_phone));

        security.findViewById(R.id.tv_phone).performClick();
        Activity bind = follow(security);
        String newPhone = newPhone();
        type(bind, R.id.et_phone, newPhone);
        bind.findViewById(R.id.btEnter).performClick();
        // Submitting the new number opens a separate code-verification screen.
        Activity code = follow(bind);
        assertTrue(code instanceof BindPhone2Activity);
        assertFalse(bind.isFinishing()); // it waits for the code step's result
        click(code, R.id.tvCode, "验证码已发送");
        type(code, R.id.etCode, server.lastSmsCode(newPhone));
        click(code, R.id.btEnter, "认证成功");

        // Results go back innermost first, the same order in which the screens were started: the
        // code step answers the bind screen, then the bind screen answers the security screen.
        returnResult(bind, code);
        returnResult(security, bind);
        assertEquals(newPhone, text(security, R.id.tv_phone));
        assertEquals(newPhone, CurrentInfo.getUserInfo().mobile);
        // The old password still works, now paired with the new number.
        signIn(newPhone, "secret1");
    }

    @Test
    public void a7_bindEmail() throws Exception {
        String phone = register("secret1");
        Activity security = security(signIn(phone, "secret1"));
        assertEquals("绑定", text(security, R.id.tv_email));

        security.findViewById(R.id.tv_email).performClick();
        // The email row opens an alert dialog that holds the input and the OK button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_email)).setText("lin@example.com");
        // Reset before OK, so the toast waited for below can only come from this save.
        ShadowToast.reset();
        dialog.findViewById(R.id.btn_ok).performClick();
        // The row already shows the new email before the server's answer is awaited.
        assertEquals("lin@example.com", text(security, R.id.tv_email));
        waitUntil("the server's answer", () -> "修改成功".equals(toast()));

        // A fresh session, so the email checked next comes with the signed-in user info and not
        // from the screen.
        signIn(phone, "secret1");
        assertEquals("lin@example.com", CurrentInfo.getUserInfo().email);
    }

    @Test
    public void a8_changeLoginPassword() throws Exception {
        String phone = register("secret1");
        Activity security = security(signIn(phone, "secret1"));
        security.findViewById(R.id.tv_password).performClick();
        Activity edit = follow(security);
        assertTrue(edit instanceof EditPasswordActivity);

        type(edit, R.id.etPasswordOld, "wrong1");
        type(edit, R.id.etPassword1, "secret2");
        type(edit, R.id.etPassword2, "secret3");
        // Mismatched new passwords are refused before the old one is checked.
        click(edit, R.id.btEnter, "两次输入的密码不一致");
        type(edit, R.id.etPassword2, "secret2");
        // With matching new passwords, the wrong old password is refused.
        click(edit, R.id.btEnter, "原密码错误");
        type(edit, R.id.etPasswordOld, "secret1");
        click(edit, R.id.btEnter, "修改成功");
        assertTrue(edit.isFinishing());

        // Only the new password is tried afterwards.
        signIn(phone, "secret2");
    }

    @Test
    public void a9_manageAccounts() throws Exception {
        String first = register("secret1");
        String second = register("secret2");
        // Both accounts are signed in one after the other, so the device knows both; the second
        // stays signed in.
        signIn(first, "secret1");
        long firstId = CurrentInfo.getUserInfo().id;
        MainActivity main = signIn(second, "secret2");
        long secondId = CurrentInfo.getUserInfo().id;

        Activity settings = settings(main);
        settings.findViewById(R.id.v1).performClick();
        Activity accounts = follow(settings);
        assertTrue(accounts instanceof ZhangHaoGuanLiActivity);
        ListView list = accounts.findViewById(R.id.listview);
        // A ListView creates no child rows until it is measured and laid out; a 1080×1920 pass is
        // enough for rows 0 and 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The account signed in last is listed first, each row labelled with the user id.
        assertEquals(String.valueOf(secondId), text(list.getChildAt(0), R.id.tv_name));
        assertEquals(String.valueOf(firstId), text(list.getChildAt(1), R.id.tv_name));

        // online status: the second choice
        assertEquals(View.VISIBLE, accounts.findViewById(R.id.iv_status_1).getVisibility());
        // Choosing the second status takes a server round trip before its check mark shows.
        accounts.findViewById(R.id.rl_status_2).performClick();
        waitUntil("the new status", () -> accounts.findViewById(R.id.iv_status_2).getVisibility() == View.VISIBLE);
        // The server now reports status "2" for the current user.
        assertEquals("2", api("v1/private/user/info", "{}").getString("status"));

        // switch to the first account: the app signs out and in again on its own
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitUntil("the login screen", () -> shadowOf(accounts).peekNextStartedActivity() != null);
        Activity login = follow(accounts);
        assertEquals(first, text(login, R.id.etPhone));
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertTrue(follow(login) instanceof MainActivity);
        assertEquals(firstId, CurrentInfo.getUserInfo().id);
        // The account screen finished once the switch began.
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void a10_logOut() throws Exception {
        Activity settings = settings(signIn(register("secret1"), "secret1"));
        // Kept so the test can show, after logout, that the server no longer accepts it.
        String token = CurrentInfo.getAppInfo().token;

        settings.findViewById(R.id.v7).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The v7 row only asks; logout happens on the dialog's confirm button.
        confirm.findViewById(R.id.dialog_enter).performClick();
        waitUntil("the login screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertTrue(follow(settings) instanceof LoginActivity);
        assertTrue(settings.isFinishing());
        // The old token is refused by the server, and the app has also dropped it locally.
        assertEquals("UNAUTHORIZED", JSON.parseObject(post("v1/private/user/info", "{}", token)).getString("code"));
        assertNull(CurrentInfo.getAppInfo().token);

        Activity splash = open(SplashActivity.class);
        // Without a stored session the splash screen hands over to the login screen.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(follow(splash) instanceof LoginActivity);
    }

    @Test
    public void a10_forcedOutWhenTheServerRefusesTheToken() throws Exception {
        String phone = register("secret1");
        Activity settings = settings(signIn(phone, "secret1"));

        // the password is reset on another device, which ends every session of the account
        post("sms/verification-code", "{\"mobile\":\"" + phone + "\"}", null);
        post("password/forget", "{\"mobile\":\"" + phone + "\",\"password\":\"other1\",\"verificationCode\":\""
                + server.lastSmsCode(phone) + "\"}", null);

        // The v5 screen makes a request with the now-dead token.
        settings.findViewById(R.id.v5).performClick();
        // Takes the v5 screen off the started-activity queue, so the next follow sees the login
        // screen that the forced logout starts.
        follow(settings);
        waitUntil("the forced logout", () -> "您的账号在别的设备上登录,您被迫下线！".equals(toast()));
        assertTrue(follow(settings) instanceof LoginActivity);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void a11_checkForAppUpdate() throws Exception {
        Activity settings = settings(signIn(register("secret1"), "secret1"));
        settings.findViewById(R.id.v6).performClick();
        Activity about = follow(settings);
        // With no newer release published, the check reports the app is current.
        click(about, R.id.tv_check_update, "已经是最新版本！");

        // Publishes a newer release and keeps the current record, so the finally block can put it
        // back for other tests.
        JSONObject current = NewRelease.publish(server, "1.0.2", "http://127.0.0.1/connect-1.0.2.apk");
        try {
            about.findViewById(R.id.tv_check_update).performClick();
            // Waits for both the dialog's type and its version text, since an earlier dialog could
            // still be the latest.
            waitUntil("the update notice", () -> ShadowDialog.getLatestDialog() instanceof NoticeDialog
                    && byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发现新版本 1.0.2") != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
            waitUntil("the download", () -> shadowOf(about).peekNextStartedActivity() != null);
            Intent download = shadowOf(about).getNextStartedActivity();
            // Confirming opens the release URL with a plain view intent.
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://127.0.0.1/connect-1.0.2.apk", download.getDataString());
        } finally {
            NewRelease.restore(server, current);
        }
    }

    @Test
    public void a12_readAgreements() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        login.findViewById(R.id.tvServer).performClick();
        Activity terms = follow(login);
        assertTrue(terms instanceof TermsActivity);
        // The terms page loads its text asynchronously, so the test waits for the title before
        // checking the body.
        waitUntil("the page", () -> byText(terms, "服务条款") != null);
        assertNotEquals("", text(terms, R.id.tv_content));

        login.findViewById(R.id.tvRegister).performClick();
        Activity form = follow(login);
        // The privacy link lives on the register form, not on the login screen.
        form.findViewById(R.id.tvSecret).performClick();
        Activity privacy = follow(form);
        waitUntil("the page", () -> byText(privacy, "隐私政策") != null);
    }

    /** [Settings] ▸ 账号安全. */
    private static Activity security(MainActivity main) throws Exception {
        // The v2 row of settings leads to the security screen; the cast check guards every test
        // that uses this path.
        Activity settings = settings(main);
        settings.findViewById(R.id.v2).performClick();
        Activity security = follow(settings);
        assertTrue(security instanceof ZhangHaoAnQuanActivity);
        return security;
    }

    /** Clicks a view and waits for the toast it leads to. */
    private static void click(Activity screen, int id, String expected) {
        // Without the reset, a toast left over from an earlier step with the same text would end
        // the wait at once.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        waitUntil("the toast " + expected, () -> expected.equals(toast()));
    }
}
