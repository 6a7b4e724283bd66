/*
 * Server replacement (see ConnectServer): resumes (连合作) with work and education experience,
 * the talent map and search, and connections (同乡 / 校友 / 同行).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.ConnectServer.eq;

class TalentRoutes {

    static void register(ConnectServer s) {
        s.views.put("resume", (r, me) -> {
            JSONObject v = ConnectServer.copy(r);
            s.regionNames(v);
            v.put("salaryName", s.optionName("salary", r.get("salaryId")));
            v.put("workingName", s.optionName("work", r.get("workingId")));
            v.put("educationName", s.optionName("education", r.get("educationId")));
            v.put("user", s.userView(r.get("userId"), me));
            v.put("workExperienceList", s.by("work", "resumeId", r.get("id")).stream().map(w -> {
                JSONObject x = ConnectServer.copy(w);
                x.put("occupationCategoryName", s.categoryName("occupationCategories", w.get("occupationCategoryId")));
                return x;
            }).collect(Collectors.toList()));
            v.put("educationExperienceList", s.by("education", "resumeId", r.get("id")).stream().map(e -> {
                JSONObject x = ConnectServer.copy(e);
                x.put("educationName", s.optionName("education", e.get("educationId")));
                return x;
            }).collect(Collectors.toList()));
            return v;
        });
        s.my("v1/talent/resume/create", c -> {
            if (!s.by("resume", "userId", c.meId()).isEmpty()) throw new ConnectServer.Fail("您已发布过合作信息，请编辑");
            Object id = s.create(c, "resume");
            c.me.put("resumeId", id);
            c.msg("创建成功");
            return String.valueOf(id);
        });
        s.my("v1/talent/resume/update", c -> {
            c.body.put("id", c.body.get("resumeId"));
            c.body.remove("resumeId");
            s.update(c, "resume");
            c.msg("修改成功");
            return null;
        });
        s.my("v1/talent/resume/delete", c -> {
            JSONObject r = s.mine("resume", c.body.get("id"), c);
            s.t("resume").remove(r);
            s.t("work").removeAll(s.by("work", "resumeId", r.get("id")));
            s.t("education").removeAll(s.by("education", "resumeId", r.get("id")));
            c.me.remove("resumeId");
            return null;
        });
        s.my("v1/talent/resume/info", c -> s.view("resume", s.get("resume", c.body.get("id")), c.me));
        s.my("v1/my/resume/page", c -> ConnectServer.page(s.views("resume", s.by("resume", "userId", c.meId()), c.me), c.body));
        s.my("v1/talent/resume/list", c -> {
            String category = c.s("category"), keyword = c.s("keyword");
            List<JSONObject> rows = s.where("resume", r -> {
                JSONObject u = s.user(r.get("userId"));
                return !eq(r.get("userId"), c.meId()) && UserRoutes.matches(c, u)
                        && option(c, "salary", r.get("salaryId")) && option(c, "education", r.get("educationId"))
                        && option(c, "work", r.get("workingId"))
                        && (category.isEmpty() || inCategory(s, u.get("occupationCategoryId"), category)
                        || s.by("work", "resumeId", r.get("id")).stream().anyMatch(w -> inCategory(s, w.get("occupationCategoryId"), category)))
                        && (keyword.isEmpty() || (s.userView(u, c.me).getString("nickName") + r.getString("introduce")
                        + s.categoryName("occupationCategories", u.get("occupationCategoryId")).getString("name")).contains(keyword));
            });
            return ConnectServer.nearest(rows.stream().map(r -> {
                JSONObject v = s.userView(s.user(r.get("userId")), c.me);
                v.put("resumeId", r.get("id"));
                v.put("resumeList", java.util.Collections.singletonList(ConnectServer.copy(r)));
                v.put("lat", r.get("lat"));
                v.put("lng", r.get("lng"));
                return v;
            }).collect(Collectors.toList()), c.body);
        });

        s.my("v1/talent/resume/work/create", c -> experience(s, c, "work", null));
        s.my("v1/talent/resume/work/update", c -> experience(s, c, "work", c.body.get("workExperienceId")));
        s.my("v1/talent/resume/work/delete", c -> removeExperience(s, c, "work"));
        s.my("v1/talent/resume/education/create", c -> experience(s, c, "education", null));
        s.my("v1/talent/resume/education/update", c -> experience(s, c, "education", c.body.get("educationExperienceId")));
        s.my("v1/talent/resume/education/delete", c -> removeExperience(s, c, "education"));

        s.my("v1/talent/connection/city/page", c -> connections(s, c, "cityCode", u -> eq(u.get("cityCode"), c.me.get("cityCode"))));
        s.my("v1/talent/connection/education/page", c -> connections(s, c, "schoolId", u -> eq(u.get("schoolId"), c.me.get("schoolId"))));
        s.my("v1/talent/connection/occupation/page", c -> connections(s, c, "occupationCategoryId",
                u -> eq(u.get("occupationCategoryId"), c.me.get("occupationCategoryId"))));
    }

    /** Whether a value passes an option filter ("0" or none: any). */
    private static boolean option(ConnectServer.Call c, String key, Object value) {
        return !c.has(key) || c.s(key).equals("0") || eq(value, c.s(key));
    }

    private static boolean inCategory(ConnectServer s, Object id, String category) {
        JSONObject cat = s.category("occupationCategories", id);
        return eq(id, category) || cat != null && eq(cat.get("parentId"), category);
    }

    /** Adds (id null) or changes a work/education entry of the caller's own resume. */
    private static Object experience(ConnectServer s, ConnectServer.Call c, String table, Object id) {
        JSONObject row = id == null ? new JSONObject() : s.get(table, id);
        s.mine("resume", id == null ? c.body.get("resumeId") : row.get("resumeId"), c);
        c.body.forEach((k, v) -> {
            if (!k.endsWith("ExperienceId") && !k.equals("id") && !k.equals("resumeId")) row.put(k, v);
        });
        row.put("updateTime", ConnectServer.now());
        if (id == null) {
            row.put("resumeId", c.body.get("resumeId"));
            s.insert(table, row);
        }
        c.msg("保存成功");
        return null;
    }

    private static Object removeExperience(ConnectServer s, ConnectServer.Call c, String table) {
        JSONObject row = s.get(table, c.body.get("id"));
        s.mine("resume", row.get("resumeId"), c);
        s.t(table).remove(row);
        c.msg("删除成功");
        return null;
    }

    /** Other users sharing the caller's field (none when the caller has not filled it), nearest first when lat/lng are sent. */
    private static Object connections(ConnectServer s, ConnectServer.Call c, String field, Predicate<JSONObject> same) {
        if (!c.me.containsKey(field) || c.me.getString(field).isEmpty()) return ConnectServer.page(new java.util.ArrayList<>(), c.body);
        List<JSONObject> users = s.where("user", u -> !eq(u.get("id"), c.meId()) && same.test(u)).stream()
                .map(u -> s.userView(u, c.me)).collect(Collectors.toList());
        return ConnectServer.page(c.has("lat") ? ConnectServer.nearest(users, c.body) : users, c.body);
    }
}
