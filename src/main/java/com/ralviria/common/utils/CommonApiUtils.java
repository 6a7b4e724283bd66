/*
 * Static wrappers that fill in the app's WeChat credentials and pass the rest to
 * ConnectApiManager's ApiServer. They return its Observables as they are, so nothing is sent until
 * the caller subscribes.
 */
package com.ralviria.common.utils;

import com.tech.connect.api.ConnectApiManager;

import io.reactivex.Observable;

/**
 * WeChat OAuth calls that WXEntryActivity chains; each answers WeChat's raw JSON. The app's Http
 * classes extend this.
 */
public class CommonApiUtils {

    /**
     * The app id goes out with the token and refresh calls; the secret goes only with the
     * code-for-token exchange.
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static Observable<String> getWeChatToken(String code) {
        return ConnectApiManager.getApiServer().getWeChatToken(WECHAT_APP_ID, WECHAT_APP_SECRET, code);
    }

    public static Observable<String> refreshToken(String refreshToken) {
        return ConnectApiManager.getApiServer().refreshToken(WECHAT_APP_ID, refreshToken);
    }

    public static Observable<String> validToken(String accessToken, String openId) {
        return ConnectApiManager.getApiServer().validToken(accessToken, openId);
    }

    public static Observable<String> getWeChatInfo(String accessToken, String openId) {
        return ConnectApiManager.getApiServer().getWeChatInfo(accessToken, openId);
    }
}
