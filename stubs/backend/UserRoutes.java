/*
 * Server replacement (see ConnectServer): account, profile, verification, VIP, people nearby,
 * privacy settings, and the app-wide dictionaries, pages, notices and messages.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static backend.ConnectServer.eq;
import static backend.ConnectServer.obj;

class UserRoutes {

    private static final String[] PRIVATE_FIELDS = {"id", "password", "mobile", "balance", "fb", "rongyunToken", "createTime",
            "isMobileAuth", "isIdentityAuth", "isSkillAuth", "isCompanyAuth", "loginType", "identifier"};

    static void register(ConnectServer s) {
        // ---- account ----
        s.on("sms/verification-code", c -> {
            s.sendSms(c.need("mobile", "手机号"), c.me);
            c.msg("验证码已发送");
            return null;
        });
        s.on("register", c -> {
            String mobile = c.need("mobile", "手机号");
            String password = c.need("password", "密码");
            if (s.first("user", u -> eq(u.get("mobile"), mobile)) != null) throw new ConnectServer.Fail("该手机号已注册");
            s.checkSms(mobile, c.s("verificationCode"));
            JSONObject u = newUser(s, obj("mobile", mobile, "password", password));
            c.msg("注册成功");
            return obj("userId", u.getString("id"));
        });
        s.on("login", c -> {
            String name = c.need("loginName", "手机号或账号");
            JSONObject u = s.first("user", r -> eq(r.get("mobile"), name) || eq(r.get("id"), name));
            if (u == null || !eq(u.get("password"), c.s("password"))) throw new ConnectServer.Fail("账号或密码错误");
            return session(s, u, c);
        });
        s.on("auth", c -> {
            String type = c.need("loginType", "登录方式"), id = c.need("identifier", "授权信息");
            JSONObject u = s.first("user", r -> eq(r.get("loginType"), type) && eq(r.get("identifier"), id));
            if (u == null) {
                u = newUser(s, obj("loginType", type, "identifier", id, "nickName", c.s("nickName"), "headImage", c.s("headImageUrl")));
            }
            return session(s, u, c);
        });
        s.on("password/forget", c -> {
            String mobile = c.need("mobile", "手机号");
            JSONObject u = s.first("user", r -> eq(r.get("mobile"), mobile));
            if (u == null) throw new ConnectServer.Fail("该手机号未注册");
            s.checkSms(mobile, c.s("verificationCode"));
            u.put("password", c.need("password", "新密码"));
            s.logout(u.getLongValue("id"));
            c.msg("密码已重置，请重新登录");
            return null;
        });
        s.my("/v1/private/user/logout", c -> {
            s.logout(c.meId());
            return null;
        });
        s.my("v1/private/user/change-password", c -> {
            if (!eq(c.me.get("password"), c.s("oldPassword"))) throw new ConnectServer.Fail("原密码错误");
            c.me.put("password", c.need("newPassword", "新密码"));
            c.msg("修改成功");
            return null;
        });

        // ---- profile ----
        s.my("v1/private/user/info", c -> s.userView(c.me, c.me));
        s.my("v1/private/user/update", c -> {
            c.body.forEach((k, v) -> {
                if (!java.util.Arrays.asList(PRIVATE_FIELDS).contains(k)) c.me.put(k, v);
            });
            c.msg("修改成功");
            return s.userView(c.me, c.me);
        });
        s.my("/v1/private/user/user-info", c -> {
            JSONObject v = s.userView(s.user(c.body.get("id")), c.me);
            v.put("serviceCircleList", ConnectServer.newestFirst(s.by("circle", "userId", v.get("id"))));
            return v;
        });
        s.my("/v1/private/user/search", c -> {
            String k = c.need("keyword", "账号或手机号");
            JSONObject u = s.first("user", r -> !eq(r.get("id"), c.meId())
                    && (eq(r.get("id"), k) && config(s, r).getIntValue("openSearchUserID") == 1
                    || eq(r.get("mobile"), k) && config(s, r).getIntValue("openSearchMobile") == 1));
            return u == null ? null : s.userView(u, c.me);
        });
        s.my("/v1/my/update-remark", c -> {
            JSONObject f = s.first("friend", r -> eq(r.get("userId"), c.meId()) && eq(r.get("friendId"), c.body.get("friendId")));
            if (f == null) throw new ConnectServer.Fail("对方还不是您的好友");
            f.put("remark", c.s("remark"));
            return "备注已修改";
        });
        s.my("v1/my/config/get", c -> config(s, c.me));
        s.my("v1/my/config/update", c -> {
            JSONObject conf = config(s, c.me);
            c.body.forEach((k, v) -> {
                if (k.startsWith("open")) conf.put(k, ConnectServer.num(v).intValue());
            });
            return conf;
        });

        // ---- people ----
        s.my("/v1/private/user/home/list", c -> people(s, c));
        s.my("v1/private/user/nearby/list", c -> ConnectServer.page(people(s, c), c.body));

        // ---- verification ----
        s.my("v1/my/auth/info", c -> obj("mobile", c.me.getString("mobile"),
                "mobileInfo", c.me.getIntValue("isMobileAuth") == 1 ? "已认证" : "",
                "identityInfo", c.me.getIntValue("isIdentityAuth") == 1 ? "已认证" : "",
                "skillInfo", c.me.getIntValue("isSkillAuth") == 1 ? "已认证" : "未认证",
                "companyInfo", c.me.getIntValue("isCompanyAuth") == 1 ? "已认证" : "企业未认证"));
        s.my("v1/my/auth/user-mobile-auth/create", c -> {
            String mobile = c.need("mobile", "手机号");
            if (s.first("user", u -> eq(u.get("mobile"), mobile) && !eq(u.get("id"), c.meId())) != null) {
                throw new ConnectServer.Fail("该手机号已被其他账号绑定");
            }
            s.checkSms(mobile, c.s("code"));
            c.me.put("mobile", mobile);
            c.me.put("isOpenMobile", c.s("isOpenMobile"));
            c.me.put("isMobileAuth", 1);
            c.msg("认证成功");
            // BindPhone2Activity and AuthPhoneActivity close only on data: the user as it now stands.
            return s.userView(c.me, c.me);
        });
        // No reviewer stands behind these: a complete submission is recorded and counts as verified.
        s.my("v1/my/auth/user-identity-auth/create", c -> {
            c.need("certNo", "证件号码");
            if (!c.has("image") && !(c.has("faceImage") && c.has("backImage"))) throw new ConnectServer.Fail("请上传证件照片");
            return verify(s, c, "identity", "isIdentityAuth");
        });
        s.my("v1/my/auth/user-skill-auth/create", c -> {
            c.need("certName", "证书名称");
            c.need("certNo", "证书编号");
            return verify(s, c, "skill", "isSkillAuth");
        });
        s.my("/v1/my/auth/user-company-auth/create", c -> {
            c.need("certName", "企业名称");
            c.need("certNo", "营业执照号");
            return verify(s, c, "company", "isCompanyAuth");
        });

        // ---- VIP ----
        s.my("/v1/membership/svip/info", c -> s.dict.getJSONObject("svip"));
        s.my("/v1/membership/svip/recharge", c -> {
            JSONObject meal = null;
            for (Object o : s.dict.getJSONObject("svip").getJSONArray("membershipMeals")) {
                if (eq(((JSONObject) o).get("id"), c.body.get("id"))) meal = (JSONObject) o;
            }
            if (meal == null) throw new ConnectServer.Fail("请选择套餐");
            return s.order(c, "vip", 99, "开通SVIP" + meal.getString("title"), meal.get("id"), meal.getDoubleValue("price"));
        });
        s.onPaid.put("vip", order -> {
            JSONObject meal = null;
            for (Object o : s.dict.getJSONObject("svip").getJSONArray("membershipMeals")) {
                if (eq(((JSONObject) o).get("id"), order.get("typeId"))) meal = (JSONObject) o;
            }
            JSONObject vip = vip(s, order.get("userId"));
            if (vip == null) {
                vip = s.insert("vip", obj("userId", order.get("userId"), "membershipId", meal.get("membershipId"), "amount", 0,
                        "startTime", ConnectServer.now(), "endTime", ConnectServer.now(), "status", 1));
            }
            Calendar end = Calendar.getInstance();
            end.setTime(parse(vip.getString("endTime")));
            end.add(Calendar.MONTH, meal.getIntValue("rangeNumber"));
            vip.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime()));
            vip.put("amount", vip.getDoubleValue("amount") + order.getDoubleValue("amount"));
            order.put("status", 50);
        });
        s.my("/v1/membership/user/svip", c -> vip(s, c.meId()));

        // ---- app-wide data ----
        s.on("/v1/app/version", c -> s.dict.getJSONObject("version"));
        s.my("/v1/feedback/create", c -> {
            s.insert("feedback", obj("userId", c.meId(), "content", c.need("content", "反馈内容")));
            c.msg("感谢您的反馈");
            return null;
        });
        s.on("/page/info", c -> {
            JSONObject page = s.dict.getJSONObject("pages").getJSONObject(c.s("alias"));
            if (page == null) throw new ConnectServer.Fail("页面不存在");
            return page;
        });
        s.my("/v1/common/notice/page", c -> ConnectServer.page(s.dict.getJSONArray("notices").toJavaList(JSONObject.class), c.body));
        s.my("v1/common/message/page", c -> ConnectServer.page(ConnectServer.newestFirst(s.by("message", "receiveUserId", c.meId()))
                .stream().map(m -> {
                    JSONObject v = ConnectServer.copy(m);
                    v.put("user", s.userView(m.get("sendUserId"), c.me));
                    return v;
                }).collect(Collectors.toList()), c.body));
        s.on("dictionary/dictionary/all", c -> {
            JSONArray all = new JSONArray();
            JSONObject options = s.dict.getJSONObject("options");
            for (String code : options.keySet()) {
                for (Object o : options.getJSONArray(code)) {
                    JSONObject e = (JSONObject) o;
                    all.add(obj("code", code, "value", e.getString("value"), "description", e.getString("description")));
                }
            }
            return all;
        });
        s.on("dictionary/school", c -> s.dict.getJSONArray("schools"));
        s.on("dictionary/professional", c -> s.dict.getJSONArray("professionals"));
        s.on("dictionary/service-category", c -> s.dict.getJSONArray("serviceCategories"));
        s.on("dictionary/occupation-category", c -> s.dict.getJSONArray("occupationCategories"));
        s.on("/dictionary/industry-category", c -> s.dict.getJSONArray("industryCategories"));
        s.on("/dictionary/treasure-category", c -> s.dict.getJSONArray("treasureCategories"));
        s.on("dictionary/service-category-properties", c -> serviceProperties(s, c.body.get("id")));
        for (String k : new String[]{"service-hot", "service-keyword", "talent-hot", "talent-keyword"}) {
            s.on("keyword/" + k, c -> s.dict.getJSONObject("keywords").getJSONArray(k));
        }
    }

    /** The property groups of a service category (its top-level category's groups). */
    static JSONArray serviceProperties(ConnectServer s, Object categoryId) {
        JSONObject cat = s.category("serviceCategories", categoryId);
        Object top = cat == null ? categoryId : "0".equals(cat.getString("parentId")) ? cat.get("id") : cat.get("parentId");
        JSONArray groups = s.dict.getJSONObject("serviceProperties").getJSONArray(String.valueOf(top));
        return groups == null ? new JSONArray() : groups;
    }

    private static JSONObject newUser(ConnectServer s, JSONObject u) {
        u.put("status", "1");
        u.put("balance", 0);
        u.put("fb", 0);
        u.put("registerTime", ConnectServer.now());
        return s.insert("user", u);
    }

    private static JSONObject session(ConnectServer s, JSONObject u, ConnectServer.Call c) {
        u.put("jpushRegistrationId", c.s("jpushRegistrationId"));
        // The rongyunToken is a random UUID made here, while RongCloud issues its IM tokens from
        // its own server API for a given user id.
        u.put("rongyunToken", UUID.randomUUID().toString());
        u.put("loginTime", ConnectServer.now());
        u.put("loginIp", "127.0.0.1");
        c.msg("登录成功");
        return obj("userId", u.getString("id"), "token", s.login(u));
    }

    static JSONObject config(ConnectServer s, JSONObject user) {
        JSONObject conf = s.first("config", r -> eq(r.get("userId"), user.get("id")));
        if (conf == null) {
            conf = s.insert("config", obj("userId", user.get("id"), "openSearchMobile", 1, "openSearchUserID", 1, "openMessageVoice", 1,
                    "openShock", 1, "openRemind", 1, "openNonWifiAutoImage", 1, "openStrangerViewTenPhoto", 0, "openFriendVerify", 1,
                    "openFriendCircleNewRemind", 1, "openWifiAutoUpgrade", 1));
        }
        return conf;
    }

    private static Object verify(ConnectServer s, ConnectServer.Call c, String kind, String flag) {
        JSONObject row = ConnectServer.copy(c.body);
        row.put("userId", c.meId());
        row.put("kind", kind);
        row.put("status", 1);
        s.insert("auth", row);
        c.me.put(flag, 1);
        c.msg("认证成功");
        return null;
    }

    /** Other users with a known position, filtered as asked, nearest first; distance in metres, as NearActivity shows it. */
    private static List<JSONObject> people(ConnectServer s, ConnectServer.Call c) {
        List<JSONObject> list = within(s.where("user", u -> !eq(u.get("id"), c.meId()) && !eq(u.get("status"), "3")
                && (u.getDoubleValue("lat") != 0 || u.getDoubleValue("lng") != 0) && matches(c, u))
                .stream().map(u -> s.userView(u, c.me)).collect(Collectors.toList()), c);
        list.forEach(u -> u.put("distance", Math.round(1000 * ConnectServer.km(c.d("lat"), c.d("lng"), u.getDoubleValue("lat"), u.getDoubleValue("lng")))));
        return list;
    }

    /** Whether a user passes the request's gender, age, verification and status filters ("0"/"2" gender: any). */
    static boolean matches(ConnectServer.Call c, JSONObject u) {
        String gender = c.s("gender"), age = c.s("age"), valid = c.s("validType"), status = c.s("userStatus");
        return (gender.isEmpty() || gender.equals("2") || eq(u.get("gender"), gender))
                && (!age.contains("-") || u.getIntValue("age") >= Integer.parseInt(age.split("-")[0])
                && u.getIntValue("age") <= Integer.parseInt(age.split("-")[1]))
                && (valid.isEmpty() || valid.equals("0") || u.getIntValue(new String[]{"", "isMobileAuth", "isIdentityAuth",
                "isSkillAuth", "isCompanyAuth"}[Math.min(4, Integer.parseInt(valid))]) == 1)
                && (status.isEmpty() || status.equals("0") || eq(u.get("status"), status));
    }

    /** The rows nearest first from the request's lat/lng, within its distance (km) when it sends one. */
    static List<JSONObject> within(List<JSONObject> rows, ConnectServer.Call c) {
        double km = c.d("distance");
        return ConnectServer.nearest(rows, c.body).stream().filter(r -> km <= 0 || r.getDoubleValue("distance") <= km)
                .collect(Collectors.toList());
    }

    /** The user's VIP membership while it runs, else null. */
    private static JSONObject vip(ConnectServer s, Object userId) {
        return s.first("vip", r -> eq(r.get("userId"), userId) && parse(r.getString("endTime")).after(new java.util.Date()));
    }

    static java.util.Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
        } catch (java.text.ParseException e) {
            throw new ConnectServer.Fail("时间格式不正确");
        }
    }
}
