/*
 * Wraps the server's user-account endpoints: profile update and lookup, search, nearby and home
 * user lists, password change and reset, super-membership info and purchase, friend remarks and
 * logout. Each static method gets the Retrofit service from ConnectApiManager, calls the matching
 * interface method, and returns the Observable produced by the caller's BaseEntityOb.bindObed.
 * Most endpoints take a caller-built map from getMap as the POST body. svipInfo, userSVip and
 * logout send no body parameter at all. Unlike RenMaiHttp and TeamHttp, this class does not extend
 * CommonApiUtils.
 */
package com.tech.connect.api;

import com.tech.connect.model.PagerModel;
import com.tech.connect.model.SVipInfoModel;
import com.tech.connect.model.SVipPayModel;
import com.tech.connect.model.UserVipInfo;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class UserHttp {

    /**
     * A new empty HashMap on every call, for the caller to fill with request fields.
     */
    public static Map<String, Object> getMap() {
        return new HashMap<>();
    }

    /**
     * Paths with a leading "/" resolve from the host root. Paths without it resolve against the
     * base URL's path.
     */
    public interface ConnectApiServer {

        @POST("v1/private/user/update")
        Observable<BaseEntity<UserInfo>> updateUserInfo(@Body Map<String, Object> map);

        @POST("/v1/private/user/user-info")
        Observable<BaseEntity<UserInfo>> userInfo(@Body Map<String, Object> map);

        /**
         * Search answers with one UserInfo, not a list or page.
         */
        @POST("/v1/private/user/search")
        Observable<BaseEntity<UserInfo>> search(@Body Map<String, Object> map);


        /**
         * The nearby list is paged (PagerModel), while homeList below returns a plain List.
         */
        @POST("v1/private/user/nearby/list")
        Observable<BaseEntity<PagerModel<UserInfo>>> nearbyList(@Body Map<String, Object> map);

        @POST("/v1/private/user/home/list")
        Observable<BaseEntity<List<UserInfo>>> homeList(@Body Map<String, Object> map);

        @POST("v1/private/user/change-password")
        Observable<BaseEntity<Object>> changePassword(@Body Map<String, Object> map);

        /**
         * This path has no "v1/" segment and no leading slash, so it resolves directly under the
         * base URL's path.
         */
        @POST("password/forget")
        Observable<BaseEntity<Object>> forgetPassword(@Body Map<String, Object> map);

        @POST("/v1/membership/svip/info")
        Observable<BaseEntity<SVipInfoModel>> svipInfo();

        @POST("/v1/membership/svip/recharge")
        Observable<BaseEntity<SVipPayModel>> openSVip(@Body Map<String, Object> map);

        @POST("/v1/membership/user/svip")
        Observable<BaseEntity<UserVipInfo>> userSVip();

        @POST("/v1/my/update-remark")
        Observable<BaseEntity<String>> remark(@Body Map<String, Object> map);

        /**
         * Also declared without a body, like svipInfo and userSVip.
         */
        @POST("/v1/private/user/logout")
        Observable<BaseEntity<Object>> logout();
    }

    /**
     * 更新个人信息
     */
    public static Observable<BaseEntity<UserInfo>> updateUserInfo(Map<String, Object> map,
            BaseEntityOb<UserInfo> requestOb) {
        // The server's answer is a UserInfo, so the caller's BaseEntityOb is typed for UserInfo.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).updateUserInfo(map));
    }

    /**
     * 用户详情
     */
    public static Observable<BaseEntity<UserInfo>> userInfo(Map<String, Object> map,
            BaseEntityOb<UserInfo> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).userInfo(map));
    }

    /**
     * 附近用户列表
     */
    public static Observable<BaseEntity<PagerModel<UserInfo>>> nearbyList(Map<String, Object> map,
            BaseEntityOb<PagerModel<UserInfo>> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).nearbyList(map));
    }

    /**
     * 首页用户列表
     */
    public static Observable<BaseEntity<List<UserInfo>>> homeList(Map<String, Object> map,
            BaseEntityOb<List<UserInfo>> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).homeList(map));
    }

    /**
     * 修改密码
     */
    public static Observable<BaseEntity<Object>> changePassword(Map<String, Object> map,
            BaseEntityOb<Object> requestOb) {
        // Answers with a plain Object payload, the same as forgetPassword and logout.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).changePassword(map));
    }

    /**
     * 忘记密码
     */
    public static Observable<BaseEntity<Object>> forgetPassword(Map<String, Object> map,
            BaseEntityOb<Object> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).forgetPassword(map));
    }

    /**
     * 超级会员信息
     */
    public static Observable<BaseEntity<SVipInfoModel>> svipInfo(
            BaseEntityOb<SVipInfoModel> requestOb) {
        // No map argument; the request is built from the interface method alone.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).svipInfo());
    }

    /**
     * 开通超级会员
     */
    public static Observable<BaseEntity<SVipPayModel>> openSVip(Map<String, Object> map,
            BaseEntityOb<SVipPayModel> requestOb) {
        // Answers with an SVipPayModel for the recharge.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).openSVip(map));
    }

    /**
     * 用户VIP信息
     */
    public static Observable<BaseEntity<UserVipInfo>> userSVip(
            BaseEntityOb<UserVipInfo> requestOb) {
        // Like svipInfo, this takes only the BaseEntityOb.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).userSVip());
    }

    /**
     * 修改好友备注
     */
    public static Observable<BaseEntity<String>> remark(Map<String, Object> map,
            BaseEntityOb<String> requestOb) {
        // The remark endpoint lives under /v1/my rather than /v1/private/user.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).remark(map));
    }

    /**
     * 搜索用户
     */
    public static Observable<BaseEntity<UserInfo>> search(Map<String, Object> map,
            BaseEntityOb<UserInfo> requestOb) {
        // Returns the bound Observable for a single-user search result.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).search(map));
    }

    /**
     * 退出登录
     */
    public static Observable<BaseEntity<Object>> logout(BaseEntityOb<Object> requestOb) {
        // Logout posts with no body.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).logout());
    }

}
