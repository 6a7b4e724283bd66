/*
 * Binds the service-station endpoints: creating, editing and deleting a station, and fetching its
 * detail. It also covers listing joined, owned, nearby and related stations, and signing in and
 * out one at a time or in batches. The station application flow of inviting, agreeing and listing
 * applications is here too. Each static wrapper gets the ConnectApiServer proxy from
 * ConnectApiManager and calls one endpoint with the caller's map as the POST body. The resulting
 * Observable goes to the caller's BaseEntityOb through bindObed, and the wrapper returns
 * bindObed's result. The class holds no state, and getMap returns a fresh HashMap for each request
 * body.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.ItemFuWuZhan;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.response.FriendApplyResponse;
import com.tech.connect.model.response.GroupMixResponse;
import com.tech.connect.model.response.StationResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class FuWuZhanHttp extends CommonApiUtils {

    /**
     * detail and info both target the station-info path (one relative, one rooted) but parse the
     * reply differently: detail as a string map, info as a StationResponse.
     */
    public interface ConnectApiServer {
        @POST("v1/service/station/create")
        Observable<BaseEntity<String>> create(@Body Map<String, Object> requestBody);

        // 服务站详情
        @POST("v1/service/station/info")
        Observable<BaseEntity<Map<String, String>>> detail(@Body Map<String, Object> requestBody);

        @POST("v1/service/station/join/list")
        Observable<BaseEntity<List<ItemFuWuZhan>>> joinList(@Body Map<String, Object> requestBody);

        /**
         * A rooted path, unlike joinList's relative one; Retrofit resolves the two differently
         * when the base URL has a path.
         */
        @POST("/v1/service/station/my/list")
        Observable<BaseEntity<List<ItemFuWuZhan>>> mineList(@Body Map<String, Object> requestBody);

        // 服务站加入
        @POST("v1/service/station/sign")
        Observable<BaseEntity<Map<String, String>>> join(@Body Map<String, Object> requestBody);

        // 服务站退出
        @POST("v1/service/station/sign-out")
        Observable<BaseEntity<Map<String, String>>> exit(@Body Map<String, Object> requestBody);

        // 服务站 附近
        @POST("/v1/service/station/nearby/list")
        Observable<BaseEntity<List<ItemFuWuZhan>>> near(@Body Map<String, Object> requestBody);

        // 与我相关的服务站
        @POST("/v1/service/station/relation-to-me/list")
        Observable<BaseEntity<GroupMixResponse>> nearAll(@Body Map<String, Object> requestBody);


        // 服务站详情
        @POST("/v1/service/station/info")
        Observable<BaseEntity<StationResponse>> info(@Body Map<String, Object> requestBody);

        /**
         * The application endpoints live under /v1/station/application, not /v1/service/station,
         * and application lists reuse FriendApplyResponse for their entries.
         */
        @POST("/v1/station/application/add")
        Observable<BaseEntity<String>> add(@Body Map<String, Object> requestBody);

        @POST("/v1/station/application/agree")
        Observable<BaseEntity<String>> agree(@Body Map<String, Object> requestBody);

        /**
         * Paged: entries come wrapped in PagerModel.
         */
        @POST("/v1/station/application/page")
        Observable<BaseEntity<PagerModel<FriendApplyResponse>>> applyList(@Body Map<String, Object> requestBody);

        // 批量加入

        @POST("/v1/service/station/batch-sign")
        Observable<BaseEntity<String>> batchJoin(@Body Map<String, Object> requestBody);

        // 批量退出

        @POST("/v1/service/station/batch-sign-out")
        Observable<BaseEntity<String>> batchOut(@Body Map<String, Object> requestBody);


        // 删除服务站

        @POST("/v1/service/station/delete")
        Observable<BaseEntity<String>> delete(@Body Map<String, Object> requestBody);


        // 编辑保存

        @POST("/v1/service/station/update")
        Observable<BaseEntity<String>> update(@Body Map<String, Object> requestBody);
    }

    /**
     * Returns a new HashMap on each call, so callers never share a request body.
     */
    public static Map<String, Object> getMap() {
        return new HashMap<>();
    }

    //v1/service/station/create

    public static Observable<BaseEntity<String>> create(Map<String, Object> map,
                                                        BaseEntityOb<String> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .create(map));
    }

    /**
     * 服务站详情
     */
    public static Observable<BaseEntity<Map<String, String>>> detail(Map<String, Object> map,
                                                                     BaseEntityOb<Map<String, String>> ento) {
        // Same server path as info, but the data field is parsed into a Map of String to String;
        // info returns the typed StationResponse instead.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .detail(map));
    }

    /**
     * 加入的服务站
     */
    public static Observable<BaseEntity<List<ItemFuWuZhan>>> joinList(Map<String, Object> map,
                                                                      BaseEntityOb<List<ItemFuWuZhan>> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .joinList(map));
    }

    /**
     * 我的服务站
     */
    public static Observable<BaseEntity<List<ItemFuWuZhan>>> mineList(Map<String, Object> map,
                                                                      BaseEntityOb<List<ItemFuWuZhan>> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .mineList(map));
    }

    /**
     *            服务站加入
     */
    public static Observable<BaseEntity<Map<String, String>>> join(Map<String, Object> map,
                                                                       BaseEntityOb<Map<String, String>> ento) {
        // Joins a single station and returns a string map. batchJoin below covers several stations
        // in one request, and its reply is typed as String.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .join(map));
    }

    /**
     *            服务站退出
     */
    public static Observable<BaseEntity<Map<String, String>>> exit(Map<String, Object> map,
                                                                  BaseEntityOb<Map<String, String>> ento) {
        // Counterpart of join; batchOut is the form for several stations.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .exit(map));
    }


    /**
     * 多个服务站附近
     */
    public static Observable<BaseEntity<List<ItemFuWuZhan>>> near(Map<String, Object> map,
                                                                  BaseEntityOb<List<ItemFuWuZhan>> ento) {
        // Nearby stations come back as a flat list of ItemFuWuZhan, while nearAll returns a single
        // GroupMixResponse.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .near(map));
    }

    /**
     * 某个服务站详情
     */
    public static Observable<BaseEntity<StationResponse>> info(Map<String, Object> map,
                                                                    BaseEntityOb<StationResponse> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .info(map));
    }

    /**
     * 邀请加入服务站
     */
    public static Observable<BaseEntity<String>> add(Map<String, Object> map,
                                                                     BaseEntityOb<String> ento) {
        // Has the same method name as FriendHttp.add, but it belongs to a separate nested
        // interface and posts to the station application path.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .add(map));
    }

    /**
     * 同意 成为服务站用户
     */
    public static Observable<BaseEntity<String>> agree(Map<String, Object> map,
                                                                       BaseEntityOb<String> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .agree(map));
    }

    /**
     * 邀请列表
     */
    public static Observable<BaseEntity<PagerModel<FriendApplyResponse>>> applyList(Map<String, Object> map,
                                                                      BaseEntityOb<PagerModel<FriendApplyResponse>> ento) {
        // Same PagerModel of FriendApplyResponse type as FriendHttp.list, but read from the
        // station application endpoint.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .applyList(map));
    }

    /**
     * 服务站批量加入
     */
    public static Observable<BaseEntity<String>> batchJoin(Map<String, Object> map,
                                                           BaseEntityOb<String> ento) {
        // One request for several stations, with a String reply.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .batchJoin(map));
    }

    /**
     * 服务站批量退出
     */
    public static Observable<BaseEntity<String>> batchOut(Map<String, Object> map,
                                                           BaseEntityOb<String> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .batchOut(map));
    }

    /**
     * 删除服务站
     */
    public static Observable<BaseEntity<String>> delete(Map<String, Object> map,
                                                          BaseEntityOb<String> ento) {
        // String-typed reply, unlike FuWuHttp.delete, which returns Object.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .delete(map));
    }

    /**
     * 编辑服务站
     */
    public static Observable<BaseEntity<String>> update(Map<String, Object> map,
                                                        BaseEntityOb<String> ento) {
        // Saves edits through the rooted update path, with a String reply.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .update(map));
    }


    /**
     * 与我相关的服务站
     */
    public static Observable<BaseEntity<GroupMixResponse>> nearAll(Map<String, Object> map,
                                                                  BaseEntityOb<GroupMixResponse> ento) {
        // Calls the relation-to-me endpoint and returns one GroupMixResponse rather than a list.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .nearAll(map));
    }
}
