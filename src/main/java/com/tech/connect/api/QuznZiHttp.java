/*
 * Service-circle requests: create, update, delete, two page queries and info. Each wrapper gets
 * the Retrofit service from ConnectApiManager and passes its Observable through ob.bindObed. list,
 * otherList and info decode ItemQuznZi, the same model the friend-circle calls use, and the writes
 * are typed Object.
 */
package com.tech.connect.api;

import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.model.PagerModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class QuznZiHttp {
    /**
     * Each call returns a separate empty map, which becomes the request body once filled.
     */
    public static Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        return map;
    }

    public static Observable<BaseEntity<Object>> create(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QuznZiHttp.ConnectApiServer.class).create(map));
    }

    public static Observable<BaseEntity<Object>> update(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QuznZiHttp.ConnectApiServer.class).update(map));
    }

    public static Observable<BaseEntity<Object>> delete(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QuznZiHttp.ConnectApiServer.class).delete(map));
    }
    public static Observable<BaseEntity<PagerModel<ItemQuznZi>>> list(Map<String, Object> map, BaseEntityOb<PagerModel<ItemQuznZi>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QuznZiHttp.ConnectApiServer.class).list(map));
    }
    /**
     * Decodes the same ItemQuznZi pages as list but posts to a different endpoint, so which list
     * is fetched depends on which method is called.
     */
    public static Observable<BaseEntity<PagerModel<ItemQuznZi>>> otherList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemQuznZi>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QuznZiHttp.ConnectApiServer.class).otherList(map));
    }

    public static Observable<BaseEntity<ItemQuznZi>> info(Map<String, Object> map, BaseEntityOb<ItemQuznZi> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QuznZiHttp.ConnectApiServer.class).info(map));
    }


    /**
     * Paths with a leading slash resolve from the host root; those without resolve under the base
     * URL's path. Here create, update and list are relative, while delete, otherList and info are
     * absolute.
     */
    public interface ConnectApiServer {

        //发布
        @POST("v1/service-circle/create")
        Observable<BaseEntity<Object>> create(@Body Map<String, Object> params);

        @POST("v1/service-circle/update")
        Observable<BaseEntity<Object>> update(@Body Map<String, Object> params);

        /**
         * Resolved from the host root because of the leading slash, unlike create and update
         * above.
         */
        @POST("/v1/service-circle/delete")
        Observable<BaseEntity<Object>> delete(@Body Map<String, Object> params);


        @POST("v1/service-circle/page")
        Observable<BaseEntity<PagerModel<ItemQuznZi>>> list(@Body Map<String, Object> params);

        /**
         * Absolute like delete, while list resolves relative to the base URL.
         */
        @POST("/v1/service-circle/user/page")
        Observable<BaseEntity<PagerModel<ItemQuznZi>>> otherList(@Body Map<String, Object> params);

        /**
         * Also resolved from the host root, and it decodes a single ItemQuznZi rather than a page.
         */
        @POST("/v1/service-circle/info")
        Observable<BaseEntity<ItemQuznZi>> info(@Body Map<String, Object> params);


    }
}
