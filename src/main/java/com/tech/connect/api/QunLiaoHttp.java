/*
 * Group chat requests: creating, reading, updating and deleting groups, joining and leaving one at
 * a time or in batches, listing groups, and the join-application flow. Each wrapper gets the
 * Retrofit implementation of ConnectApiServer from ConnectApiManager, calls the method of the same
 * role and returns ob.bindObed applied to that Observable. Every member declared here is static,
 * so no instance is needed even though the class extends CommonApiUtils. All write calls use a
 * String payload type, while the reads decode GroupResponse, GroupMixResponse, lists of GroupModel
 * or a page of FriendApplyResponse.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.GroupModel;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.response.FriendApplyResponse;
import com.tech.connect.model.response.GroupMixResponse;
import com.tech.connect.model.response.GroupResponse;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class QunLiaoHttp extends CommonApiUtils {
    /**
     * Returns a new HashMap on every call, so request maps are never shared between calls.
     */
    public static Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        return map;
    }

    /**
     * The String payload type means the response data is read as a single string rather than
     * decoded into a model. update, join, the batch calls, delete, out, add and agree do the same.
     */
    public static Observable<BaseEntity<String>> create(Map<String, Object> map, BaseEntityOb<String> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).create(map));
    }

    /**
     * The only call in this class that decodes a single GroupResponse object.
     */
    public static Observable<BaseEntity<GroupResponse>> info(Map<String, Object> map, BaseEntityOb<GroupResponse> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).info (map));
    }

    public static Observable<BaseEntity<String>> update(Map<String, Object> map, BaseEntityOb<String> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).update(map));
    }
    /**
     * join posts to sign and batchJoin posts to batch-sign. The group and the members acted on are
     * carried only by the keys the caller puts in the map.
     */
    public static Observable<BaseEntity<String>> join(Map<String, Object> map, BaseEntityOb<String> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).join(map));
    }
    /**
     * myGroup and myJoin both return a bare List<GroupModel> with no PagerModel, so there are no
     * page fields to read.
     */
    public static Observable<BaseEntity<List<GroupModel>>> myGroup(Map<String, Object> map, BaseEntityOb<List<GroupModel>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).myGroup(map));
    }

    public static Observable<BaseEntity<List<GroupModel>>> myJoin(Map<String, Object> map, BaseEntityOb<List<GroupModel>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).myJoin(map));
    }

    public static Observable<BaseEntity<String>> batchJoin(Map<String, Object> map, BaseEntityOb<String> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).batchJoin(map));
    }

    /**
     * Posts to batch-sign-out, the batch form of out; both are separate from delete, which has its
     * own endpoint.
     */
    public static Observable<BaseEntity<String>> batchOut(Map<String, Object> map, BaseEntityOb<String> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).batchOut(map));
    }


    public static Observable<BaseEntity<String>> delete(Map<String, Object> map, BaseEntityOb<String> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).delete(map));
    }

    public static Observable<BaseEntity<String>>out(Map<String, Object> map, BaseEntityOb<String> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).out(map));
    }


    /**
     * Returns one GroupMixResponse object rather than a list, unlike the other group list calls.
     */
    public static Observable<BaseEntity<GroupMixResponse>> relation2Me(Map<String, Object> map, BaseEntityOb<GroupMixResponse> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).relation2Me(map));
    }

    /**
     * Like myGroup and myJoin, the result is an unpaged List<GroupModel>.
     */
    public static Observable<BaseEntity<List<GroupModel>>> nearbyList(Map<String, Object> map, BaseEntityOb<List<GroupModel>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).nearbyList(map));
    }

    /**
     * add and agree post under the group/application prefix, not the user/group prefix used by the
     * membership calls above.
     */
    public static Observable<BaseEntity<String>> add(Map<String, Object> map, BaseEntityOb<String> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).add(map));
    }

    public static Observable<BaseEntity<String>> agree(Map<String, Object> map, BaseEntityOb<String> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).agree(map));
    }
    /**
     * The only paged call in this class. Its element type is FriendApplyResponse even though the
     * endpoint sits under group/application.
     */
    public static Observable<BaseEntity<PagerModel<FriendApplyResponse>>> applyList(Map<String, Object> map, BaseEntityOb<PagerModel<FriendApplyResponse>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(QunLiaoHttp.ConnectApiServer.class).applyList(map));
    }

    /**
     * Every path here begins with a slash, so Retrofit resolves each one from the host root and
     * ignores any path in the base URL. The methods are matched to the wrappers by name, so their
     * order in this interface has no effect.
     */
    public interface ConnectApiServer {
        //创建群
        @POST("/v1/user/group/create")
        Observable<BaseEntity<String>> create(@Body Map<String, Object> params);
        //群详情
        @POST("/v1/user/group/info")
        Observable<BaseEntity<GroupResponse>>info(@Body Map<String, Object> params);

        /**
         * Typed String like the other writes, although the call reuses the group info map shape
         * only if the caller builds it that way.
         */
        @POST("/v1/user/group/update")
        Observable<BaseEntity<String>> update(@Body Map<String, Object> params);

        //群批量加入
        @POST("/v1/user/group/batch-sign")
        Observable<BaseEntity<String>> batchJoin(@Body Map<String, Object> params);
        //群批量退出
        @POST("/v1/user/group/batch-sign-out")
        Observable<BaseEntity<String>> batchOut(@Body Map<String, Object> params);
        //群加入
        @POST("/v1/user/group/sign")
        Observable<BaseEntity<String>> join(@Body Map<String, Object> params);
        //群删除
        @POST("/v1/user/group/delete")
        Observable<BaseEntity<String>> delete(@Body Map<String, Object> params);

        //群退出
        @POST("/v1/user/group/sign-out")
        Observable<BaseEntity<String>> out(@Body Map<String, Object> params);

        //创建的群列表
        @POST("/v1/user/group/my/list")
        Observable<BaseEntity<List<GroupModel>>> myGroup(@Body Map<String, Object> params);
        //加入的群列表
        @POST("/v1/user/group/join/list")
        Observable<BaseEntity<List<GroupModel>>> myJoin(@Body Map<String, Object> params);

        //与我相关的群列表
        @POST("/v1/user/group/relation-to-me/list")
        Observable<BaseEntity<GroupMixResponse>> relation2Me(@Body Map<String, Object> params);


        //附近群
        @POST("/v1/user/group/nearby/list")
        Observable<BaseEntity<List<GroupModel>>> nearbyList(@Body Map<String, Object> params);

        //申请加群
        @POST("/v1/group/application/add")
        Observable<BaseEntity<String>> add(@Body Map<String, Object> params);

        //同意加群
        @POST("/v1/group/application/agree")
        Observable<BaseEntity<String>> agree(@Body Map<String, Object> params);

        //申请列表
        @POST("/v1/group/application/page")
        Observable<BaseEntity<PagerModel<FriendApplyResponse>>> applyList(@Body Map<String, Object> params);



    }
}
