/*
 * Wraps the user verification endpoints. Each static method asks ConnectApiManager for a Retrofit
 * proxy of the nested interface, calls the matching POST method and hands the resulting Observable
 * to the caller's BaseEntityOb through bindObed, returning what that gives back. Callers build
 * request bodies with getMap and receive BaseEntity envelopes, with only info typed to a map
 * payload.
 */
package com.tech.connect.api;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述:    认证请求
 */

public class AuthHttp {


    /**
     * Returns a new mutable map on every call, so separate requests never share a body.
     */
    public static Map<String,Object> getMap(){
        return new HashMap<>();
    }

    /**
     * 获取认证状态
     */
    public static Observable<BaseEntity<Map<String,Object>>> info(BaseEntityOb<Map<String,Object>> dataOb){
        // Posts with no body parameter, unlike the other calls here.
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).info());
    }


    /**
     * 手机认证
     */
    public static Observable<BaseEntity<Object>> authPhone(@Body Map<String,Object> params,BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).authPhone(params));
    }

    /**
     * 技能认证列表
     */
    public static Observable<BaseEntity<Object>> skills(@Body Map<String,Object> params,BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).skills(params));
    }

    /**
     * 实名认证
     */
    public static Observable<BaseEntity<Object>> authCard(@Body Map<String,Object> params,BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).authCard(params));
    }

    /**
     * 技能认证
     */
    public static Observable<BaseEntity<Object>> authSkill(@Body Map<String,Object> params,BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).authSkill(params));
    }

    /**
     * 企业认证
     */
    public static Observable<BaseEntity<Object>> authCompany(@Body Map<String,Object> params,BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).authCompany(params));
    }


    /**
     * Paths without a leading slash resolve under the base URL's path, while the company
     * verification path starts with a slash and resolves from the host root; with the default base
     * URL, whose path is just the root, both land on the same address.
     */
    public interface ConnectApiServer{
        @POST("v1/my/auth/info")
        Observable<BaseEntity<Map<String,Object>>> info();

        @POST("v1/my/auth/user-mobile-auth/create")
        Observable<BaseEntity<Object>> authPhone(@Body Map<String,Object> params);

        @POST("v1/my/auth/user-skill-auth/list")
        Observable<BaseEntity<Object>> skills(@Body Map<String,Object> params);

        @POST("v1/my/auth/user-identity-auth/create")
        Observable<BaseEntity<Object>> authCard(@Body Map<String,Object> params);

        @POST("v1/my/auth/user-skill-auth/create")
        Observable<BaseEntity<Object>> authSkill(@Body Map<String,Object> params);

        @POST("/v1/my/auth/user-company-auth/create")
        Observable<BaseEntity<Object>> authCompany(@Body Map<String,Object> params);
    }
}
