/*
 * Wraps the server's wallet endpoints: balance info, the payment history page, withdrawal
 * accounts, withdrawal, exchange and recharge. Callers build the request body with getMap and pass
 * it, along with a BaseEntityOb, to a static method. That method calls the Retrofit service from
 * ConnectApiManager and returns the Observable that bindObed produces. The class keeps no state.
 */
package com.tech.connect.api;

import com.tech.connect.model.ChargeModel;
import com.tech.connect.model.ItemAccount;
import com.tech.connect.model.response.PaymentResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class WalletHttp {


    /**
     * Returns a new empty HashMap each time, so no two requests share a body.
     */
    public static Map<String, Object> getMap(){
        return new HashMap<>();
    }


    public interface ConnectApiServer {

        /**
         * The wallet info arrives as a map of names to Float amounts, not as a model object.
         */
        @POST("v1/user/wallet/info")
        Observable<BaseEntity<Map<String, Float>>> info(@Body Map<String, Object> map);

        /**
         * The history endpoint's result is a PaymentResponse, not a PagerModel.
         */
        @POST("v1/user/wallet/payment/page")
        Observable<BaseEntity<PaymentResponse>> list(@Body Map<String, Object> map);

        @POST("v1/user/wallet/withdraw/account/add")
        Observable<BaseEntity<Object>> accountAdd(@Body Map<String, Object> map);

        /**
         * Withdrawal accounts come back as a plain List of ItemAccount.
         */
        @POST("v1/user/wallet/withdraw/account/page")
        Observable<BaseEntity<List<ItemAccount>>> accountList(@Body Map<String, Object> map);

        /**
         * Withdraw and exchange both answer with a plain Object payload.
         */
        @POST("v1/user/wallet/withdraw")
        Observable<BaseEntity<Object>> coin2Money(@Body Map<String, Object> map);

        @POST("v1/user/wallet/exchange")
        Observable<BaseEntity<Object>> change(@Body Map<String, Object> map);

        @POST("v1/user/wallet/recharge")
        Observable<BaseEntity<ChargeModel>> charge(@Body Map<String, Object> map);

    }

    /**
     * 账户信息
     */
    public static Observable<BaseEntity<Map<String, Float>>> info(
            Map<String, Object> map, BaseEntityOb<Map<String, Float>> requestOb) {
        // The caller's BaseEntityOb must be typed for Map<String, Float> to match the info
        // endpoint.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).info(map));
    }

    /**
     * 资产流水
     */
    public static Observable<BaseEntity<PaymentResponse>> list(
            Map<String, Object> map, BaseEntityOb<PaymentResponse> requestOb) {
        // Any paging fields have to be put into the map by the caller.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).list(map));
    }


    /**
     * 提现账户添加
     */
    public static Observable<BaseEntity<Object>> accountAdd(
            Map<String, Object> map, BaseEntityOb<Object> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).accountAdd(map));
    }


    /**
     * 提现账户列表
     */
    public static Observable<BaseEntity<List<ItemAccount>>> accountList(
            Map<String, Object> map, BaseEntityOb<List<ItemAccount>> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).accountList(map));
    }

    /**
     * 提现
     */
    public static Observable<BaseEntity<Object>> coin2Money(
            Map<String, Object> map, BaseEntityOb<Object> requestOb) {
        // Returns the bound Observable for the withdrawal request.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).coin2Money(map));
    }

    /**
     * 兑换
     */
    public static Observable<BaseEntity<Object>> change(
            Map<String, Object> map, BaseEntityOb<Object> requestOb) {
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).change(map));
    }

    /**
     * 充值
     */
    public static Observable<BaseEntity<ChargeModel>> charge(
            Map<String, Object> map, BaseEntityOb<ChargeModel> requestOb) {
        // Recharge is the only wallet call here that answers with a ChargeModel.
        return requestOb.bindObed(
                ConnectApiManager.getApiServer(ConnectApiServer.class).charge(map));
    }
}
