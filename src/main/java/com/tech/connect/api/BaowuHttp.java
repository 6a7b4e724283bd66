/*
 * Issues the treasure-related POST requests. Each static wrapper fetches a new proxy of the nested
 * interface from ConnectApiManager, whose Retrofit instance is built once and reused, invokes one
 * endpoint with the caller's map as JSON body, and passes the Observable to the supplied
 * BaseEntityOb via bindObed. Every endpoint except the category lookup returns an untyped Object
 * payload, so callers interpret data themselves, while the category lookup is decoded straight
 * into a list of CatChoose.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.CatChoose;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class BaowuHttp extends CommonApiUtils {

    /**
     * Gives callers a fresh empty HashMap to fill with request fields; nothing here checks which
     * keys are present.
     */
    public static Map<String,Object> getMap(){
        return new HashMap<>();
    }


    /**
     * 创建宝物
     */
    public static Observable<BaseEntity<Object>> create(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        // Names the interface as BaowuHttp.ConnectApiServer; the other wrappers use the bare name,
        // which resolves to the same nested type inside this class.
        return dataOb.bindObed(ConnectApiManager.getApiServer(BaowuHttp.ConnectApiServer.class).create(params));
    }

    /**
     * 增加浏览次数
     */
    public static Observable<BaseEntity<Object>> addBrowseTimes(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).addBrowseTimes(params));
    }

    /**
     * 弥补款
     */
    public static Observable<BaseEntity<Object>> compensationPrice(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).compensationPrice(params));
    }

    /**
     * 确认
     */
    public static Observable<BaseEntity<Object>> confirm(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).confirm(params));
    }

    /**
     * 宝物详情
     */
    public static Observable<BaseEntity<Object>> detail(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).detail(params));
    }

    /**
     * 宝物兑换
     */
    public static Observable<BaseEntity<Object>> exchange(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).exchange(params));
    }

    /**
     * 宝物列表
     */
    public static Observable<BaseEntity<Object>> list(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).list(params));
    }

    /**
    * 下架宝物
     */
    public static Observable<BaseEntity<Object>> putOff(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).putOff(params));
    }

    /**
     * 上架宝物
     */
    public static Observable<BaseEntity<Object>> putOn(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).putOn(params));
    }

    /**
     * 获取宝物分类
     */
    public static Observable<BaseEntity<List<CatChoose>>> category(BaseEntityOb<List<CatChoose>> dataOb){
        // Takes no request map, so the POST goes out with an empty body.
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).category());
    }

    /**
     * All paths here start with a slash and so resolve from the host root of the base URL rather
     * than under its path.
     */
    public interface ConnectApiServer{

        @POST("/v1/play/treasure/create")
        Observable<BaseEntity<Object>> create(@Body Map<String,Object> params);

        @POST("/v1/play/treasure/add-browse-times")
        Observable<BaseEntity<Object>> addBrowseTimes(@Body Map<String,Object> params);

        @POST("/v1/play/treasure/compensation-price")
        Observable<BaseEntity<Object>> compensationPrice(@Body Map<String,Object> params);

        @POST("/v1/play/treasure/confirm")
        Observable<BaseEntity<Object>> confirm(@Body Map<String,Object> params);

        @POST("/v1/play/treasure/detail")
        Observable<BaseEntity<Object>> detail(@Body Map<String,Object> params);

        @POST("/v1/play/treasure/exchange")
        Observable<BaseEntity<Object>> exchange(@Body Map<String,Object> params);

        @POST("/v1/play/treasure/list")
        Observable<BaseEntity<Object>> list(@Body Map<String,Object> params);

        @POST("/v1/play/treasure/put-off-shelves")
        Observable<BaseEntity<Object>> putOff(@Body Map<String,Object> params);

        @POST("/v1/play/treasure/put-on-shelves")
        Observable<BaseEntity<Object>> putOn(@Body Map<String,Object> params);

        /**
         * Sits outside the versioned prefix the other paths share; the List of CatChoose type
         * argument is read by the converter from this declared return type, which is how the
         * payload gets typed.
         */
        @POST("/dictionary/treasure-category")
        Observable<BaseEntity<List<CatChoose>>> category();
    }
}
