/*
 * Issues the ledger and bill POST requests. Each wrapper asks ConnectApiManager for a proxy of the
 * nested interface, calls one endpoint with the caller's map as JSON body and hands the Observable
 * to the supplied BaseEntityOb via bindObed. Payload types differ by endpoint: bill details and
 * single ledgers decode into QinmiAccountModel, the ledger list into a List of it, the opened list
 * and statistics into QinmiAccountResponse, deletion into a plain map, and the rest into Object.
 */
package com.tech.connect.api;

import com.tech.connect.model.QinmiAccountModel;
import com.tech.connect.model.response.QinmiAccountResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述: 记账
 */

public class BillAccountHttp {

    /**
     * Returns a new HashMap on every call so each request body starts empty.
     */
    public static Map<String,Object> getMap(){
        return new HashMap<>();
    }


    /**
     * 按日期获取账目明细
     */
    public static Observable<BaseEntity<QinmiAccountModel>> date(Map<String,Object> params, BaseEntityOb<QinmiAccountModel> dataOb){
        // The date, month and year lookups share one payload type and differ only in the path they
        // post to.
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).date(params));
    }

    /**
     * 按月获取账目明细
     */
    public static Observable<BaseEntity<QinmiAccountModel>> month(Map<String,Object> params, BaseEntityOb<QinmiAccountModel> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).month(params));
    }

    /**
     * 按年获取账目明细
     */
    public static Observable<BaseEntity<QinmiAccountModel>> year(Map<String,Object> params, BaseEntityOb<QinmiAccountModel> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).year(params));
    }

    /**
     * 修改账本 查询密码
     */
    public static Observable<BaseEntity<Object>> changePwd(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        // This path lacks the leading slash the others have, so it resolves under the base URL's
        // path instead of the host root; with a root-only base URL the result is the same.
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).changePwd(params));
    }

    /**
     * 创建账本
     */
    public static Observable<BaseEntity<Object>> create(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).create(params));
    }

    /**
     * 删除账本
     */
    public static Observable<BaseEntity<Map<String,Object>>> delete(Map<String,Object> params, BaseEntityOb<Map<String,Object>> dataOb){
        // The payload is decoded into a map of field names to values rather than a model class.
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).delete(params));
    }

    /**
     * 账本列表
     */
    public static Observable<BaseEntity<List<QinmiAccountModel>>> openList(Map<String,Object> params, BaseEntityOb<List<QinmiAccountModel>> dataOb){
        // Decodes into a List of QinmiAccountModel, whereas openedList decodes into a
        // QinmiAccountResponse wrapper.
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).openList(params));
    }

    /**
     * 已开通账本列表
     */
    public static Observable<BaseEntity<QinmiAccountResponse>> openedList(Map<String,Object> params, BaseEntityOb<QinmiAccountResponse> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).openedList(params));
    }

    /**
     * 统计
     */
    public static Observable<BaseEntity<QinmiAccountResponse>> statistics(Map<String,Object> params, BaseEntityOb<QinmiAccountResponse> dataOb){
        // Shares QinmiAccountResponse with openedList, so both results can be handled by the same
        // response type.
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).statistics(params));
    }

    /**
     * 更新账本
     */
    public static Observable<BaseEntity<Object>> update(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).update(params));
    }

    /**
     * 账本详情
     */
    public static Observable<BaseEntity<QinmiAccountModel>> getDetail(Map<String,Object> params, BaseEntityOb<QinmiAccountModel> dataOb){
        // Returns a single QinmiAccountModel, the same type the date, month and year lookups use.
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).getDetail(params));
    }

    /**
     * 忘记密码
     */
    public static Observable<BaseEntity<Object>> forgot(Map<String,Object> params, BaseEntityOb<Object> dataOb){
        return dataOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).forgot(params));
    }

    /**
     * Request maps are serialized by the FastJSON converter, since the scalars converter
     * registered first only handles strings, primitives and their boxed forms; responses go
     * through the same order.
     */
    public interface ConnectApiServer{

        @POST("/v1/user/close/account/bill/date")
        Observable<BaseEntity<QinmiAccountModel>> date(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/bill/month")
        Observable<BaseEntity<QinmiAccountModel>> month(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/bill/year")
        Observable<BaseEntity<QinmiAccountModel>> year(@Body Map<String,Object> params);

        @POST("v1/user/close/account/chang-pwd")
        Observable<BaseEntity<Object>> changePwd(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/create")
        Observable<BaseEntity<Object>> create(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/delete")
        Observable<BaseEntity<Map<String,Object>>> delete(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/list")
        Observable<BaseEntity<List<QinmiAccountModel>>> openList(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/opened/list")
        Observable<BaseEntity<QinmiAccountResponse>> openedList(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/bill/statistics")
        Observable<BaseEntity<QinmiAccountResponse>> statistics(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/update")
        Observable<BaseEntity<Object>> update(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/get")
        Observable<BaseEntity<QinmiAccountModel>> getDetail(@Body Map<String,Object> params);

        @POST("/v1/user/close/account/forget")
        Observable<BaseEntity<Object>> forgot(@Body Map<String,Object> params);
    }
}
