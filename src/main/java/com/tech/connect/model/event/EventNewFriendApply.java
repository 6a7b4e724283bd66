/*
 * Event carrying one UserInfo from the constructor; it has the same shape as EventAddNewFriend but
 * is a separate type.
 */
package com.tech.connect.model.event;

import com.tech.connect.api.UserInfo;

public class EventNewFriendApply {

    public UserInfo mUserInfo;

    public EventNewFriendApply(UserInfo userInfo) {
        mUserInfo = userInfo;
    }
}
