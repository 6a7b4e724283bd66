/*
 * Wraps four friend-application endpoints (add, agree, a paged list and an all-records list) as
 * Retrofit POST calls whose body is the caller's map. Each static method gets the ConnectApiServer
 * proxy from ConnectApiManager and builds the Observable for one endpoint. It then hands that
 * Observable to the caller's BaseEntityOb through bindObed and returns what bindObed returns.
 * getMap supplies a fresh mutable HashMap to fill as the request body.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.response.FriendApplayAllResponse;
import com.tech.connect.model.response.FriendApplyResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class FriendHttp extends CommonApiUtils {

    public interface ConnectApiServer {
        @POST("/v1/application/add")
        Observable<BaseEntity<String>> add(@Body Map<String, Object> requestBody);

        @POST("/v1/application/agree")
        Observable<BaseEntity<String>> agree(@Body Map<String, Object> requestBody);

        @POST("/v1/application/page")
        Observable<BaseEntity<PagerModel<FriendApplyResponse>>> list(@Body Map<String, Object> requestBody);

        @POST("/v1/application/page/all")
        Observable<BaseEntity<FriendApplayAllResponse<FriendApplyResponse>>> allList(@Body Map<String, Object> requestBody);
    }

    /**
     * Returns a new HashMap on each call, so two requests never share a body map.
     */
    public static Map<String, Object> getMap() {
        return new HashMap<>();
    }


    public static Observable<BaseEntity<String>> add(Map<String, Object> map,
                                                     BaseEntityOb<String> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .add(map));
    }

    public static Observable<BaseEntity<String>> agree(Map<String, Object> map,
                                                       BaseEntityOb<String> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .agree(map));
    }

    /**
     * Paged variant: results arrive wrapped in PagerModel, whereas allList returns a
     * FriendApplayAllResponse.
     */
    public static Observable<BaseEntity<PagerModel<FriendApplyResponse>>> list(Map<String, Object> map,
                                                                               BaseEntityOb<PagerModel<FriendApplyResponse>> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .list(map));
    }

    public static Observable<BaseEntity<FriendApplayAllResponse<FriendApplyResponse>>> allList(Map<String, Object> map,
                                                                                               BaseEntityOb<FriendApplayAllResponse<FriendApplyResponse>> ento) {
        return ento.bindObed(ConnectApiManager
                .getApiServer(ConnectApiServer.class)
                .allList(map));
    }


}
