/*
 * Server replacement (see ConnectServer): group chats, talent teams and service stations: create,
 * details, rename, members, join requests approved by the owner, quit and dissolve.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import static backend.ConnectServer.eq;
import static backend.ConnectServer.obj;

class GroupRoutes {

    static void register(ConnectServer s) {
        // kind, base path, apply path, apply key, members key, info key, count key
        kind(s, "group", "/v1/user/group/", "/v1/group/application/", "groupId", "userGroupFriends", "group", "groupUserCount");
        kind(s, "team", "/v1/talent/team/", "/v1/team/application/", "teamId", "teamUsers", "team", "teamUserCount");
        kind(s, "station", "/v1/service/station/", "/v1/station/application/", "stationId", "userList", "serviceStation",
                "serviceStationUserCount");
    }

    private static void kind(ConnectServer s, String kind, String base, String applyBase, String applyKey, String membersKey,
                             String infoKey, String countKey) {
        s.views.put(kind, (r, me) -> {
            JSONObject v = ConnectServer.copy(r);
            s.regionNames(v);
            List<JSONObject> members = members(s, kind, r.get("id"));
            v.put(membersKey, members.stream().map(m -> {
                JSONObject x = ConnectServer.copy(m);
                x.put(kind.equals("station") ? "stationId" : "groupId", r.get("id"));
                return x;
            }).collect(Collectors.toList()));
            v.put("users", members.stream().map(m -> s.userView(m.get("userId"), me)).collect(Collectors.toList()));
            return v;
        });
        s.my(base + "create", c -> {
            c.need("name", "名称");
            JSONObject row = s.get(kind, s.create(c, kind));
            row.put("groupId", row.getString("id"));
            join(s, kind, row.get("id"), c.meId());
            c.msg("创建成功");
            return row.getString("id");
        });
        s.my(base + "info", c -> obj(infoKey, s.view(kind, s.get(kind, c.body.get("id")), c.me),
                countKey, members(s, kind, c.body.get("id")).size()));
        s.my(base + "update", c -> {
            s.update(c, kind);
            c.msg("修改成功");
            return "修改成功";
        });
        s.my(base + "batch-sign", c -> {
            JSONObject row = s.mine(kind, c.body.get("groupId"), c);
            for (Object id : c.body.getJSONArray("userIds")) join(s, kind, row.get("id"), s.user(id).get("id"));
            return "添加成功";
        });
        s.my(base + "batch-sign-out", c -> {
            JSONObject row = s.mine(kind, c.body.get("groupId"), c);
            for (Object id : c.body.getJSONArray("userIds")) {
                if (!eq(id, c.meId())) s.t("member").removeAll(member(s, kind, row.get("id"), id));
            }
            return "移除成功";
        });
        // Only the owner dissolves.
        s.my(base + "delete", c -> {
            JSONObject row = s.mine(kind, c.body.get("id"), c);
            s.t(kind).remove(row);
            s.t("member").removeAll(members(s, kind, row.get("id")));
            return "已解散";
        });
        s.my(base + "sign-out", c -> obj("result", leave(s, kind, s.get(kind, c.body.get("id")), c)));
        s.my(base + "relation-to-me/list", c -> {
            List<JSONObject> mine = s.views(kind, s.by(kind, "userId", c.meId()), c.me);
            List<JSONObject> joined = s.views(kind, s.where(kind, r -> !eq(r.get("userId"), c.meId())
                    && !member(s, kind, r.get("id"), c.meId()).isEmpty()), c.me);
            List<JSONObject> near = ConnectServer.nearest(s.views(kind, s.where(kind, r -> member(s, kind, r.get("id"), c.meId()).isEmpty()),
                    c.me), c.body);
            return obj("my", mine, "myCount", mine.size(), "join", joined, "joinCount", joined.size(), "nearby", near,
                    "nearbyCount", near.size());
        });
        s.my(applyBase + "add", c -> {
            JSONObject row = s.get(kind, c.body.get(applyKey));
            if (!member(s, kind, row.get("id"), c.meId()).isEmpty()) throw new ConnectServer.Fail("您已经加入了");
            SocialRoutes.apply(s, c, applyKey, row.get("id"), row.get("userId"), "申请加入" + row.getString("name"));
            return "已发出申请";
        });
        s.my(applyBase + "agree", c -> {
            JSONObject a = SocialRoutes.agree(s, c, applyKey);
            join(s, kind, a.get(applyKey), a.get("userId"));
            return "已同意";
        });
    }

    private static List<JSONObject> members(ConnectServer s, String kind, Object id) {
        return s.where("member", m -> eq(m.get("kind"), kind) && eq(m.get("groupId"), id));
    }

    private static List<JSONObject> member(ConnectServer s, String kind, Object id, Object userId) {
        return s.where("member", m -> eq(m.get("kind"), kind) && eq(m.get("groupId"), id) && eq(m.get("userId"), userId));
    }

    private static void join(ConnectServer s, String kind, Object id, Object userId) {
        if (member(s, kind, id, userId).isEmpty()) s.insert("member", obj("kind", kind, "groupId", id, "userId", userId));
    }

    private static String leave(ConnectServer s, String kind, JSONObject row, ConnectServer.Call c) {
        if (eq(row.get("userId"), c.meId())) throw new ConnectServer.Fail("群主不能退出，请解散");
        if (member(s, kind, row.get("id"), c.meId()).isEmpty()) throw new ConnectServer.Fail("您不是成员");
        s.t("member").removeAll(member(s, kind, row.get("id"), c.meId()));
        return "已退出";
    }
}
