package com.tech.connect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.autonavi.amap.mapcore.interfaces.IMarker;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.pick.WheelView;
import com.ralviria.map.GDMapView;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.MyFuWuActivity;
import com.tech.connect.activity.PublishFuWuActivity;
import com.tech.connect.adapter.SectionedBaseAdapter;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserInfo;

import backend.PaidRecharge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1–F10: services (约技能). */
public class ServiceJobsTest extends AppTestCase {

    @Test
    public void f1_findServicesOnTheMap() throws Exception {
        long provider = publishAs(register("secret1"), 0, "上门家政保洁", "80");
        Activity skills = openSkills(signInAgain(register("secret1")));
        AMap map = skillsMap(skills);
        panMap(map, CurrentInfo.getAppInfo().lat, CurrentInfo.getAppInfo().lng);
        waitUntil("the provider's marker", () -> markedUsers(map).stream().anyMatch(u -> u.id == provider));
        chooseCategory(skills, R.id.vCat, 1, 0);
        waitUntil("the provider left out", () -> markedUsers(map).stream().noneMatch(u -> u.id == provider));
        chooseCategory(skills, R.id.vCat, 0, 0);
        tapMarker(map, provider);
        Activity view = follow(skills);
        TextView note = view.findViewById(R.id.tvNote);
        waitUntil("the provider's service", () -> "上门家政保洁".equals(note.getText().toString()));
    }

    @Test
    public void f2_searchServicesByKeyword() throws Exception {
        long provider = publishAs(register("secret1"), 1, "古筝考级辅导", "150");
        Activity skills = openSkills(signInAgain(register("secret1")));
        AMap map = skillsMap(skills);
        panMap(map, CurrentInfo.getAppInfo().lat, CurrentInfo.getAppInfo().lng);
        waitUntil("the map's providers", () -> markedUsers(map).stream().anyMatch(u -> u.id == provider));
        headRight(skills).performClick();
        Activity search = follow(skills);
        ViewGroup chips = search.findViewById(R.id.flowlayout);
        waitUntil("the keyword chips", () -> chips.getChildCount() > 0);
        type(search, R.id.et_input, "古筝考级");
        search.findViewById(R.id.ivSearch).performClick();
        returnResult(skills, search);
        waitUntil("only matching providers", () -> {
            List<UserInfo> shown = markedUsers(map);
            return shown.stream().anyMatch(u -> u.id == provider)
                    && shown.stream().allMatch(u -> u.serviceList.stream().anyMatch(sv -> sv.content.contains("古筝考级")));
        });
    }

    @Test
    public void f3_lookAtAProvidersServices() throws Exception {
        long provider = publishAs(register("secret1"), 2, "王者荣耀陪玩", "30");
        Activity view = openProvider(signInAgain(register("secret1")), provider);

        view.findViewById(R.id.llPraise).performClick();
        waitUntil("the like", () -> "点赞成功".equals(toast()));
        assertEquals("1", ((TextView) view.findViewById(R.id.tvPraise)).getText().toString());

        view.findViewById(R.id.btFollow).performClick();
        waitUntil("the follow kept", () -> api("v1/my/follow/page", "{\"pageNumber\":1}").getIntValue("totalElements") == 1);

        headRight(view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWeixin).performClick();
        assertEquals("本机未安装微信，请安装微信后分享", toast());

        view.findViewById(R.id.btChat).performClick();
        Conversation[] chat = new Conversation[1];
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, String.valueOf(provider), result(chat));
        assertNotNull(chat[0]);
    }

    @Test
    public void f4_bookAService() throws Exception {
        long provider = publishAs(register("secret1"), 0, "家电维修上门", "60");
        Activity view = openProvider(signInAgain(register("secret1")), provider);
        Activity booking = book(view, "2", "人民路8号");
        waitUntil("the order", () -> "预约成功，请尽快付款".equals(toast()) && booking.isFinishing());
        Activity mine = follow(booking);
        assertTrue(mine instanceof MyFuWuActivity);
        RecyclerView orders = mine.findViewById(R.id.recycler);
        waitUntil("the unpaid order", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        assertEquals("合计：120.0元", ((TextView) row(orders, 0).findViewById(R.id.tv_fuwu_money)).getText().toString());
    }

    @Test
    public void f4_bookingFormRefusals() throws Exception {
        long provider = publishAs(register("secret1"), 1, "健身私教减脂", "200");
        Activity view = openProvider(signInAgain(register("secret1")), provider);
        view.findViewById(R.id.btEnter).performClick();
        Activity booking = follow(view);
        booking.findViewById(R.id.btEnter).performClick();
        assertEquals("请输入数量", toast());
        edit(booking, R.id.tvNum, "1");
        booking.findViewById(R.id.tvDate).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        WheelView years = dates.findViewById(R.id.wheelFirst);
        years.setCurrentItem(years.getCurrentItem() - 1);
        dates.findViewById(R.id.dialog_enter).performClick();
        assertEquals("时间不能早于当前时间", toast());
        assertTrue(dates.isShowing());
        booking.findViewById(R.id.btEnter).performClick();
        assertEquals("请选择服务时间", toast());
    }

    @Test
    public void f5_publishAService() throws Exception {
        MainActivity main = signInAgain(register("secret1"));
        Activity publish = publishService(main, 1, "钢琴一对一陪练", "120");
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        JSONObject kept = api("v1/my/service/page", "{}").getJSONArray("content").getJSONObject(0);
        assertEquals("钢琴一对一陪练", kept.getString("introduce"));
        assertEquals("120", kept.getString("price"));
        assertEquals("技能教学", kept.getJSONObject("serviceCategoryName").getString("parentName"));
        assertEquals(2, kept.getJSONArray("properties").size());
        assertTrue(kept.getString("images").startsWith(server.url() + "files/"));
    }

    @Test
    public void f6_payCancelConfirmAndReviewMyBookings() throws Exception {
        String providerPhone = register("secret1");
        long provider = publishAs(providerPhone, 0, "深度保洁三小时", "50");
        MainActivity main = signInAgain(register("secret1"));
        PaidRecharge.credit(server, CurrentInfo.getUserInfo().mobile, 200);

        Activity mine = bookAndFollow(openProvider(main, provider));
        RecyclerView orders = mine.findViewById(R.id.recycler);
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        waitRows(orders, 1, "缴费");
        payWith(orders, 1);
        waitUntil("the WeChat check", () -> "请先安装微信".equals(toast()));
        payWith(orders, 0);
        waitRows(orders, 1, "取消");
        assertEquals("支付成功", toast());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(150.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
        row(orders, 0).findViewById(R.id.tv_fuwu_button).performClick();
        submitComment("临时有事，改天再约", 0);
        waitUntil("the cancelled order gone", () -> orders.getAdapter().getItemCount() == 0);
        assertEquals(200.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);

        Activity mine2 = bookAndFollow(openProvider(main, provider));
        RecyclerView orders2 = mine2.findViewById(R.id.recycler);
        TabLayout tabs2 = mine2.findViewById(R.id.tabLayout);
        waitRows(orders2, 1, "缴费");
        payWith(orders2, 0);
        waitRows(orders2, 1, "取消");
        String orderNo = api("v1/my/serivce-order/required/page", "{\"orderStatus\":\"10\"}").getJSONArray("content").getJSONObject(0).getString("orderNo");
        apiAs(providerPhone, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNo + "\",\"status\":\"15\"}");
        apiAs(providerPhone, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNo + "\",\"status\":\"20\"}");

        tabs2.getTabAt(2).select();
        waitRows(orders2, 1, "履约");
        clickButton(orders2, 0, "履约");
        waitRows(orders2, 1, "评价");
        assertEquals(3, tabs2.getSelectedTabPosition());
        clickButton(orders2, 0, "评价");
        submitComment("打扫得很干净", 4);
        waitRows(orders2, 1, "完成");
        assertEquals(4, tabs2.getSelectedTabPosition());
        assertEquals("打扫得很干净", ((TextView) row(orders2, 0).findViewById(R.id.tvComment)).getText().toString());
        assertEquals(50.0, apiAs(providerPhone, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void f6_payWithoutEnoughBalance() throws Exception {
        long provider = publishAs(register("secret1"), 0, "空调清洗", "150");
        MainActivity main = signInAgain(register("secret1"));
        PaidRecharge.credit(server, CurrentInfo.getUserInfo().mobile, 100);
        Activity mine = bookAndFollow(openProvider(main, provider));
        RecyclerView orders = mine.findViewById(R.id.recycler);
        waitRows(orders, 1, "缴费");
        payWith(orders, 0);
        waitUntil("the refusal", () -> "付款失败".equals(toast()));
        assertEquals(0, ((TabLayout) mine.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals(100.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void f7_handleOrdersForMyServices() throws Exception {
        String providerPhone = register("secret1");
        publishAs(providerPhone, 1, "吉他入门一对一", "90");
        String buyer = register("secret1");
        PaidRecharge.credit(server, buyer, 500);
        String serviceId = api("v1/my/service/page", "{}").getJSONArray("content").getJSONObject(0).getString("id");
        String[] orderNos = new String[2];
        for (int i = 0; i < 2; i++) {
            orderNos[i] = apiAs(buyer, "v1/service/create-order", "{\"serviceId\":" + serviceId
                    + ",\"number\":1,\"serviceTime\":\"2099-1-1 10:00\",\"address\":\"琴房\"}").toString();
            apiAs(buyer, "v1/pay", "{\"orderNo\":\"" + orderNos[i] + "\",\"payType\":\"balance\"}");
        }

        Activity mine = openMyServices(signInAgain(providerPhone));
        RecyclerView orders = mine.findViewById(R.id.recycler);
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        waitUntil("the unpaid tab loaded", () -> orders.getAdapter() != null);
        tabs.getTabAt(1).select();
        waitOrders(orders, "接单", orderNos[1], orderNos[0]);
        clickButton(orders, 0, "接单");
        waitOrders(orders, "赴约", orderNos[1]);
        tabs.getTabAt(1).select();
        waitOrders(orders, "接单", orderNos[0]);
        clickButton(orders, 0, "接单");
        waitOrders(orders, "赴约", orderNos[1], orderNos[0]);
        clickButton(orders, 0, "赴约");
        waitOrders(orders, "终止服务", orderNos[1]);
        tabs.getTabAt(2).select();
        waitOrders(orders, "赴约", orderNos[0]);
        clickButton(orders, 0, "赴约");
        waitOrders(orders, "终止服务", orderNos[1], orderNos[0]);
        assertEquals(3, tabs.getSelectedTabPosition());
        clickButton(orders, 0, "终止服务");
        waitOrders(orders, "终止服务", orderNos[0]);

        apiAs(buyer, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNos[0] + "\",\"status\":\"30\"}");
        apiAs(buyer, "v1/common/comment/create", "{\"type\":40,\"typeId\":" + serviceId + ",\"orderNo\":\"" + orderNos[0]
                + "\",\"content\":\"老师很耐心\",\"score\":\"5.0\"}");
        apiAs(buyer, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNos[0] + "\",\"status\":\"50\"}");
        tabs.getTabAt(5).select();
        waitOrders(orders, "完成", orderNos[0]);
        assertEquals("老师很耐心", ((TextView) row(orders, 0).findViewById(R.id.tvComment)).getText().toString());
        row(orders, 0).findViewById(R.id.btnReComment).performClick();
        submitComment("谢谢，欢迎再来", 0);
        waitUntil("the reply", () -> "回复：谢谢，欢迎再来".equals(((TextView) row(orders, 0).findViewById(R.id.tvReComment)).getText().toString()));
        assertEquals(90.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
        assertEquals(410.0, apiAs(buyer, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void f8_listAndDeleteMyServices() throws Exception {
        String phone = register("secret1");
        publishAs(phone, 2, "婚礼跟拍全天", "2000");
        Activity personal = openPersonal(signInAgain(phone));
        personal.findViewById(R.id.tvFaBu).performClick();
        Activity published = follow(personal);
        published.findViewById(R.id.tvFuWu).performClick();
        Activity mine = follow(published);
        RecyclerView list = mine.findViewById(R.id.recycler);
        waitUntil("my service", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("娱乐陪伴/游戏陪玩", ((TextView) row(list, 0).findViewById(R.id.tvDes1)).getText().toString().split(" ")[0]);
        row(list, 0).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        waitUntil("the deletion", () -> "删除成功".equals(toast()) && list.getAdapter().getItemCount() == 0);
        assertEquals(0, api("v1/my/service/page", "{}").getIntValue("totalElements"));
    }

    @Test
    public void f9_browseServiceStationsAndAskToJoin() throws Exception {
        String owner = register("secret1");
        String station = apiAs(owner, "v1/service/station/create", "{\"name\":\"滨江保洁服务站\",\"type\":\"11\",\"lat\":0,\"lng\":0}").toString();
        String member = register("secret1");
        Activity skills = openStations(signInAgain(member));
        RecyclerView near = skills.findViewById(R.id.nearRecycler);
        waitUntil("the nearby station", () -> rowWithText(near, "滨江保洁服务站") != null);
        TextView join = rowWithText(near, "滨江保洁服务站").findViewById(R.id.tvJoin);
        join.performClick();
        waitUntil("the application", () -> "已发出申请".equals(toast()));
        join.performClick();
        waitUntil("the second application refused", () -> "已发出申请，请等待对方同意".equals(toast()));

        apiAs(owner, "v1/station/application/agree", "{\"groupId\":" + station + ",\"memberUserId\":" + CurrentInfo.getUserInfo().id + "}");
        Activity again = openStations(signInAgain(member));
        RecyclerView joined = again.findViewById(R.id.joinRecycler);
        waitUntil("the joined station", () -> rowWithText(joined, "滨江保洁服务站") != null);
        rowWithText(joined, "滨江保洁服务站").performClick();
        Conversation[] chat = new Conversation[1];
        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, "station_" + station, result(chat));
        assertNotNull(chat[0]);
    }

    @Test
    public void f10_createAServiceStation() throws Exception {
        Activity skills = openStations(signInAgain(register("secret1")));
        skills.findViewById(R.id.llAdd).performClick();
        Activity create = follow(skills);
        create.findViewById(R.id.iv).performClick();
        answerPicker(create);
        edit(create, R.id.tvName, "城西维修服务站");
        chooseCategory(create, R.id.tvCat, 0, 1);
        clickText(create.getWindow().getDecorView(), "完成");
        waitUntil("the refusal", () -> "请输入服务站公告".equals(toast()));
        edit(create, R.id.tvNote, "每周六上门检修");
        clickText(create.getWindow().getDecorView(), "完成");
        waitUntil("the station", () -> "创建成功".equals(toast()) && create.isFinishing());
        returnResult(skills, create);
        RecyclerView mine = skills.findViewById(R.id.myRecycler);
        waitUntil("my station", () -> rowWithText(mine, "城西维修服务站") != null);
        JSONObject kept = api("v1/service/station/relation-to-me/list", "{}").getJSONArray("my").getJSONObject(0);
        assertEquals("12", kept.getString("type"));
        assertTrue(kept.getString("logo").startsWith(server.url() + "files/"));
    }

    // ---- helpers ----

    /** Asks the server as the app does, with the signed-in user's token; answers the envelope's data. */
    private static JSONObject api(String path, String json) {
        return JSON.parseObject(post(path, json, CurrentInfo.getAppInfo().token)).getJSONObject("data");
    }

    private static String post(String path, String json, String token) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            if (token != null) {
                http.setRequestProperty("X-ACCESS-TOKEN", token);
            }
            try (OutputStream out = http.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> RongIMClient.ResultCallback<T> result(T[] into) {
        return new RongIMClient.ResultCallback<T>() {
            @Override
            public void onSuccess(T value) {
                into[0] = value;
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                throw new AssertionError(code);
            }
        };
    }

    /** Calls the server as another user does through the app (a session of their own). */
    private static JSONObject apiAs(String phone, String path, String json) {
        JSONObject answer = JSON.parseObject(post(path, json, session(phone).getString("token")));
        assertEquals(answer.getString("message"), "SUCCESS", answer.getString("code"));
        Object data = answer.get("data");
        return data instanceof JSONObject ? (JSONObject) data : new JSONObject() {
            @Override
            public String toString() {
                return String.valueOf(data);
            }
        };
    }

    /** A new session of a user, as the app's sign-in gets it: {userId, token}. */
    private static JSONObject session(String phone) {
        return JSON.parseObject(post("login", "{\"loginName\":\"" + phone + "\",\"password\":\"secret1\"}", null)).getJSONObject("data");
    }

    /** [Mine] ▸ 个人中心 ▸ 服务: my services' orders, on the 提供 tab. */
    private static Activity openMyServices(MainActivity main) throws Exception {
        Activity personal = openPersonal(main);
        personal.findViewById(R.id.tvFuWu).performClick();
        return follow(personal);
    }

    private static Activity openPersonal(MainActivity main) throws Exception {
        main.findViewById(R.id.tab4).performClick();
        waitUntil("the mine tab", () -> main.findViewById(R.id.rlGerenzhongxin) != null);
        main.findViewById(R.id.rlGerenzhongxin).performClick();
        return follow(main);
    }

    /** F4 with one of the service, then the order list the app opens (MyFuWuActivity on 预约). */
    private static Activity bookAndFollow(Activity view) throws Exception {
        Activity booking = book(view, "1", "滨江路18号");
        waitUntil("the order", () -> booking.isFinishing());
        Activity mine = follow(booking);
        assertTrue(mine instanceof MyFuWuActivity);
        return mine;
    }

    /** 缴费 on the first order, then a pay type from the dialog (0 余额, 1 微信, 2 支付宝). */
    private static void payWith(RecyclerView orders, int type) {
        clickButton(orders, 0, "缴费");
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), type).performClick();
    }

    /** Waits until the order list shows `count` rows, bound for the tab whose button is `label`. */
    private static void waitRows(RecyclerView orders, int count, String label) {
        waitUntil(count + " orders to " + label, () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == count
                && label.equals(((TextView) row(orders, 0).findViewById(R.id.tv_fuwu_button)).getText().toString()));
    }

    /** Waits until the order list shows exactly these orders, bound for the tab whose button is `label`. */
    private static void waitOrders(RecyclerView orders, String label, String... orderNos) {
        waitUntil(String.join(",", orderNos) + " to " + label, () -> {
            if (orders.getAdapter() == null || orders.getAdapter().getItemCount() != orderNos.length) {
                return false;
            }
            for (int i = 0; i < orderNos.length; i++) {
                View row = row(orders, i);
                if (!("服务编码:" + orderNos[i]).equals(((TextView) row.findViewById(R.id.tv_fuwu_no)).getText().toString())
                        || !label.equals(((TextView) row.findViewById(R.id.tv_fuwu_button)).getText().toString())) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void clickButton(RecyclerView orders, int position, String label) {
        TextView button = row(orders, position).findViewById(R.id.tv_fuwu_button);
        assertEquals(label, button.getText().toString());
        button.performClick();
    }

    /** Types into the open comment dialog, gives stars where it shows them, and submits. */
    private static void submitComment(String text, float stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSubmit)).setText(text);
        if (stars > 0) {
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        }
        dialog.findViewById(R.id.btSubmit).performClick();
    }

    /** Signs the provider in, publishes a service through the app and answers the provider's id. */
    private static long publishAs(String phone, int section, String intro, String price) throws Exception {
        Activity publish = publishService(signInAgain(phone), section, intro, price);
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        return CurrentInfo.getUserInfo().id;
    }

    /** Home ▸ 约技能: the section host on its home (map) tab. */
    private static Activity openSkills(MainActivity main) throws Exception {
        main.findViewById(R.id.tvLookServer).performClick();
        return follow(main);
    }

    /** 约技能 ▸ 服务站 tab. */
    private static Activity openStations(MainActivity main) throws Exception {
        Activity skills = openSkills(main);
        skills.findViewById(R.id.tab2).performClick();
        waitUntil("the stations tab", () -> skills.findViewById(R.id.nearRecycler) != null);
        return skills;
    }

    private static AMap skillsMap(Activity skills) {
        return ((GDMapView) skills.findViewById(R.id.mapView)).getMap();
    }

    /** F1 up to a provider's marker, tapped: the provider's service screen. */
    private static Activity openProvider(MainActivity main, long provider) throws Exception {
        Activity skills = openSkills(main);
        AMap map = skillsMap(skills);
        panMap(map, CurrentInfo.getAppInfo().lat, CurrentInfo.getAppInfo().lng);
        tapMarker(map, provider);
        Activity view = follow(skills);
        waitUntil("the provider's service", () -> ((TextView) view.findViewById(R.id.tvNote)).length() > 0);
        return view;
    }

    /** F3 ▸ 约单: fills the booking form (a time one year ahead) and sends it. */
    private static Activity book(Activity view, String number, String address) throws Exception {
        view.findViewById(R.id.btEnter).performClick();
        Activity booking = follow(view);
        edit(booking, R.id.tvNum, number);
        booking.findViewById(R.id.tvDate).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        WheelView years = dates.findViewById(R.id.wheelFirst);
        years.setCurrentItem(years.getCurrentItem() + 1);
        dates.findViewById(R.id.dialog_enter).performClick();
        edit(booking, R.id.tvAddress, address);
        booking.findViewById(R.id.btEnter).performClick();
        return booking;
    }

    /** Signs in a second user in the same test, after the screens the first one left started are dropped. */
    private static MainActivity signInAgain(String phone) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        return signIn(phone, "secret1");
    }

    /** Pans the map as a finger would: AMap's engine does not run here, so its camera listener is called with the new centre. */
    private static void panMap(AMap map, double lat, double lng) throws Exception {
        Object engine = fieldOfType(map, IAMap.class);
        ((AMap.OnCameraChangeListener) fieldOfType(engine, AMap.OnCameraChangeListener.class))
                .onCameraChangeFinish(new CameraPosition(new LatLng(lat, lng), 11, 0, 0));
    }

    /** Taps the marker the app put on the map for a user: AMap's marker click listener gets it. */
    private static void tapMarker(AMap map, long userId) throws Exception {
        waitUntil("the user's marker", () -> markers(map).stream().anyMatch(m -> ((UserInfo) m.getObject()).id == userId));
        Marker marker = markers(map).stream().filter(m -> ((UserInfo) m.getObject()).id == userId).findFirst().get();
        ((AMap.OnMarkerClickListener) fieldOfType(fieldOfType(map, IAMap.class), AMap.OnMarkerClickListener.class)).onMarkerClick(marker);
    }

    /** The users marked on the map. */
    private static List<UserInfo> markedUsers(AMap map) {
        return markers(map).stream().map(m -> (UserInfo) m.getObject()).collect(Collectors.toList());
    }

    /**
     * The map's markers that stand for a user. AMap keeps its markers in its overlay view
     * (com.amap.api.mapcore.util.z in 3dmap 6.5.0, list "f"), which asks the engine only to draw them.
     */
    private static List<Marker> markers(AMap map) {
        try {
            Object overlays = fieldOfType(fieldOfType(map, IAMap.class), Class.forName("com.amap.api.mapcore.util.z"));
            Field items = overlays.getClass().getDeclaredField("f");
            items.setAccessible(true);
            List<Marker> list = new ArrayList<>();
            for (Object item : new ArrayList<>((List<?>) items.get(overlays))) {
                if (item instanceof IMarker && ((IMarker) item).getObject() instanceof UserInfo) {
                    list.add(new Marker((IMarker) item));
                }
            }
            return list;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object fieldOfType(Object owner, Class<?> type) throws IllegalAccessException {
        // AMap's fields are obfuscated: each is found by its type
        for (Field f : owner.getClass().getDeclaredFields()) {
            if (f.getType() == type) {
                f.setAccessible(true);
                return f.get(owner);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + owner.getClass());
    }

    /** From the home tab: 发布 ▸ 服务, then fills in the form (category section/child 0) and taps 完成. */
    private static Activity publishService(MainActivity main, int section, String intro, String price) throws Exception {
        main.findViewById(R.id.tvPublish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publishFuWu).performClick();
        Activity publish = follow(main);
        assertTrue(publish instanceof PublishFuWuActivity);
        pickImage(publish, publish.findViewById(R.id.imageAdder));

        chooseCategory(publish, R.id.tvCat, section, 0);
        edit(publish, R.id.tvNote, intro);
        edit(publish, R.id.tvMoney, price);
        RecyclerView units = publish.findViewById(R.id.recycler3);
        row(units, 0).performClick();
        RecyclerView groups = publish.findViewById(R.id.recycler2);
        waitUntil("the properties", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            row(row(groups, i).findViewById(R.id.recycler), 0).performClick();
        }
        publish.findViewById(R.id.checkbox).performClick();
        clickText(publish.getWindow().getDecorView(), "完成");
        return publish;
    }

    /** Taps the category row, picks a sub-category in the two-pane picker and brings it back. */
    private static void chooseCategory(Activity screen, int entry, int section, int child) throws Exception {
        screen.findViewById(entry).performClick();
        Activity choose = follow(screen);
        ListView right = choose.findViewById(R.id.pinnedListView);
        waitUntil("the categories", () -> right.getAdapter() != null);
        int row = 0;
        for (int i = 0; i < section; i++) {
            row += ((SectionedBaseAdapter) right.getAdapter()).getCountForSection(i) + 1;
        }
        GridView grid = right.getAdapter().getView(row + 1, null, right).findViewById(R.id.mGridView);
        grid.performItemClick(grid.getAdapter().getView(child, null, grid), child, child);
        returnResult(screen, choose);
    }

    /** Taps a text row that opens an editor screen, types the text there and taps 完成. */
    private static void edit(Activity screen, int id, String text) throws Exception {
        screen.findViewById(id).performClick();
        Activity editor = follow(screen);
        type(editor, R.id.etContent, text);
        clickText(editor.getWindow().getDecorView(), "完成");
        returnResult(screen, editor);
    }

    /** Taps an ImageAdder's add tile and answers the picker with one picture from the album. */
    private static void pickImage(Activity screen, ViewGroup adder) throws Exception {
        adder.getChildAt(adder.getChildCount() - 1).performClick();
        answerPicker(screen);
    }

    /** Answers the album picker the screen opened with one picture. */
    private static void answerPicker(Activity screen) throws Exception {
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImagePickActivity.class.getName(), pick.getComponent().getClassName());
        File picture = File.createTempFile("photo", ".jpg");
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ImagePickActivity.Data_selectImages, paths));
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** The shown button at the right of a screen's head bar (an icon or a text). */
    private static View headRight(Activity screen) {
        return headRight(screen.getWindow().getDecorView());
    }

    private static View headRight(View root) {
        if (root.getId() == R.id.ll_rightContainer && root.isShown() && ((ViewGroup) root).getChildCount() > 0) {
            return ((ViewGroup) root).getChildAt(0);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = headRight(((ViewGroup) root).getChildAt(i));
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Clicks the shown view under root whose text is exactly `text`. */
    private static void clickText(View root, String text) {
        View v = withText(root, text);
        assertNotNull("no view with text " + text, v);
        v.performClick();
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View hit = withText(((ViewGroup) root).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** The row of a list that shows `text` somewhere, or null. */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (withText(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** A list row's view, after laying the list out tall enough to hold it. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }
}
