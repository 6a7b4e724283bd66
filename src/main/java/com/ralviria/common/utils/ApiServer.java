package com.ralviria.common.utils;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The library's own calls: WeChat and QQ OAuth (absolute URLs, raw JSON answers) and the file
 * upload on the app's server.
 */
public interface ApiServer {

    @GET("https://api.weixin.qq.com/sns/oauth2/access_token?grant_type=authorization_code")
    Observable<String> getWeChatToken(@Query("appid") String appId, @Query("secret") String secret, @Query("code") String code);

    @GET("https://api.weixin.qq.com/sns/oauth2/refresh_token?grant_type=refresh_token")
    Observable<String> refreshToken(@Query("appid") String appId, @Query("refresh_token") String refreshToken);

    @GET("https://api.weixin.qq.com/sns/auth")
    Observable<String> validToken(@Query("access_token") String accessToken, @Query("openid") String openId);

    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<String> getWeChatInfo(@Query("access_token") String accessToken, @Query("openid") String openId);

    @GET("https://graph.qq.com/user/get_user_info")
    Observable<String> getQQInfo(@Query("access_token") String accessToken, @Query("oauth_consumer_key") String appId, @Query("openid") String openId);

    /**
     * The file's bytes as the body; answers {code, data: the file's URL, message}.
     */
    @POST("upload/{name}")
    Observable<String> upload(@Path("name") String name, @Body RequestBody file);
}
