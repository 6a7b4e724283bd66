/*
 * Wraps the travel-service POST calls: reading one travel record, paging records and invites, and
 * creating records, invites and orders. Each helper gets an implementation of this class's own
 * nested ConnectApiServer from ConnectApiManager and calls the method of the same name with the
 * caller's map as the body. It then returns the Observable that the caller's BaseEntityOb produces
 * from it through bindObed. No state is kept, and getMap supplies a fresh map for each request.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.ItemLvXin;
import com.tech.connect.model.ItemLvXinYao;
import com.tech.connect.model.PagerModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class LvXinHttp extends CommonApiUtils {

    /**
     * Returns a new empty map on each call, so request bodies never share entries.
     */
    public static Map<String, Object> getMap() {
        return new HashMap<>();
    }


    /**
     * Its interface path starts with a slash, so Retrofit resolves it from the host root rather
     * than under the base URL's path, unlike the other calls in this class.
     */
    public static Observable<BaseEntity<ItemLvXin>> lvxingPeiDetail(Map<String, Object> map, BaseEntityOb<ItemLvXin> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).lvxingPeiDetail(map));
    }

    public static Observable<BaseEntity<Object>> createOrder(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).createOrder(map));
    }


    /**
     * createPei and createYao both declare a String payload; their declarations differ only in
     * path, travel/create versus travel/invite/create.
     */
    public static Observable<BaseEntity<String>> createPei(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).createPei(map));
    }


    public static Observable<BaseEntity<String>> createYao(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).createYao(map));
    }


    /**
     * Paged lists: any paging fields go in the map, and the result wraps its items in PagerModel.
     */
    public static Observable<BaseEntity<PagerModel<ItemLvXinYao>>> lvxingYao(Map<String, Object> map, BaseEntityOb<PagerModel<ItemLvXinYao>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).lvxingYao(map));
    }

    public static Observable<BaseEntity<PagerModel<ItemLvXin>>> lvxingPei(Map<String, Object> map, BaseEntityOb<PagerModel<ItemLvXin>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).lvxingPei(map));
    }


    public interface ConnectApiServer {

        /**
         * 旅行陪的详情
         *
         * @param params
         * @return
         */
        @POST("/v1/service/travel/info")
        Observable<BaseEntity<ItemLvXin>> lvxingPeiDetail(@Body Map<String, Object> params);

        /**
         * 创建旅行订单
         *
         * @param params
         * @return
         */
        @POST("v1/service/travel/order/create")
        Observable<BaseEntity<Object>> createOrder(@Body Map<String, Object> params);


        /**
         * 创建旅行的pei
         *
         * @param params
         * @return
         */
        @POST("v1/service/travel/create")
        Observable<BaseEntity<String>> createPei(@Body Map<String, Object> params);


        /**
         * 创建旅行的yao
         *
         * @param params
         * @return
         */
        @POST("v1/service/travel/invite/create")
        Observable<BaseEntity<String>> createYao(@Body Map<String, Object> params);


        /**
         * 旅行的yao列表
         *
         * @param params
         * @return
         */
        @POST("v1/service/travel/invite/page")
        Observable<BaseEntity<PagerModel<ItemLvXinYao>>> lvxingYao(@Body Map<String, Object> params);


        /**
         * 旅行的pei列表
         *
         * @param params
         * @return
         */
        @POST("v1/service/travel/page")
        Observable<BaseEntity<PagerModel<ItemLvXin>>> lvxingPei(@Body Map<String, Object> params);


    }

}
