/*
 * Wraps the POST calls under the talent and resume paths: listing and reading resumes, loading
 * filter conditions, occupation categories and keyword lists, and creating, updating and deleting
 * a resume along with its work and education entries. Each helper gets an implementation of this
 * class's own nested ConnectApiServer from ConnectApiManager, calls the method of the same name,
 * and returns the Observable that the caller's BaseEntityOb produces from it through bindObed.
 * Request fields travel in a caller-built map, usually from getMap, and the class keeps no state.
 */
package com.tech.connect.api;

import com.ralviria.common.utils.CommonApiUtils;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.model.KeyWord;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class JianLiHttp extends CommonApiUtils {

    /**
     * Returns a fresh mutable map on each call, so every request body starts empty and no fields
     * carry over between calls.
     */
    public static Map<String, Object> getMap() {
        return new HashMap<>();
    }


    /**
     * The list payload is typed as UserInfo entries, while info returns a single ItemJianLi.
     */
    public static Observable<BaseEntity<List<UserInfo>>> list(Map<String, Object> map, BaseEntityOb<List<UserInfo>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).list(map));
    }


    public static Observable<BaseEntity<ItemJianLi>> info(Map<String, Object> map, BaseEntityOb<ItemJianLi> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).info(map));
    }


    /**
     * Takes no map; the payload groups ItemCatSub options under string keys, one list per key.
     */
    public static Observable<BaseEntity<Map<String, List<ItemCatSub>>>> optChooseList(BaseEntityOb<Map<String, List<ItemCatSub>>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).optChooseList());
    }


    public static Observable<BaseEntity<List<CatChoose>>> catChooseList(BaseEntityOb<List<CatChoose>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).catChooseList());
    }


    /**
     * hot and keyWord share the KeyWord list result but use different keyword paths, and neither
     * sends a body.
     */
    public static Observable<BaseEntity<List<KeyWord>>> hot(BaseEntityOb<List<KeyWord>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).hot());
    }

    public static Observable<BaseEntity<List<KeyWord>>> keyWord(BaseEntityOb<List<KeyWord>> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).keyWord());
    }

    //创建简历
    public static Observable<BaseEntity<String>> create(Map<String, Object> map, BaseEntityOb<String> baseEntityOb) {
        // The payload is declared as a String, whereas update and delete declare only Object.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).create(map));
    }

    //删除简历
    public static Observable<BaseEntity<Object>> delete(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        // None of the resume paths has a placeholder, so the record to delete, like any other
        // identifier here, must be named in the map.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).delete(map));
    }

    //更新简历
    public static Observable<BaseEntity<Object>> update(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).update(map));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 工作经历
    ///////////////////////////////////////////////////////////////////////////
    public static Observable<BaseEntity<Object>> createWork(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        // Work entries have their own create, delete and update paths under v1/talent/resume/work;
        // as with resumes, all three send the caller's map and declare an Object payload.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).createWork(map));
    }

    public static Observable<BaseEntity<Object>> deleteWork(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).deleteWork(map));
    }

    public static Observable<BaseEntity<Object>> updateWork(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).updateWork(map));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 教育经历
    ///////////////////////////////////////////////////////////////////////////
    public static Observable<BaseEntity<Object>> createEducation(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        // Education entries follow the same pattern under v1/talent/resume/education.
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).createEducation(map));
    }

    public static Observable<BaseEntity<Object>> deleteEducation(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).deleteEducation(map));
    }

    public static Observable<BaseEntity<Object>> updateEducation(Map<String, Object> map, BaseEntityOb<Object> baseEntityOb) {
        return baseEntityOb.bindObed(ConnectApiManager.getApiServer(ConnectApiServer.class).updateEducation(map));
    }


    /**
     * Retrofit declaration for this class only: the unqualified ConnectApiServer.class in the
     * helpers above means this nested interface, which is a different type from the same-named
     * ones in HttpUtils and LvXinHttp, so a new helper here needs its method declared here. No
     * path begins with a slash, so all of them resolve under the base URL's path.
     */
    public interface ConnectApiServer {


        ///////////////////////////////////////////////////////////////////////////
        // 简历
        ///////////////////////////////////////////////////////////////////////////
        @POST("v1/talent/resume/list")
        Observable<BaseEntity<List<UserInfo>>> list(@Body Map<String, Object> params);


        @POST("v1/talent/resume/info")
        Observable<BaseEntity<ItemJianLi>> info(@Body Map<String, Object> params);


        /**
         * Declares no parameters, so the POST carries no fields from the caller.
         */
        @POST("v1/talent/resume/conditions")
        Observable<BaseEntity<Map<String, List<ItemCatSub>>>> optChooseList();


        @POST("dictionary/occupation-category")
        Observable<BaseEntity<List<CatChoose>>> catChooseList();


        @POST("keyword/talent-hot")
        Observable<BaseEntity<List<KeyWord>>> hot();


        @POST("keyword/talent-keyword")
        Observable<BaseEntity<List<KeyWord>>> keyWord();


        //创建简历
        @POST("v1/talent/resume/create")
        Observable<BaseEntity<String>> create(@Body Map<String, Object> params);

        //删除简历
        @POST("v1/talent/resume/delete")
        Observable<BaseEntity<Object>> delete(@Body Map<String, Object> params);


        //更新简历
        @POST("v1/talent/resume/update")
        Observable<BaseEntity<Object>> update(@Body Map<String, Object> params);


        ///////////////////////////////////////////////////////////////////////////
        // 工作经历
        ///////////////////////////////////////////////////////////////////////////
        @POST("v1/talent/resume/work/create")
        Observable<BaseEntity<Object>> createWork(@Body Map<String, Object> params);

        @POST("v1/talent/resume/work/delete")
        Observable<BaseEntity<Object>> deleteWork(@Body Map<String, Object> params);

        @POST("v1/talent/resume/work/update")
        Observable<BaseEntity<Object>> updateWork(@Body Map<String, Object> params);

        ///////////////////////////////////////////////////////////////////////////
        // 教育经历
        ///////////////////////////////////////////////////////////////////////////
        @POST("v1/talent/resume/education/create")
        Observable<BaseEntity<Object>> createEducation(@Body Map<String, Object> params);

        @POST("v1/talent/resume/education/delete")
        Observable<BaseEntity<Object>> deleteEducation(@Body Map<String, Object> params);

        @POST("v1/talent/resume/education/update")
        Observable<BaseEntity<Object>> updateEducation(@Body Map<String, Object> params);


    }


}
