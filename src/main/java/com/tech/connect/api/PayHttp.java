/*
 * Wraps the two payment endpoints in the same pattern as the other request classes. The caller
 * fills a map from getMap, and payOrder or payCheck fetches the Retrofit service from
 * ConnectApiManager and passes its Observable through ob.bindObed.
 */
package com.tech.connect.api;

import com.tech.connect.model.ItemPay;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 支付
 */
public class PayHttp {
    public static Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        return map;
    }

    public static Observable<BaseEntity<ItemPay>> payOrder(Map<String, Object> map, BaseEntityOb<ItemPay> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(PayHttp.ConnectApiServer.class).payOrder(map));
    }
    /**
     * Binds no model to the response data, whereas payOrder decodes into ItemPay.
     */
    public static Observable<BaseEntity<Object>> payCheck(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(PayHttp.ConnectApiServer.class).payCheck(map));
    }

    public interface ConnectApiServer {
        //订单支付
        @POST("v1/pay")
        Observable<BaseEntity<ItemPay>> payOrder(@Body Map<String, Object> params);
        //订单支付检查
        @POST("v1/pay/check")
        Observable<BaseEntity<Object>> payCheck(@Body Map<String, Object> params);

    }
}
