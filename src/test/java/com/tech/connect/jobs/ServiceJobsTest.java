/*
 * Drives the service features end to end through the app's screens and a test server: finding
 * providers on the map, keyword search, a provider's page, booking, publishing, paying, order
 * handling by both sides, deleting services, and service stations. Most tests register fresh users
 * and publish a service as one of them with publishAs, which signs that provider in. They then
 * sign a second user in with signInAgain and work the UI as that buyer. Server state is set or
 * read directly with api, apiAs or call where the UI is not the subject, such as moving an order's
 * status or reading wallet balances. Screens load their data asynchronously, so every check on
 * loaded data goes through waitUntil.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.autonavi.amap.mapcore.interfaces.IAMap;
import com.ralviria.common.pick.WheelView;
import com.ralviria.map.GDMapView;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.MyFuWuActivity;
import com.tech.connect.activity.PublishFuWuActivity;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserInfo;
import com.tech.connect.im.activity.GroupNoticeActivity;

import backend.PaidRecharge;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.model.Conversation;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Jobs F1–F10: services (约技能). */
public class ServiceJobsTest extends AppTestCase {

    @Test
    public void f1_findServicesOnTheMap() throws Exception {
        // The provider publishes before the buyer signs in, since publishAs reads the id of
        // whoever is signed in at that moment.
        long provider = publishAs(register("secret1"), 0, "上门家政保洁", "80");
        Activity skills = openSkills(signInAgain(register("secret1")));
        // Centres the map on the app's own position, which is where the provider was published, so
        // the provider's marker can appear.
        settle(skills, CurrentInfo.getAppInfo().lat, CurrentInfo.getAppInfo().lng);
        waitUntil("the provider's marker", () -> marker(skills, provider) != null);
        // Section 1 is not the provider's section 0, so the marker must disappear; choosing
        // section 0 again brings it back before the tap.
        chooseCategory(skills, R.id.vCat, 1, 0);
        waitUntil("the provider left out", () -> marker(skills, provider) == null);
        chooseCategory(skills, R.id.vCat, 0, 0);
        tap(skills, provider);
        Activity view = follow(skills);
        TextView note = view.findViewById(R.id.tvNote);
        waitUntil("the provider's service", () -> "上门家政保洁".equals(note.getText().toString()));

        // A map that marked one point, then a list: a tap on a list marker reaches the screen's listener.
        GDMapView map = new GDMapView(skills);
        // A second GDMapView on the same screen tests the map wrapper on its own, with no server
        // data.
        map.onCreate(null);
        LatLng here = new LatLng(CurrentInfo.getAppInfo().lat, CurrentInfo.getAppInfo().lng);
        // One marker is shown before the listener is set; the list call after it must still route
        // taps on its markers to that listener.
        map.showMarker(here);
        Marker[] tapped = new Marker[1];
        map.setMarkerClickListener(marker -> tapped[0] = marker);
        Marker listed = map.showMarker(Collections.singletonList(here)).get(0);
        // Reads the map's IAMap field, and from it the registered marker-click listener, by field
        // type, so the tap goes through the same listener the map SDK would call.
        AMap.OnMarkerClickListener tap = field(field(map.getMap(), IAMap.class), AMap.OnMarkerClickListener.class);
        tap.onMarkerClick(listed);
        assertSame(listed, tapped[0]);
    }

    @Test
    public void f1_narrowByDistance() throws Exception {
        long near = publishAs(register("secret1"), 0, "小区水管维修", "50");
        String far = register("secret1");
        Activity skills = openSkills(signInAgain(register("secret1")));
        // 0.045 degree of latitude is about 0.045 × 111 km ≈ 5 km, so the far service lies inside
        // the 10 km the map starts with and outside the 1 km option.
        double lat = CurrentInfo.getAppInfo().lat, lng = CurrentInfo.getAppInfo().lng;
        // About 5 km north.
        apiAs(far, "v1/service/create", "{\"serviceCategoryId\":12,\"price\":80,\"content\":\"跨区水管维修\",\"introduce\":\"跨区水管维修\","
                + "\"lat\":" + (lat + 0.045) + ",\"lng\":" + lng + "}");
        // The far service was created through the API rather than publishAs, so its owner's id
        // comes from that user's own session.
        long farId = session(far, "secret1").getLongValue("userId");
        settle(skills, lat, lng);
        waitUntil("both providers within 10 km", () -> marker(skills, near) != null && marker(skills, farId) != null);
        skills.findViewById(R.id.vOptions).performClick();
        Activity options = follow(skills);
        // Row 1 of the distance list is the 1 km choice that the next wait expects.
        row(options.findViewById(R.id.recycler3), 1).performClick();
        options.findViewById(R.id.btEnter).performClick();
        // Hands the options screen's result back to the map screen, which then shows only markers
        // within the new radius.
        returnResult(skills, options);
        waitUntil("only the provider within 1 km", () -> marker(skills, near) != null && marker(skills, farId) == null);
    }

    @Test
    public void f2_searchServicesByKeyword() throws Exception {
        long provider = publishAs(register("secret1"), 1, "古筝考级辅导", "150");
        Activity skills = openSkills(signInAgain(register("secret1")));
        settle(skills, CurrentInfo.getAppInfo().lat, CurrentInfo.getAppInfo().lng);
        waitUntil("the map's providers", () -> marker(skills, provider) != null);
        headRight(skills).performClick();
        Activity search = follow(skills);
        ViewGroup chips = search.findViewById(R.id.flowlayout);
        // Waits for the chips so the search screen has finished its first load before the keyword
        // is typed.
        waitUntil("the keyword chips", () -> chips.getChildCount() > 0);
        type(search, R.id.et_input, "古筝考级");
        search.findViewById(R.id.ivSearch).performClick();
        returnResult(skills, search);
        // Both conditions must hold: the provider is shown, and each shown user has at least one
        // service whose content contains the keyword, so an unfiltered map fails.
        waitUntil("only matching providers", () -> {
            List<UserInfo> shown = markedUsers(skills);
            return shown.stream().anyMatch(u -> u.id == provider)
                    && shown.stream().allMatch(u -> u.serviceList.stream().anyMatch(sv -> sv.content.contains("古筝考级")));
        });
    }

    @Test
    public void f3_lookAtAProvidersServices() throws Exception {
        String phone = register("secret1");
        long provider = publishAs(phone, 2, "王者荣耀陪玩", "30");
        // The provider's company certification is what makes the company badge appear on the page
        // opened next.
        apiAs(phone, "/v1/my/auth/user-company-auth/create", "{\"certName\":\"王者工作室\",\"certNo\":\"110105000000001\"}");
        Activity view = openProvider(signInAgain(register("secret1")), provider);
        assertNotNull(shown(view, R.id.iv_company));

        view.findViewById(R.id.llPraise).performClick();
        waitUntil("the like", () -> "点赞成功".equals(toast()));
        // A fresh provider starts with no likes, so one like reads "1".
        assertEquals("1", text(view, R.id.tvPraise));

        view.findViewById(R.id.btFollow).performClick();
        // The follow is checked on the server first (the fresh buyer follows exactly one user),
        // then on the button's label.
        waitUntil("the follow kept", () -> api("v1/my/follow/page", "{\"pageNumber\":1}").getIntValue("totalElements") == 1);
        waitUntil("the follow shown", () -> "取消关注".equals(text(view, R.id.btFollow)));

        headRight(view).performClick();
        // No messaging app is installed under Robolectric, so the share row only answers with a
        // toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWeixin).performClick();
        assertEquals("本机未安装微信，请安装微信后分享", toast());

        view.findViewById(R.id.btChat).performClick();
        // Chat opens a private conversation whose target id is the provider's id as a string.
        assertNotNull(conversation(Conversation.ConversationType.PRIVATE, String.valueOf(provider)));
    }

    @Test
    public void f4_bookAService() throws Exception {
        long provider = publishAs(register("secret1"), 0, "家电维修上门", "60");
        Activity view = openProvider(signInAgain(register("secret1")), provider);
        // Quantity 2 at price 60 gives the total of 120.0 checked below.
        Activity booking = book(view, "2", "人民路8号");
        waitUntil("the order", () -> "预约成功，请尽快付款".equals(toast()) && booking.isFinishing());
        Activity mine = follow(booking);
        // After booking, the app moves on to the buyer's order list rather than back to the
        // provider.
        assertTrue(mine instanceof MyFuWuActivity);
        RecyclerView orders = mine.findViewById(R.id.recycler);
        waitUntil("the unpaid order", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        assertEquals("合计：120.0元", text(row(orders, 0), R.id.tv_fuwu_money));
    }

    @Test
    public void f4_bookingFormRefusals() throws Exception {
        long provider = publishAs(register("secret1"), 1, "健身私教减脂", "200");
        Activity view = openProvider(signInAgain(register("secret1")), provider);
        view.findViewById(R.id.btEnter).performClick();
        Activity booking = follow(view);
        // Submitting with no quantity is refused before the date is looked at.
        booking.findViewById(R.id.btEnter).performClick();
        assertEquals("请输入数量", toast());
        editRow(booking, R.id.tvNum, "1");
        booking.findViewById(R.id.tvDate).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        WheelView years = dates.findViewById(R.id.wheelFirst);
        // Moving the year wheel back one gives a time before now; the dialog refuses it and stays
        // open, so no date is set.
        years.setCurrentItem(years.getCurrentItem() - 1);
        dates.findViewById(R.id.dialog_enter).performClick();
        assertEquals("时间不能早于当前时间", toast());
        assertTrue(dates.isShowing());
        // Since the date was refused, the form still has no time, and the submit says so.
        booking.findViewById(R.id.btEnter).performClick();
        assertEquals("请选择服务时间", toast());
    }

    @Test
    public void f5_publishAService() throws Exception {
        MainActivity main = signInAgain(register("secret1"));
        // Section 1 publishes under the parent category 技能教学 that is checked below.
        Activity publish = publishService(main, 1, "钢琴一对一陪练", "120");
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        JSONObject kept = api("v1/my/service/page", "{}").getJSONArray("content").getJSONObject(0);
        assertEquals("钢琴一对一陪练", kept.getString("introduce"));
        assertEquals("120", kept.getString("price"));
        assertEquals("技能教学", kept.getJSONObject("serviceCategoryName").getString("parentName"));
        // publishService picks the first option of each property group, so two kept properties
        // means the chosen category has two groups.
        assertEquals(2, kept.getJSONArray("properties").size());
        // The picked image is uploaded to the test server, so its stored URL sits under the
        // server's files path.
        assertTrue(kept.getString("images").startsWith(server.url() + "files/"));
    }

    @Test
    public void f6_payCancelConfirmAndReviewMyBookings() throws Exception {
        String providerPhone = register("secret1");
        long provider = publishAs(providerPhone, 0, "深度保洁三小时", "50");
        MainActivity main = signInAgain(register("secret1"));
        // The buyer starts with 200; each booking below is one unit at 50.
        PaidRecharge.credit(server, CurrentInfo.getUserInfo().mobile, 200);

        Activity mine = bookAndFollow(openProvider(main, provider));
        RecyclerView orders = mine.findViewById(R.id.recycler);
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        waitRows(orders, 1, "缴费");
        // Option 1 is the other payment way; without its app installed it only toasts, and the
        // order stays unpaid.
        payWith(orders, 1);
        waitUntil("the WeChat check", () -> "请先安装微信".equals(toast()));
        // Option 0 pays from the balance: 200 − 50 = 150, and the screen moves to tab 1, where the
        // order offers 取消.
        payWith(orders, 0);
        waitRows(orders, 1, "取消");
        assertEquals("支付成功", toast());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(150.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
        row(orders, 0).findViewById(R.id.tv_fuwu_button).performClick();
        // Cancelling the paid order refunds it, so the balance returns to 200.
        submitComment("临时有事，改天再约", 0);
        waitUntil("the cancelled order gone", () -> orders.getAdapter().getItemCount() == 0);
        assertEquals(200.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);

        Activity mine2 = bookAndFollow(openProvider(main, provider));
        RecyclerView orders2 = mine2.findViewById(R.id.recycler);
        TabLayout tabs2 = mine2.findViewById(R.id.tabLayout);
        waitRows(orders2, 1, "缴费");
        payWith(orders2, 0);
        waitRows(orders2, 1, "取消");
        // The order number is read from the buyer's list filtered by orderStatus 10, where this is
        // the only order.
        String orderNo = api("v1/my/serivce-order/required/page", "{\"orderStatus\":\"10\"}").getJSONArray("content").getJSONObject(0).getString("orderNo");
        // The provider's account moves the order through statuses 15 and 20 by API, so that the
        // buyer's list then offers 履约.
        apiAs(providerPhone, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNo + "\",\"status\":\"15\"}");
        apiAs(providerPhone, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNo + "\",\"status\":\"20\"}");

        // Selecting tab 2 reloads it, so the list shows the order's new state.
        tabs2.getTabAt(2).select();
        waitRows(orders2, 1, "履约");
        // Confirming moves the order, and the screen, to tab 3 with 评价; the review then moves it
        // to tab 4 with 完成.
        clickButton(orders2, 0, "履约");
        waitRows(orders2, 1, "评价");
        assertEquals(3, tabs2.getSelectedTabPosition());
        clickButton(orders2, 0, "评价");
        submitComment("打扫得很干净", 4);
        waitRows(orders2, 1, "完成");
        assertEquals(4, tabs2.getSelectedTabPosition());
        assertEquals("打扫得很干净", text(row(orders2, 0), R.id.tvComment));
        // The provider holds exactly the one order's price, 50, once the buyer has finished.
        assertEquals(50.0, apiAs(providerPhone, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void f6_payWithoutEnoughBalance() throws Exception {
        long provider = publishAs(register("secret1"), 0, "空调清洗", "150");
        MainActivity main = signInAgain(register("secret1"));
        // 100 credited against a 150 service and a quantity of 1, so paying from the balance must
        // fail.
        PaidRecharge.credit(server, CurrentInfo.getUserInfo().mobile, 100);
        Activity mine = bookAndFollow(openProvider(main, provider));
        RecyclerView orders = mine.findViewById(R.id.recycler);
        waitRows(orders, 1, "缴费");
        payWith(orders, 0);
        waitUntil("the refusal", () -> "付款失败".equals(toast()));
        // A failed payment leaves the screen on tab 0 and the balance untouched.
        assertEquals(0, ((TabLayout) mine.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals(100.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void f7_handleOrdersForMyServices() throws Exception {
        String providerPhone = register("secret1");
        publishAs(providerPhone, 1, "吉他入门一对一", "90");
        String buyer = register("secret1");
        // The buyer has 500; both orders are then created and paid by API at 90 each.
        PaidRecharge.credit(server, buyer, 500);
        // api reads the signed-in session's services; the last sign-in was the provider's, inside
        // publishAs.
        String serviceId = api("v1/my/service/page", "{}").getJSONArray("content").getJSONObject(0).getString("id");
        String[] orderNos = new String[2];
        for (int i = 0; i < 2; i++) {
            // A service time far in the future keeps the order valid, and the call's data is the
            // new order number.
            orderNos[i] = call(token(buyer, "secret1"), "v1/service/create-order", "{\"serviceId\":" + serviceId
                    + ",\"number\":1,\"serviceTime\":\"2099-1-1 10:00\",\"address\":\"琴房\"}").toString();
            apiAs(buyer, "v1/pay", "{\"orderNo\":\"" + orderNos[i] + "\",\"payType\":\"balance\"}");
        }

        Activity mine = openMyServices(signInAgain(providerPhone));
        RecyclerView orders = mine.findViewById(R.id.recycler);
        TabLayout tabs = mine.findViewById(R.id.tabLayout);
        waitUntil("the unpaid tab loaded", () -> orders.getAdapter() != null);
        // The lists show the newest order first, so orderNos[1] is row 0 wherever both orders
        // appear.
        tabs.getTabAt(1).select();
        waitOrders(orders, "接单", orderNos[1], orderNos[0]);
        // Accepting moves the screen to the next tab, which holds only the accepted order; tab 1
        // is selected again to reach the other order.
        clickButton(orders, 0, "接单");
        waitOrders(orders, "赴约", orderNos[1]);
        tabs.getTabAt(1).select();
        waitOrders(orders, "接单", orderNos[0]);
        clickButton(orders, 0, "接单");
        waitOrders(orders, "赴约", orderNos[1], orderNos[0]);
        // 赴约 follows the same pattern: tab 2 is reselected for the second order, and afterwards
        // both orders sit on tab 3.
        clickButton(orders, 0, "赴约");
        waitOrders(orders, "终止服务", orderNos[1]);
        tabs.getTabAt(2).select();
        waitOrders(orders, "赴约", orderNos[0]);
        clickButton(orders, 0, "赴约");
        waitOrders(orders, "终止服务", orderNos[1], orderNos[0]);
        assertEquals(3, tabs.getSelectedTabPosition());
        // Terminating row 0 ends orderNos[1] and leaves orderNos[0] on the tab.
        clickButton(orders, 0, "终止服务");
        waitOrders(orders, "终止服务", orderNos[0]);

        // The buyer finishes orderNos[0] by API: status 30, then a 5.0 comment of type 40 on the
        // service, then status 50.
        apiAs(buyer, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNos[0] + "\",\"status\":\"30\"}");
        apiAs(buyer, "v1/common/comment/create", "{\"type\":40,\"typeId\":" + serviceId + ",\"orderNo\":\"" + orderNos[0]
                + "\",\"content\":\"老师很耐心\",\"score\":\"5.0\"}");
        apiAs(buyer, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNos[0] + "\",\"status\":\"50\"}");
        // Tab 5 lists finished orders, showing the buyer's comment and the reply button.
        tabs.getTabAt(5).select();
        waitOrders(orders, "完成", orderNos[0]);
        assertEquals("老师很耐心", text(row(orders, 0), R.id.tvComment));
        row(orders, 0).findViewById(R.id.btnReComment).performClick();
        submitComment("谢谢，欢迎再来", 0);
        waitUntil("the reply", () -> "回复：谢谢，欢迎再来".equals(text(row(orders, 0), R.id.tvReComment)));
        // The provider holds 90 from the one finished order; the buyer paid 90 + 90 from 500 and
        // got 90 back for the terminated order, leaving 410.
        assertEquals(90.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
        assertEquals(410.0, apiAs(buyer, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void f8_listAndDeleteMyServices() throws Exception {
        String phone = register("secret1");
        publishAs(phone, 2, "婚礼跟拍全天", "2000");
        // Reaches the list through 个人中心 ▸ 发布 ▸ 服务, unlike openMyServices, which opens the orders
        // from 个人中心 directly.
        Activity personal = openFromTab(signInAgain(phone), R.id.tab4, R.id.rlGerenzhongxin);
        personal.findViewById(R.id.tvFaBu).performClick();
        Activity published = follow(personal);
        published.findViewById(R.id.tvFuWu).performClick();
        Activity mine = follow(published);
        RecyclerView list = mine.findViewById(R.id.recycler);
        waitUntil("my service", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // tvDes1 starts with the category path before a space; section 2 is 娱乐陪伴/游戏陪玩.
        assertEquals("娱乐陪伴/游戏陪玩", text(row(list, 0), R.id.tvDes1).split(" ")[0]);
        row(list, 0).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        waitUntil("the deletion", () -> "删除成功".equals(toast()) && list.getAdapter().getItemCount() == 0);
        // The deletion is confirmed on the server as well as in the list.
        assertEquals(0, api("v1/my/service/page", "{}").getIntValue("totalElements"));
    }

    @Test
    public void f9_browseServiceStationsAndAskToJoin() throws Exception {
        String owner = register("secret1");
        // The create call answers the new station's id, which is used later for the agreement and
        // the group chat.
        String station = call(token(owner, "secret1"), "v1/service/station/create", "{\"name\":\"滨江保洁服务站\",\"type\":\"11\",\"lat\":0,\"lng\":0}").toString();
        String member = register("secret1");
        Activity skills = openStations(signInAgain(member));
        RecyclerView near = skills.findViewById(R.id.nearRecycler);
        waitUntil("the nearby station", () -> rowWith(near, "滨江保洁服务站") != null);
        TextView join = rowWith(near, "滨江保洁服务站").findViewById(R.id.tvJoin);
        join.performClick();
        waitUntil("the application", () -> "已发出申请".equals(toast()));
        join.performClick();
        // A second tap while the first application is pending is refused with a waiting message.
        waitUntil("the second application refused", () -> "已发出申请，请等待对方同意".equals(toast()));

        // The member's user id comes from CurrentInfo, which still holds the member signed in
        // above.
        apiAs(owner, "v1/station/application/agree", "{\"groupId\":" + station + ",\"memberUserId\":" + CurrentInfo.getUserInfo().id + "}");
        // The screen is opened again so the joined list is fetched after the agreement.
        Activity again = openStations(signInAgain(member));
        RecyclerView joined = again.findViewById(R.id.joinRecycler);
        waitUntil("the joined station", () -> rowWith(joined, "滨江保洁服务站") != null);
        rowWith(joined, "滨江保洁服务站").performClick();
        // Tapping a joined station opens its group conversation, keyed "station_" plus the station
        // id.
        assertNotNull(conversation(Conversation.ConversationType.GROUP, "station_" + station));
    }

    @Test
    public void f10_createAServiceStation() throws Exception {
        Activity skills = openStations(signInAgain(register("secret1")));
        skills.findViewById(R.id.llAdd).performClick();
        Activity create = follow(skills);
        pickImage(create, create.findViewById(R.id.iv));
        editRow(create, R.id.tvName, "城西维修服务站");
        // Section 0, child 1 is the choice the server keeps as type "12", checked below.
        chooseCategory(create, R.id.tvCat, 0, 1);
        // This first 完成 has no notice filled in and must be refused.
        clickText(create, "完成");
        waitUntil("the refusal", () -> "请输入服务站公告".equals(toast()));
        editRow(create, R.id.tvNote, "每周六上门检修");
        clickText(create, "完成");
        waitUntil("the station", () -> "创建成功".equals(toast()) && create.isFinishing());
        returnResult(skills, create);
        RecyclerView mine = skills.findViewById(R.id.myRecycler);
        waitUntil("my station", () -> rowWith(mine, "城西维修服务站") != null);
        JSONObject kept = api("v1/service/station/relation-to-me/list", "{}").getJSONArray("my").getJSONObject(0);
        assertEquals("12", kept.getString("type"));
        assertTrue(kept.getString("logo").startsWith(server.url() + "files/"));
        // The notice is read back through the group notice screen, opened for the station's group
        // id.
        Activity notice = open(GroupNoticeActivity.class, new Intent(skills, GroupNoticeActivity.class).putExtra("targetId", "station_" + kept.getString("id")));
        waitUntil("the notice", () -> "每周六上门检修".equals(text(notice, R.id.etNotice)));
    }

    // ---- helpers ----

    /** [Mine] ▸ 个人中心 ▸ 服务: my services' orders, on the 提供 tab. */
    private static Activity openMyServices(MainActivity main) throws Exception {
        // Goes from 个人中心 straight to 服务, which lands on the orders for the user's own services.
        Activity personal = openFromTab(main, R.id.tab4, R.id.rlGerenzhongxin);
        personal.findViewById(R.id.tvFuWu).performClick();
        return follow(personal);
    }

    /** F4 with one of the service, then the order list the app opens (MyFuWuActivity on 预约). */
    private static Activity bookAndFollow(Activity view) throws Exception {
        // Quantity 1, so each order's total is the service price itself.
        Activity booking = book(view, "1", "滨江路18号");
        // Waits only for the booking screen to finish; the toast is left unchecked.
        waitUntil("the order", () -> booking.isFinishing());
        Activity mine = follow(booking);
        assertTrue(mine instanceof MyFuWuActivity);
        return mine;
    }

    /** Signs the provider in, publishes a service through the app and answers the provider's id. */
    private static long publishAs(String phone, int section, String intro, String price) throws Exception {
        Activity publish = publishService(signInAgain(phone), section, intro, price);
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        // Returns the signed-in provider's id, and the provider stays signed in, so callers sign
        // the next user in with signInAgain.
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
        // nearRecycler exists only once the stations tab has been built.
        waitUntil("the stations tab", () -> skills.findViewById(R.id.nearRecycler) != null);
        return skills;
    }

    /** F1 up to a provider's marker, tapped: the provider's service screen. */
    private static Activity openProvider(MainActivity main, long provider) throws Exception {
        Activity skills = openSkills(main);
        // Centres the map on the app's position, where providers published through publishAs are
        // placed.
        settle(skills, CurrentInfo.getAppInfo().lat, CurrentInfo.getAppInfo().lng);
        tap(skills, provider);
        Activity view = follow(skills);
        // The note has text only once the provider's service has loaded.
        waitUntil("the provider's service", () -> ((TextView) view.findViewById(R.id.tvNote)).length() > 0);
        return view;
    }

    /** The users marked on the map. */
    private static List<UserInfo> markedUsers(Activity skills) {
        // Each marker's object is cast to UserInfo, so a marker carrying anything else would
        // throw.
        return markers(skills).stream().map(m -> (UserInfo) m.getObject()).collect(Collectors.toList());
    }

    /** From the home tab: 发布 ▸ 服务, then fills in the form (category section/child 0) and taps 完成. */
    private static Activity publishService(MainActivity main, int section, String intro, String price) throws Exception {
        main.findViewById(R.id.tvPublish).performClick();
        // 发布 opens a chooser dialog, and its service entry starts the publish screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.publishFuWu).performClick();
        Activity publish = follow(main);
        assertTrue(publish instanceof PublishFuWuActivity);
        pickImage(publish, R.id.imageAdder);

        // Always child 0 of the given section.
        chooseCategory(publish, R.id.tvCat, section, 0);
        editRow(publish, R.id.tvNote, intro);
        editRow(publish, R.id.tvMoney, price);
        RecyclerView units = publish.findViewById(R.id.recycler3);
        row(units, 0).performClick();
        RecyclerView groups = publish.findViewById(R.id.recycler2);
        // The property groups arrive after the category is chosen, so the loop must wait for them.
        waitUntil("the properties", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() > 0);
        for (int i = 0; i < groups.getAdapter().getItemCount(); i++) {
            // Picks the first option in each group's own nested list.
            row(row(groups, i).findViewById(R.id.recycler), 0).performClick();
        }
        // The checkbox is ticked before 完成; the caller waits for the screen to finish.
        publish.findViewById(R.id.checkbox).performClick();
        clickText(publish, "完成");
        return publish;
    }
}
