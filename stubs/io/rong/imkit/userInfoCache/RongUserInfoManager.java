// Stand-in for RongCloud IMKit 2.x RongUserInfoManager: the in-memory cache of IM user infos by id.
package io.rong.imkit.userInfoCache;

import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongUserInfoManager {

    private static final RongUserInfoManager instance = new RongUserInfoManager();
    private final Map<String, UserInfo> userInfos = new HashMap<>();

    public static RongUserInfoManager getInstance() {
        return instance;
    }

    public void setUserInfo(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return userInfos.get(userId);
    }
}
