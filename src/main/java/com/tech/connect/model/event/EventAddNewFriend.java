/*
 * Event object carrying one UserInfo, set once through the constructor.
 */
package com.tech.connect.model.event;

import com.tech.connect.api.UserInfo;

public class EventAddNewFriend {

    public UserInfo mUserInfo;

    public EventAddNewFriend(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
