/*
 * Team record with lng/lat doubles, region names and codes typed Object, a groupId string and a
 * list of member UserInfo. Unlike most models here, it is not Serializable.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.util.List;

public class TeamModel {

    public int id;
    public String name;
    public String logo;
    public String notice;
    public int type;
    public double lng;
    public double lat;
    public int userId;
    public String createTime;
    public Object updateTime;
    public Object provinceName;
    public Object provinceCode;
    public Object cityName;
    public Object cityCode;
    public Object areaName;
    public Object areaCode;
    public String groupId;
    public List<UserInfo> users;

}
