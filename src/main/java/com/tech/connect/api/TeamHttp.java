/*
 * Wraps the server's group ("team") endpoints: creating, reading, updating and deleting groups,
 * listing joined, created, nearby and related groups, signing in and out singly or in batches, and
 * handling membership applications. Every static method follows one pattern: it gets the Retrofit
 * service from ConnectApiManager, calls the matching interface method with the caller's map as the
 * POST body, and hands that Observable to the caller's BaseEntityOb through bindObed. The class
 * keeps no state of its own. The only thing shared between calls is the service that
 * ConnectApiManager returns.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.ItemFuWuZhan;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.response.FriendApplyResponse;
import com.tech.connect.model.response.GroupMixResponse;
import com.tech.connect.model.response.TeamResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 群
 */
public class TeamHttp extends CommonApiUtils {

    /**
     * A fresh HashMap per call; callers put the request fields in it and pass it to one static
     * method.
     */
    public static Map<String, Object> getMap(){
        return new HashMap<>();
    }


    /**
     * The paths mix two forms: some start with "/" and some don't. Retrofit resolves a path
     * without the slash against the base URL's path, but a leading slash replaces that path. With
     * a base path of /api/, "v1/talent/team/info" goes to /api/v1/talent/team/info, while
     * "/v1/talent/team/my/list" goes to /v1/talent/team/my/list. Both forms reach the same place
     * only when the base URL has no path.
     */
    public interface ConnectApiServer {

        @POST("v1/talent/team/create")
        Observable<BaseEntity<String>> create(@Body Map<String, Object> map);

        @POST("v1/talent/team/info")
        Observable<BaseEntity<TeamResponse>> info(@Body Map<String, Object> map);

        /**
         * Joined and created groups come back as a plain List of ItemFuWuZhan, not a PagerModel
         * page.
         */
        @POST("v1/talent/team/join/list")
        Observable<BaseEntity<List<ItemFuWuZhan>>> joinList(@Body Map<String, Object> map);

        @POST("/v1/talent/team/my/list")
        Observable<BaseEntity<List<ItemFuWuZhan>>> mineList(@Body Map<String, Object> map);

        /**
         * Signing in and signing out answer with a String-to-String map, unlike the batch
         * variants, which answer with a String.
         */
        @POST("v1/talent/team/sign")
        Observable<BaseEntity<Map<String, String>>> join(@Body Map<String, Object> map);

        @POST("v1/talent/team/sign-out")
        Observable<BaseEntity<Map<String, String>>> exit(@Body Map<String, Object> map);

        @POST("/v1/talent/team/batch-sign")
        Observable<BaseEntity<String>> batchJoin(@Body Map<String, Object> map);

        @POST("/v1/talent/team/batch-sign-out")
        Observable<BaseEntity<String>> batchOut(@Body Map<String, Object> map);

        @POST("/v1/talent/team/delete")
        Observable<BaseEntity<String>> delete(@Body Map<String, Object> map);

        @POST("/v1/talent/team/nearby/list")
        Observable<BaseEntity<List<ItemFuWuZhan>>> near(@Body Map<String, Object> map);

        /**
         * Unlike near, which yields one list, this answers with a single GroupMixResponse object.
         */
        @POST("/v1/talent/team/relation-to-me/list")
        Observable<BaseEntity<GroupMixResponse>> nearAll(@Body Map<String, Object> map);

        @POST("/v1/talent/team/update")
        Observable<BaseEntity<String>> update(@Body Map<String, Object> map);

        /**
         * The application endpoints sit under /v1/team/application rather than /v1/talent/team.
         */
        @POST("/v1/team/application/add")
        Observable<BaseEntity<String>> add(@Body Map<String, Object> map);

        @POST("/v1/team/application/agree")
        Observable<BaseEntity<String>> agree(@Body Map<String, Object> map);

        /**
         * The only group endpoint here that returns a PagerModel page.
         */
        @POST("/v1/team/application/page")
        Observable<BaseEntity<PagerModel<FriendApplyResponse>>> applyList(@Body Map<String, Object> map);

    }


    /**
     * 创建群
     */
    public static Observable<BaseEntity<String>> create(
            Map<String, Object> map, BaseEntityOb<String> requestOb) {
        // Passes the caller's map through unchanged and returns the Observable that
        // requestOb.bindObed gives back.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).create(map));
    }

    /**
     * 群详情
     */
    public static Observable<BaseEntity<TeamResponse>> info(
            Map<String, Object> map, BaseEntityOb<TeamResponse> requestOb) {
        // A group's details arrive as a TeamResponse.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).info(map));
    }


    /**
     * 我加入的群
     */
    public static Observable<BaseEntity<List<ItemFuWuZhan>>> joinList(
            Map<String, Object> map, BaseEntityOb<List<ItemFuWuZhan>> requestOb) {
        // Same wrapping as create, but the result type is a List of ItemFuWuZhan.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).joinList(map));
    }


    /**
     * 我创建的群
     */
    public static Observable<BaseEntity<List<ItemFuWuZhan>>> mineList(
            Map<String, Object> map, BaseEntityOb<List<ItemFuWuZhan>> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).mineList(map));
    }


    /**
     * 报名加入群
     */
    public static Observable<BaseEntity<Map<String, String>>> join(
            Map<String, Object> map, BaseEntityOb<Map<String, String>> requestOb) {
        // The caller's BaseEntityOb must be typed for Map<String, String> to match this endpoint.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).join(map));
    }


    /**
     * 报名退出群
     */
    public static Observable<BaseEntity<Map<String, String>>> exit(
            Map<String, Object> map, BaseEntityOb<Map<String, String>> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).exit(map));
    }



    /**
     * 批量加入群
     */
    public static Observable<BaseEntity<String>> batchJoin(
            Map<String, Object> map, BaseEntityOb<String> requestOb) {
        // Sends one request for the whole batch; the map carries whatever the server expects for
        // several groups.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).batchJoin(map));
    }


    /**
     * 批量退出群
     */
    public static Observable<BaseEntity<String>> batchOut(
            Map<String, Object> map, BaseEntityOb<String> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).batchOut(map));
    }

    /**
     * 删除群
     */
    public static Observable<BaseEntity<String>> delete(
            Map<String, Object> map, BaseEntityOb<String> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).delete(map));
    }


    /**
     * 附近群
     */
    public static Observable<BaseEntity<List<ItemFuWuZhan>>> near(
            Map<String, Object> map, BaseEntityOb<List<ItemFuWuZhan>> requestOb) {
        // Any location fields must already be in the map; nothing here adds them.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).near(map));
    }


    /**
     * 与我相关的群
     */
    public static Observable<BaseEntity<GroupMixResponse>> nearAll(
            Map<String, Object> map, BaseEntityOb<GroupMixResponse> requestOb) {
        // Returns the bound Observable for the related-groups call.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).nearAll(map));
    }


    /**
     * 修改群信息
     */
    public static Observable<BaseEntity<String>> update(
            Map<String, Object> map, BaseEntityOb<String> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).update(map));
    }


    /**
     * 群成员申请
     */
    public static Observable<BaseEntity<String>> add(
            Map<String, Object> map, BaseEntityOb<String> requestOb) {
        // Posts one membership application. agree answers the same application endpoint family.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).add(map));
    }

    /**
     * 通过群成员申请
     */
    public static Observable<BaseEntity<String>> agree(
            Map<String, Object> map, BaseEntityOb<String> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).agree(map));
    }


    /**
     * 群成员申请记录
     */
    public static Observable<BaseEntity<PagerModel<FriendApplyResponse>>> applyList(
            Map<String, Object> map,
            BaseEntityOb<PagerModel<FriendApplyResponse>> requestOb) {
        // The BaseEntityOb here is typed for a page of FriendApplyResponse.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).applyList(map));
    }
}
