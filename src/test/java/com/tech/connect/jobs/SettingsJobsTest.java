/*
 * Checks the settings screens and push handling for a fresh signed-in user: quiet hours, clearing
 * chat records, privacy switches saved to the server, the about pages, and push registration and
 * badges. Each settings row is opened through row, which taps it and asserts the type of screen
 * that opens. Switches are then checked by reopening the screen or by reading the server config.
 * Pushes are sent as the broadcasts the push SDK delivers, so the app's own receiver updates the
 * dots and badges.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tech.connect.AppTestCase;
import com.tech.connect.Manifest;
import com.tech.connect.R;
import com.tech.connect.activity.GuanYuLianChengActivity;
import com.tech.connect.activity.LiaoTiaoJiLuActivity;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.MyFuWuActivity;
import com.tech.connect.activity.SystemWebViewActivity;
import com.tech.connect.activity.TermsActivity;
import com.tech.connect.activity.XiaoXiTongZhiActivity;
import com.tech.connect.activity.YinSiLianXiRenActivity;
import com.tech.connect.activity.YinSiLianXiRenFangShiActivity;
import com.tech.connect.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs O1–O4 (settings) and P1 (push). */
public class SettingsJobsTest extends AppTestCase {

    @Test
    public void o1_quietHours() throws Exception {
        Activity settings = settings(signIn(register("secret1"), "secret1"));
        Activity notices = row(settings, R.id.v3, XiaoXiTongZhiActivity.class);
        CompoundButton quiet = notices.findViewById(R.id.sw_2);
        // Quiet hours start off for a new user.
        assertFalse(quiet.isChecked());

        quiet.performClick();
        // Reopening the screen shows the saved state; the second tap below turns it back off.
        assertTrue(((CompoundButton) row(settings, R.id.v3, XiaoXiTongZhiActivity.class).findViewById(R.id.sw_2)).isChecked());

        quiet.performClick();
        assertFalse(((CompoundButton) row(settings, R.id.v3, XiaoXiTongZhiActivity.class).findViewById(R.id.sw_2)).isChecked());
    }

    @Test
    public void o2_clearChatRecords() throws Exception {
        // a chat the user has open, with three messages not read yet (no IM service delivers them here)
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "90001", "小王");
        // Three unread messages in a chat are what make the main badge visible after sign-in.
        conversation(Conversation.ConversationType.PRIVATE, "90001").setUnreadMessageCount(3);
        MainActivity main = signIn(register("secret1"), "secret1");
        View badge = main.findViewById(R.id.seal_num);
        assertEquals(View.VISIBLE, badge.getVisibility());

        Activity records = row(settings(main), R.id.v4, LiaoTiaoJiLuActivity.class);
        // v2 clears unread counts only: the badge goes away, but the conversation remains.
        confirm(records, R.id.v2);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(1, conversations().size());

        // v1 removes the conversation itself.
        confirm(records, R.id.v1);
        assertEquals(0, conversations().size());
    }

    @Test
    public void o3_privacySettings() throws Exception {
        String phone = register("secret1");
        Activity settings = settings(signIn(phone, "secret1"));
        Activity privacy = loadedPrivacy(settings);
        CompoundButton verify = privacy.findViewById(R.id.sw_1);
        // Friend verification starts on; turning it off saves 0 in the server config.
        assertTrue(verify.isChecked());
        verify.performClick();
        waitUntil("the saved config", () -> config().getIntValue("openFriendVerify") == 0);

        privacy.findViewById(R.id.v1).performClick();
        Activity ways = follow(privacy);
        assertTrue(ways instanceof YinSiLianXiRenFangShiActivity);
        CompoundButton byPhone = ways.findViewById(R.id.sw_2);
        assertTrue(byPhone.isChecked());
        byPhone.performClick();
        waitUntil("the saved config", () -> config().getIntValue("openSearchMobile") == 0);

        // Reopening the privacy screen waits for the server config and then shows verification
        // off.
        assertFalse(((CompoundButton) loadedPrivacy(settings).findViewById(R.id.sw_1)).isChecked());
        // someone else looks the user up by phone number and finds nobody
        String other = register("secret2");
        String token = token(other, "secret2");
        // The user's phone search is off, so a lookup by that number succeeds but finds no user.
        JSONObject found = JSON.parseObject(post("v1/private/user/search", "{\"keyword\":\"" + phone + "\"}", token));
        assertEquals("SUCCESS", found.getString("code"));
        assertEquals(null, found.get("data"));
    }

    @Test
    public void o4_aboutTheApp() throws Exception {
        Activity about = row(settings(signIn(register("secret1"), "secret1")), R.id.v6, GuanYuLianChengActivity.class);

        about.findViewById(R.id.tv_terms4).performClick();
        Activity rules = follow(about);
        assertTrue(rules instanceof TermsActivity);
        // The terms page loads its text asynchronously, so the test waits for the heading.
        waitUntil("the page", () -> byText(rules, "用户行为规范") != null);

        about.findViewById(R.id.tv_call_us).performClick();
        Activity contact = follow(about);
        assertTrue(contact instanceof SystemWebViewActivity);
        WebView web = contact.findViewById(R.id.webView);
        // The contact row opens a web page at a fixed contact address.
        assertEquals("http://m.app.example/contact/index", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void p1_pushRegistrationAndAlias() throws Exception {
        MainActivity main = signIn(register("secret1"), "secret1");
        Context app = RuntimeEnvironment.getApplication();
        String registration = JPushInterface.getRegistrationID(app);
        // The SDK must hand out a registration id for the sign-in to send.
        assertNotEquals("", registration);

        JSONObject me = api("v1/private/user/info", "{}");
        // Sign-in stored the registration id on the server and wrote the user id as the alias in
        // the "jpush" preferences.
        assertEquals(registration, me.getString("jpushRegistrationId"));
        assertEquals(me.getString("id"), app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", ""));

        // JPush hands each push to the app's receiver; the dots and badges wait for them
        View mineDot = main.findViewById(R.id.point_mine);
        assertEquals(View.GONE, mineDot.getVisibility());
        // A friend push and a system push light the contacts badge and the message dot; the unread
        // mark shows once tab 2 is opened.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"friend\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"system\"}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.contact_num).getVisibility());
        assertEquals(View.VISIBLE, shown(main, R.id.vMessageDot).getVisibility());
        main.findViewById(R.id.tab2).performClick();
        assertEquals(View.VISIBLE, shown(main, R.id.tv_unread).getVisibility());

        View mine = mine(main);
        // The mine view's dot stays off until service pushes arrive.
        assertEquals(View.GONE, mine.findViewById(R.id.point_mine).getVisibility());
        main.findViewById(R.id.tab0).performClick();
        // Service and travel pushes light both mine dots and the matching dots inside 个人中心.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"fuwu\",\"orderType\":\"1\",\"orderState\":\"2\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"lvyou\"}");
        assertEquals(View.VISIBLE, mineDot.getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.point_mine).getVisibility());
        Activity info = openFromTab(main, R.id.tab4, R.id.rlGerenzhongxin);
        assertEquals(View.VISIBLE, info.findViewById(R.id.point_fuwu).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.point_lvyou).getVisibility());

        // opening the order's notification lands on 我预约的, at 待接单
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"fuwu\",\"orderType\":\"1\",\"orderState\":\"2\"}");
        Activity orders = follow(main);
        assertTrue(orders instanceof MyFuWuActivity);
        assertTrue(orders.findViewById(R.id.llYue).isSelected());
        assertEquals(1, ((TabLayout) shown(orders, R.id.tabLayout)).getSelectedTabPosition());
        // Opening the notification clears the stored service-push flag.
        assertEquals("", SharedPreferencesUtils.loadFuwu(app));
    }

    /** A push as JPush delivers it to the app: a broadcast of the SDK's action with its extras. */
    private static void push(String action, String extras) {
        Context app = RuntimeEnvironment.getApplication();
        // Limits the broadcast to the app's package and to receivers holding JPUSH_MESSAGE, so it
        // reaches the app's push receiver as the SDK's own delivery would.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extras), Manifest.permission.JPUSH_MESSAGE);
        // The condition always holds; the call gives the broadcast its turn before the caller
        // reads any view.
        waitUntil("the push", () -> true);
    }

    /** Opens a row of the settings screen. */
    private static Activity row(Activity settings, int id, Class<? extends Activity> screen) throws Exception {
        // Taps the row and asserts the screen it opened, failing on any other screen.
        settings.findViewById(id).performClick();
        Activity opened = follow(settings);
        assertTrue(screen.isInstance(opened));
        return opened;
    }

    /** 隐私设置, once it shows the config from the server (the moments reminder starts on). */
    private static Activity loadedPrivacy(Activity settings) throws Exception {
        Activity privacy = row(settings, R.id.v5, YinSiLianXiRenActivity.class);
        waitUntil("the config", () -> ((CompoundButton) privacy.findViewById(R.id.sw_3)).isChecked());
        return privacy;
    }

    /** Taps a row and confirms the prompt it opens; waits for "已清空". */
    private static void confirm(Activity screen, int id) {
        // Resets toasts so that an "已清空" from an earlier clear cannot satisfy this wait.
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_dialog_button_ok).performClick();
        waitUntil("the toast", () -> "已清空".equals(toast()));
    }

    private static List<Conversation> conversations() {
        List<Conversation> list = new ArrayList<>();
        // Collects only the chat with target "90001" among private and group conversations; the
        // list is read as the callback left it, and on error it stays empty.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    if ("90001".equals(c.getTargetId())) list.add(c);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP);
        return list;
    }

    private static JSONObject config() {
        // Reads the signed-in user's settings config from the server.
        return api("v1/my/config/get", "{}");
    }
}
