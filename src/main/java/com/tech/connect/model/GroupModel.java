/*
 * Serializable group-chat record holding chat id, name, logo, notice, location codes and names,
 * coordinates and several member lists.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

/*
 *  群聊
 *  */
public class GroupModel implements Serializable {

    public int id;
    /**
     * A long here, while id stays an int.
     */
    public long userId;
    public String areaCode;
    public String areaName;
    public String cityCode;
    public String cityName;
    public String createTime;
    public String groupId;
    public double lat;
    public double lng;
    public String logo;
    public String name;
    public String notice;
    public String provinceCode;
    public String provinceName;
    public String type;

    /**
     * Members as full UserInfo profiles, kept apart from the three UserGroupFriends lists below.
     */
    public List<UserInfo> users;//用户列表

    /**
     * Three separately filled lists of the same type; nothing in this class merges or syncs them.
     */
    public List<UserGroupFriends> userList;
    public List<UserGroupFriends> teamUsers;
    public List<UserGroupFriends> userGroupFriends;

}
