/*
 * Exercises the travel-companion (陪游) and travel-invitation (邀约) flows end to end under
 * Robolectric, driving the app's activities and fragments against a test server. Each test
 * registers fresh users and seeds data either through the UI, via offerAs, or straight through
 * apiAs. It then signs in as the acting user and walks the screens, waiting on toasts and
 * RecyclerView rows before checking both the displayed text and the server state read back through
 * api. The private helpers chain: openTravel is the entry for openInvitations and openOffer, and
 * bookAndFollow expects the loaded offer screen that openOffer returns. Calls follow screen order:
 * follow comes after a click that starts an activity, and returnResult comes once a picker or form
 * has finished.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.MyLvYouActivity;
import com.tech.connect.activity.NearUserActivity;
import com.tech.connect.activity.OtherInfoActivity;
import com.tech.connect.activity.PublishLvYouPeiActivity;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.fragment.MyPublishLvYouFragment;
import com.tech.connect.fragment.MyYuYueLvYouFragment;
import com.tech.connect.zhaofuwu.ZhaoFuWuLvYouFragment;
import com.tech.connect.zhaofuwu.ZhaoFuWuLvYouPeiFragment;
import com.tech.connect.zhaofuwu.ZhaoFuWuLvYouViewActivity;
import com.tech.connect.zhaofuwu.ZhaoFuWuLvYouYaoFragment;

import backend.PaidRecharge;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs G1–G9: travel companions (陪游) and travel invitations (邀约). */
public class TravelJobsTest extends AppTestCase {

    @Test
    public void g1_browseTravelCompanions() throws Exception {
        // Two offers in different cities, so the city filter has something to remove. offerAs
        // leaves its publisher signed in, which is why the viewer is signed in afresh below.
        long companion = offerAs(register("secret1"), "成都市", "带你吃遍成都小吃", "300");
        long elsewhere = offerAs(register("secret1"), "上海市", "豫园城隍庙导览", "100");
        Activity skills = openTravel(signInAgain(register("secret1")));
        RecyclerView cards = fragmentView(skills, ZhaoFuWuLvYouPeiFragment.class).findViewById(R.id.recycler);
        // Seeing the 上海市 card first proves the list starts unfiltered; cards are found by the
        // label "用户" plus the publisher's id.
        waitUntil("every city's cards", () -> rowWith(cards, "用户" + elsewhere) != null);
        fragmentView(skills, ZhaoFuWuLvYouFragment.class).findViewById(R.id.tvCity).performClick();
        Activity cities = follow(skills);
        chooseCity(cities, "成都市");
        // Hands the picker's result back to the skills screen so its list reloads for the chosen
        // city.
        returnResult(skills, cities);
        // Every loaded row's tvInfo must end with 成都市. The loop passes trivially on an empty or
        // adapter-less list, but the final rowWith check then fails, so an empty list never
        // satisfies the wait.
        waitUntil("only cards in 成都市, the companion's among them", () -> {
            for (int i = 0; cards.getAdapter() != null && i < cards.getAdapter().getItemCount(); i++) {
                if (!text(row(cards, i), R.id.tvInfo).endsWith("成都市")) {
                    return false;
                }
            }
            return rowWith(cards, "用户" + companion) != null;
        });
    }

    @Test
    public void g2_viewACompanionOffer() throws Exception {
        long companion = offerAs(register("secret1"), "杭州市", "西湖骑行半日游", "150");
        Activity view = openOffer(signInAgain(register("secret1")), companion);
        // The offer screen shows the intro text published by offerAs in tvNote.
        assertEquals("西湖骑行半日游", text(view, R.id.tvNote));

        view.findViewById(R.id.llPraise).performClick();
        waitUntil("the like", () -> "点赞成功".equals(toast()));
        // The offer is brand new, so a single like takes the count from 0 to 1.
        assertEquals("1", text(view, R.id.tvPraise));
        view.findViewById(R.id.btFollow).performClick();
        waitUntil("the follow", () -> "关注成功".equals(toast()));
        // The viewer was just registered, so after one follow the server's follow page holds
        // exactly one entry.
        assertEquals(1, api("v1/my/follow/page", "{\"pageNumber\":1}").getIntValue("totalElements"));

        headRight(view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWeixin).performClick();
        // No WeChat client is installed in the test environment, so the share path ends in this
        // toast rather than a share.
        assertEquals("本机未安装微信，请安装微信后分享", toast());

        view.findViewById(R.id.btChat).performClick();
        // Chat opens a private conversation keyed by the companion's id as a string.
        assertNotNull(conversation(Conversation.ConversationType.PRIVATE, String.valueOf(companion)));

        // The nearby offers open the tapped one as well.
        Activity near = open(NearUserActivity.class);
        RecyclerView nearby = near.findViewById(R.id.recycler);
        // The nearby list's first row need not be this companion; the test only checks that
        // tapping a row opens a loaded offer.
        waitUntil("the nearby offers", () -> nearby.getAdapter() != null && nearby.getAdapter().getItemCount() > 0);
        row(nearby, 0).performClick();
        Activity offer = follow(near);
        waitUntil("the tapped offer", () -> ((TextView) offer.findViewById(R.id.tvNote)).length() > 0);
        assertFalse(offer.isFinishing());
    }

    @Test
    public void g3_bookATravelCompanion() throws Exception {
        long companion = offerAs(register("secret1"), "北京市", "故宫深度讲解", "200");
        // Books 2 units of a 200 offer.
        Activity mine = bookAndFollow(openOffer(signInAgain(register("secret1")), companion), "2");
        RecyclerView orders = fragmentView(mine, MyYuYueLvYouFragment.class).findViewById(R.id.recycler);
        waitRows(orders, 1, "缴费");
        // The total is 2 × 200, shown as 400.00.
        assertEquals("合计：400.00元", text(row(orders, 0), R.id.tv_fuwu_money));
        assertEquals("故宫深度讲解", text(row(orders, 0), R.id.tv_fuwu_title));
    }

    @Test
    public void g4_publishACompanionOffer() throws Exception {
        Activity skills = openTravel(signInAgain(register("secret1")));
        // The id is read after sign-in so it matches the "用户" + id label on the card published
        // below.
        long me = CurrentInfo.getUserInfo().id;
        fragmentView(skills, ZhaoFuWuLvYouPeiFragment.class).findViewById(R.id.tvPublish).performClick();
        Activity publish = follow(skills);
        assertTrue(publish instanceof PublishLvYouPeiActivity);
        // A price of "0" is refused with 请输入价格, and the form stays open so it can be corrected.
        fillOffer(publish, "上海市", "外滩夜景摄影陪拍", "0");
        waitUntil("the refusal", () -> "请输入价格".equals(toast()));
        assertFalse(publish.isFinishing());
        editRow(publish, R.id.tvMoney, "260");
        // fillOffer already picked the city, unit and image, so only the price is re-entered
        // before tapping 完成 again.
        clickText(publish, "完成");
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        returnResult(skills, publish);
        RecyclerView cards = fragmentView(skills, ZhaoFuWuLvYouPeiFragment.class).findViewById(R.id.recycler);
        waitUntil("my card", () -> rowWith(cards, "用户" + me) != null);
        // The user is fresh and has published once, so the first entry of their travel page is
        // this offer.
        JSONObject kept = api("v1/my/travel/page", "{}").getJSONArray("content").getJSONObject(0);
        assertEquals("外滩夜景摄影陪拍", kept.getString("introduce"));
        // 上海市 is stored as city code 310000, and the unit picked first in fillOffer is saved as
        // 元/天.
        assertEquals("310000", kept.getString("cityCode"));
        assertEquals("元/天", kept.getString("priceUnit"));
        // The picked image is uploaded and stored as a URL under the test server's files path.
        assertTrue(kept.getString("images").startsWith(server.url() + "files/"));
    }

    @Test
    public void g5_browseTravelInvitations() throws Exception {
        String inviter = register("secret1");
        long inviterId = session(inviter, "secret1").getLongValue("userId");
        // The invitation is created through the API rather than the UI. The test expects
        // departTime "2" to be displayed as 本周末 below.
        apiAs(inviter, "v1/service/travel/invite/create", "{\"cityCode\":\"330100\",\"description\":\"周末去千岛湖\",\"inviteObject\":\"1\","
                + "\"longTime\":\"2\",\"departTime\":\"2\",\"travelFee\":\"1\",\"travelMode\":\"1\"}");
        Activity skills = openInvitations(signInAgain(register("secret1")));
        RecyclerView list = fragmentView(skills, ZhaoFuWuLvYouYaoFragment.class).findViewById(R.id.recycler);
        waitUntil("the invitation", () -> rowWith(list, "用户" + inviterId) != null);
        View row = rowWith(list, "用户" + inviterId);
        assertEquals("周末去千岛湖", text(row, R.id.tvAnpaiDes));
        assertEquals("本周末", text(row, R.id.tvStartDate));

        row.findViewById(R.id.ivHead).performClick();
        Activity profile = follow(skills);
        assertTrue(profile instanceof OtherInfoActivity);
        // Tapping the avatar opens the inviter's profile, passing their id as the uid extra.
        assertEquals(inviterId, profile.getIntent().getLongExtra("uid", 0));
        row.findViewById(R.id.rl_chat).performClick();
        assertNotNull(conversation(Conversation.ConversationType.PRIVATE, String.valueOf(inviterId)));
    }

    @Test
    public void g6_publishATravelInvitation() throws Exception {
        Activity skills = openInvitations(signInAgain(register("secret1")));
        long me = CurrentInfo.getUserInfo().id;
        fragmentView(skills, ZhaoFuWuLvYouYaoFragment.class).findViewById(R.id.tvPublish).performClick();
        Activity publish = follow(skills);
        // With nothing filled in, publishing is refused and the city is the first field checked.
        clickText(publish, "发布");
        assertEquals("请选择城市", toast());
        publish.findViewById(R.id.tvCity).performClick();
        Activity cities = follow(publish);
        chooseCity(cities, "北京市");
        returnResult(publish, cities);
        // Each of the four pickers takes its third option (index 2), which the list later shows as
        // 女生 for tvWho and 飞机 for tvHow.
        int[] choices = {R.id.tvWho, R.id.tvStartDate, R.id.tvBetweenDate, R.id.tvHow};
        for (int id : choices) {
            publish.findViewById(id).performClick();
            choose(2);
        }
        clickText(publish, "发布");
        // The travel cost is still unset, so it is reported next; choose(0) below selects the
        // option shown as AA制.
        assertEquals("请选择旅行花费", toast());
        publish.findViewById(R.id.tvMoney).performClick();
        choose(0);
        editRow(publish, R.id.tvNote, "一起去长城看日出");
        clickText(publish, "发布");
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        returnResult(skills, publish);

        RecyclerView list = fragmentView(skills, ZhaoFuWuLvYouYaoFragment.class).findViewById(R.id.recycler);
        waitUntil("my invitation", () -> rowWith(list, "用户" + me) != null);
        View row = rowWith(list, "用户" + me);
        assertEquals("北京市", text(row, R.id.tvCity));
        assertEquals("女生", text(row, R.id.tvWho));
        assertEquals("飞机", text(row, R.id.tvHow));
        assertEquals("AA制", text(row, R.id.tvMoney));
        assertEquals("一起去长城看日出", text(row, R.id.tvAnpaiDes));
    }

    @Test
    public void g7_payCancelConfirmAndReviewMyTrips() throws Exception {
        String companionPhone = register("secret1");
        long companion = offerAs(companionPhone, "上海市", "迪士尼一日陪玩", "80");
        MainActivity main = signInAgain(register("secret1"));
        // Credits the buyer's wallet with 200 so the 80 booking can be paid from balance.
        PaidRecharge.credit(server, CurrentInfo.getUserInfo().mobile, 200);

        Activity mine = bookAndFollow(openOffer(main, companion), "1");
        RecyclerView orders = fragmentView(mine, MyYuYueLvYouFragment.class).findViewById(R.id.recycler);
        waitRows(orders, 1, "缴费");
        // Option 2 is the Alipay path, which fails in tests; the server then reports no paid
        // orders, and the order keeps its 缴费 action.
        payWith(orders, 2);
        waitUntil("Alipay's answer", () -> "付款失败".equals(toast()));
        assertEquals(0, api("v1/my/travel-order/required/page", "{\"orderPayStatus\":\"1\"}").getIntValue("totalElements"));
        payWith(orders, 0);
        waitRows(orders, 1, "取消");
        assertEquals("支付成功", toast());
        // Paying from balance takes 200 to 120.
        assertEquals(120.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
        clickButton(orders, 0, "取消");
        // Cancelling a paid trip with a reason removes it from the list and refunds the 80,
        // bringing the balance back to 200.
        submitComment("航班改期", 0);
        waitUntil("the cancelled trip gone", () -> orders.getAdapter().getItemCount() == 0);
        assertEquals(200.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);

        Activity mine2 = bookAndFollow(openOffer(main, companion), "1");
        RecyclerView orders2 = fragmentView(mine2, MyYuYueLvYouFragment.class).findViewById(R.id.recycler);
        TabLayout tabs2 = fragmentView(mine2, MyYuYueLvYouFragment.class).findViewById(R.id.tabLayout);
        waitRows(orders2, 1, "缴费");
        payWith(orders2, 0);
        waitRows(orders2, 1, "取消");
        // Status 10 selects the paid order. The companion then moves it through 15 and 20 so the
        // buyer's 履约 action appears under tab 2.
        String orderNo = api("v1/my/travel-order/required/page", "{\"orderStatus\":\"10\"}").getJSONArray("content").getJSONObject(0).getString("orderNo");
        apiAs(companionPhone, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNo + "\",\"status\":\"15\"}");
        apiAs(companionPhone, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNo + "\",\"status\":\"20\"}");
        tabs2.getTabAt(2).select();
        waitRows(orders2, 1, "履约");
        clickButton(orders2, 0, "履约");
        waitRows(orders2, 1, "评价");
        clickButton(orders2, 0, "评价");
        submitComment("玩得很开心", 5);
        // After a 5-score review the list switches to tab 4 and shows the comment on the finished
        // trip.
        waitUntil("the finished trip", () -> tabs2.getSelectedTabPosition() == 4 && orders2.getAdapter().getItemCount() == 1
                && "玩得很开心".equals(text(row(orders2, 0), R.id.tvComment)));
        // The companion started at 0 and receives the 80 for the completed trip.
        assertEquals(80.0, apiAs(companionPhone, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void g8_handleTripOrdersAsTheCompanion() throws Exception {
        String companionPhone = register("secret1");
        offerAs(companionPhone, "杭州市", "灵隐寺徒步", "120");
        // offerAs left the companion signed in, so api reads the companion's own travel page to
        // get the offer id.
        String travelId = api("v1/my/travel/page", "{}").getJSONArray("content").getJSONObject(0).getString("id");
        String buyer = register("secret1");
        // 300 covers the two 120 orders paid from balance below, leaving 60.
        PaidRecharge.credit(server, buyer, 300);
        String[] orderNos = new String[2];
        for (int i = 0; i < 2; i++) {
            // The create call answers the order number itself. The far-future start time keeps the
            // order bookable.
            orderNos[i] = call(token(buyer, "secret1"), "v1/service/travel/order/create", "{\"travelId\":" + travelId
                    + ",\"number\":1,\"startTime\":\"2099-5-1 8:00\",\"address\":\"灵隐寺门口\"}").toString();
            apiAs(buyer, "v1/pay", "{\"orderNo\":\"" + orderNos[i] + "\",\"payType\":\"balance\"}");
        }

        Activity personal = openFromTab(signInAgain(companionPhone), R.id.tab4, R.id.rlGerenzhongxin);
        personal.findViewById(R.id.tvLvXing).performClick();
        Activity mine = follow(personal);
        RecyclerView orders = fragmentView(mine, MyPublishLvYouFragment.class).findViewById(R.id.recycler);
        TabLayout tabs = fragmentView(mine, MyPublishLvYouFragment.class).findViewById(R.id.tabLayout);
        waitUntil("the unpaid tab loaded", () -> orders.getAdapter() != null);
        String[] labels = {"接单", "赴约"};
        // Tab 1 shows 接单 and tab 2 shows 赴约, each listing both orders with the newest first.
        // Acting on row 0 twice moves the orders on one at a time, until the tab is empty.
        for (int tab = 1; tab <= 2; tab++) {
            tabs.getTabAt(tab).select();
            waitOrders(orders, labels[tab - 1], orderNos[1], orderNos[0]);
            clickButton(orders, 0, labels[tab - 1]);
            waitOrders(orders, labels[tab - 1], orderNos[0]);
            clickButton(orders, 0, labels[tab - 1]);
            waitOrders(orders, labels[tab - 1]);
        }
        // Tab 3 then holds both orders; terminating the first row ends orderNos[1] and leaves
        // orderNos[0] to complete.
        tabs.getTabAt(3).select();
        waitOrders(orders, "终止服务", orderNos[1], orderNos[0]);
        clickButton(orders, 0, "终止服务");
        waitOrders(orders, "终止服务", orderNos[0]);

        // The buyer drives orderNos[0] through status 30, a 5.0 comment and status 50, so it
        // appears under tab 5 with the 完成 action.
        apiAs(buyer, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNos[0] + "\",\"status\":\"30\"}");
        apiAs(buyer, "v1/common/comment/create", "{\"type\":20,\"typeId\":" + travelId + ",\"orderNo\":\"" + orderNos[0]
                + "\",\"content\":\"向导很专业\",\"score\":\"5.0\"}");
        apiAs(buyer, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNos[0] + "\",\"status\":\"50\"}");
        tabs.getTabAt(5).select();
        waitOrders(orders, "完成", orderNos[0]);
        assertEquals("向导很专业", text(row(orders, 0), R.id.tvComment));
        row(orders, 0).findViewById(R.id.btnReComment).performClick();
        submitComment("感谢好评", 0);
        // The companion's reply is displayed with the 回复： prefix.
        waitUntil("the reply", () -> "回复：感谢好评".equals(text(row(orders, 0), R.id.tvReComment)));
        // The companion earns 120 for the one completed order. The buyer's 60 plus the 120 refund
        // of the terminated order gives 180.
        assertEquals(120.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
        assertEquals(180.0, apiAs(buyer, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void g9_listAndDeleteMyOffersAndInvitations() throws Exception {
        String phone = register("secret1");
        offerAs(phone, "北京市", "颐和园划船", "90");
        // The invitation has departTime "3", which the list below shows as 下个月.
        apiAs(phone, "v1/service/travel/invite/create", "{\"cityCode\":\"110000\",\"inviteObject\":\"3\",\"longTime\":\"1\","
                + "\"departTime\":\"3\",\"travelFee\":\"2\",\"travelMode\":\"2\"}");
        Activity personal = openFromTab(signInAgain(phone), R.id.tab4, R.id.rlGerenzhongxin);
        personal.findViewById(R.id.tvFaBu).performClick();
        Activity published = follow(personal);

        published.findViewById(R.id.tvPeiLvYou).performClick();
        RecyclerView offers = follow(published).findViewById(R.id.recycler);
        waitUntil("my offer", () -> offers.getAdapter() != null && offers.getAdapter().getItemCount() == 1);
        assertEquals("颐和园划船", text(row(offers, 0), R.id.tvTitle));
        deleteRow(offers);
        // The wait requires both the success toast and an empty list, so the row removal is also
        // confirmed on screen.
        waitUntil("the offer deleted", () -> "删除成功".equals(toast()) && offers.getAdapter().getItemCount() == 0);

        published.findViewById(R.id.tvYaoLvYou).performClick();
        RecyclerView invitations = follow(published).findViewById(R.id.recycler);
        waitUntil("my invitation", () -> invitations.getAdapter() != null && invitations.getAdapter().getItemCount() == 1);
        assertEquals("北京市", text(row(invitations, 0), R.id.tvTitle));
        assertEquals("出发时间：下个月", text(row(invitations, 0), R.id.tvDes1));
        deleteRow(invitations);
        waitUntil("the invitation deleted", () -> "删除成功".equals(toast()) && invitations.getAdapter().getItemCount() == 0);
        // Both server pages being empty confirms the deletions reached the server, not just the
        // lists.
        assertEquals(0, api("v1/my/travel/page", "{}").getIntValue("totalElements"));
        assertEquals(0, api("v1/my/travel-invite/page", "{}").getIntValue("totalElements"));
    }

    // ---- helpers ----

    /** Signs the companion in, publishes an offer from Home ▸ 发布 ▸ 旅游 and answers the companion's id. */
    private static long offerAs(String phone, String city, String intro, String price) throws Exception {
        // Signs in as the companion first, so the returned id and the offer belong to that user;
        // the companion stays signed in afterwards.
        MainActivity main = signInAgain(phone);
        main.findViewById(R.id.tvPublish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publishLvYou).performClick();
        Activity publish = follow(main);
        fillOffer(publish, city, intro, price);
        // The publish form finishing together with the 发布成功 toast marks success before the id is
        // read.
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        return CurrentInfo.getUserInfo().id;
    }

    /** Fills the companion offer form (first unit, one picture) and taps 完成. */
    private static void fillOffer(Activity publish, String city, String intro, String price) throws Exception {
        // The city picker must return its result before the text rows are edited.
        publish.findViewById(R.id.tvCity).performClick();
        Activity cities = follow(publish);
        chooseCity(cities, city);
        returnResult(publish, cities);
        editRow(publish, R.id.tvNote, intro);
        editRow(publish, R.id.tvMoney, price);
        // The first row of recycler3 picks the first price unit.
        row(publish.findViewById(R.id.recycler3), 0).performClick();
        pickImage(publish, R.id.imageAdder);
        clickText(publish, "完成");
    }

    /** Taps a city among the hot cities at the top of the city picker. */
    private static void chooseCity(Activity cities, String name) {
        RecyclerView list = cities.findViewById(R.id.recycler);
        // Waits for more than four rows so that all four hot-city slots exist before they are
        // read.
        waitUntil("the cities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 4);
        // Only the first four rows are checked, and a city outside them fails with an
        // AssertionError.
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            if (name.equals(text(row, R.id.tvCity))) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no hot city " + name);
    }

    /** Home ▸ 约技能 ▸ 旅行 tab, on its 陪游 list. */
    private static Activity openTravel(MainActivity main) throws Exception {
        main.findViewById(R.id.tvLookServer).performClick();
        Activity skills = follow(main);
        // tab1 selects the travel tab, and the wait covers the 陪游 fragment attaching
        // asynchronously.
        skills.findViewById(R.id.tab1).performClick();
        waitUntil("the companions", () -> fragment(skills, ZhaoFuWuLvYouPeiFragment.class) != null);
        return skills;
    }

    /** Home ▸ 约技能 ▸ 旅行 ▸ 邀约. */
    private static Activity openInvitations(MainActivity main) throws Exception {
        Activity skills = openTravel(main);
        // llYue switches the travel tab to its invitations fragment.
        skills.findViewById(R.id.llYue).performClick();
        waitUntil("the invitations", () -> fragment(skills, ZhaoFuWuLvYouYaoFragment.class) != null);
        return skills;
    }

    /** G1 up to the companion's card, tapped: the offer's screen, loaded. */
    private static Activity openOffer(MainActivity main, long companion) throws Exception {
        Activity skills = openTravel(main);
        RecyclerView cards = fragmentView(skills, ZhaoFuWuLvYouPeiFragment.class).findViewById(R.id.recycler);
        waitUntil("the companion's card", () -> rowWith(cards, "用户" + companion) != null);
        rowWith(cards, "用户" + companion).performClick();
        Activity view = follow(skills);
        assertTrue(view instanceof ZhaoFuWuLvYouViewActivity);
        // A non-empty tvNote is the sign that the offer's details have loaded.
        waitUntil("the offer", () -> ((TextView) view.findViewById(R.id.tvNote)).length() > 0);
        return view;
    }

    /** G2 ▸ 约单 with a time one year ahead, then the order list the app opens (MyLvYouActivity on 预约). */
    private static Activity bookAndFollow(Activity view, String number) throws Exception {
        // Books from the loaded offer screen with the given unit count and a fixed meeting place.
        Activity booking = book(view, number, "人民广场地铁站");
        // The booking screen must finish, with the 预约成功 toast, before follow can pick up the order
        // list it opens.
        waitUntil("the order", () -> "预约成功，请尽快付款".equals(toast()) && booking.isFinishing());
        Activity mine = follow(booking);
        assertTrue(mine instanceof MyLvYouActivity);
        return mine;
    }

    /** The first row's delete icon, confirmed in the dialog. */
    private static void deleteRow(RecyclerView list) {
        row(list, 0).findViewById(R.id.tvDelete).performClick();
        // The deletion only proceeds once the confirm button of the latest dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
    }
}
