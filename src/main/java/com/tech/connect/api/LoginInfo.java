/*
 * Holds one lazily created, process-wide set of public login fields that any code can read and
 * overwrite through getLoginInfo.
 */
package com.tech.connect.api;

import android.support.annotation.Keep;

@Keep
public class LoginInfo {
    public String password;
    public String phone;
    public int loginType;
    public String openId;
    public String type;

    private LoginInfo() {
    }

    private static LoginInfo userInfo;

    /**
     * Creates the instance on the first call while holding a lock on the class; every later call
     * returns that same object.
     */
    public static LoginInfo getLoginInfo() {
        if (userInfo == null) {
            synchronized (LoginInfo.class) {
                if (userInfo == null) {
                    userInfo = new LoginInfo();
                }
            }
        }
        return userInfo;
    }
}
