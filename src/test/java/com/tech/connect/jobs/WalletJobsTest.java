package com.tech.connect.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.AccountManageActivity;
import com.tech.connect.activity.AddAccountActivity;
import com.tech.connect.activity.ChargeActivity;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.WalletActivity;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.fragment.MainTabMineFragment;
import com.tech.connect.util.CatUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs M1–M7: the wallet and paying. Nobody has a balance and WeChat/Alipay payments stay unpaid. */
public class WalletJobsTest extends AppTestCase {

    @Test
    public void m1_seeMyWallet() throws Exception {
        Activity wallet = wallet(signIn(register("secret1"), "secret1"));
        assertTrue(wallet instanceof WalletActivity);
        assertEquals("0", text(wallet, R.id.tvMoney));
        assertEquals("0", text(wallet, R.id.tvCoin));
        JSONObject info = JSON.parseObject(api("v1/user/wallet/info", "{}")).getJSONObject("data");
        assertEquals(0, info.getDoubleValue("balance"), 0);
        assertEquals(0, info.getDoubleValue("fb"), 0);
    }

    @Test
    public void m2_rechargeTheWallet() throws Exception {
        Activity wallet = wallet(signIn(register("secret1"), "secret1"));
        Activity charge = charge(wallet, "50");
        choose("微信");
        waitUntil("the WeChat notice", () -> "请先安装微信".equals(toast()));
        assertFalse(charge.isFinishing());
        type(charge, R.id.etMoney, "0");
        charge.findViewById(R.id.button).performClick();
        waitUntil("the refusal", () -> "金额不正确".equals(toast()));
        assertEquals(0, JSON.parseObject(api("v1/user/wallet/info", "{}")).getJSONObject("data").getDoubleValue("balance"), 0);
    }

    @Test
    public void m3_exchangeBalanceForServiceCoins() throws Exception {
        Activity wallet = wallet(signIn(register("secret1"), "secret1"));
        wallet.findViewById(R.id.tvChange).performClick();
        Activity exchange = follow(wallet);
        assertEquals("0", text(exchange, R.id.tvMoney));
        type(exchange, R.id.etMoney, "250");
        assertEquals("兑换余额:2.5", text(exchange, R.id.tvChangeMoney));
        exchange.findViewById(R.id.button).performClick();
        assertEquals("您的余额不足", toast());
        assertFalse(exchange.isFinishing());
        JSONObject info = JSON.parseObject(api("v1/user/wallet/info", "{}")).getJSONObject("data");
        assertEquals(0, info.getDoubleValue("balance") + info.getDoubleValue("fb"), 0);
    }

    @Test
    public void m4_withdrawMoney() throws Exception {
        Activity wallet = wallet(signIn(register("secret1"), "secret1"));
        addAccount(wallet, "支付宝", "pay@example.com");
        wallet.findViewById(R.id.tvGet).performClick();
        Activity withdraw = follow(wallet);
        assertEquals("0", text(withdraw, R.id.tvMoney));
        type(withdraw, R.id.etMoney, "10");
        withdraw.findViewById(R.id.button).performClick();
        assertEquals("请选择提现账户", toast());

        withdraw.findViewById(R.id.tvAccount).performClick();
        Activity accounts = follow(withdraw);
        RecyclerView list = accounts.findViewById(R.id.recycler);
        waitUntil("the accounts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        returnResult(withdraw, accounts);
        assertEquals("支付宝pay@example.com", text(withdraw, R.id.tvAccount));

        withdraw.findViewById(R.id.button).performClick();
        waitUntil("the answer", () -> "余额不足".equals(toast()));
        assertFalse(withdraw.isFinishing());
        assertEquals(0, JSON.parseObject(api("v1/user/wallet/info", "{}")).getJSONObject("data").getDoubleValue("balance"), 0);
    }

    @Test
    public void m5_addAWithdrawalAccount() throws Exception {
        Activity wallet = wallet(signIn(register("secret1"), "secret1"));
        addAccount(wallet, "银行卡", "6222020200112233446");
        wallet.findViewById(R.id.tv2).performClick();
        Activity accounts = follow(wallet);
        RecyclerView list = accounts.findViewById(R.id.recycler);
        waitUntil("the accounts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("银行卡", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("6222020200112233446", ((TextView) row.findViewById(R.id.tvNum)).getText().toString());
    }

    @Test
    public void m5_accountFormRefusesABadCardAndAWrongCode() throws Exception {
        Activity wallet = wallet(signIn(register("secret1"), "secret1"));
        Activity add = accountForm(wallet, "银行卡", "6222020200112233440");
        add.findViewById(R.id.button).performClick();
        assertEquals("请输入有效的银行卡号", toast());

        type(add, R.id.etNum, "6222020200112233446");
        add.findViewById(R.id.tvCode).performClick();
        waitUntil("the code", () -> "验证码已发送".equals(toast()));
        String code = server.lastSmsCode(CurrentInfo.getUserInfo().mobile);
        type(add, R.id.etCode, code.equals("000000") ? "000001" : "000000");
        add.findViewById(R.id.button).performClick();
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        assertFalse(add.isFinishing());
        assertEquals("[]", JSON.parseObject(api("v1/user/wallet/withdraw/account/page", "{}")).getString("data"));
    }

    @Test
    public void m6_seeTransactionHistory() throws Exception {
        Activity wallet = wallet(signIn(register("secret1"), "secret1"));
        wallet.findViewById(R.id.tv1).performClick();
        Activity history = follow(wallet);
        waitUntil("the totals", () -> "收入：￥0.00".equals(text(history, R.id.tvIncome)));
        assertEquals("支出：￥0.00", text(history, R.id.tvPay));
        RecyclerView list = history.findViewById(R.id.recycler);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void m7_payAnOrder() throws Exception {
        Activity wallet = wallet(signIn(register("secret1"), "secret1"));
        Activity charge = charge(wallet, "20");
        choose("支付宝");
        waitUntil("the Alipay answer", () -> "付款失败".equals(toast()));
        assertFalse(charge.isFinishing());
        assertEquals(0, JSON.parseObject(api("v1/user/wallet/info", "{}")).getJSONObject("data").getDoubleValue("balance"), 0);
    }

    // ---- helpers ----

    /** 我的 ▸ 钱包, once the amounts are shown. */
    private static Activity wallet(MainActivity main) throws Exception {
        main.findViewById(R.id.tab4).performClick();
        View[] mine = new View[1];
        waitUntil("the mine tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                mine[0] = f instanceof MainTabMineFragment ? f.getView() : mine[0];
            }
            return mine[0] != null;
        });
        mine[0].findViewById(R.id.rlQianbao).performClick();
        Activity wallet = follow(main);
        waitUntil("the wallet", () -> !"--".equals(text(wallet, R.id.tvMoney)));
        return wallet;
    }

    /** 提现管理 ▸ 添加账户 ▸ the form filled in with an SMS code ▸ 确定. */
    private static void addAccount(Activity wallet, String type, String number) throws Exception {
        Activity add = accountForm(wallet, type, number);
        add.findViewById(R.id.tvCode).performClick();
        String phone = CurrentInfo.getUserInfo().mobile;
        waitUntil("the code", () -> "验证码已发送".equals(toast()));
        type(add, R.id.etCode, server.lastSmsCode(phone));
        add.findViewById(R.id.button).performClick();
        waitUntil("the account", () -> "添加成功".equals(toast()) && add.isFinishing());
    }

    /** 提现管理 ▸ 添加账户, with the payee, type and number filled in. */
    private static Activity accountForm(Activity wallet, String type, String number) throws Exception {
        wallet.findViewById(R.id.tv2).performClick();
        Activity accounts = follow(wallet);
        assertTrue(accounts instanceof AccountManageActivity);
        accounts.findViewById(R.id.add).performClick();
        Activity add = follow(accounts);
        assertTrue(add instanceof AddAccountActivity);
        assertEquals(CurrentInfo.getUserInfo().mobile, text(add, R.id.tvPhone));
        type(add, R.id.etName, "张三");
        waitUntil("the account types", () -> CatUtils.getInstance().getCatListByCode("withdraw-account-type") != null);
        add.findViewById(R.id.tvType).performClick();
        choose(type);
        assertEquals(type, text(add, R.id.tvType));
        type(add, R.id.etNum, number);
        return add;
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** 充值 ▸ an amount ▸ 充值, up to the pay choices. */
    private static Activity charge(Activity wallet, String amount) throws Exception {
        wallet.findViewById(R.id.tvCharge).performClick();
        Activity charge = follow(wallet);
        assertTrue(charge instanceof ChargeActivity);
        assertEquals("0", text(charge, R.id.tvMoney));
        type(charge, R.id.etMoney, amount);
        charge.findViewById(R.id.button).performClick();
        waitUntil("the pay choices", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler) != null);
        return charge;
    }

    /** Taps the entry with this label in the list dialog on screen. */
    private static void choose(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (label.equals(((TextView) row.findViewById(R.id.tv)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " in the dialog");
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Calls the server as the app does, with the signed-in user's token. */
    private static String api(String path, String json) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("X-ACCESS-TOKEN", CurrentInfo.getAppInfo().token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
