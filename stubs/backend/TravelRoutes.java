/*
 * Server replacement (see ConnectServer): travel companions (陪游) and travel invitations (邀约):
 * publish, browse, book, list and delete one's own.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static backend.ConnectServer.eq;

class TravelRoutes {

    private static final String[] INVITE_OPTIONS = {"inviteObject", "travel-invite-object", "departTime", "travel-depart-time",
            "longTime", "travel-hour", "travelMode", "travel-trip-mode", "travelFee", "travel-telephone-fare"};

    static void register(ConnectServer s) {
        s.views.put("travel", (r, me) -> {
            JSONObject v = ConnectServer.copy(r);
            s.regionNames(v);
            v.put("priceUnit", s.optionName("service-unit-type", r.get("type")));
            v.put("like", s.mark("like", "20", r.get("id"), me));
            v.put("likeCount", s.count("like", "20", r.get("id")));
            v.put("follow", s.mark("follow", "40", r.get("id"), me));
            v.put("comments", s.comments("20", r.get("id"), me));
            v.put("score", ServiceRoutes.score(s, "20", r.get("id")));
            v.put("user", s.userView(r.get("userId"), me));
            v.put("userVO", v.get("user"));
            v.put("serviceCircleList", ServiceRoutes.circles(s, r.get("userId")));
            return v;
        });
        s.views.put("invite", (r, me) -> {
            JSONObject v = ConnectServer.copy(r);
            s.regionNames(v);
            for (int i = 0; i < INVITE_OPTIONS.length; i += 2) {
                v.put(INVITE_OPTIONS[i] + "Name", s.optionName(INVITE_OPTIONS[i + 1], r.get(INVITE_OPTIONS[i])));
            }
            v.put("user", s.userView(r.get("userId"), me));
            return v;
        });
        s.my("v1/service/travel/create", c -> {
            if (c.d("price") <= 0) throw new ConnectServer.Fail("请输入价格");
            c.need("cityCode", "城市");
            c.msg("发布成功");
            return String.valueOf(s.create(c, "travel"));
        });
        s.my("v1/service/travel/page", c -> ConnectServer.page(UserRoutes.within(s.views("travel", s.where("travel", r ->
                (!c.has("cityCode") || eq(r.get("cityCode"), c.s("cityCode"))) && UserRoutes.matches(c, s.user(r.get("userId")))), c.me), c), c.body));
        s.my("/v1/service/travel/info", c -> s.view("travel", s.get("travel", c.body.get("id")), c.me));
        s.my("/v1/service/travel/add-browse-times", c -> ServiceRoutes.browse(s, "travel", c));
        s.my("v1/my/travel/page", c -> ConnectServer.page(s.views("travel", ConnectServer.newestFirst(s.by("travel", "userId", c.meId())), c.me), c.body));
        s.my("/v1/service/travel/delete-travel", c -> s.delete(c.msg("删除成功"), "travel", "id"));

        s.my("v1/service/travel/invite/create", c -> {
            c.need("cityCode", "城市");
            for (int i = 0; i < INVITE_OPTIONS.length; i += 2) {
                if (s.optionName(INVITE_OPTIONS[i + 1], c.body.get(INVITE_OPTIONS[i])).isEmpty()) throw new ConnectServer.Fail("请完善邀约信息");
            }
            c.msg("发布成功");
            return String.valueOf(s.create(c, "invite"));
        });
        s.my("v1/service/travel/invite/page", c -> {
            List<JSONObject> rows = s.where("invite", r -> !c.has("cityCode") || eq(r.get("cityCode"), c.s("cityCode")));
            return ConnectServer.page(s.views("invite", ConnectServer.newestFirst(rows), c.me), c.body);
        });
        s.my("v1/my/travel-invite/page", c -> ConnectServer.page(s.views("invite", ConnectServer.newestFirst(s.by("invite", "userId", c.meId())), c.me), c.body));
        s.my("/v1/service/travel/delete-invite", c -> s.delete(c.msg("删除成功"), "invite", "id"));

        s.my("v1/service/travel/order/create", c -> {
            JSONObject travel = s.get("travel", c.body.get("travelId"));
            return ServiceRoutes.book(s, c, "travel", 4, "旅行订单", travel, c.s("startTime")).getString("orderNo");
        });
        s.my("v1/my/travel-order/required/page", c -> ServiceRoutes.orders(s, c, "travel", "userId"));
        s.my("v1/my/travel-order/published/page", c -> ServiceRoutes.orders(s, c, "travel", "providerId"));
    }
}
