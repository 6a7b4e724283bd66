/*
 * Serializable record linking a user to a blocked user, with creation time and the blocked user's
 * profile.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;

public class BlackUserModel implements Serializable {
    public int id;
    public int userId;
    public int blackUserId;
    public String createTime;
    public UserInfo user;
}
