package com.tech.connect.jobs;

import android.app.Activity;
import android.widget.TextView;

import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.LoginActivity;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.SplashActivity;
import com.tech.connect.api.CurrentInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs A1–A12: account and session. */
public class AccountJobsTest extends AppTestCase {

    @Test
    public void a1_resumeSessionOnLaunch() throws Exception {
        String phone = register("secret1");
        signIn(phone, "secret1");

        Activity splash = open(SplashActivity.class);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(follow(splash) instanceof MainActivity);
    }

    @Test
    public void a3_logInWithPhoneAndPassword() throws Exception {
        String phone = register("secret1");

        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, "wrong");
        login.findViewById(R.id.loginPhone).performClick();
        waitUntil("the refusal", () -> "账号或密码错误".equals(toast()));

        MainActivity main = signIn(phone, "secret1");
        int[] tabs = {R.id.tab0, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
        String[] labels = {"首页", "消息", "通讯录", "发现", "我的"};
        for (int i = 0; i < tabs.length; i++) {
            assertTrue(main.findViewById(tabs[i]).isShown());
        }
        assertEquals(phone, CurrentInfo.getUserInfo().mobile);
    }
}
