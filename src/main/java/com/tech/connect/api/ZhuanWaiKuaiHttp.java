/*
 * Declares a Retrofit service of POST endpoints, all but one under the talent tender path, and
 * static wrappers that call them through the caller's observer binder. A caller builds a request
 * body with getMap, fills in keys and calls a wrapper. Each wrapper fetches the service from
 * ConnectApiManager, invokes the matching endpoint and returns whatever the caller's
 * BaseEntityOb.bindObed makes of that Observable. Responses arrive wrapped in BaseEntity, and list
 * endpoints use PagerModel. The class keeps no state of its own, so calls can be made in any
 * order.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.ItemBaozhengjin;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.ZujiModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class ZhuanWaiKuaiHttp extends CommonApiUtils {

    /**
     * Retrofit implements each method below as an HTTP POST, and a map argument becomes the
     * request body through the Retrofit instance's converter. A path without a leading slash
     * resolves relative to the base URL.
     */
    public interface ConnectApiServer {

        @POST("v1/talent/tender/page")
        Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zhuanwaikuai(@Body Map<String, Object> map);

        /**
         * Takes no body, so the request carries no paging or filter keys.
         */
        @POST("v1/talent/tender/foot-print/page")
        Observable<BaseEntity<ZujiModel>> zuji();

        @POST("v1/talent/tender/deposit/page")
        Observable<BaseEntity<PagerModel<ItemBaozhengjin>>> baozhengjin(@Body Map<String, Object> map);

        @POST("v1/talent/tender/reward/page")
        Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zijintuoguan(@Body Map<String, Object> map);

        @POST("v1/talent/tender/win-record/page")
        Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zhongbiaoren(@Body Map<String, Object> map);

        @POST("v1/talent/tender/record/page")
        Observable<BaseEntity<PagerModel<ItemZWKiHome>>> toubiaoren(@Body Map<String, Object> map);

        /**
         * The leading slash makes Retrofit resolve this path from the host root, dropping any path
         * segment of the base URL; zwkWinRecord, updateOrderStatus and category do the same.
         */
        @POST("/v1/talent/tender/update")
        Observable<BaseEntity<Object>> updateZhaobiao(@Body Map<String, Object> map);

        /**
         * The detail call is declared with the same paged wrapper as the list calls, so callers
         * read the item out of PagerModel.
         */
        @POST("v1/talent/tender/detail")
        Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zhaobiaoDetail(@Body Map<String, Object> map);

        @POST("v1/talent/tender/my/page")
        Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zhaobiaoGuanli(@Body Map<String, Object> map);

        /**
         * The only endpoint whose payload is typed as Integer.
         */
        @POST("v1/talent/tender/create")
        Observable<BaseEntity<Integer>> publicZhaobiao(@Body Map<String, Object> map);

        @POST("v1/talent/tender/delete")
        Observable<BaseEntity<Object>> deleteZhaobiao(@Body Map<String, Object> map);

        //创建付款订单
        @POST("v1/talent/tender/order/create")
        Observable<BaseEntity<Object>> zwkCreateOrder(@Body Map<String, Object> map);

        //创建投标记录
        @POST("v1/talent/tender/record/create")
        Observable<BaseEntity<Object>> zwkRecordCreate(@Body Map<String, Object> map);

        //接单
        @POST("/v1/talent/tender/record/win")
        Observable<BaseEntity<Object>> zwkWinRecord(@Body Map<String, Object> map);

        //更新订单状态
        @POST("/v1/talent/tender/update-order-status")
        Observable<BaseEntity<Object>> updateOrderStatus(@Body Map<String, Object> map);

        /**
         * Returns a plain list rather than a page and needs no body.
         */
        @POST("/dictionary/industry-category")
        Observable<BaseEntity<List<CatChoose>>> category();
    }

    /**
     * 获取参数map
     */
    public static Map<String, Object> getMap() {
        // A new mutable map is made on every call, so keys put in for one request never leak into
        // another.
        Map<String, Object> map = new HashMap<>();
        return map;
    }

    public static Observable<BaseEntity<ZujiModel>> zuji(BaseEntityOb<ZujiModel> ob) {
        // The Observable is built fresh here and handed to bindObed, which decides what gets
        // returned to the caller.
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .zuji()
        );
    }

    /**
     * 资金托管
     */
    public static Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zijintuoguan(Map<String, Object> map, BaseEntityOb<PagerModel<ItemZWKiHome>> ob) {
        // Same pattern as zuji, with the caller's map passed straight through as the body.
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .zijintuoguan(map)
        );
    }

    /**
     * 保证金
     */
    public static Observable<BaseEntity<PagerModel<ItemBaozhengjin>>> baozhengjin(Map<String, Object> map, BaseEntityOb<PagerModel<ItemBaozhengjin>> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .baozhengjin(map)
        );
    }

    /**
     * 中标人
     */
    public static Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zhongbiaoren(Map<String, Object> map, BaseEntityOb<PagerModel<ItemZWKiHome>> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .zhongbiaoren(map)
        );
    }

    /**
     * Posts the caller's map to the tender page endpoint.
     */
    public static Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zhuanwaikuai(Map<String, Object> map, BaseEntityOb<PagerModel<ItemZWKiHome>> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .zhuanwaikuai(map)
        );
    }

    /**
     * 投标人
     */
    public static Observable<BaseEntity<PagerModel<ItemZWKiHome>>> toubiaoren(Map<String, Object> map, BaseEntityOb<PagerModel<ItemZWKiHome>> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .toubiaoren(map)
        );
    }

    /**
     * 招标详情
     */
    public static Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zhaobiaoDetail(Map<String, Object> map, BaseEntityOb<PagerModel<ItemZWKiHome>> ob) {
        // The map must carry whatever key the server uses to pick the tender.
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .zhaobiaoDetail(map)
        );
    }

    /**
     * 招标管理
     */
    public static Observable<BaseEntity<PagerModel<ItemZWKiHome>>> zhaobiaoGuanli(Map<String, Object> map, BaseEntityOb<PagerModel<ItemZWKiHome>> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .zhaobiaoGuanli(map)
        );
    }

    /**
     * 发布招标
     */
    public static Observable<BaseEntity<Integer>> publicZhaobiao(Map<String, Object> map, BaseEntityOb<Integer> ob) {
        // The Integer payload is typed by publicZhaobiao in the service interface.
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .publicZhaobiao(map)
        );
    }

    //删除招标
    public static Observable<BaseEntity<Object>> deleteZhaobiao(Map<String, Object> map, BaseEntityOb<Object> ob) {
        // The result type is Object, so callers only learn whether the call succeeded.
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .deleteZhaobiao(map)
        );
    }

    //创建付款订单
    public static Observable<BaseEntity<Object>> zwkCreateOrder(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .zwkCreateOrder(map)
        );
    }

    //创建投标记录
    public static Observable<BaseEntity<Object>> zwkRecordCreate(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .zwkRecordCreate(map)
        );
    }

    //接单
    public static Observable<BaseEntity<Object>> zwkWinRecord(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .zwkWinRecord(map)
        );
    }

    //更新订单状态
    public static Observable<BaseEntity<Object>> updateOrderStatus(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .updateOrderStatus(map)
        );
    }

    //编辑招标
    public static Observable<BaseEntity<Object>> updateZhaobiao(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .updateZhaobiao(map)
        );
    }

    //获取分类
    public static Observable<BaseEntity<List<CatChoose>>> category(BaseEntityOb<List<CatChoose>> ob) {
        // Takes no map, matching the bodiless category endpoint.
        return ob.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class)
                        .category()
        );
    }

}
