/*
 * Gives each server endpoint the app calls a static helper with one shared shape: fetch an
 * implementation of the nested ConnectApiServer interface from ConnectApiManager, call the method
 * of the same name to get an Observable of BaseEntity, then pass it through bindObed on the
 * caller's BaseEntityOb and return the result. Request fields travel as a caller-built map,
 * usually started with getMap, which becomes the POST body; a few calls take no map, and one takes
 * a path id instead. The class keeps no state, and its one non-network helper builds an intent for
 * TermsActivity.
 */
package com.tech.connect.api;

import android.content.Intent;

import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.activity.TermsActivity;
import com.tech.connect.model.ItemCat;
import com.tech.connect.model.ItemComment;
import com.tech.connect.model.NoticeModel;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.SystemMessageModel;
import com.tech.connect.model.event.CollectModel;
import com.tech.connect.util.update.VersionCodeBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class HttpUtils extends CommonApiUtils {

    /**
     * Returns a fresh, empty, mutable HashMap on every call, so two requests never share entries;
     * the caller chooses the keys and value types and hands the map to the helper that sends it.
     */
    public static Map<String, Object> getMap() {
        return new HashMap<>();
    }


    //app版本
    public static Observable<BaseEntity<VersionCodeBean>> getAppVersion(Map<String, Object> map, BaseEntityOb<VersionCodeBean> baseEntityOb) {
        // The matching interface path begins with a slash, so Retrofit resolves it from the host
        // root and drops any path segment of the base URL; paths without the slash, such as the
        // comment ones, are resolved under that path instead.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).getAppVersion(map));
    }

    /**
     * 评论
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<ItemComment>> comment(Map<String, Object> map, BaseEntityOb<ItemComment> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).comment(map));
    }


    /**
     * 回复评论
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<ItemComment>> replayComment(Map<String, Object> map, BaseEntityOb<ItemComment> baseEntityOb) {
        // Posts the caller's map to comment/replay and expects the same ItemComment payload as
        // comment, so the same code can handle both results.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).replayComment(map));
    }

    /**
     * 关注
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<Object>> follow(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).follow(map));
    }

    /**
     * 取消关注
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<Object>> unfollow(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        // Posts to v1/common/follow/create, the same path as follow; the two requests differ only
        // in the map the caller passes.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).unfollow(map));
    }

    /**
     * 点赞
     *
     * @param map
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<Integer>> praise(Map<String, Object> map, BaseEntityOb<Integer> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).praise(map));
    }


    /**
     * 所有分类
     *
     * @param baseEntityOb
     * @return
     */
    public static Observable<BaseEntity<List<Map<String, String>>>> allCat(BaseEntityOb<List<Map<String, String>>> baseEntityOb) {
        // Sends no caller fields, because the interface method has no @Body; each category comes
        // back as a string-to-string map instead of a model class, so callers read it by key.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).allCat());
    }

    public static Observable<BaseEntity<Map<String, String>>> jianliDetail(String id, BaseEntityOb<Map<String, String>> baseEntityOb) {
        // The id goes into the {resumeId} segment of the path, which Retrofit URL-encodes, rather
        // than into a body; that path also starts with a slash, so it is resolved from the host
        // root.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).jianliDetail(id));
    }


    /**
     * sendCode, register, login and authLogin all declare a string-to-string map payload, so
     * callers read account results by key rather than through a model class.
     */
    public static Observable<BaseEntity<Map<String, String>>> sendCode(Map<String, Object> map, BaseEntityOb<Map<String, String>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).sendCode(map));
    }

    public static Observable<BaseEntity<Map<String, String>>> register(Map<String, Object> map, BaseEntityOb<Map<String, String>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).register(map));
    }


    public static Observable<BaseEntity<Map<String, String>>> login(Map<String, Object> map, BaseEntityOb<Map<String, String>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).login(map));
    }


    public static Observable<BaseEntity<Map<String, String>>> authLogin(Map<String, Object> map, BaseEntityOb<Map<String, String>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).authLogin(map));
    }

    public static Observable<BaseEntity<UserInfo>> getUserInfo(BaseEntityOb<UserInfo> baseEntityOb) {
        // Takes no map; the interface method declares no body, and the payload is parsed into
        // UserInfo.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).getUserInfo());
    }


    /**
     * collect expects a CollectModel payload, while uncollect posts to the same
     * v1/common/collect/create path and declares only Object; the caller's map is what sets the
     * two requests apart.
     */
    public static Observable<BaseEntity<CollectModel>> collect(Map<String, Object> map, BaseEntityOb<CollectModel> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).collect(map));
    }

    public static Observable<BaseEntity<Object>> uncollect(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).uncollect(map));
    }


    public static Observable<BaseEntity<List<ItemCat>>> professional(@Body Map<String, Object> map, BaseEntityOb<List<ItemCat>> baseEntityOb) {
        // Sends the caller's map to dictionary/professional; school below shares the ItemCat list
        // result but sends no body.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).professional(map));
    }

    public static Observable<BaseEntity<List<ItemCat>>> school(BaseEntityOb<List<ItemCat>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).school());
    }


    public static Observable<BaseEntity<Map<String, String>>> terms(Map<String, Object> map, BaseEntityOb<Map<String, String>> baseEntityOb) {
        // The interface path /page/info starts with a slash, so it is resolved from the host root.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).terms(map));
    }


    public static Observable<BaseEntity<PagerModel<NoticeModel>>> getNotice(Map<String, Object> map, BaseEntityOb<PagerModel<NoticeModel>> baseEntityOb) {
        // Returns one page of NoticeModel items wrapped in PagerModel, with any paging fields
        // supplied in the map; its path starts with a slash and getMessage's does not, so the two
        // resolve against different bases when the base URL has a path.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).getNotice(map));
    }

    public static Observable<BaseEntity<PagerModel<SystemMessageModel>>> getMessage(Map<String, Object> map, BaseEntityOb<PagerModel<SystemMessageModel>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).getMessage(map));
    }


    public static Observable<BaseEntity<Object>> feedbackCreate(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        // Another slash-rooted path; the payload is typed Object, so nothing is parsed into a
        // model class.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).feedbackCreate(map));
    }

    public interface ConnectApiServer {

        /**
         * app更新
         *
         * @param params
         * @return
         */
        @POST("/v1/app/version")
        Observable<BaseEntity<VersionCodeBean>> getAppVersion(@Body Map<String, Object> params);


        /**
         * 评论
         *
         * @param params
         * @return
         */
        @POST("v1/common/comment/create")
        Observable<BaseEntity<ItemComment>> comment(@Body Map<String, Object> params);


        /**
         * 回复评论
         *
         * @param params
         * @return
         */
        @POST("v1/common/comment/replay")
        Observable<BaseEntity<ItemComment>> replayComment(@Body Map<String, Object> params);

        /**
         * 关注
         *
         * @param params
         * @return
         */
        @POST("v1/common/follow/create")
        Observable<BaseEntity<Object>> follow(@Body Map<String, Object> params);

        /**
         * 取消关注
         *
         * @param params
         * @return
         */
        @POST("v1/common/follow/create")
        Observable<BaseEntity<Object>> unfollow(@Body Map<String, Object> params);

        /**
         * 点赞
         *
         * @param params
         * @return
         */
        @POST("v1/common/comment/add-like")
        Observable<BaseEntity<Integer>> praise(@Body Map<String, Object> params);


        /**
         * 所有分类
         *
         * @return
         */
        @POST("dictionary/dictionary/all")
        Observable<BaseEntity<List<Map<String, String>>>> allCat();


        /**
         * 简历详情
         *
         * @return
         */
        @POST("/v1/talent/{resumeId}/detail")
        Observable<BaseEntity<Map<String, String>>> jianliDetail(@Path("resumeId") String resumeId);


        /**
         * 发送验证码
         *
         * @param params
         * @return
         */
        @POST("sms/verification-code")
        Observable<BaseEntity<Map<String, String>>> sendCode(@Body Map<String, Object> params);

        /**
         * 注册
         *
         * @param params
         * @return
         */
        @POST("register")
        Observable<BaseEntity<Map<String, String>>> register(@Body Map<String, Object> params);

        /**
         * 手机登录
         *
         * @param params
         * @return
         */
        @POST("login")
        Observable<BaseEntity<Map<String, String>>> login(@Body Map<String, Object> params);

        /**
         * 微信/qq登录
         *
         * @param params
         * @return
         */
        @POST("auth")
        Observable<BaseEntity<Map<String, String>>> authLogin(@Body Map<String, Object> params);


        /**
         * 个人信息
         *
         * @return
         */
        @POST("v1/private/user/info")
        Observable<BaseEntity<UserInfo>> getUserInfo();


        /**
         * 收藏
         *
         * @return
         */
        @POST("v1/common/collect/create")
        Observable<BaseEntity<CollectModel>> collect(@Body Map<String, Object> params);

        /**
         * 取消收藏
         *
         * @return
         */
        @POST("v1/common/collect/create")
        Observable<BaseEntity<Object>> uncollect(@Body Map<String, Object> params);


        @POST("dictionary/professional")
        Observable<BaseEntity<List<ItemCat>>> professional(@Body Map<String, Object> params);


        @POST("dictionary/school")
        Observable<BaseEntity<List<ItemCat>>> school();


        @POST("/page/info")
        Observable<BaseEntity<Map<String, String>>> terms(@Body Map<String, Object> params);


        @POST("/v1/common/notice/page")
        Observable<BaseEntity<PagerModel<NoticeModel>>> getNotice(@Body Map<String, Object> params);


        @POST("v1/common/message/page")
        Observable<BaseEntity<PagerModel<SystemMessageModel>>> getMessage(@Body Map<String, Object> params);


        /**
         * 意见反馈
         *
         * @param params
         * @return
         */
        @POST("/v1/feedback/create")
        Observable<BaseEntity<Object>> feedbackCreate(@Body Map<String, Object> params);


    }


    /**
     * Puts the caller's type string under the key "type" in an explicit intent for TermsActivity,
     * then passes the intent to the activity's jump2Activity; a receiver must read the extra with
     * that same key, and a null type is stored as a null extra.
     */
    public static void toTermsActivity(CommonBaseActivity activity, String type) {
        Intent intent = new Intent(activity, TermsActivity.class);
        intent.putExtra("type", type);
        activity.jump2Activity(intent);
    }


}
