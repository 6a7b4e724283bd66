/*
 * Sends friend-circle requests: create, info, update, delete and two page queries. Each wrapper
 * gets the Retrofit service from ConnectApiManager and hands its Observable to ob.bindObed. Only
 * info and the two page queries decode a model, ItemQuznZi or a PagerModel of it; the writes are
 * typed Object.
 */
package com.tech.connect.api;

import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.model.PagerModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class PengYouQuznHttp {
    /**
     * Gives a fresh empty map on each call for the caller to fill as the request body.
     */
    public static Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        return map;
    }

    public static Observable<BaseEntity<Object>> create(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(PengYouQuznHttp.ConnectApiServer.class).create(map));
    }

    public static Observable<BaseEntity<ItemQuznZi>> info(Map<String, Object> map, BaseEntityOb<ItemQuznZi> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(PengYouQuznHttp.ConnectApiServer.class).info(map));
    }

    public static Observable<BaseEntity<Object>> update(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(PengYouQuznHttp.ConnectApiServer.class).update(map));
    }

    public static Observable<BaseEntity<Object>> delete(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(PengYouQuznHttp.ConnectApiServer.class).delete(map));
    }
    /**
     * myList and list both return pages of ItemQuznZi, so the same item handling serves either
     * result.
     */
    public static Observable<BaseEntity<PagerModel<ItemQuznZi>>> myList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemQuznZi>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(PengYouQuznHttp.ConnectApiServer.class).myList(map));
    }
    public static Observable<BaseEntity<PagerModel<ItemQuznZi>>> list(Map<String, Object> map, BaseEntityOb<PagerModel<ItemQuznZi>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(PengYouQuznHttp.ConnectApiServer.class).list(map));
    }

    public interface ConnectApiServer {
        //发布
        @POST("v1/friend-circle/create")
        Observable<BaseEntity<Object>> create(@Body Map<String, Object> params);

        @POST("v1/friend-circle/info")
        Observable<BaseEntity<ItemQuznZi>> info(@Body Map<String, Object> params);

        /**
         * With a leading slash, Retrofit resolves the path from the host root and drops any path
         * in the base URL. create, info, delete and myList have no slash and resolve under that
         * path. The two forms reach the same prefix only when the base URL has no path.
         */
        @POST("/v1/friend-circle/update")
        Observable<BaseEntity<Object>> update(@Body Map<String, Object> params);

        @POST("v1/friend-circle/delete")
        Observable<BaseEntity<Object>> delete(@Body Map<String, Object> params);

        @POST("v1/friend-circle/my/page")
        Observable<BaseEntity<PagerModel<ItemQuznZi>>> myList(@Body Map<String, Object> params);

        /**
         * Starts with a slash like update, so it resolves from the host root, while myList above
         * resolves relative to the base URL.
         */
        @POST("/v1/friend-circle/page")
        Observable<BaseEntity<PagerModel<ItemQuznZi>>> list(@Body Map<String, Object> params);

    }
}
