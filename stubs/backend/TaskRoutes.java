/*
 * Server replacement (see ConnectServer): tasks / tenders (赚外快): publish, pay (full, deposit or
 * by period into escrow), bid, pick the winner, confirm a period (releases it to the winner),
 * and the lists of the task screens.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import static backend.ConnectServer.eq;
import static backend.ConnectServer.obj;

class TaskRoutes {

    static void register(ConnectServer s) {
        s.views.put("tender", (t, me) -> {
            JSONObject v = ConnectServer.copy(t);
            s.regionNames(v);
            v.put("user", s.userView(t.get("userId"), me));
            v.put("orderList", periodOrders(s, t).stream().map(o -> {
                JSONObject x = ConnectServer.copy(o);
                x.put("typeIndex", o.get("part"));
                return x;
            }).collect(Collectors.toList()));
            v.put("tenderRecords", s.by("bid", "tenderId", t.get("id")).stream().map(b -> bid(s, b, me)).collect(Collectors.toList()));
            JSONObject win = s.find("bid", t.get("winRecordId"));
            v.put("winTender", win == null ? null : bid(s, win, me));
            v.put("isWin", win != null && me != null && eq(win.get("userId"), me.get("id")) ? 1 : 0);
            return v;
        });
        s.my("v1/talent/tender/create", c -> {
            c.need("title", "标题");
            if (c.d("amount") <= 0) throw new ConnectServer.Fail("请输入金额");
            if (!c.s("payType").matches("[678]")) throw new ConnectServer.Fail("请选择付款方式");
            if (c.s("payType").equals("7") && c.d("depositAmount") <= 0) throw new ConnectServer.Fail("请输入保证金");
            c.body.keySet().removeIf(TaskRoutes::serverOwned);
            JSONObject t = s.get("tender", s.create(c, "tender"));
            t.putIfAbsent("cityCode", t.get("areaCode"));
            t.put("status", 1);
            c.msg("发布成功，请支付");
            return t.getIntValue("id");
        });
        s.my("/v1/talent/tender/update", c -> {
            JSONObject t = s.mine("tender", c.body.get("tenderId"), c);
            for (int i = 1; i <= 5; i++) {
                if (!c.has("periodAmount" + i)) continue;
                JSONObject o = period(s, t, i);
                if (o != null && o.getIntValue("payStatus") == 1) throw new ConnectServer.Fail("已付款的分期不能修改");
                if (o != null) o.put("amount", ConnectServer.money(c.d("periodAmount" + i)));
            }
            c.body.forEach((k, v) -> {
                if (!k.equals("tenderId") && !k.equals("id") && !k.equals("userId") && !serverOwned(k)) t.put(k, v);
            });
            c.msg("修改成功");
            return null;
        });
        s.my("v1/talent/tender/delete", c -> {
            JSONObject t = s.mine("tender", c.body.get("id"), c);
            if (t.getIntValue("status") == 3) throw new ConnectServer.Fail("已中单的任务不能删除");
            for (int i = 1; i <= 5; i++) {
                if (t.getString("payStatus" + i) != null && t.getString("payStatus" + i).matches("30|40|50")) {
                    s.book(c.me, period(s, t, i).getDoubleValue("amount"), "任务删除退款", period(s, t, i).getString("orderNo"));
                }
            }
            refundDeposit(s, t);
            s.t("tender").remove(t);
            s.t("bid").removeAll(s.by("bid", "tenderId", t.get("id")));
            c.msg("删除成功");
            return null;
        });
        s.my("v1/talent/tender/order/create", c -> {
            JSONObject t = s.mine("tender", c.body.get("tenderId"), c);
            if (periodOrders(s, t).isEmpty()) {
                if (t.getDoubleValue("periodAmount1") <= 0) t.put("periodAmount1", t.get("amount"));
                for (int i = 1; i <= 5; i++) {
                    if (t.getDoubleValue("periodAmount" + i) <= 0) continue;
                    JSONObject o = s.order(c, "tender", 6, "任务分期" + i, t.get("id"), t.getDoubleValue("periodAmount" + i));
                    o.put("tenderId", t.get("id"));
                    o.put("part", i);
                    t.put("payStatus" + i, "10");
                }
            }
            List<JSONObject> unpaid = periodOrders(s, t).stream().filter(o -> o.getIntValue("payStatus") == 0).collect(Collectors.toList());
            JSONObject o;
            if (eq(c.body.get("payTypeId"), 7)) {
                if (t.getIntValue("depositPaid") == 1) throw new ConnectServer.Fail("保证金已支付");
                o = s.order(c, "tender", 7, "任务保证金", t.get("id"), t.getDoubleValue("depositAmount"));
                o.put("part", "deposit");
            } else if (unpaid.isEmpty()) {
                throw new ConnectServer.Fail("任务费用已支付");
            } else if (eq(c.body.get("payTypeId"), 6)) {
                o = s.order(c, "tender", 6, "任务费用-全额", t.get("id"), unpaid.stream().mapToDouble(x -> x.getDoubleValue("amount")).sum());
                o.put("part", "full");
            } else {
                return unpaid.get(0).getString("orderNo");
            }
            o.put("tenderId", t.get("id"));
            return o.getString("orderNo");
        });
        s.onPaid.put("tender", order -> {
            JSONObject t = s.get("tender", order.get("tenderId"));
            String part = order.getString("part");
            if (part.equals("deposit")) {
                t.put("depositPaid", 1);
            } else {
                for (JSONObject p : periodOrders(s, t)) {
                    if (part.equals("full") && p.getIntValue("payStatus") == 0 || p == order) {
                        p.put("payStatus", 1);
                        p.put("payUserId", order.get("payUserId"));
                        t.put("payStatus" + p.get("part"), t.containsKey("winRecordId") ? "40" : "30");
                    }
                }
            }
            if (t.getIntValue("status") == 1) t.put("status", 2);
        });
        s.my("v1/talent/tender/record/create", c -> {
            JSONObject t = s.get("tender", c.body.get("tenderId"));
            if (t.getIntValue("status") != 2) throw new ConnectServer.Fail("该任务当前不能抢单");
            if (eq(t.get("userId"), c.meId())) throw new ConnectServer.Fail("不能抢自己发布的任务");
            if (s.first("bid", b -> eq(b.get("tenderId"), t.get("id")) && eq(b.get("userId"), c.meId())) != null) {
                throw new ConnectServer.Fail("您已抢过该单");
            }
            s.insert("bid", obj("tenderId", t.get("id"), "userId", c.meId(), "score", c.body.getIntValue("score"),
                    "amount", t.getString("amount"), "isWin", 0));
            s.message(t.get("userId"), c.meId(), "任务通知", "有人抢了您的任务：" + t.getString("title"));
            c.msg("抢单成功");
            return null;
        });
        s.my("/v1/talent/tender/record/win", c -> {
            JSONObject b = s.get("bid", c.body.get("id"));
            JSONObject t = s.mine("tender", b.get("tenderId"), c);
            if (t.getIntValue("status") != 2) throw new ConnectServer.Fail("该任务已选择中单人");
            b.put("isWin", 1);
            t.put("winRecordId", b.get("id"));
            t.put("status", 3);
            for (int i = 1; i <= 5; i++) {
                if ("30".equals(t.getString("payStatus" + i))) t.put("payStatus" + i, "40");
            }
            s.message(b.get("userId"), c.meId(), "任务通知", "恭喜您中单：" + t.getString("title"));
            c.msg("已选择中单人");
            return null;
        });
        s.my("/v1/talent/tender/update-order-status", c -> {
            JSONObject o = s.orderByNo(c.s("orderNo"));
            JSONObject t = s.mine("tender", o.get("tenderId"), c);
            String key = "payStatus" + o.get("part");
            if (!c.s("status").equals("60") || t.getString(key) == null || !t.getString(key).matches("40|50")) {
                throw new ConnectServer.Fail("当前分期不能确认");
            }
            JSONObject winner = s.user(s.get("bid", t.get("winRecordId")).get("userId"));
            s.earn(winner, o.getDoubleValue("amount"), "赏金-" + t.getString("title"), o.getString("orderNo"));
            t.put(key, "60");
            t.put("rewardAmount" + o.get("part"), o.getString("amount"));
            if (periodOrders(s, t).stream().allMatch(p -> "60".equals(t.getString("payStatus" + p.get("part"))))) {
                t.put("status", 4);
                refundDeposit(s, t);
            }
            c.msg("已确认");
            return null;
        });

        s.my("v1/talent/tender/page", c -> ConnectServer.page(s.views("tender", ConnectServer.newestFirst(s.where("tender", t ->
                (t.getIntValue("status") == 2 || t.getIntValue("status") == 3)
                        && (!c.has("cityCode") || eq(t.get("cityCode"), c.s("cityCode")))
                        && (!c.has("industryCategoryId") || eq(t.get("industryCategoryId"), c.s("industryCategoryId"))
                        || eq(t.get("industryCategoryParentId"), c.s("industryCategoryId")))
                        && (!c.has("minDate") || day(t.getString("tenderStartDate")).compareTo(day(c.s("minDate"))) >= 0)
                        && (!c.has("maxDate") || day(t.getString("tenderStartDate")).compareTo(day(c.s("maxDate"))) <= 0))), c.me), c.body));
        s.my("v1/talent/tender/my/page", c -> myTenders(s, c, t -> true));
        s.my("v1/talent/tender/record/page", c -> myTenders(s, c, t -> !s.by("bid", "tenderId", t.get("id")).isEmpty()));
        s.my("v1/talent/tender/win-record/page", c -> myTenders(s, c, t -> t.containsKey("winRecordId")));
        s.my("v1/talent/tender/reward/page", c -> myTenders(s, c, t -> periodOrders(s, t).stream().anyMatch(o -> o.getIntValue("payStatus") == 1)));
        s.my("v1/talent/tender/deposit/page", c -> {
            JSONObject page = (JSONObject) myTenders(s, c, t -> t.getIntValue("depositPaid") == 1);
            for (Object o : page.getJSONArray("content")) {
                JSONObject v = (JSONObject) o;
                v.put("uer", v.get("user"));
                v.remove("winTender");
                v.remove("orderList");
            }
            return page;
        });
        s.my("v1/talent/tender/foot-print/page", c -> {
            String today = ConnectServer.now().substring(0, 10);
            List<JSONObject> income = s.where("payment", p -> eq(p.get("userId"), c.meId()) && p.getString("description").startsWith("赏金"));
            return obj("todayAmount", ConnectServer.money(income.stream().filter(p -> p.getString("createTime").startsWith(today))
                            .mapToDouble(p -> p.getDoubleValue("amount")).sum()),
                    "totalAmount", ConnectServer.money(income.stream().mapToDouble(p -> p.getDoubleValue("amount")).sum()));
        });
    }

    /** What only the server sets on a tender (payments, state, the winner): never taken from a request. */
    private static boolean serverOwned(String key) {
        return key.matches("depositPaid|payStatus\\d*|status|winRecordId");
    }

    private static Object myTenders(ConnectServer s, ConnectServer.Call c, java.util.function.Predicate<JSONObject> p) {
        return ConnectServer.page(s.views("tender", ConnectServer.newestFirst(s.where("tender", t -> eq(t.get("userId"), c.meId()) && p.test(t))), c.me), c.body);
    }

    /** The tender's per-period orders, by period. */
    private static List<JSONObject> periodOrders(ConnectServer s, JSONObject t) {
        return s.where("order", o -> eq(o.get("tenderId"), t.get("id")) && String.valueOf(o.get("part")).matches("[1-5]"))
                .stream().sorted(java.util.Comparator.comparingInt(o -> o.getIntValue("part"))).collect(Collectors.toList());
    }

    private static JSONObject period(ConnectServer s, JSONObject t, int i) {
        return periodOrders(s, t).stream().filter(o -> o.getIntValue("part") == i).findFirst().orElse(null);
    }

    private static void refundDeposit(ConnectServer s, JSONObject t) {
        if (t.getIntValue("depositPaid") != 1) return;
        t.put("depositPaid", 2);
        s.book(s.user(t.get("userId")), t.getDoubleValue("depositAmount"), "保证金退还", null);
    }

    private static JSONObject bid(ConnectServer s, JSONObject b, JSONObject me) {
        JSONObject v = ConnectServer.copy(b);
        v.put("user", s.userView(b.get("userId"), me));
        return v;
    }

    /** A date as yyyy-MM-dd (any of y-M-d, y/M/d), for comparing. */
    private static String day(String date) {
        String[] p = (date == null ? "" : date).trim().split("[-/ ]");
        if (p.length < 3) return "";
        Calendar cal = Calendar.getInstance();
        cal.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    }
}
