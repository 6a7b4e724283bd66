package com.tech.connect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.pick.WheelView;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.MyLvYouActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G1–G9: travel companions (陪游) and travel invitations (邀约). */
public class TravelJobsTest extends AppTestCase {

    @Test
    public void g1_browseTravelCompanions() throws Exception {
        long companion = offerAs(register("secret1"), "成都市", "带你吃遍成都小吃", "300");
        long elsewhere = offerAs(register("secret1"), "上海市", "豫园城隍庙导览", "100");
        Activity skills = openTravel(signInAgain(register("secret1")));
        RecyclerView cards = fragmentView(skills, ZhaoFuWuLvYouPeiFragment.class).findViewById(R.id.recycler);
        waitUntil("every city's cards", () -> rowWithText(cards, "用户" + elsewhere) != null);
        fragmentView(skills, ZhaoFuWuLvYouFragment.class).findViewById(R.id.tvCity).performClick();
        Activity cities = follow(skills);
        chooseCity(cities, "成都市");
        returnResult(skills, cities);
        waitUntil("only cards in 成都市, the companion's among them", () -> {
            for (int i = 0; cards.getAdapter() != null && i < cards.getAdapter().getItemCount(); i++) {
                if (!((TextView) row(cards, i).findViewById(R.id.tvInfo)).getText().toString().endsWith("成都市")) {
                    return false;
                }
            }
            return rowWithText(cards, "用户" + companion) != null;
        });
    }

    @Test
    public void g2_viewACompanionOffer() throws Exception {
        long companion = offerAs(register("secret1"), "杭州市", "西湖骑行半日游", "150");
        Activity view = openOffer(signInAgain(register("secret1")), companion);
        assertEquals("西湖骑行半日游", ((TextView) view.findViewById(R.id.tvNote)).getText().toString());

        view.findViewById(R.id.llPraise).performClick();
        waitUntil("the like", () -> "点赞成功".equals(toast()));
        assertEquals("1", ((TextView) view.findViewById(R.id.tvPraise)).getText().toString());
        view.findViewById(R.id.btFollow).performClick();
        waitUntil("the follow", () -> "关注成功".equals(toast()));
        assertEquals(1, api("v1/my/follow/page", "{\"pageNumber\":1}").getIntValue("totalElements"));

        headRight(view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvShareWeixin).performClick();
        assertEquals("本机未安装微信，请安装微信后分享", toast());

        view.findViewById(R.id.btChat).performClick();
        Conversation[] chat = new Conversation[1];
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, String.valueOf(companion), result(chat));
        assertNotNull(chat[0]);
    }

    @Test
    public void g3_bookATravelCompanion() throws Exception {
        long companion = offerAs(register("secret1"), "北京市", "故宫深度讲解", "200");
        Activity mine = bookAndFollow(openOffer(signInAgain(register("secret1")), companion), "2");
        RecyclerView orders = fragmentView(mine, MyYuYueLvYouFragment.class).findViewById(R.id.recycler);
        waitRows(orders, 1, "缴费");
        assertEquals("合计：400.00元", ((TextView) row(orders, 0).findViewById(R.id.tv_fuwu_money)).getText().toString());
        assertEquals("故宫深度讲解", ((TextView) row(orders, 0).findViewById(R.id.tv_fuwu_title)).getText().toString());
    }

    @Test
    public void g4_publishACompanionOffer() throws Exception {
        Activity skills = openTravel(signInAgain(register("secret1")));
        long me = CurrentInfo.getUserInfo().id;
        fragmentView(skills, ZhaoFuWuLvYouPeiFragment.class).findViewById(R.id.tvPublish).performClick();
        Activity publish = follow(skills);
        assertTrue(publish instanceof PublishLvYouPeiActivity);
        fillOffer(publish, "上海市", "外滩夜景摄影陪拍", "260");
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        returnResult(skills, publish);
        RecyclerView cards = fragmentView(skills, ZhaoFuWuLvYouPeiFragment.class).findViewById(R.id.recycler);
        waitUntil("my card", () -> rowWithText(cards, "用户" + me) != null);
        JSONObject kept = api("v1/my/travel/page", "{}").getJSONArray("content").getJSONObject(0);
        assertEquals("外滩夜景摄影陪拍", kept.getString("introduce"));
        assertEquals("310000", kept.getString("cityCode"));
        assertEquals("元/天", kept.getString("priceUnit"));
        assertTrue(kept.getString("images").startsWith(server.url() + "files/"));
    }

    @Test
    public void g5_browseTravelInvitations() throws Exception {
        String inviter = register("secret1");
        long inviterId = session(inviter).getLongValue("userId");
        apiAs(inviter, "v1/service/travel/invite/create", "{\"cityCode\":\"330100\",\"description\":\"周末去千岛湖\",\"inviteObject\":\"1\","
                + "\"longTime\":\"2\",\"departTime\":\"2\",\"travelFee\":\"1\",\"travelMode\":\"1\"}");
        Activity skills = openInvitations(signInAgain(register("secret1")));
        RecyclerView list = fragmentView(skills, ZhaoFuWuLvYouYaoFragment.class).findViewById(R.id.recycler);
        waitUntil("the invitation", () -> rowWithText(list, "用户" + inviterId) != null);
        View row = rowWithText(list, "用户" + inviterId);
        assertEquals("周末去千岛湖", ((TextView) row.findViewById(R.id.tvAnpaiDes)).getText().toString());
        assertEquals("本周末", ((TextView) row.findViewById(R.id.tvStartDate)).getText().toString());

        row.findViewById(R.id.ivHead).performClick();
        Activity profile = follow(skills);
        assertTrue(profile instanceof OtherInfoActivity);
        assertEquals(inviterId, profile.getIntent().getLongExtra("uid", 0));
        row.findViewById(R.id.rl_chat).performClick();
        Conversation[] chat = new Conversation[1];
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, String.valueOf(inviterId), result(chat));
        assertNotNull(chat[0]);
    }

    @Test
    public void g6_publishATravelInvitation() throws Exception {
        Activity skills = openInvitations(signInAgain(register("secret1")));
        long me = CurrentInfo.getUserInfo().id;
        fragmentView(skills, ZhaoFuWuLvYouYaoFragment.class).findViewById(R.id.tvPublish).performClick();
        Activity publish = follow(skills);
        clickText(publish.getWindow().getDecorView(), "发布");
        assertEquals("请选择城市", toast());
        publish.findViewById(R.id.tvCity).performClick();
        Activity cities = follow(publish);
        chooseCity(cities, "北京市");
        returnResult(publish, cities);
        int[] choices = {R.id.tvWho, R.id.tvStartDate, R.id.tvBetweenDate, R.id.tvHow};
        for (int id : choices) {
            publish.findViewById(id).performClick();
            row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), 2).performClick();
        }
        clickText(publish.getWindow().getDecorView(), "发布");
        assertEquals("请选择旅行花费", toast());
        publish.findViewById(R.id.tvMoney).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), 0).performClick();
        edit(publish, R.id.tvNote, "一起去长城看日出");
        clickText(publish.getWindow().getDecorView(), "发布");
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        returnResult(skills, publish);

        RecyclerView list = fragmentView(skills, ZhaoFuWuLvYouYaoFragment.class).findViewById(R.id.recycler);
        waitUntil("my invitation", () -> rowWithText(list, "用户" + me) != null);
        View row = rowWithText(list, "用户" + me);
        assertEquals("北京市", ((TextView) row.findViewById(R.id.tvCity)).getText().toString());
        assertEquals("女生", ((TextView) row.findViewById(R.id.tvWho)).getText().toString());
        assertEquals("飞机", ((TextView) row.findViewById(R.id.tvHow)).getText().toString());
        assertEquals("AA制", ((TextView) row.findViewById(R.id.tvMoney)).getText().toString());
        assertEquals("一起去长城看日出", ((TextView) row.findViewById(R.id.tvAnpaiDes)).getText().toString());
    }

    @Test
    public void g7_payCancelConfirmAndReviewMyTrips() throws Exception {
        String companionPhone = register("secret1");
        long companion = offerAs(companionPhone, "上海市", "迪士尼一日陪玩", "80");
        MainActivity main = signInAgain(register("secret1"));
        PaidRecharge.credit(server, CurrentInfo.getUserInfo().mobile, 200);

        Activity mine = bookAndFollow(openOffer(main, companion), "1");
        RecyclerView orders = fragmentView(mine, MyYuYueLvYouFragment.class).findViewById(R.id.recycler);
        waitRows(orders, 1, "缴费");
        payWith(orders, 2);
        waitUntil("Alipay's answer", () -> "付款失败".equals(toast()));
        assertEquals(0, api("v1/my/travel-order/required/page", "{\"orderPayStatus\":\"1\"}").getIntValue("totalElements"));
        payWith(orders, 0);
        waitRows(orders, 1, "取消");
        assertEquals("支付成功", toast());
        assertEquals(120.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
        clickButton(orders, 0, "取消");
        submitComment("航班改期", 0);
        waitUntil("the cancelled trip gone", () -> orders.getAdapter().getItemCount() == 0);
        assertEquals(200.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);

        Activity mine2 = bookAndFollow(openOffer(main, companion), "1");
        RecyclerView orders2 = fragmentView(mine2, MyYuYueLvYouFragment.class).findViewById(R.id.recycler);
        TabLayout tabs2 = fragmentView(mine2, MyYuYueLvYouFragment.class).findViewById(R.id.tabLayout);
        waitRows(orders2, 1, "缴费");
        payWith(orders2, 0);
        waitRows(orders2, 1, "取消");
        String orderNo = api("v1/my/travel-order/required/page", "{\"orderStatus\":\"10\"}").getJSONArray("content").getJSONObject(0).getString("orderNo");
        apiAs(companionPhone, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNo + "\",\"status\":\"15\"}");
        apiAs(companionPhone, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNo + "\",\"status\":\"20\"}");
        tabs2.getTabAt(2).select();
        waitRows(orders2, 1, "履约");
        clickButton(orders2, 0, "履约");
        waitRows(orders2, 1, "评价");
        clickButton(orders2, 0, "评价");
        submitComment("玩得很开心", 5);
        waitUntil("the finished trip", () -> tabs2.getSelectedTabPosition() == 4 && orders2.getAdapter().getItemCount() == 1
                && "玩得很开心".equals(((TextView) row(orders2, 0).findViewById(R.id.tvComment)).getText().toString()));
        assertEquals(80.0, apiAs(companionPhone, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void g8_handleTripOrdersAsTheCompanion() throws Exception {
        String companionPhone = register("secret1");
        offerAs(companionPhone, "杭州市", "灵隐寺徒步", "120");
        String travelId = api("v1/my/travel/page", "{}").getJSONArray("content").getJSONObject(0).getString("id");
        String buyer = register("secret1");
        PaidRecharge.credit(server, buyer, 300);
        String[] orderNos = new String[2];
        for (int i = 0; i < 2; i++) {
            orderNos[i] = apiAs(buyer, "v1/service/travel/order/create", "{\"travelId\":" + travelId
                    + ",\"number\":1,\"startTime\":\"2099-5-1 8:00\",\"address\":\"灵隐寺门口\"}").toString();
            apiAs(buyer, "v1/pay", "{\"orderNo\":\"" + orderNos[i] + "\",\"payType\":\"balance\"}");
        }

        Activity personal = openPersonal(signInAgain(companionPhone));
        personal.findViewById(R.id.tvLvXing).performClick();
        Activity mine = follow(personal);
        RecyclerView orders = fragmentView(mine, MyPublishLvYouFragment.class).findViewById(R.id.recycler);
        TabLayout tabs = fragmentView(mine, MyPublishLvYouFragment.class).findViewById(R.id.tabLayout);
        waitUntil("the unpaid tab loaded", () -> orders.getAdapter() != null);
        String[] labels = {"接单", "赴约"};
        for (int tab = 1; tab <= 2; tab++) {
            tabs.getTabAt(tab).select();
            waitOrders(orders, labels[tab - 1], orderNos[1], orderNos[0]);
            clickButton(orders, 0, labels[tab - 1]);
            waitOrders(orders, labels[tab - 1], orderNos[0]);
            clickButton(orders, 0, labels[tab - 1]);
            waitOrders(orders, labels[tab - 1]);
        }
        tabs.getTabAt(3).select();
        waitOrders(orders, "终止服务", orderNos[1], orderNos[0]);
        clickButton(orders, 0, "终止服务");
        waitOrders(orders, "终止服务", orderNos[0]);

        apiAs(buyer, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNos[0] + "\",\"status\":\"30\"}");
        apiAs(buyer, "v1/common/comment/create", "{\"type\":20,\"typeId\":" + travelId + ",\"orderNo\":\"" + orderNos[0]
                + "\",\"content\":\"向导很专业\",\"score\":\"5.0\"}");
        apiAs(buyer, "v1/service/update-order-status", "{\"orderNo\":\"" + orderNos[0] + "\",\"status\":\"50\"}");
        tabs.getTabAt(5).select();
        waitOrders(orders, "完成", orderNos[0]);
        assertEquals("向导很专业", ((TextView) row(orders, 0).findViewById(R.id.tvComment)).getText().toString());
        row(orders, 0).findViewById(R.id.btnReComment).performClick();
        submitComment("感谢好评", 0);
        waitUntil("the reply", () -> "回复：感谢好评".equals(((TextView) row(orders, 0).findViewById(R.id.tvReComment)).getText().toString()));
        assertEquals(120.0, api("v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
        assertEquals(180.0, apiAs(buyer, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void g9_listAndDeleteMyOffersAndInvitations() throws Exception {
        String phone = register("secret1");
        offerAs(phone, "北京市", "颐和园划船", "90");
        apiAs(phone, "v1/service/travel/invite/create", "{\"cityCode\":\"110000\",\"inviteObject\":\"3\",\"longTime\":\"1\","
                + "\"departTime\":\"3\",\"travelFee\":\"2\",\"travelMode\":\"2\"}");
        Activity personal = openPersonal(signInAgain(phone));
        personal.findViewById(R.id.tvFaBu).performClick();
        Activity published = follow(personal);

        published.findViewById(R.id.tvPeiLvYou).performClick();
        RecyclerView offers = follow(published).findViewById(R.id.recycler);
        waitUntil("my offer", () -> offers.getAdapter() != null && offers.getAdapter().getItemCount() == 1);
        assertEquals("颐和园划船", ((TextView) row(offers, 0).findViewById(R.id.tvTitle)).getText().toString());
        deleteRow(offers);
        waitUntil("the offer deleted", () -> "删除成功".equals(toast()) && offers.getAdapter().getItemCount() == 0);

        published.findViewById(R.id.tvYaoLvYou).performClick();
        RecyclerView invitations = follow(published).findViewById(R.id.recycler);
        waitUntil("my invitation", () -> invitations.getAdapter() != null && invitations.getAdapter().getItemCount() == 1);
        assertEquals("北京市", ((TextView) row(invitations, 0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("出发时间：下个月", ((TextView) row(invitations, 0).findViewById(R.id.tvDes1)).getText().toString());
        deleteRow(invitations);
        waitUntil("the invitation deleted", () -> "删除成功".equals(toast()) && invitations.getAdapter().getItemCount() == 0);
        assertEquals(0, api("v1/my/travel/page", "{}").getIntValue("totalElements"));
        assertEquals(0, api("v1/my/travel-invite/page", "{}").getIntValue("totalElements"));
    }

    // ---- helpers ----

    /** Signs a user in (password secret1), after the screens left started before are dropped. */
    private static MainActivity signInAgain(String phone) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // dropped
        }
        return signIn(phone, "secret1");
    }

    /** Signs the companion in, publishes an offer from Home ▸ 发布 ▸ 旅游 and answers the companion's id. */
    private static long offerAs(String phone, String city, String intro, String price) throws Exception {
        MainActivity main = signInAgain(phone);
        main.findViewById(R.id.tvPublish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.publishLvYou).performClick();
        Activity publish = follow(main);
        fillOffer(publish, city, intro, price);
        waitUntil("the publish", () -> "发布成功".equals(toast()) && publish.isFinishing());
        return CurrentInfo.getUserInfo().id;
    }

    /** Fills the companion offer form (first unit, one picture) and taps 完成. */
    private static void fillOffer(Activity publish, String city, String intro, String price) throws Exception {
        publish.findViewById(R.id.tvCity).performClick();
        Activity cities = follow(publish);
        chooseCity(cities, city);
        returnResult(publish, cities);
        edit(publish, R.id.tvNote, intro);
        edit(publish, R.id.tvMoney, price);
        row(publish.findViewById(R.id.recycler3), 0).performClick();
        ViewGroup adder = publish.findViewById(R.id.imageAdder);
        adder.getChildAt(adder.getChildCount() - 1).performClick();
        answerPicker(publish);
        clickText(publish.getWindow().getDecorView(), "完成");
    }

    /** Taps a city among the hot cities at the top of the city picker. */
    private static void chooseCity(Activity cities, String name) {
        RecyclerView list = cities.findViewById(R.id.recycler);
        waitUntil("the cities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 4);
        for (int i = 0; i < 4; i++) {
            View row = row(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.tvCity)).getText().toString())) {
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
        skills.findViewById(R.id.tab1).performClick();
        waitUntil("the companions", () -> fragmentView(skills, ZhaoFuWuLvYouPeiFragment.class) != null);
        return skills;
    }

    /** Home ▸ 约技能 ▸ 旅行 ▸ 邀约. */
    private static Activity openInvitations(MainActivity main) throws Exception {
        Activity skills = openTravel(main);
        skills.findViewById(R.id.llYue).performClick();
        waitUntil("the invitations", () -> fragmentView(skills, ZhaoFuWuLvYouYaoFragment.class) != null);
        return skills;
    }

    /** G1 up to the companion's card, tapped: the offer's screen, loaded. */
    private static Activity openOffer(MainActivity main, long companion) throws Exception {
        Activity skills = openTravel(main);
        RecyclerView cards = fragmentView(skills, ZhaoFuWuLvYouPeiFragment.class).findViewById(R.id.recycler);
        waitUntil("the companion's card", () -> rowWithText(cards, "用户" + companion) != null);
        rowWithText(cards, "用户" + companion).performClick();
        Activity view = follow(skills);
        assertTrue(view instanceof ZhaoFuWuLvYouViewActivity);
        waitUntil("the offer", () -> ((TextView) view.findViewById(R.id.tvNote)).length() > 0);
        return view;
    }

    /** G2 ▸ 约单 with a time one year ahead, then the order list the app opens (MyLvYouActivity on 预约). */
    private static Activity bookAndFollow(Activity view, String number) throws Exception {
        view.findViewById(R.id.btEnter).performClick();
        Activity booking = follow(view);
        edit(booking, R.id.tvNum, number);
        booking.findViewById(R.id.tvDate).performClick();
        Dialog dates = ShadowDialog.getLatestDialog();
        WheelView years = dates.findViewById(R.id.wheelFirst);
        years.setCurrentItem(years.getCurrentItem() + 1);
        dates.findViewById(R.id.dialog_enter).performClick();
        edit(booking, R.id.tvAddress, "人民广场地铁站");
        booking.findViewById(R.id.btEnter).performClick();
        waitUntil("the order", () -> "预约成功，请尽快付款".equals(toast()) && booking.isFinishing());
        Activity mine = follow(booking);
        assertTrue(mine instanceof MyLvYouActivity);
        return mine;
    }

    /** [Mine] ▸ 个人中心. */
    private static Activity openPersonal(MainActivity main) throws Exception {
        main.findViewById(R.id.tab4).performClick();
        waitUntil("the mine tab", () -> main.findViewById(R.id.rlGerenzhongxin) != null);
        main.findViewById(R.id.rlGerenzhongxin).performClick();
        return follow(main);
    }

    /** The view of the shown fragment of a class, anywhere in the screen's fragment tree, or null. */
    private static View fragmentView(Activity screen, Class<? extends Fragment> type) {
        return fragmentView(((FragmentActivity) screen).getSupportFragmentManager(), type);
    }

    private static View fragmentView(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
            View inner = fragmentView(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** 缴费 on the first order, then a pay type from the dialog (0 余额, 1 微信, 2 支付宝). */
    private static void payWith(RecyclerView orders, int type) {
        clickButton(orders, 0, "缴费");
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), type).performClick();
    }

    private static void clickButton(RecyclerView orders, int position, String label) {
        TextView button = row(orders, position).findViewById(R.id.tv_fuwu_button);
        assertEquals(label, button.getText().toString());
        button.performClick();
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
            // an emptied list has no row to show the tab by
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

    /** Types into the open comment dialog, gives stars where it shows them, and submits. */
    private static void submitComment(String text, float stars) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSubmit)).setText(text);
        if (stars > 0) {
            ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        }
        dialog.findViewById(R.id.btSubmit).performClick();
    }

    /** The first row's delete icon, confirmed in the dialog. */
    private static void deleteRow(RecyclerView list) {
        row(list, 0).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
    }

    /** Taps a text row that opens an editor screen, types the text there and taps 完成. */
    private static void edit(Activity screen, int id, String text) throws Exception {
        screen.findViewById(id).performClick();
        Activity editor = follow(screen);
        type(editor, R.id.etContent, text);
        clickText(editor.getWindow().getDecorView(), "完成");
        returnResult(screen, editor);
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

    /** Asks the server as the app does, with the signed-in user's token; answers the envelope's data. */
    private static JSONObject api(String path, String json) {
        return JSON.parseObject(post(path, json, CurrentInfo.getAppInfo().token)).getJSONObject("data");
    }

    /** A new session of a user, as the app's sign-in gets it: {userId, token}. */
    private static JSONObject session(String phone) {
        return JSON.parseObject(post("login", "{\"loginName\":\"" + phone + "\",\"password\":\"secret1\"}", null)).getJSONObject("data");
    }

    /** Calls the server as another user does through the app (a session of their own); answers the data. */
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
}
