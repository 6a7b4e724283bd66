/*
 * Declares the service-module endpoints as a Retrofit interface and gives one static wrapper per
 * endpoint. The endpoints cover orders, browse counters, service creation, filter conditions,
 * categories and their properties, units, hot and service keywords, service lists and deletes.
 * Every wrapper follows the same path: ConnectApiManager.getApiServer supplies the interface
 * proxy, and the endpoint method builds an Observable from the map body. That Observable goes to
 * the caller's BaseEntityOb through bindObed, and the wrapper returns bindObed's result. Wrappers
 * without a map argument call endpoints that take no body, and getMap supplies a fresh HashMap for
 * request bodies.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.CatOpt;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.model.KeyWord;
import com.tech.connect.model.OptChoose;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class FuWuHttp extends CommonApiUtils {

    /**
     * Paths here mix leading-slash and relative forms. In Retrofit a leading slash resolves from
     * the host root, while a relative path is appended to the base URL's path, so the two reach
     * the same place only when the base URL has no path segment.
     */
    public interface ConnectApiServer {
        @POST("v1/service/create-order")
        Observable<BaseEntity<String>> createOrder(@Body Map<String, Object> requestBody);

        @POST("v1/service/add-browse-times")
        Observable<BaseEntity<Map<String, String>>> view(@Body Map<String, Object> requestBody);

        @POST("/v1/service/travel/add-browse-times")
        Observable<BaseEntity<Map<String, String>>> viewTravel(@Body Map<String, Object> requestBody);

        @POST("v1/service/create")
        Observable<BaseEntity<String>> create(@Body Map<String, Object> requestBody);

        @POST("v1/service/update-order-status")
        Observable<BaseEntity<Object>> updateOrderStatus(@Body Map<String, Object> requestBody);

        @POST("v1/service/conditions")
        Observable<BaseEntity<Map<String, List<ItemCatSub>>>> optChooseList();

        @POST("dictionary/service-category")
        Observable<BaseEntity<List<CatChoose>>> catChooseList();

        /**
         * Returns a single UserInfo, unlike list below, which returns a List of UserInfo.
         */
        @POST("/v1/service/user/list")
        Observable<BaseEntity<UserInfo>> serviceList(@Body Map<String, Object> requestBody);


        @POST("v1/service/list")
        Observable<BaseEntity<List<UserInfo>>> list(@Body Map<String, Object> requestBody);

        @POST("keyword/service-hot")
        Observable<BaseEntity<List<KeyWord>>> hot();

        @POST("keyword/service-keyword")
        Observable<BaseEntity<List<KeyWord>>> keyWord();

        @POST("dictionary/service-category-properties")
        Observable<BaseEntity<List<CatOpt>>> catOptList(@Body Map<String, Object> requestBody);

        /**
         * Body-less POST whose reply maps string keys to lists of OptChoose.
         */
        @POST("v1/service/units")
        Observable<BaseEntity<Map<String, List<OptChoose>>>> catUnitList();

        @POST("/v1/service/delete")
        Observable<BaseEntity<Object>> delete(@Body Map<String, Object> requestBody);

        @POST("/v1/service/travel/delete-invite")
        Observable<BaseEntity<Object>> deleteInvite(@Body Map<String, Object> requestBody);

        @POST("/v1/service/travel/delete-travel")
        Observable<BaseEntity<Object>> deleteTravel(@Body Map<String, Object> requestBody);
    }

    /**
     * Fresh HashMap per call, so request bodies are not shared between calls.
     */
    public static Map<String, Object> getMap() {
        return new HashMap<>();
    }

    //v1/service/create-order
    public static Observable<BaseEntity<String>> createOrder(Map<String, Object> map,
                                                             BaseEntityOb<String> ento) {
        // Asks ConnectApiManager for the proxy on every call; whether that proxy is cached is up
        // to ConnectApiManager.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .createOrder(map));
    }

    /**
     * 服务浏览量
     */

    public static Observable<BaseEntity<Map<String, String>>> view(Map<String, Object> map,
                                                                   BaseEntityOb<Map<String, String>> ento) {
        // view and viewTravel differ only in their endpoint path (the service counter versus the
        // travel counter), and both get a string map back.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .view(map));
    }

    /**
     * 旅游浏览量
     */
    public static Observable<BaseEntity<Map<String, String>>> viewTravel(Map<String, Object> map,
                                                                         BaseEntityOb<Map<String, String>> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .viewTravel(map));
    }

    /**
     * 创建服务
     */

    public static Observable<BaseEntity<String>> create(Map<String, Object> map,
                                                        BaseEntityOb<String> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .create(map));
    }

    /**
     * 修改订单状态
     */

    public static Observable<BaseEntity<Object>> updateOrderStatus(Map<String, Object> map,
                                                                   BaseEntityOb<Object> ento) {
        // Response data is typed as Object, so it is not mapped onto any model class.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .updateOrderStatus(map));
    }


    /**
     * 服务筛选条件
     */

    public static Observable<BaseEntity<Map<String, List<ItemCatSub>>>> optChooseList(BaseEntityOb<Map<String, List<ItemCatSub>>> ento) {
        // Takes only the callback, because the endpoint has no request body.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .optChooseList());
    }

    /**
     * 服务品目
     */

    public static Observable<BaseEntity<List<CatChoose>>> catChooseList(BaseEntityOb<List<CatChoose>> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .catChooseList());
    }

    /**
     * 用户的服务列表
     */

    public static Observable<BaseEntity<UserInfo>> serviceList(Map<String, Object> map, BaseEntityOb<UserInfo> entityOb) {
        return entityOb.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .serviceList(map));
    }


    /**
     * 服务列表
     */
    public static Observable<BaseEntity<List<UserInfo>>> list(Map<String, Object> map, BaseEntityOb<List<UserInfo>> entityOb) {
        return entityOb.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .list(map));
    }

    /**
     * 热搜关键词
     */

    public static Observable<BaseEntity<List<KeyWord>>> hot(BaseEntityOb<List<KeyWord>> entityOb) {
        return entityOb.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .hot());
    }

    /**
     * 服务关键词
     */

    public static Observable<BaseEntity<List<KeyWord>>> keyWord(BaseEntityOb<List<KeyWord>> entityOb) {
        return entityOb.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .keyWord());
    }

    /**
     * 根据服务品目通过id计算服务属性
     */
    public static Observable<BaseEntity<List<CatOpt>>> catOptList(Map<String, Object> map, BaseEntityOb<List<CatOpt>> entityOb) {
        // One of the few wrappers with a model-list reply that still needs a body map;
        // catChooseList and catUnitList need none.
        return entityOb.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .catOptList(map));
    }

    /**
     * 服务单位
     */
    public static Observable<BaseEntity<Map<String, List<OptChoose>>>> catUnitList(BaseEntityOb<Map<String, List<OptChoose>>> entityOb) {
        return entityOb.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .catUnitList());
    }

    /**
     * 删除
     */
    public static Observable<BaseEntity<Object>> delete(Map<String, Object> map,
                                                        BaseEntityOb<Object> ento) {
        // Posts to the rooted delete path and gets an Object-typed reply.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .delete(map));
    }

    /**
     * 删除邀约
     */
    public static Observable<BaseEntity<Object>> deleteInvite(Map<String, Object> map,
                                                              BaseEntityOb<Object> ento) {
        // deleteInvite and deleteTravel use the travel sub-paths rather than the general service
        // delete.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .deleteInvite(map));
    }

    /**
     * 删除发布
     */
    public static Observable<BaseEntity<Object>> deleteTravel(Map<String, Object> map,
                                                              BaseEntityOb<Object> ento) {
        // Same reply type and plumbing as deleteInvite, differing only in the path.
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .deleteTravel(map));
    }
}
