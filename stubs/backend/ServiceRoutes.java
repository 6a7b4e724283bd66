/*
 * Server replacement (see ConnectServer): services (约技能) on the map, publishing, browsing,
 * booking, publishing treasures, and the service and travel order lifecycle shared by both.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import static backend.ConnectServer.eq;
import static backend.ConnectServer.obj;

class ServiceRoutes {

    /** Allowed order status moves: "from>to" → who may make them (buyer or provider). */
    private static final String[][] MOVES = {{"10>15", "provider"}, {"15>20", "provider"}, {"20>30", "buyer"}, {"10>40", "buyer"},
            {"20>40", "provider"}, {"30>50", "buyer"}, {"30>50", "provider"}, {"50>50", "buyer"}, {"50>50", "provider"}};

    static void register(ConnectServer s) {
        s.views.put("service", (r, me) -> {
            JSONObject v = ConnectServer.copy(r);
            s.regionNames(v);
            JSONObject cat = s.categoryName("serviceCategories", r.get("serviceCategoryId"));
            JSONArray props = properties(s, r);
            v.put("title", cat.getString("name"));
            v.put("serviceCategoryName", cat);
            v.put("properties", props);
            v.put("property", props.isEmpty() ? "" : JSON.toJSONString(props));
            v.put("typeName", s.optionName("service-unit-type", r.get("type")));
            v.put("like", s.mark("like", "40", r.get("id"), me));
            v.put("isLike", v.get("like") != null);
            v.put("likeCount", s.count("like", "40", r.get("id")));
            v.put("follow", s.mark("follow", "20", r.get("id"), me));
            v.put("commentList", s.comments("40", r.get("id"), me));
            v.put("score", score(s, "40", r.get("id")));
            v.put("user", s.userView(r.get("userId"), me));
            v.put("serviceCircleList", circles(s, r.get("userId")));
            return v;
        });
        s.my("v1/service/create", c -> {
            s.get("user", c.meId());
            if (s.category("serviceCategories", c.body.get("serviceCategoryId")) == null) throw new ConnectServer.Fail("请选择服务类别");
            if (c.d("price") <= 0) throw new ConnectServer.Fail("请输入价格");
            c.msg("发布成功");
            return String.valueOf(s.create(c, "service"));
        });
        s.my("/v1/service/delete", c -> s.delete(c.msg("删除成功"), "service", "id"));
        s.my("v1/my/service/page", c -> ConnectServer.page(s.views("service", ConnectServer.newestFirst(s.by("service", "userId", c.meId())), c.me), c.body));
        s.my("v1/service/add-browse-times", c -> browse(s, "service", c));
        s.my("v1/service/list", c -> {
            String category = c.s("category"), keyword = c.s("keyword");
            List<JSONObject> services = s.where("service", r -> !eq(r.get("userId"), c.meId())
                    && (category.isEmpty() || eq(r.get("serviceCategoryId"), category)
                    || s.category("serviceCategories", r.get("serviceCategoryId")) != null
                    && eq(s.category("serviceCategories", r.get("serviceCategoryId")).get("parentId"), category))
                    && (keyword.isEmpty() || (s.categoryName("serviceCategories", r.get("serviceCategoryId")).getString("name")
                    + r.getString("introduce") + r.getString("content")).contains(keyword))
                    && UserRoutes.matches(c, s.user(r.get("userId"))));
            // One marker per provider, at the nearest of their matching services.
            List<JSONObject> nearest = UserRoutes.within(s.views("service", services, c.me), c);
            java.util.Map<Object, JSONObject> providers = new java.util.LinkedHashMap<>();
            for (JSONObject sv : nearest) {
                JSONObject u = providers.computeIfAbsent(sv.getJSONObject("user").get("id"), k -> {
                    JSONObject user = sv.getJSONObject("user");
                    user.put("lat", sv.get("lat"));
                    user.put("lng", sv.get("lng"));
                    user.put("distance", sv.get("distance"));
                    user.put("serviceList", new JSONArray());
                    return user;
                });
                sv.remove("user");
                u.getJSONArray("serviceList").add(sv);
            }
            return providers.values();
        });
        s.my("/v1/service/user/list", c -> {
            JSONObject v = s.userView(s.user(c.body.get("id")), c.me);
            v.put("serviceList", s.views("service", ConnectServer.newestFirst(s.by("service", "userId", v.get("id"))), c.me));
            v.put("serviceCircleList", circles(s, v.get("id")));
            return v;
        });

        // ---- treasures to exchange (换着玩): publishing only; nothing in the app lists them ----
        s.my("/v1/play/treasure/create", c -> {
            if (s.category("treasureCategories", c.body.get("treasureCategoryId")) == null
                    || s.category("treasureCategories", c.body.get("changeCategoryId")) == null) {
                throw new ConnectServer.Fail("请选择宝物类别");
            }
            c.need("name", "宝物名称");
            c.msg("发布成功");
            return s.create(c, "treasure");
        });

        // ---- orders (service and travel) ----
        s.my("v1/service/create-order", c -> {
            JSONObject service = s.get("service", c.body.get("serviceId"));
            return book(s, c, "service", 2, "服务订单", service, c.s("serviceTime")).getString("orderNo");
        });
        s.my("v1/service/update-order-status", c -> {
            JSONObject order = s.orderByNo(c.s("orderNo"));
            String to = c.s("status"), move = order.getString("status") + ">" + to;
            String role = eq(order.get("userId"), c.meId()) ? "buyer" : eq(order.get("providerId"), c.meId()) ? "provider" : "";
            boolean allowed = false;
            for (String[] m : MOVES) allowed |= m[0].equals(move) && m[1].equals(role);
            if (!allowed || order.getIntValue("payStatus") != 1 || !order.getString("kind").matches("service|travel")) throw new ConnectServer.Fail("当前订单状态不能进行此操作");
            if (to.equals("30")) {
                s.earn(s.user(order.get("providerId")), order.getDoubleValue("amount"), order.getString("typeName") + "收入", order.getString("orderNo"));
            }
            if (to.equals("40")) {
                s.book(s.user(order.get("payUserId")), order.getDoubleValue("amount"), order.getString("typeName") + "退款", order.getString("orderNo"));
                order.put("cancelUserId", c.meId());
            }
            order.put("status", Integer.parseInt(to));
            if (c.has("remark")) order.put("remark", c.s("remark"));
            order.put("updateTime", ConnectServer.now());
            s.message(role.equals("buyer") ? order.get("providerId") : order.get("userId"), c.meId(), "订单通知",
                    "订单" + order.getString("orderNo") + "状态已更新：" + s.optionName("order-status", to));
            c.msg("操作成功");
            return null;
        });
        s.my("v1/my/serivce-order/required/page", c -> orders(s, c, "service", "userId"));
        s.my("v1/my/service-order/published/page", c -> orders(s, c, "service", "providerId"));
    }

    /** An unpaid order for `number` of an item (service or travel) at its price. */
    static JSONObject book(ConnectServer s, ConnectServer.Call c, String kind, int type, String typeName, JSONObject item, String time) {
        if (eq(item.get("userId"), c.meId())) throw new ConnectServer.Fail("不能预约自己发布的服务");
        int number = ConnectServer.num(c.s("number")).intValue();
        if (number < 1) throw new ConnectServer.Fail("请选择数量");
        if (time.isEmpty()) throw new ConnectServer.Fail("请选择服务时间");
        JSONObject order = s.order(c, kind, type, typeName, item.get("id"), item.getDoubleValue("price") * number);
        order.put("providerId", item.get("userId"));
        order.put("num", number);
        order.put("serviceTime", time);
        order.put("address", c.s("address"));
        s.message(item.get("userId"), c.meId(), "订单通知", "您有新的预约订单");
        c.msg("预约成功，请尽快付款");
        return order;
    }

    /** The caller's orders of a type as buyer (userId) or provider (providerId), filtered as the tab asks. */
    static Object orders(ConnectServer s, ConnectServer.Call c, String kind, String side) {
        String pay = c.s("orderPayStatus"), status = c.s("orderStatus"), comment = c.s("orderCommentStatus");
        return ConnectServer.page(ConnectServer.newestFirst(s.where("order", o -> eq(o.get("kind"), kind) && eq(o.get(side), c.meId())
                && (pay.isEmpty() || eq(o.get("payStatus"), pay))
                && (status.isEmpty() || status.equals("0") || eq(o.get("status"), status))
                && (comment.isEmpty() || eq(o.get("commentStatus"), comment)))).stream().map(o -> {
            JSONObject v = ConnectServer.copy(o);
            v.put("reserveUser", s.userView(side.equals("userId") ? o.get("providerId") : o.get("userId"), c.me));
            JSONObject item = s.find(kind, o.get("typeId"));
            if (item != null) {
                JSONObject obj = s.view(kind, item, c.me);
                obj.put("score", Math.round(obj.getFloatValue("score")));
                v.put("obj", obj);
            }
            return v;
        }).collect(Collectors.toList()), c.body);
    }

    static JSONObject browse(ConnectServer s, String table, ConnectServer.Call c) {
        JSONObject row = s.get(table, c.body.get("id"));
        row.put("browseTimes", row.getIntValue("browseTimes") + 1);
        return obj("browseTimes", row.getString("browseTimes"));
    }

    /** The average review score of an item (0 without reviews). */
    static float score(ConnectServer s, String type, Object id) {
        List<JSONObject> rated = s.where("comment", r -> eq(r.get("type"), type) && eq(r.get("typeId"), id)
                && !r.containsKey("commentId") && !r.getString("score").isEmpty());
        return (float) rated.stream().mapToDouble(r -> ConnectServer.num(r.get("score")).doubleValue()).average().orElse(0);
    }

    static List<JSONObject> circles(ConnectServer s, Object userId) {
        return ConnectServer.newestFirst(s.by("circle", "userId", userId)).stream().map(ConnectServer::copy).collect(Collectors.toList());
    }

    /** The service's chosen property values, grouped as its category's property groups. */
    private static JSONArray properties(ConnectServer s, JSONObject r) {
        JSONArray chosen = r.getJSONArray("properties"), out = new JSONArray();
        if (chosen == null) return out;
        for (Object g : UserRoutes.serviceProperties(s, r.get("serviceCategoryId"))) {
            JSONObject group = (JSONObject) g;
            JSONArray childs = new JSONArray();
            for (Object o : group.getJSONArray("childs")) {
                if (chosen.stream().anyMatch(id -> eq(id, ((JSONObject) o).get("id")))) childs.add(o);
            }
            if (!childs.isEmpty()) out.add(obj("id", group.get("id"), "name", group.get("name"), "childs", childs));
        }
        return out;
    }
}
