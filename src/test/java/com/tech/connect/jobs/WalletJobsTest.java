package com.tech.connect.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tech.connect.AppTestCase;
import com.tech.connect.R;
import com.tech.connect.activity.AccountManageActivity;
import com.tech.connect.activity.AddAccountActivity;
import com.tech.connect.activity.ChargeActivity;
import com.tech.connect.activity.MainActivity;
import com.tech.connect.activity.PayActivity;
import com.tech.connect.activity.WalletActivity;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.util.CatUtils;
import com.tech.connect.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import backend.PaidRecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs M1–M7: the wallet and paying. Money comes in as a recharge paid through billing (PaidRecharge, tests only). */
public class WalletJobsTest extends AppTestCase {

    private static final String PWD = "secret1";

    @Test
    public void m1_seeMyWallet() throws Exception {
        MainActivity main = signIn(credited(100), PWD);
        api("v1/user/wallet/exchange", "{\"amount\":\"250\"}");
        Activity wallet = wallet(main);
        assertTrue(wallet instanceof WalletActivity);
        assertEquals("97.5", text(wallet, R.id.tvMoney));
        assertEquals("250", text(wallet, R.id.tvCoin));
    }

    @Test
    public void m2_rechargeTheWallet() throws Exception {
        Activity wallet = wallet(signIn(register(PWD), PWD));
        Activity charge = charge(wallet, "50");
        choose("微信");
        waitUntil("the WeChat notice", () -> "请先安装微信".equals(toast()));
        assertFalse(charge.isFinishing());

        // WeChat answers the payment through WXPayEntryActivity; the server still says unpaid
        wechatAnswers(BaseResp.ErrCode.ERR_COMM);
        waitUntil("the failure", () -> "付款失败".equals(toast()));
        charge.findViewById(R.id.button).performClick();
        choose("微信");
        waitUntil("the WeChat notice", () -> "请先安装微信".equals(toast()));
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        waitUntil("the server's check", () -> "支付失败".equals(toast()));
        assertFalse(charge.isFinishing());
        type(charge, R.id.etMoney, "0");
        charge.findViewById(R.id.button).performClick();
        waitUntil("the refusal", () -> "金额不正确".equals(toast()));
        assertEquals(0, info().getDoubleValue("balance"), 0);
    }

    @Test
    public void m3_exchangeBalanceForServiceCoins() throws Exception {
        Activity wallet = wallet(signIn(credited(10), PWD));
        wallet.findViewById(R.id.tvChange).performClick();
        Activity exchange = follow(wallet);
        assertEquals("10", text(exchange, R.id.tvMoney));
        type(exchange, R.id.etMoney, "250");
        assertEquals("兑换余额:2.5", text(exchange, R.id.tvChangeMoney));
        exchange.findViewById(R.id.button).performClick();
        waitUntil("the exchange", () -> "兑换成功".equals(toast()) && exchange.isFinishing());
        returnResult(wallet, exchange);
        waitUntil("the wallet reloaded", () -> "7.5".equals(text(wallet, R.id.tvMoney)));
        assertEquals("250", text(wallet, R.id.tvCoin));
        assertEquals(7.5, info().getDoubleValue("balance"), 0);
        assertEquals(250, info().getDoubleValue("fb"), 0);
    }

    @Test
    public void m4_withdrawMoney() throws Exception {
        MainActivity main = signIn(credited(100), PWD);
        Activity wallet = wallet(main);
        addAccount(wallet, "支付宝", "pay@example.com");
        wallet.findViewById(R.id.tvGet).performClick();
        Activity withdraw = follow(wallet);
        assertEquals("100", text(withdraw, R.id.tvMoney));
        withdraw.findViewById(R.id.tvAccount).performClick();
        Activity accounts = follow(withdraw);
        RecyclerView list = accounts.findViewById(R.id.recycler);
        waitUntil("the accounts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();
        returnResult(withdraw, accounts);
        assertEquals("支付宝pay@example.com", text(withdraw, R.id.tvAccount));

        // the app does not compare the amount with the balance: the server refuses it
        type(withdraw, R.id.etMoney, "500");
        withdraw.findViewById(R.id.button).performClick();
        waitUntil("the refusal", () -> "余额不足".equals(toast()));
        assertFalse(withdraw.isFinishing());
        type(withdraw, R.id.etMoney, "30");
        withdraw.findViewById(R.id.button).performClick();
        waitUntil("the withdrawal", () -> "提现申请已提交".equals(toast()) && withdraw.isFinishing());
        returnResult(wallet, withdraw);
        waitUntil("the new balance", () -> "70".equals(text(wallet, R.id.tvMoney)));
        JSONObject kept = payments().getJSONObject(0);
        assertEquals("提现到支付宝", kept.getString("description"));
        assertEquals("pay", kept.getString("type"));
        assertEquals(30, kept.getDoubleValue("amount"), 0);
    }

    @Test
    public void m5_addAWithdrawalAccount() throws Exception {
        Activity wallet = wallet(signIn(register(PWD), PWD));
        addAccount(wallet, "银行卡", "6222020200112233446");
        wallet.findViewById(R.id.tv2).performClick();
        Activity accounts = follow(wallet);
        RecyclerView list = accounts.findViewById(R.id.recycler);
        waitUntil("the accounts", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("银行卡", text(row, R.id.tvName));
        assertEquals("6222020200112233446", text(row, R.id.tvNum));
        accounts.finish();

        // Sixteen accounts: a page of 15, then the last one on a pull up.
        String phone = CurrentInfo.getUserInfo().mobile, token = CurrentInfo.getAppInfo().token;
        for (int i = 2; i <= 16; i++) {
            post("sms/verification-code", "{\"mobile\":\"" + phone + "\"}", token);
            post("v1/user/wallet/withdraw/account/add", "{\"accountName\":\"张三\",\"accountType\":\"alipay\",\"accountNumber\":\"pay"
                    + i + "@example.com\",\"code\":\"" + server.lastSmsCode(phone) + "\"}", token);
        }
        wallet.findViewById(R.id.tv2).performClick();
        RecyclerView all = follow(wallet).findViewById(R.id.recycler);
        waitUntil("a page of accounts", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 15);
        View pull = all;
        while (!(pull instanceof SmartRefreshLayout)) pull = (View) pull.getParent();
        assertTrue(((SmartRefreshLayout) pull).autoLoadmore());
        waitUntil("the next page", () -> all.getAdapter().getItemCount() == 16);
        assertEquals("pay15@example.com", text(row(all, 14), R.id.tvNum));
        assertEquals("pay16@example.com", text(row(all, 15), R.id.tvNum));
    }

    @Test
    public void m5_accountFormRefusesABadCardAndAWrongCode() throws Exception {
        Activity wallet = wallet(signIn(register(PWD), PWD));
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
        assertEquals("[]", call("v1/user/wallet/withdraw/account/page", "{}").toString());
    }

    @Test
    public void m6_seeTransactionHistory() throws Exception {
        Activity wallet = wallet(signIn(credited(100), PWD));
        api("v1/user/wallet/exchange", "{\"amount\":\"500\"}");
        wallet.findViewById(R.id.tv1).performClick();
        Activity history = follow(wallet);
        waitUntil("the totals", () -> "收入：￥100.00".equals(text(history, R.id.tvIncome)));
        assertEquals("支出：￥5.00", text(history, R.id.tvPay));
        RecyclerView list = history.findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("兑换服币 -5.0", line(row(list, 0)));
        assertEquals("充值 +100.0", line(row(list, 1)));

        history.findViewById(R.id.rbr).performClick();
        waitUntil("the expenses", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("收入：￥0.00", text(history, R.id.tvIncome));
        assertEquals("兑换服币 -5.0", line(row(list, 0)));
    }

    @Test
    public void m7_payAnOrder() throws Exception {
        signIn(credited(300), PWD);
        // a task paid in full, created as PublishBiaoActivity does and handed to PayActivity as TenderPayActivity does
        HashMap<String, Object> form = new HashMap<>();
        form.put("title", "搬家");
        form.put("amount", "100.0");
        form.put("payType", "6");
        int id = (Integer) call("v1/talent/tender/create", JSON.toJSONString(form));
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("map", form).putExtra("id", id));
        assertEquals("任务费用-全额", text(pay, R.id.tvExtra));

        pay.findViewById(R.id.llAli).performClick();
        pay.findViewById(R.id.btPay).performClick();
        waitUntil("the Alipay answer", () -> "付款失败".equals(toast()));
        assertFalse(pay.isFinishing());
        assertEquals(300, info().getDoubleValue("balance"), 0);

        pay.findViewById(R.id.llYue).performClick();
        assertTrue(pay.findViewById(R.id.ivBalance).isSelected());
        pay.findViewById(R.id.btPay).performClick();
        waitUntil("the payment", pay::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals(200, info().getDoubleValue("balance"), 0);
        JSONObject task = api("v1/talent/tender/my/page", "{}").getJSONArray("content").getJSONObject(0);
        assertEquals(2, task.getIntValue("status"));
    }

    // ---- helpers ----

    /** A new user with this much on the balance, recharged through a billing provider. */
    private static String credited(double amount) {
        String phone = register(PWD);
        PaidRecharge.credit(server, phone, amount);
        return phone;
    }

    /** 我的 ▸ 钱包, once the amounts are shown. */
    private static Activity wallet(MainActivity main) throws Exception {
        mine(main).findViewById(R.id.rlQianbao).performClick();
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

    /** WeChat's answer to a payment, handed to WXPayEntryActivity as the WeChat SDK's message carries it. */
    private static void wechatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://pay", sender = "com.tencent.mm";
        Intent intent = new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, sender));
        assertTrue(open(WXPayEntryActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).isFinishing());
    }

    /** A history row as it reads: title, then the signed amount. */
    private static String line(View row) {
        return ((TextView) row.findViewById(R.id.tvTitle)).getText() + " " + ((TextView) row.findViewById(R.id.tvMoney)).getText();
    }

    private static JSONObject info() {
        return api("v1/user/wallet/info", "{}");
    }

    /** The signed-in user's transactions, newest first, as JiaoYiJiLvActivity asks for them. */
    private static JSONArray payments() {
        return api("v1/user/wallet/payment/page", "{\"type\":\"all\"}").getJSONArray("payment");
    }
}
