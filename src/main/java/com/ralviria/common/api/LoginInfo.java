/*
 * Process-wide holder of mutable login fields, created lazily on first getLoginInfo call; every
 * caller shares one instance.
 */
package com.ralviria.common.api;

import android.support.annotation.Keep;

/**
 * 用户信息
 */
@Keep
public class LoginInfo {
    public String openId;
    public String phone;
    public String password;

    public String type;

    /** 登录类型*/
    public int loginType;

    private static LoginInfo userInfo;

    private LoginInfo() {

    }

    public static LoginInfo getLoginInfo() {
        if (userInfo == null) {
            // Double-checked creation under the class lock builds only one instance.
            synchronized (LoginInfo.class) {
                if (userInfo == null) {
                    userInfo = new LoginInfo();
                }
            }
        }
        return userInfo;
    }
}
