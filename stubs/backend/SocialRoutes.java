/*
 * Server replacement (see ConnectServer): friends and their requests, blacklist, contacts, likes,
 * collections, follows, comments, moments (friend circle) and service-circle posts.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.ConnectServer.eq;
import static backend.ConnectServer.obj;

class SocialRoutes {

    /** The app's type codes for each action, mapped to the table they point at. */
    static final Map<String, String> LIKE = map("60", "moment", "50", "circle", "40", "service", "20", "travel");
    static final Map<String, String> COLLECT = map("40", "moment", "20", "circle");
    static final Map<String, String> FOLLOW = map("20", "service", "40", "travel", "50", "resume", "10", "tender");
    static final Map<String, String> NAMES = map("moment", "朋友圈", "circle", "服务圈", "service", "服务", "travel", "旅行",
            "resume", "合作信息", "tender", "招标");

    static void register(ConnectServer s) {
        // ---- friends ----
        s.my("/v1/application/add", c -> {
            JSONObject to = s.user(c.has("friendId") ? c.body.get("friendId") : c.body.get("id"));
            if (eq(to.get("id"), c.meId())) throw new ConnectServer.Fail("不能添加自己为好友");
            if (friend(s, c.meId(), to.get("id")) != null) throw new ConnectServer.Fail("你们已经是好友了");
            if (s.first("black", r -> eq(r.get("userId"), to.get("id")) && eq(r.get("blackUserId"), c.meId())) != null) {
                throw new ConnectServer.Fail("对方拒绝添加");
            }
            if (UserRoutes.config(s, to).getIntValue("openFriendVerify") == 0) {
                befriend(s, c.meId(), to.get("id"));
                c.msg("已添加好友");
                return "已添加好友";
            }
            apply(s, c, "friendId", to.get("id"), to.get("id"), "申请加您为好友");
            return "好友申请已发送";
        });
        s.my("/v1/application/page/all", c -> obj(
                "userFriendApplications", ConnectServer.page(applications(s, c, "friendId"), c.body),
                "userGroupApplications", ConnectServer.page(applications(s, c, "groupId"), c.body),
                "teamUserApplications", ConnectServer.page(applications(s, c, "teamId"), c.body),
                "serviceStationUserApplications", ConnectServer.page(applications(s, c, "stationId"), c.body)));
        s.my("/v1/application/agree", c -> {
            JSONObject a = s.first("apply", r -> r.containsKey("friendId") && eq(r.get("toUserId"), c.meId())
                    && eq(r.get("userId"), c.body.get("id")) && r.getIntValue("status") == 0);
            if (a == null) throw new ConnectServer.Fail("申请不存在");
            a.put("status", 1);
            befriend(s, c.meId(), a.get("userId"));
            s.message(a.get("userId"), c.meId(), "好友通知", "对方同意了您的好友申请");
            return "已同意";
        });
        s.my("v1/my/contacts", c -> s.by("friend", "userId", c.meId()).stream()
                .map(f -> s.userView(f.get("friendId"), c.me)).collect(Collectors.toList()));
        s.my("v1/my/black/create", c -> {
            JSONObject u = s.user(c.body.get("blackUserId"));
            if (s.first("black", r -> eq(r.get("userId"), c.meId()) && eq(r.get("blackUserId"), u.get("id"))) == null) {
                s.insert("black", obj("userId", c.meId(), "blackUserId", u.get("id")));
            }
            c.msg("已添加到黑名单");
            return null;
        });
        s.my("v1/my/black/page", c -> ConnectServer.page(ConnectServer.newestFirst(s.by("black", "userId", c.meId())).stream().map(r -> {
            JSONObject v = ConnectServer.copy(r);
            v.put("user", s.userView(r.get("blackUserId"), c.me));
            return v;
        }).collect(Collectors.toList()), c.body));

        // ---- likes, collections, follows, comments ----
        s.my("v1/common/comment/add-like", c -> {
            String table = target(s, c, LIKE);
            boolean on = toggle(s, c, "like", table) != null;
            c.msg(on ? "点赞成功" : "已取消点赞");
            return s.count("like", c.s("type"), c.s("typeId"));
        });
        s.my("v1/common/collect/create", c -> {
            JSONObject row = toggle(s, c, "collect", target(s, c, COLLECT));
            c.msg(row != null ? "收藏成功" : "已取消收藏");
            return row;
        });
        s.my("v1/common/follow/create", c -> {
            JSONObject row = toggle(s, c, "follow", target(s, c, FOLLOW));
            c.msg(row != null ? "关注成功" : "已取消关注");
            return row;
        });
        s.my("v1/common/comment/create", c -> {
            String table = target(s, c, LIKE);
            JSONObject row = obj("userId", c.meId(), "type", c.s("type"), "typeId", c.s("typeId"), "typeName", NAMES.get(table),
                    "content", c.need("content", "评论内容"), "score", c.s("score"), "isLike", "0");
            if (c.has("orderNo")) {
                JSONObject order = s.orderByNo(c.s("orderNo"));
                if (!eq(order.get("userId"), c.meId())) throw new ConnectServer.Fail("无权评价该订单");
                if (order.getIntValue("commentStatus") == 1) throw new ConnectServer.Fail("该订单已评价");
                order.put("commentStatus", 1);
                row.put("orderNo", order.get("orderNo"));
            }
            c.msg("评论成功");
            JSONObject v = s.commentView(s.insert("comment", row), c.me);
            v.put("replyList", new java.util.ArrayList<>());
            return v;
        });
        s.my("v1/common/comment/replay", c -> {
            JSONObject parent = s.get("comment", c.body.get("commentId"));
            JSONObject row = s.insert("comment", obj("userId", c.meId(), "type", parent.get("type"), "typeId", parent.get("typeId"),
                    "typeName", parent.get("typeName"), "commentId", parent.get("id"), "content", c.need("content", "回复内容"), "isLike", "0"));
            c.msg("回复成功");
            return s.commentView(row, c.me);
        });
        s.my("v1/my/collect/page", c -> ConnectServer.page(ConnectServer.newestFirst(s.by("collect", "userId", c.meId())).stream()
                .map(r -> {
                    JSONObject v = ConnectServer.copy(r);
                    JSONObject item = s.find(COLLECT.get(r.getString("type")), r.get("typeId"));
                    if (item != null) {
                        JSONObject o = ConnectServer.copy(item);
                        s.regionNames(o);
                        v.put("obj", o);
                        v.put("user", s.userView(item.get("userId"), c.me));
                    }
                    return v;
                })
                .filter(v -> !c.has("cityCode") || v.getJSONObject("obj") != null && eq(v.getJSONObject("obj").get("cityCode"), c.s("cityCode")))
                .collect(Collectors.toList()), c.body));
        s.my("v1/my/follow/page", c -> ConnectServer.page(ConnectServer.newestFirst(s.by("follow", "userId", c.meId())).stream()
                .map(r -> {
                    JSONObject v = ConnectServer.copy(r);
                    String table = FOLLOW.get(r.getString("type"));
                    JSONObject item = s.find(table, r.get("typeId"));
                    if (item != null) {
                        JSONObject full = s.view(table, item, c.me), o = new JSONObject();
                        for (String k : new String[]{"id", "title", "images", "introduce", "price", "typeName", "serviceCategoryName",
                                "user", "createTime", "lat", "lng", "cityName", "content"}) {
                            o.put(k, full.get(k));
                        }
                        if (o.get("user") != null) o.put("avatar", ((JSONObject) o.get("user")).get("headImage"));
                        v.put("obj", o);
                    }
                    return v;
                }).collect(Collectors.toList()), c.body));

        // ---- moments (friend circle) and service-circle posts ----
        s.views.put("moment", (r, me) -> post(s, "moment", "60", "40", r, me));
        s.views.put("circle", (r, me) -> post(s, "circle", "50", "20", r, me));
        s.my("v1/friend-circle/create", c -> s.create(c, "moment"));
        s.my("/v1/friend-circle/update", c -> {
            c.body.put("id", c.body.get("friendCircleId"));
            s.update(c, "moment");
            c.msg("修改成功");
            return null;
        });
        s.my("v1/friend-circle/delete", c -> s.delete(c.msg("删除成功"), "moment", "id"));
        s.my("v1/friend-circle/info", c -> s.view("moment", s.get("moment", c.body.get("id")), c.me));
        s.my("/v1/friend-circle/page", c -> {
            List<Object> ids = s.by("friend", "userId", c.meId()).stream().map(f -> f.get("friendId")).collect(Collectors.toList());
            ids.add(c.meId());
            return ConnectServer.page(s.views("moment", ConnectServer.newestFirst(s.where("moment",
                    r -> ids.stream().anyMatch(id -> eq(id, r.get("userId"))))), c.me), c.body);
        });
        s.my("v1/friend-circle/my/page", c -> ConnectServer.page(s.views("moment",
                ConnectServer.newestFirst(s.by("moment", "userId", c.meId())), c.me), c.body));
        s.my("v1/service-circle/create", c -> s.create(c, "circle"));
        s.my("v1/service-circle/update", c -> {
            c.body.put("id", c.body.get("serviceCircleId"));
            s.update(c, "circle");
            c.msg("修改成功");
            return null;
        });
        s.my("/v1/service-circle/delete", c -> s.delete(c.msg("删除成功"), "circle", "id"));
        s.my("/v1/service-circle/info", c -> s.view("circle", s.get("circle", c.body.get("id")), c.me));
        s.my("v1/service-circle/page", c -> circles(s, c));
        s.my("/v1/service-circle/user/page", c -> circles(s, c));
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new java.util.HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** The table the body's type points at; the item (typeId) must exist. */
    private static String target(ConnectServer s, ConnectServer.Call c, Map<String, String> types) {
        String table = types.get(c.s("type"));
        if (table == null) throw new ConnectServer.Fail("类型不正确");
        s.get(table, c.body.get("typeId"));
        return table;
    }

    /** Adds the caller's mark (like, collect, follow) on body type/typeId, or takes it away; the new row or null. */
    private static JSONObject toggle(ConnectServer s, ConnectServer.Call c, String table, String target) {
        JSONObject mark = s.mark(table, c.s("type"), c.s("typeId"), c.me);
        if (mark != null) {
            s.t(table).remove(mark);
            return null;
        }
        return s.insert(table, obj("userId", c.meId(), "type", ConnectServer.num(c.s("type")).intValue(),
                "typeId", ConnectServer.num(c.s("typeId")).longValue(), "typeName", NAMES.get(target), "isValid", 1));
    }

    /** A moment or circle post: author, likes, comments and the viewer's collection. */
    private static JSONObject post(ConnectServer s, String table, String type, String collectType, JSONObject r, JSONObject me) {
        JSONObject v = ConnectServer.copy(r);
        s.regionNames(v);
        List<JSONObject> comments = s.comments(type, r.get("id"), me);
        v.put("obj", obj("user", s.userView(r.get("userId"), me), "comments", comments,
                "currentComments", comments.subList(0, Math.min(3, comments.size())),
                "commentCount", comments.size(), "likeCount", s.count("like", type, r.get("id")),
                "likes", s.where("like", l -> eq(l.get("type"), type) && eq(l.get("typeId"), r.get("id"))),
                "collect", s.mark("collect", collectType, r.get("id"), me)));
        return v;
    }

    private static Object circles(ConnectServer s, ConnectServer.Call c) {
        return ConnectServer.page(s.views("circle", ConnectServer.newestFirst(s.where("circle", r ->
                (!c.has("userId") || eq(r.get("userId"), c.s("userId")))
                        && (!c.has("containsImage") || eq(r.get("containsImage"), c.s("containsImage")))
                        && (!c.has("containsVideo") || eq(r.get("containsVideo"), c.s("containsVideo"))))), c.me), c.body);
    }

    static JSONObject friend(ConnectServer s, Object userId, Object friendId) {
        return s.first("friend", r -> eq(r.get("userId"), userId) && eq(r.get("friendId"), friendId));
    }

    private static void befriend(ConnectServer s, Object a, Object b) {
        if (friend(s, a, b) == null) s.insert("friend", obj("userId", a, "friendId", b));
        if (friend(s, b, a) == null) s.insert("friend", obj("userId", b, "friendId", a));
    }

    /** A pending request from the caller to join/befriend (key: friendId, groupId, teamId, stationId), to be approved by `owner`. */
    static void apply(ConnectServer s, ConnectServer.Call c, String key, Object target, Object owner, String text) {
        if (s.first("apply", r -> r.containsKey(key) && eq(r.get(key), target) && eq(r.get("userId"), c.meId())
                && r.getIntValue("status") == 0) != null) {
            throw new ConnectServer.Fail("已发出申请，请等待对方同意");
        }
        s.insert("apply", obj("userId", c.meId(), key, target, "toUserId", owner, "status", 0));
        s.message(owner, c.meId(), "申请通知", text);
        c.msg("已发出申请");
    }

    /** Approves the pending request of body.memberUserId to body.groupId (a group, team or station the caller owns). */
    static JSONObject agree(ConnectServer s, ConnectServer.Call c, String key) {
        JSONObject a = s.first("apply", r -> r.containsKey(key) && eq(r.get(key), c.body.get("groupId"))
                && eq(r.get("userId"), c.body.get("memberUserId")) && r.getIntValue("status") == 0);
        if (a == null) throw new ConnectServer.Fail("申请不存在");
        if (!eq(a.get("toUserId"), c.meId())) throw new ConnectServer.Fail("无权操作");
        a.put("status", 1);
        s.message(a.get("userId"), c.meId(), "申请通知", "您的加入申请已通过");
        return a;
    }

    private static List<JSONObject> applications(ConnectServer s, ConnectServer.Call c, String key) {
        return ConnectServer.newestFirst(s.where("apply", r -> r.containsKey(key) && eq(r.get("toUserId"), c.meId()))).stream().map(r -> {
            JSONObject v = ConnectServer.copy(r);
            v.put("user", s.userView(r.get("userId"), c.me));
            return v;
        }).collect(Collectors.toList());
    }
}
