/*
 * Requests paged lists of user connections from three server endpoints, grouped by shared city,
 * education and occupation. A caller fills a map from getMap, passes it with a BaseEntityOb to one
 * of the static methods, and gets back whatever Observable that BaseEntityOb's bindObed builds
 * around the Retrofit call.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.PagerModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 人脉
 */
public class RenMaiHttp extends CommonApiUtils {


    /**
     * Returns a new empty HashMap on every call, so no request body is shared between calls.
     */
    public static Map<String, Object> getMap(){
        return new HashMap<>();
    }

    /**
     * Retrofit turns each method into a POST whose body is the given map; all three answer with a
     * PagerModel of UserInfo.
     */
    public interface ConnectApiServer {

        @POST("v1/talent/connection/city/page")
        Observable<BaseEntity<PagerModel<UserInfo>>> tongxiang(@Body Map<String, Object> map);

        @POST("v1/talent/connection/education/page")
        Observable<BaseEntity<PagerModel<UserInfo>>> xiaoyou(@Body Map<String, Object> map);

        @POST("v1/talent/connection/occupation/page")
        Observable<BaseEntity<PagerModel<UserInfo>>> tonghang(@Body Map<String, Object> map);

    }


    /**
     * 同乡
     */
    public static Observable<BaseEntity<PagerModel<UserInfo>>> tongxiang(
            Map<String, Object> map, BaseEntityOb<PagerModel<UserInfo>> requestOb) {
        // Each call asks ConnectApiManager for the service and builds a new Observable; nothing
        // here subscribes to it.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).tongxiang(map));
    }

    /**
     * 校友
     */
    public static Observable<BaseEntity<PagerModel<UserInfo>>> xiaoyou(
            Map<String, Object> map, BaseEntityOb<PagerModel<UserInfo>> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).xiaoyou(map));
    }

    /**
     * 同行
     */
    public static Observable<BaseEntity<PagerModel<UserInfo>>> tonghang(
            Map<String, Object> map, BaseEntityOb<PagerModel<UserInfo>> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).tonghang(map));
    }

}
