/*
 * Wraps the personal-center endpoints: each static method takes a parameter map from the caller
 * and a BaseEntityOb, gets a Retrofit implementation of the nested ConnectApiServer from
 * ConnectApiManager, calls the method of the same name and returns what ob.bindObed makes of that
 * Observable. The class has no fields, so calls share no state here and need no order. The type
 * argument of each wrapper's BaseEntityOb must equal the response type of its interface method,
 * because Retrofit reads that generic return type to decide what the response body is converted
 * into.
 */
package com.tech.connect.api;

import com.tech.connect.model.AppConfig;
import com.tech.connect.model.BlackUserModel;
import com.tech.connect.model.FollowModel;
import com.tech.connect.model.ItemFuWu;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.model.ItemLvXin;
import com.tech.connect.model.ItemLvXinYao;
import com.tech.connect.model.ItemMyFuwu;
import com.tech.connect.model.ItemMyLvYou;
import com.tech.connect.model.ItemShouCang;
import com.tech.connect.model.PagerModel;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/*
 * 个人中心的网路请求
 * */
public class MyHttp {
    public static Map<String, Object> getMap() {
        Map<String, Object> map = new HashMap<>();
        return map;
    }

    /**
     * Posts the map to the black-list page endpoint and decodes a PagerModel of BlackUserModel.
     * Changing the model type means changing both this signature and the interface method
     * together.
     */
    public static Observable<BaseEntity<PagerModel<BlackUserModel>>> blackList(Map<String, Object> map, BaseEntityOb<PagerModel<BlackUserModel>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).blackList(map));
    }

    /**
     * Unlike the page calls, the data is a bare List<UserInfo> with no PagerModel around it, so
     * the caller's BaseEntityOb must be typed on the list itself.
     */
    public static Observable<BaseEntity<List<UserInfo>>> contacts(Map<String, Object> map, BaseEntityOb<List<UserInfo>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).contacts(map));
    }

    /**
     * The payload type is Object, so no model class is bound to the response data. blackCreate,
     * both exchange calls, identityPage and myTreasurePage are declared the same way.
     */
    public static Observable<BaseEntity<Object>> addFriend(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).addFriend(map));
    }

    public static Observable<BaseEntity<PagerModel<ItemShouCang>>> shoucangList(Map<String, Object> map, BaseEntityOb<PagerModel<ItemShouCang>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).shoucangList(map));
    }

    public static Observable<BaseEntity<PagerModel<FollowModel>>> myGuanZhu(Map<String, Object> map, BaseEntityOb<PagerModel<FollowModel>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).myGuanZhu(map));
    }

    /**
     * A write to the black-list create path rather than a page query, although it shares the
     * black/ prefix with blackList.
     */
    public static Observable<BaseEntity<Object>> blackCreate(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).blackCreate(map));
    }

    public static Observable<BaseEntity<Object>> exchangePageMy(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).exchangePageMy(map));
    }

    /**
     * Has the same map-in, Object-out shape as exchangePageMy. Which list is fetched depends only
     * on which of the two methods is called, not on any key in the map.
     */
    public static Observable<BaseEntity<Object>> exchangePageOther(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).exchangePageOther(map));
    }

    public static Observable<BaseEntity<Object>> identityPage(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).identityPage(map));
    }

    public static Observable<BaseEntity<PagerModel<ItemJianLi>>> resumePage(Map<String, Object> map, BaseEntityOb<PagerModel<ItemJianLi>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).resumePage(map));
    }

    /**
     * Both this call and servicePublishedPage decode pages of ItemMyFuwu and differ only in path,
     * so code that consumes one result can consume the other.
     */
    public static Observable<BaseEntity<PagerModel<ItemMyFuwu>>> serivceRequiredPage(Map<String, Object> map, BaseEntityOb<PagerModel<ItemMyFuwu>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).serivceRequiredPage(map));
    }

    public static Observable<BaseEntity<PagerModel<ItemMyFuwu>>> servicePublishedPage(Map<String, Object> map, BaseEntityOb<PagerModel<ItemMyFuwu>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).servicePublishedPage(map));
    }

    /**
     * Decodes ItemFuWu, a different element type from the ItemMyFuwu pages of the two
     * service-order calls above.
     */
    public static Observable<BaseEntity<PagerModel<ItemFuWu>>> myServerPage(Map<String, Object> map, BaseEntityOb<PagerModel<ItemFuWu>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).myServerPage(map));
    }

    public static Observable<BaseEntity<PagerModel<ItemLvXinYao>>> invitePage(Map<String, Object> map, BaseEntityOb<PagerModel<ItemLvXinYao>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).invitePage(map));
    }

    /**
     * The travel-order published and required calls both yield ItemMyLvYou pages and differ only
     * in path, like the service-order pair.
     */
    public static Observable<BaseEntity<PagerModel<ItemMyLvYou>>> travelPublishedPage(Map<String, Object> map, BaseEntityOb<PagerModel<ItemMyLvYou>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).travelPublishedPage(map));
    }

    public static Observable<BaseEntity<PagerModel<ItemMyLvYou>>> travelRequiredPage(Map<String, Object> map, BaseEntityOb<PagerModel<ItemMyLvYou>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).travelRequiredPage(map));
    }

    /**
     * Decodes ItemLvXin pages, not the ItemMyLvYou used by the travel-order calls or the
     * ItemLvXinYao used by invitePage.
     */
    public static Observable<BaseEntity<PagerModel<ItemLvXin>>> myTravelPage(Map<String, Object> map, BaseEntityOb<PagerModel<ItemLvXin>> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).myTravelPage(map));
    }

    public static Observable<BaseEntity<Object>> myTreasurePage(Map<String, Object> map, BaseEntityOb<Object> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).myTreasurePage(map));
    }

    /**
     * The get and update config calls both decode into AppConfig, so an update response can be
     * handled by the same code as a get.
     */
    public static Observable<BaseEntity<AppConfig>> getMyConfig(Map<String, Object> map, BaseEntityOb<AppConfig> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).getMyConfig(map));
    }

    public static Observable<BaseEntity<AppConfig>> updateMyConfig(Map<String, Object> map, BaseEntityOb<AppConfig> ob) {
        return ob.bindObed(ConnectApiManager.getApiServer(MyHttp.ConnectApiServer.class).updateMyConfig(map));
    }

    /**
     * Retrofit generates the implementation from these annotations. Each method sends a POST whose
     * path is resolved against the base URL and whose body is the serialized params map. No path
     * here starts with a slash, so all of them resolve under the base URL's own path. With
     * Retrofit's RxJava adapter, a returned Observable sends its request only when it is
     * subscribed.
     */
    public interface ConnectApiServer {
        //黑名单
        @POST("v1/my/black/page")
        Observable<BaseEntity<PagerModel<BlackUserModel>>> blackList(@Body Map<String, Object> params);

        //通讯录
        @POST("v1/my/contacts")
        Observable<BaseEntity<List<UserInfo>>> contacts(@Body Map<String, Object> params);

        //通讯录-添加朋友
        @POST("v1/my/add")
        Observable<BaseEntity<Object>> addFriend(@Body Map<String, Object> params);

        //我的收藏
        @POST("v1/my/collect/page")
        Observable<BaseEntity<PagerModel<ItemShouCang>>> shoucangList(@Body Map<String, Object> params);

        //我的关注
        @POST("v1/my/follow/page")
        Observable<BaseEntity<PagerModel<FollowModel>>> myGuanZhu(@Body Map<String, Object> params);

        //加入黑名单
        @POST("v1/my/black/create")
        Observable<BaseEntity<Object>> blackCreate(@Body Map<String, Object> params);

        //兑换列表(自己)
        @POST("v1/my/exchange/page")
        Observable<BaseEntity<Object>> exchangePageMy(@Body Map<String, Object> params);

        //兑换列表(其他)
        @POST("v1/my/orthers/exchange/page")
        Observable<BaseEntity<Object>> exchangePageOther(@Body Map<String, Object> params);

        //认证列表
        @POST("v1/my/identity/page")
        Observable<BaseEntity<Object>> identityPage(@Body Map<String, Object> params);

        //简历分页
        @POST("v1/my/resume/page")
        Observable<BaseEntity<PagerModel<ItemJianLi>>> resumePage(@Body Map<String, Object> params);

        //需求分页(我的服务单)
        @POST("v1/my/serivce-order/required/page")
        Observable<BaseEntity<PagerModel<ItemMyFuwu>>> serivceRequiredPage(@Body Map<String, Object> params);

        //服务分页(我的服务单)
        @POST("v1/my/service-order/published/page")
        Observable<BaseEntity<PagerModel<ItemMyFuwu>>> servicePublishedPage(@Body Map<String, Object> params);

        //我的服务
        @POST("v1/my/service/page")
        Observable<BaseEntity<PagerModel<ItemFuWu>>> myServerPage(@Body Map<String, Object> params);

        //旅信邀约
        @POST("v1/my/travel-invite/page")
        Observable<BaseEntity<PagerModel<ItemLvXinYao>>> invitePage(@Body Map<String, Object> params);

        //发布服务单
        @POST("v1/my/travel-order/published/page")
        Observable<BaseEntity<PagerModel<ItemMyLvYou>>> travelPublishedPage(@Body Map<String, Object> params);

        //需求服务单
        @POST("v1/my/travel-order/required/page")
        Observable<BaseEntity<PagerModel<ItemMyLvYou>>> travelRequiredPage(@Body Map<String, Object> params);

        //我的旅信
        @POST("v1/my/travel/page")
        Observable<BaseEntity<PagerModel<ItemLvXin>>> myTravelPage(@Body Map<String, Object> params);

        //我的宝库
        @POST("v1/my/treasure/page")
        Observable<BaseEntity<Object>> myTreasurePage(@Body Map<String, Object> params);

        //获取我的配置
        @POST("v1/my/config/get")
        Observable<BaseEntity<AppConfig>> getMyConfig(@Body Map<String, Object> params);

        //更新我的配置
        @POST("v1/my/config/update")
        Observable<BaseEntity<AppConfig>> updateMyConfig(@Body Map<String, Object> params);

    }
}
