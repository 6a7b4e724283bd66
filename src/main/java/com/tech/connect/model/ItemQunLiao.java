/*
 * Deprecated group-chat record with chat id, name, logo, owner, notice, location codes,
 * coordinates, member string and member list.
 */
package com.tech.connect.model;

import java.util.List;

@Deprecated
public class ItemQunLiao {
    public int id;
    public String groupId;
    public String name;
    public String logo;
    public int userId;
    public String notice;
    public String areaCode; // 区县编码
    public String areaName; // 区县名称
    public String cityCode; // 城市编码
    public String cityName; // 城市名称

    public String provinceCode; // 省份编码
    public String provinceName; // 省份名称

    public double lng;
    public double lat;

    /**
     * Members as one String, unlike the UserInfo lists in GroupModel.
     */
    public String users;
    public String createTime;

    /**
     * Structured member entries, kept separate from the users string.
     */
    public List<UserGroupFriends> userGroupFriends;
}
