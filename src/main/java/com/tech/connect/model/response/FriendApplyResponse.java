/*
 * Serializable application entry with a status, the applicant's UserInfo, and the ids of the team,
 * friend, user, group or station involved.
 */
package com.tech.connect.model.response;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;

public class FriendApplyResponse implements Serializable {

    public int id;
    public int status;
    public int teamId;
    public int friendId;
    public int userId;
    public int groupId;
    public int stationId;
    public String createTime;
    public UserInfo user;
}
