/*
 * Server replacement (see ConnectServer): wallet (balance, service coins, recharge, exchange,
 * withdraw, payout accounts, history), paying orders, and intimate accounts (亲密账户).
 * Recharges and payments through WeChat or Alipay are billing: they stay unpaid here.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.List;

import static backend.ConnectServer.eq;
import static backend.ConnectServer.obj;

class WalletRoutes {

    static void register(ConnectServer s) {
        // ---- wallet ----
        s.my("v1/user/wallet/info", c -> obj("balance", c.me.getDoubleValue("balance"), "fb", c.me.getDoubleValue("fb")));
        s.my("v1/user/wallet/recharge", c -> s.order(c, "recharge", 8, "充值", c.meId(), c.d("amount")));
        s.my("v1/user/wallet/exchange", c -> {
            if (c.d("amount") <= 0) throw new ConnectServer.Fail("请输入兑换数量");
            // The amount is a number of coins; its cost, as DuiHuanFuBiActivity shows it (兑换余额), is amount / 100 of the balance.
            s.book(c.me, -c.d("amount") / 100, "兑换服币", null);
            c.me.put("fb", c.me.getDoubleValue("fb") + c.d("amount"));
            c.msg("兑换成功");
            return null;
        });
        s.my("v1/user/wallet/withdraw", c -> {
            JSONObject account = s.mine("withdrawAccount", c.body.get("userWithDrawAccountId"), c);
            if (c.d("amount") <= 0) throw new ConnectServer.Fail("请输入提现金额");
            s.book(c.me, -c.d("amount"), "提现到" + account.getString("accountTypeName"), null);
            c.msg("提现申请已提交");
            return null;
        });
        s.my("v1/user/wallet/withdraw/account/page", c -> ConnectServer.page(s.by("withdrawAccount", "userId", c.meId()), c.body).get("content"));
        s.my("v1/user/wallet/withdraw/account/add", c -> {
            c.need("accountName", "收款人");
            c.need("accountNumber", "账号");
            String type = s.optionName("withdraw-account-type", c.s("accountType"));
            if (type.isEmpty()) throw new ConnectServer.Fail("请选择账户类型");
            s.checkSms("user:" + c.meId(), c.s("code"));
            s.insert("withdrawAccount", obj("userId", c.meId(), "accountName", c.s("accountName"), "accountNumber", c.s("accountNumber"),
                    "accountType", c.s("accountType"), "accountTypeName", type));
            c.msg("添加成功");
            return null;
        });
        s.my("v1/user/wallet/payment/page", c -> {
            String type = c.s("type");
            String[] month = c.s("dMonth").split("\\D+");
            List<JSONObject> rows = ConnectServer.newestFirst(s.where("payment", p -> eq(p.get("userId"), c.meId())
                    && (type.isEmpty() || type.equals("all") || eq(p.get("type"), type))
                    && (month.length < 2 || inDate(p.getString("createTime"), month))));
            double income = rows.stream().filter(p -> eq(p.get("type"), "income")).mapToDouble(p -> p.getDoubleValue("amount")).sum();
            double pay = rows.stream().filter(p -> eq(p.get("type"), "pay")).mapToDouble(p -> p.getDoubleValue("amount")).sum();
            return obj("totalIncome", ConnectServer.money(income), "totalPay", ConnectServer.money(pay),
                    "payment", ConnectServer.page(rows, c.body).get("content"));
        });

        // ---- paying an order ----
        s.my("v1/pay", c -> {
            JSONObject order = s.orderByNo(c.s("orderNo"));
            if (!eq(order.get("userId"), c.meId())) throw new ConnectServer.Fail("订单不存在");
            if (order.getIntValue("payStatus") == 1) throw new ConnectServer.Fail("订单已支付");
            String payType = c.s("payType");
            if (payType.equals("balance")) {
                if (eq(order.get("kind"), "recharge")) throw new ConnectServer.Fail("充值请使用微信或支付宝");
                s.payFromBalance(order, c.me);
                c.msg("支付成功");
                return obj("orderNo", order.get("orderNo"));
            }
            if (!payType.equals("wechat") && !payType.equals("alipay")) throw new ConnectServer.Fail("请选择支付方式");
            // The payment itself happens in the WeChat or Alipay app, which answers nothing here: the order stays unpaid.
            order.put("payMethod", payType);
            // These fields carry no signature and no WeChat prepay id. WeChat Pay and Alipay app
            // payments need both before either app will accept the request.
            return obj("orderNo", order.get("orderNo"), "trade_type", "APP", "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "nonce_str", order.get("orderNo"), "alipayBody", "out_trade_no=" + order.get("orderNo") + "&total_amount=" + order.get("amount"));
        });
        s.my("v1/pay/check", c -> {
            JSONObject order = s.orderByNo(c.s("orderNo"));
            if (order.getIntValue("payStatus") != 1) throw new ConnectServer.Fail("订单未支付");
            c.msg("支付成功");
            return null;
        });

        // ---- intimate accounts: the opener shares a rate of their earnings with the partner (closeUserId) ----
        s.views.put("intimate", (r, me) -> {
            JSONObject v = ConnectServer.copy(r);
            boolean opener = me != null && eq(r.get("userId"), me.get("id"));
            if (!opener) v.remove("lockPassword");
            v.put("incomeAmount", sum(s, r, null));
            v.put("user", s.userView(opener ? r.get("closeUserId") : r.get("userId"), me));
            return v;
        });
        s.my("/v1/user/close/account/create", c -> {
            JSONObject partner = s.user(c.body.get("closeUserId"));
            if (eq(partner.get("id"), c.meId())) throw new ConnectServer.Fail("不能为自己开通亲密账户");
            if (s.first("intimate", r -> eq(r.get("userId"), c.meId()) && eq(r.get("closeUserId"), partner.get("id"))) != null) {
                throw new ConnectServer.Fail("已为对方开通过亲密账户");
            }
            checkAccount(c);
            s.insert("intimate", obj("userId", c.meId(), "closeUserId", partner.get("id"), "rate", c.d("rate"), "lockPassword", c.s("lockPassword"),
                    "workPeriod", c.s("workPeriod"), "workTime", c.s("workTime")));
            s.message(partner.get("id"), c.meId(), "亲密账户", "对方为您开通了亲密账户");
            c.msg("开通成功");
            return null;
        });
        s.my("/v1/user/close/account/update", c -> {
            JSONObject r = s.mine("intimate", c.body.get("id"), c);
            checkAccount(c);
            // The lock password guards the account's settings: it is checked here, and changed only by chang-pwd or forget.
            if (!eq(r.get("lockPassword"), c.s("lockPassword"))) throw new ConnectServer.Fail("锁定密码错误");
            for (String k : new String[]{"rate", "workPeriod", "workTime"}) r.put(k, c.body.get(k));
            c.msg("修改成功");
            return null;
        });
        s.my("/v1/user/close/account/delete", c -> {
            JSONObject r = s.get("intimate", c.body.get("id"));
            if (!eq(r.get("userId"), c.meId()) && !eq(r.get("closeUserId"), c.meId())) throw new ConnectServer.Fail("无权操作");
            s.t("intimate").remove(r);
            c.msg("已解除");
            return obj("id", r.get("id"));
        });
        s.my("v1/user/close/account/chang-pwd", c -> {
            JSONObject r = s.mine("intimate", c.body.get("userCloseAccountId"), c);
            if (!eq(r.get("lockPassword"), c.s("oldPassword"))) throw new ConnectServer.Fail("原密码错误");
            r.put("lockPassword", newPassword(c));
            c.msg("修改成功");
            return null;
        });
        s.my("/v1/user/close/account/forget", c -> {
            JSONObject r = s.mine("intimate", c.body.get("userCloseAccountId"), c);
            if (!eq(c.me.get("mobile"), c.s("mobile"))) throw new ConnectServer.Fail("请使用本账号绑定的手机号");
            s.checkSms(c.s("mobile"), c.s("verificationCode"));
            r.put("lockPassword", newPassword(c));
            c.msg("密码已重置");
            return null;
        });
        s.my("/v1/user/close/account/list", c -> s.views("intimate", s.by("intimate", "userId", c.meId()), c.me));
        s.my("/v1/user/close/account/opened/list", c -> {
            List<JSONObject> accounts = s.by("intimate", "closeUserId", c.meId());
            JSONObject totals = totals(s, accounts);
            totals.put("accountCount", accounts.size());
            totals.put("accountList", s.views("intimate", accounts, c.me));
            return totals;
        });
        s.my("/v1/user/close/account/bill/statistics", c -> totals(s, java.util.Collections.singletonList(account(s, c))));
        s.my("/v1/user/close/account/get", c -> s.view("intimate", account(s, c), c.me));
        s.my("/v1/user/close/account/bill/date", c -> period(s, c, "day", 3));
        s.my("/v1/user/close/account/bill/month", c -> period(s, c, "month", 2));
        s.my("/v1/user/close/account/bill/year", c -> period(s, c, "year", 1));
    }

    /** Shares a rate of an earning with the partners of the earner's intimate accounts, within their work days and hours. */
    static void share(ConnectServer s, JSONObject earner, double amount, String orderNo) {
        Calendar now = Calendar.getInstance();
        String day = String.valueOf((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        String time = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        for (JSONObject a : s.by("intimate", "userId", earner.get("id"))) {
            String[] hours = String.valueOf(a.get("workTime")).split("~");
            boolean inHours = hours.length < 2 || time.compareTo(hhmm(hours[0])) >= 0 && time.compareTo(hhmm(hours[1])) <= 0;
            if (!java.util.Arrays.asList(String.valueOf(a.get("workPeriod")).split(",")).contains(day) || !inHours) continue;
            double part = Math.round(amount * a.getDoubleValue("rate") * 100) / 100.0;
            if (part <= 0) continue;
            s.book(earner, -part, "亲密账户分成", orderNo);
            s.book(s.user(a.get("closeUserId")), part, "亲密账户收益", orderNo);
            s.insert("bill", obj("accountId", a.get("id"), "amount", part));
        }
    }

    private static String hhmm(String t) {
        String[] p = t.trim().split(":");
        return p.length < 2 ? t.trim() : String.format("%02d:%02d", Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
    }

    private static void checkAccount(ConnectServer.Call c) {
        if (c.d("rate") <= 0 || c.d("rate") > 1) throw new ConnectServer.Fail("分成比例不正确");
        c.need("lockPassword", "锁定密码");
    }

    private static String newPassword(ConnectServer.Call c) {
        String p = c.need("newPassword", "新密码");
        if (!p.equals(c.s("newPassword2"))) throw new ConnectServer.Fail("两次输入的密码不一致");
        return p;
    }

    /** The account named by body.id, when the caller is one of its two sides. */
    private static JSONObject account(ConnectServer s, ConnectServer.Call c) {
        JSONObject r = s.get("intimate", c.body.get("id"));
        if (!eq(r.get("userId"), c.meId()) && !eq(r.get("closeUserId"), c.meId())) throw new ConnectServer.Fail("无权查看");
        return r;
    }

    /** The account with its income in the day/month/year the body names (parts: year, month, day). */
    private static JSONObject period(ConnectServer s, ConnectServer.Call c, String key, int parts) {
        JSONObject v = s.view("intimate", account(s, c), c.me);
        String[] p = c.s(key).split("\\D+");
        if (p.length < parts) throw new ConnectServer.Fail("日期不正确");
        v.put("incomeAmount", sum(s, account(s, c), java.util.Arrays.copyOf(p, parts)));
        return v;
    }

    /** Income of one account, all time (null) or within a date given as its parts (year[, month[, day]]). */
    private static double sum(ConnectServer s, JSONObject account, String[] date) {
        return Math.round(s.by("bill", "accountId", account.get("id")).stream()
                .filter(b -> date == null || inDate(b.getString("createTime"), date))
                .mapToDouble(b -> b.getDoubleValue("amount")).sum() * 100) / 100.0;
    }

    private static JSONObject totals(ConnectServer s, List<JSONObject> accounts) {
        String[] now = ConnectServer.now().substring(0, 10).split("-");
        return obj("totalAmount", accounts.stream().mapToDouble(a -> sum(s, a, null)).sum(),
                "yearAmount", accounts.stream().mapToDouble(a -> sum(s, a, java.util.Arrays.copyOf(now, 1))).sum(),
                "monthAmount", accounts.stream().mapToDouble(a -> sum(s, a, java.util.Arrays.copyOf(now, 2))).sum(),
                "todayAmount", accounts.stream().mapToDouble(a -> sum(s, a, now)).sum());
    }

    /** Whether a "yyyy-MM-dd HH:mm:ss" time falls in the date given by its leading parts (year, month, day). */
    static boolean inDate(String time, String[] date) {
        String[] t = time.split("\\D+");
        for (int i = 0; i < date.length && i < 3; i++) {
            if (Integer.parseInt(t[i]) != Integer.parseInt(date[i])) return false;
        }
        return true;
    }
}
