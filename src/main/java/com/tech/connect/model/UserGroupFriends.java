/*
 * Serializable link row tying a user to a group and a station, with its creation time.
 */
package com.tech.connect.model;

import java.io.Serializable;

public class UserGroupFriends implements Serializable {

    public int id;
    public int groupId;
    public int userId;
    public String createTime;
    public int stationId;
}
