/*
 * Exercises the task and tender screens with two parties: a publisher whose tasks are seeded
 * through the API and paid from a wallet topped up by PaidRecharge, and a bidder who grabs a task
 * and may be picked. Tests seed state with paidTask, user and win, reach the task screen through
 * openTasks and tab, then poll list rows with waitUntil and check texts, toasts and wallet
 * balances read back from the server. Every task form comes from taskForm with a 1000 total and
 * unique names. The money values asserted trace back to that total and to the 2000 credited for
 * each paid task.
 */
package com.tech.connect.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.PayActivity;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.zhaorencai.zhuanwaikuai.PublishBiaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import backend.PaidRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs J1–J10: tasks and tenders (赚外快), with a publisher and a bidder. */
public class TaskJobsTest extends AppTestCase {

    private static final String PWD = "secret1";

    @Test
    public void j1_browseTasks() throws Exception {
        String publisher = register(PWD);
        JSONObject task = paidTask(publisher, token(publisher, PWD), "6");
        MainActivity main = signIn(register(PWD), PWD);
        Activity tasks = openTasks(main);
        RecyclerView list = shown(tasks, R.id.recycler);
        // Rows are found by the task's unique content text, since tasks from other tests share the
        // server.
        waitUntil("the published task", () -> list.getAdapter() != null && rowWith(list, task.getString("content")) != null);
        assertEquals("招标", text(rowWith(list, task.getString("content")), R.id.tvState));
        // The amount 1000.0 from taskForm is shown with the 元 unit.
        assertEquals("1000.0元", text(rowWith(list, task.getString("content")), R.id.tvMoney));

        shown(tasks, R.id.vCat).performClick();
        // Category path 1,0 (App开发) filters the task out, and 0,0 brings it back.
        pickCategory(tasks, 1, 0);
        assertEquals("App开发", ((TextView) shown(tasks, R.id.tvCat)).getText().toString());
        waitUntil("the task filtered out", () -> rowWith(list, task.getString("content")) == null);
        shown(tasks, R.id.vCat).performClick();
        pickCategory(tasks, 0, 0);
        waitUntil("the task back", () -> rowWith(list, task.getString("content")) != null);
    }

    @Test
    public void j2_lookAtTaskAndGrabIt() throws Exception {
        String publisher = register(PWD);
        String owner = token(publisher, PWD);
        JSONObject task = paidTask(publisher, owner, "6");
        MainActivity main = signIn(register(PWD), PWD);
        Activity tasks = openTasks(main);
        RecyclerView list = shown(tasks, R.id.recycler);
        waitUntil("the published task", () -> list.getAdapter() != null && rowWith(list, task.getString("content")) != null);
        // buttonPanel on the row opens the task detail.
        rowWith(list, task.getString("content")).findViewById(R.id.buttonPanel).performClick();
        Activity detail = follow(tasks);
        assertEquals(task.getString("title"), text(detail, R.id.tvTitle));
        assertEquals("1000.0元", text(detail, R.id.tvPublishMoney));

        detail.findViewById(R.id.btnQiangdan).performClick();
        waitUntil("the grab", () -> "抢单成功".equals(toast()));
        // A second grab by the same user is refused by the server.
        detail.findViewById(R.id.btnQiangdan).performClick();
        waitUntil("the refusal", () -> "您已抢过该单".equals(toast()));
        // The publisher's first tender record lists this grab, with the signed-in user as the
        // bidder.
        JSONObject bid = api(owner, "v1/talent/tender/record/page", "{}").getJSONArray("content").getJSONObject(0)
                .getJSONArray("tenderRecords").getJSONObject(0);
        assertEquals(CurrentInfo.getUserInfo().id, bid.getJSONObject("user").getLongValue("id"));

        detail.findViewById(R.id.btFollow).performClick();
        waitUntil("the follow", () -> "关注成功".equals(toast()));
        detail.findViewById(R.id.rlFile).performClick();
        // The attachment uploaded by paidTask is what rlFile downloads.
        waitUntil("the download", () -> toast().startsWith("下载成功，请去"));
    }

    @Test
    public void j3_publishTaskAndChoosePayment() throws Exception {
        MainActivity main = signIn(register(PWD), PWD);
        Activity tasks = openTasks(main);
        shown(tasks, R.id.vBiaoPublish).performClick();
        Activity publish = follow(tasks);
        // Pressing next with nothing filled stops at the first required field, the industry.
        publish.findViewById(R.id.btNext).performClick();
        assertEquals("请选择行业", toast());

        // Category path 0,1 is stored as 水电安装, which the server record confirms further down.
        chooseCategory(publish, R.id.tvCategory, 0, 1);
        editRow(publish, R.id.tvTitle, "厨房水电改造");
        editRow(publish, R.id.tvCompany, "安居装饰");
        publish.findViewById(R.id.tvAddress).performClick();
        Activity cities = follow(publish);
        RecyclerView cityList = cities.findViewById(R.id.recycler);
        waitUntil("the cities", () -> cityList.getAdapter() != null);
        // The fourth city row is 成都市, checked right after the result returns.
        row(cityList, 3).performClick();
        returnResult(publish, cities);
        assertEquals("成都市", text(publish, R.id.tvAddress));
        editRow(publish, R.id.tvPoint, "武侯区某小区");
        editRow(publish, R.id.tvContent, "改造厨房水电线路");
        publish.findViewById(R.id.tvStartDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        publish.findViewById(R.id.tvEndDate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        editRow(publish, R.id.tvMoney, "1500");
        editRow(publish, R.id.tvName, "王师傅");
        editRow(publish, R.id.tvPhone, "13912345678");
        pickImage(publish, ((ViewGroup) publish.findViewById(R.id.imageAdder)).getChildAt(0));
        publish.findViewById(R.id.btNext).performClick();
        waitUntil("the payment choice", () -> shadowOf(publish).peekNextStartedActivity() != null);
        Activity pay = follow(publish);

        // Opening the publish screen anew shows the draft still holds the title, because payment
        // is not finished yet.
        assertEquals("厨房水电改造", text(open(PublishBiaoActivity.class), R.id.tvTitle));
        ((CheckBox) pay.findViewById(R.id.v_amount_1).findViewById(R.id.cb_check)).setChecked(true);
        ((TextView) pay.findViewById(R.id.v_amount_1).findViewById(R.id.tv_amount)).setText("400");
        pay.findViewById(R.id.btNext).performClick();
        assertEquals("总分期金额不能小于总金额", toast());
        ((CheckBox) pay.findViewById(R.id.v_total_amount).findViewById(R.id.cb_check)).setChecked(true);
        pay.findViewById(R.id.btNext).performClick();
        waitUntil("the order screen", () -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("发布成功，请支付", toast());
        Activity order = follow(pay);
        assertEquals("任务费用-全额", text(order, R.id.tvExtra));
        JSONObject mine = api("v1/talent/tender/my/page", "{}").getJSONArray("content").getJSONObject(0);
        assertEquals("厨房水电改造", mine.getString("title"));
        assertEquals("6", mine.getString("payType"));
        assertNull(mine.get("periodAmount1"));
        assertEquals("水电安装", mine.getString("industryCategoryName"));
        // Status 1 is the state of a task that is published but unpaid.
        assertEquals(1, mine.getIntValue("status"));
    }

    @Test
    public void j4_payForTask() throws Exception {
        String phone = register(PWD);
        signIn(phone, PWD);
        String token = CurrentInfo.getAppInfo().token;
        HashMap<String, Object> form = taskForm("6", "");
        // The task is created directly through the API, and the intent below mimics what the
        // payment step receives.
        int id = (Integer) call(token, "v1/talent/tender/create", JSON.toJSONString(form));
        // what TenderPayActivity hands on once the task is created
        Intent intent = new Intent().putExtra("map", form).putExtra("id", id);

        ActivityController<PayActivity> first = Robolectric.buildActivity(PayActivity.class, intent).setup();
        PayActivity pay = first.get();
        // With no balance, the screen selects online payment by itself.
        waitUntil("online payment chosen for want of a balance", () -> pay.findViewById(R.id.ivWeChat).isSelected());
        pay.findViewById(R.id.llYue).performClick();
        assertEquals("余额不足", toast());
        pay.findViewById(R.id.btPay).performClick();
        // The online payment path cannot complete in the test, so the task stays at status 1.
        waitUntil("WeChat missing", () -> "请先安装微信".equals(toast()));
        assertEquals(1, myTask(token).getIntValue("status"));
        // The first screen is torn down before the wallet is topped up, so the second open reads
        // the new balance.
        first.pause().stop().destroy();

        PaidRecharge.credit(server, phone, 1200);
        ItemZWKiHome draft = new ItemZWKiHome();
        draft.title = form.get("title").toString();
        // A saved draft lets the test check that a successful payment clears it.
        ItemZWKiHome.saveBiao(draft);
        PayActivity again = open(PayActivity.class, intent);
        // With enough balance, the balance option is selected by default.
        assertTrue(again.findViewById(R.id.ivBalance).isSelected());
        again.findViewById(R.id.btPay).performClick();
        waitUntil("the payment", again::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertNull(ItemZWKiHome.loadBiao());
        assertEquals(2, myTask(token).getIntValue("status"));
        // 1200 credited minus the 1000 paid in full leaves 200.
        assertEquals(200.0, api(token, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void j5_manageMyTasks() throws Exception {
        String phone = register(PWD);
        MainActivity main = signIn(phone, PWD);
        String token = CurrentInfo.getAppInfo().token;
        // Each paidTask credits 2000, so the wallet holds 4000 before payments: 600 for the first
        // period of this task, then 1000 for the task below.
        JSONObject periods = paidTask(phone, token, "8");
        JSONObject other = paidTask(phone, token, "6");
        HashMap<String, Object> crafted = taskForm("7", "");
        crafted.put("depositPaid", 1);
        crafted.put("payStatus1", "30");
        // The crafted task is created but never paid through an order.
        call(token, "v1/talent/tender/create", JSON.toJSONString(crafted));
        JSONObject bidder = user("接单人");
        // Only the instalment task gets a winner, so its first period is the one in delivery.
        win(token, bidder.getString("token"), periods.get("id"));
        Activity tasks = openTasks(main);
        shown(tasks, R.id.vBiaoManager).performClick();
        Activity manage = follow(tasks);
        RecyclerView list = manage.findViewById(R.id.recycler);
        waitUntil("my tasks", () -> list.getAdapter() != null && rowWith(list, periods.getString("title")) != null);
        assertEquals("交付中", period(list, periods, 0, R.id.tvTag2));
        // The second period is still unpaid, so it shows 待付款.
        assertEquals("待付款", period(list, periods, 1, R.id.tvTag1));

        rowWith(list, periods.getString("title")).findViewById(R.id.tvPricing).performClick();
        Activity consensus = follow(manage);
        ((TextView) consensus.findViewById(R.id.v_amount_2).findViewById(R.id.tv_amount)).setText("500");
        consensus.findViewById(R.id.btNext).performClick();
        waitUntil("the new price", consensus::isFinishing);
        assertEquals("修改成功", toast());
        returnResult(manage, consensus);
        waitUntil("the second period at 500", () -> "500.0".equals(period(list, periods, 1, R.id.tvMoney)));

        periodRow(list, periods, 1).findViewById(R.id.tvTag3).performClick();
        // choose(0) picks the first option of the payment choice that opens.
        choose(0);
        waitUntil("the second period paid", () -> "交付中".equals(period(list, periods, 1, R.id.tvTag2)));
        assertEquals("支付成功", toast());
        // 4000 less 600, 1000 and the repriced 500 leaves 1900.
        assertEquals(2 * 2000 - 600 - 1000 - 500, api(token, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);

        periodRow(list, periods, 0).findViewById(R.id.tvTag3).performClick();
        waitUntil("the first period done", () -> "完成".equals(period(list, periods, 0, R.id.tvTag1)));
        // Completing the first period releases its 600 to the winning bidder's wallet.
        assertEquals(600, api(bidder.getString("token"), "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);

        rowWith(list, other.getString("title")).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        waitUntil("the task deleted", () -> rowWith(list, other.getString("title")) == null);

        // the request's payment fields were not taken: deleting the unpaid task refunds nothing
        double balance = api(token, "v1/user/wallet/info", "{}").getDoubleValue("balance");
        rowWith(list, crafted.get("title").toString()).findViewById(R.id.tvDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_enter).performClick();
        waitUntil("the unpaid task deleted", () -> rowWith(list, crafted.get("title").toString()) == null);
        assertEquals(balance, api(token, "v1/user/wallet/info", "{}").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void j6_reviewBiddersAndPickWinner() throws Exception {
        String phone = register(PWD);
        MainActivity main = signIn(phone, PWD);
        String token = CurrentInfo.getAppInfo().token;
        JSONObject task = paidTask(phone, token, "6");
        JSONObject bidder = user("抢单人");
        // The bidder grabs the task through the API, so the bidders tab has one record to show.
        call(bidder.getString("token"), "v1/talent/tender/record/create", "{\"tenderId\":" + task.get("id") + "}");
        Activity tasks = openTasks(main);
        RecyclerView list = tab(tasks, R.id.tab0);
        waitUntil("the bidders", () -> list.getAdapter() != null && rowWith(list, task.getString("title")) != null);
        View bid = row(rowWith(list, task.getString("title")).findViewById(R.id.itemRecycler), 0);
        assertEquals(bidder.getString("nickName"), text(bid, R.id.tvName));

        bid.findViewById(R.id.tvSelect).performClick();
        waitUntil("the winner", () -> "已选择中单人".equals(toast()));
        // Picking a bidder moves the task to status 3.
        assertEquals(3, myTask(token).getIntValue("status"));
        waitUntil("the list reloaded", () -> rowWith(list, task.getString("title")) != null);
        // The reloaded row is looked up again, because the earlier view may have been rebound.
        row(rowWith(list, task.getString("title")).findViewById(R.id.itemRecycler), 0).findViewById(R.id.tvSelect).performClick();
        waitUntil("the refusal", () -> "该任务已选择中单人".equals(toast()));
    }

    /**
     * The winner's detail shows the name and mobile that user returned and the full 1000 amount.
     */
    @Test
    public void j7_seeWhoWon() throws Exception {
        String phone = register(PWD);
        MainActivity main = signIn(phone, PWD);
        String token = CurrentInfo.getAppInfo().token;
        JSONObject task = paidTask(phone, token, "6");
        JSONObject bidder = user("中单人");
        win(token, bidder.getString("token"), task.get("id"));
        Activity tasks = openTasks(main);
        RecyclerView list = tab(tasks, R.id.tab1);
        waitUntil("the winners", () -> list.getAdapter() != null && rowWith(list, task.getString("title")) != null);
        row(rowWith(list, task.getString("title")).findViewById(R.id.itemRecycler), 0).performClick();
        Activity detail = follow(tasks);
        assertEquals(task.getString("title"), text(detail, R.id.tvTitle));
        assertEquals(bidder.getString("nickName"), text(detail, R.id.tvReceiveName));
        assertEquals(bidder.getString("mobile"), text(detail, R.id.tvReceivePhone));
        assertEquals("1000.0元", text(detail, R.id.tvReceiveMoney));
    }

    @Test
    public void j7_seeWhoWonAmongSeveralBidders() throws Exception {
        String phone = register(PWD);
        MainActivity main = signIn(phone, PWD);
        String token = CurrentInfo.getAppInfo().token;
        JSONObject task = paidTask(phone, token, "6");
        call(user("抢单人").getString("token"), "v1/talent/tender/record/create", "{\"tenderId\":" + task.get("id") + "}");
        JSONObject bidder = user("中单人");
        call(bidder.getString("token"), "v1/talent/tender/record/create", "{\"tenderId\":" + task.get("id") + "}");
        // The second record, from the second bidder, is made the winner, so the detail must not
        // just show the first bidder.
        Object bid = myTask(token).getJSONArray("tenderRecords").getJSONObject(1).get("id");
        call(token, "/v1/talent/tender/record/win", "{\"id\":" + bid + "}");
        Activity tasks = openTasks(main);
        RecyclerView list = tab(tasks, R.id.tab1);
        waitUntil("the winners", () -> list.getAdapter() != null && rowWith(list, task.getString("title")) != null);
        rowWith(list, task.getString("title")).performClick();
        assertEquals(bidder.getString("nickName"), text(follow(tasks), R.id.tvReceiveName));
    }

    @Test
    public void j8_seeMyDeposits() throws Exception {
        String phone = register(PWD);
        MainActivity main = signIn(phone, PWD);
        // This form carries a real upload and a position, and a deposit task of 1000 with a
        // deposit of 100.
        HashMap<String, Object> placed = taskForm("7", upload());
        placed.put("lat", 30.66);
        placed.put("lng", 104.06);
        JSONObject task = paidTask(phone, CurrentInfo.getAppInfo().token, placed);
        RecyclerView list = tab(openTasks(main), R.id.tab2);
        waitUntil("my deposits", () -> list.getAdapter() != null && rowWith(list, task.getString("company")) != null);
        // The deposit tab lists the task by company and shows the 100 deposit.
        assertEquals("100.0元", text(rowWith(list, task.getString("company")), R.id.tvMoney));
    }

    @Test
    public void j9_seeEscrowedRewards() throws Exception {
        String phone = register(PWD);
        MainActivity main = signIn(phone, PWD);
        JSONObject task = paidTask(phone, CurrentInfo.getAppInfo().token, "8");
        RecyclerView list = tab(openTasks(main), R.id.tab3);
        waitUntil("my escrow", () -> list.getAdapter() != null && rowWith(list, task.getString("title")) != null);
        View first = row(rowWith(list, task.getString("title")).findViewById(R.id.itemRecycler), 0);
        // The first escrow row is the first instalment of 600.
        assertEquals("赏金一期", text(first, R.id.tvDate));
        assertEquals("600.0元", text(first, R.id.tvMoney));
    }

    @Test
    public void j10_seeFootprintAndIncome() throws Exception {
        String publisher = register(PWD);
        String owner = token(publisher, PWD);
        JSONObject task = paidTask(publisher, owner, "6");
        MainActivity main = signIn(register(PWD), PWD);
        // The signed-in user becomes the winner, so the income tab belongs to them.
        win(owner, CurrentInfo.getAppInfo().token, task.get("id"));
        // The order created when paying is moved to a new status with the order number taken from
        // the publisher's task.
        String orderNo = myTask(owner).getJSONArray("orderList").getJSONObject(0).getString("orderNo");
        call(owner, "/v1/talent/tender/update-order-status", "{\"orderNo\":\"" + orderNo + "\",\"status\":\"60\"}");
        Activity tasks = openTasks(main);
        tab(tasks, R.id.tab4);
        // Total and today's income both show the full 1000 with two decimals.
        waitUntil("my income", () -> "1000.00".equals(((TextView) shown(tasks, R.id.tv_all_income)).getText().toString()));
        assertEquals("1000.00", ((TextView) shown(tasks, R.id.tv_today_income)).getText().toString());
    }

    // ---- helpers ----

    /** Opens a tab of the task screen and returns its list once the task list is hidden. */
    private static RecyclerView tab(Activity tasks, int tab) {
        // Every tab holds a list with the same id, so shown is used to pick the one visible once
        // the tab has switched.
        tasks.findViewById(tab).performClick();
        waitUntil("the tab", () -> shown(tasks, R.id.vBiaoPublish) == null);
        return shown(tasks, R.id.recycler);
    }

    /** Another user with a nickname (prefix + id): {mobile, token, id, nickName}. */
    private static JSONObject user(String prefix) throws Exception {
        String phone = register(PWD);
        String token = token(phone, PWD);
        // An empty update returns the user record, whose id makes the nickname unique.
        long id = api(token, "v1/private/user/update", "{}").getLongValue("id");
        api(token, "v1/private/user/update", "{\"nickName\":\"" + prefix + id + "\"}");
        JSONObject u = new JSONObject();
        u.put("mobile", phone);
        u.put("token", token);
        u.put("id", id);
        u.put("nickName", prefix + id);
        return u;
    }

    /** The bidder grabs the task and the publisher picks them, as ZhaoBiaoXinXiActivity and TouBiaoRenFragment send it. */
    private static void win(String publisher, String bidder, Object taskId) throws Exception {
        call(bidder, "v1/talent/tender/record/create", "{\"tenderId\":" + taskId + "}");
        // Scans up to 50 of the publisher's tenders and compares ids as strings, since taskId may
        // be a number or text; if the task is not found, no one is picked.
        for (Object t : api(publisher, "v1/talent/tender/record/page", "{\"pageSize\":50}").getJSONArray("content")) {
            if (((JSONObject) t).getString("id").equals(taskId.toString())) {
                // The first record of the matching task is made the winner, which is the bidder
                // that has just grabbed it when no one bid before.
                Object bid = ((JSONObject) t).getJSONArray("tenderRecords").getJSONObject(0).get("id");
                call(publisher, "/v1/talent/tender/record/win", "{\"id\":" + bid + "}");
            }
        }
    }

    /** A period row of a task in the management list. */
    private static View periodRow(RecyclerView list, JSONObject task, int index) {
        // Takes no null guard, so it is used only once the task row is known to be shown.
        return row(rowWith(list, task.getString("title")).findViewById(R.id.itemRecycler), index);
    }

    private static String period(RecyclerView list, JSONObject task, int index, int label) {
        View row = rowWith(list, task.getString("title"));
        // Returns null while the task row is missing, so waitUntil lambdas can poll it.
        if (row == null) return null;
        return text(row(row.findViewById(R.id.itemRecycler), index), label);
    }

    private static Activity openTasks(MainActivity main) throws Exception {
        main.findViewById(R.id.tvLookUser).performClick();
        Activity talent = follow(main);
        // tab3 on the talent home starts the task screen, a separate activity that follow picks
        // up.
        talent.findViewById(R.id.tab3).performClick();
        return follow(talent);
    }

    /** The form PublishBiaoActivity and TenderPayActivity send for a task of 1000 (payType 6 full, 7 deposit, 8 periods). */
    private static HashMap<String, Object> taskForm(String payType, String attachment) {
        // The nanoTime suffix makes title, company and content unique, so rowWith finds this task
        // among those of other tests.
        String n = String.valueOf(System.nanoTime());
        HashMap<String, Object> form = new HashMap<>();
        form.put("title", "任务" + n);
        form.put("company", "公司" + n);
        form.put("content", "内容" + n);
        form.put("amount", "1000.0");
        form.put("areaCode", 510100);
        form.put("tenderAddress", "武侯区");
        form.put("tenderStartDate", "2030-01-01");
        form.put("tenderEndDate", "2030-02-01");
        form.put("contactName", "李经理");
        form.put("contactMobile", "13900001111");
        form.put("industryCategoryId", "101");
        form.put("industryCategoryName", "装修施工");
        form.put("industryCategoryParentId", "1");
        form.put("industryCategoryParentName", "建筑工程");
        form.put("tenderImages", attachment);
        form.put("payType", payType);
        // The deposit is 100 of the 1000 total.
        if (payType.equals("7")) form.put("depositAmount", "100.0");
        if (payType.equals("8")) {
            // The two periods, 600 and 400, add up to the 1000 total.
            form.put("periodAmount1", "600.0");
            form.put("periodAmount2", "400.0");
        }
        return form;
    }

    /** A task published and paid from the publisher's balance (first period only for instalments), as the app sends it. */
    private static JSONObject paidTask(String phone, String token, String payType) throws Exception {
        return paidTask(phone, token, taskForm(payType, upload()));
    }

    private static JSONObject paidTask(String phone, String token, HashMap<String, Object> form) throws Exception {
        // Credits 2000 for every task paid, so a user with two paid tasks starts from 4000.
        PaidRecharge.credit(server, phone, 2000);
        Object id = call(token, "v1/talent/tender/create", JSON.toJSONString(form));
        // An order is created for the task's payType and paid from the balance; for payType 8 that
        // order covers the first period.
        Object orderNo = call(token, "v1/talent/tender/order/create", "{\"tenderId\":" + id + ",\"payTypeId\":\"" + form.get("payType") + "\"}");
        call(token, "v1/pay", "{\"orderNo\":\"" + orderNo + "\",\"payType\":\"balance\"}");
        // The returned object is the form as sent plus the new id, not the record as stored.
        JSONObject task = new JSONObject(form);
        task.put("id", id);
        return task;
    }

    /** An attachment put on the server as OssClient puts it; its URL. */
    private static String upload() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "upload/plan.jpg").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        try (InputStream in = http.getInputStream()) {
            // The server answers with JSON whose data field holds the file URL, which taskForm
            // then stores as the attachment.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("data");
        }
    }

    private static JSONObject myTask(String token) throws Exception {
        // Reads the first entry of the user's tender page; every caller here has published exactly
        // one task with that token.
        return api(token, "v1/talent/tender/my/page", "{}").getJSONArray("content").getJSONObject(0);
    }
}
