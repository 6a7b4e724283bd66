/*
 * Deprecated record of a group with chat id, name, logo, notice, type, location codes and names,
 * coordinates, owner id and member profiles.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.util.List;

/**
 * Marked deprecated; GroupModel carries the same fields plus extra member lists and implements
 * Serializable, which this class does not.
 */
@Deprecated
public class ItemFuWuZhan {
    public String id;
    public String groupId;
    public String name;
    public String logo;
    public String notice;
    public String type;
    public String areaCode;
    public String areaName;
    public String cityCode;
    public String cityName;
    public double lat;
    public double lng;
    public String provinceCode;
    public String provinceName;
    public String userId;
    public String createTime;

    public List<UserInfo> userList;
}
