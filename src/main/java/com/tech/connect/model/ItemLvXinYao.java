package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;

//和服务的数据模型类似
public class ItemLvXinYao implements Serializable {

    public long id;
    public long userId;

    public String cityCode;
    public String cityName;

    public String placeTravel;

    public String travelMode;//"travelMode": "出行方式",
    public String travelModeName;//"出行方式",

    public String longTime;//"longTime": "时长",
    public String longTimeName;//"时长",
    public String departTime;//"departTime": "出发时间",
    public String departTimeName;//"出发时间",
    public String travelFee;//"travelFee": "旅行费用",
    public String travelFeeName;//"旅行费用",
    public String inviteObject;//"inviteObject": "邀约对象",
    public String inviteObjectName;//"邀约对象",

    public String description;
    public String createTime;

    public UserInfo user;

}
