package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ItemLvXin implements Serializable {
    public long id;
    public String images;
    public String introduce;

    public String cityName;
    public String cityCode;

    public String priceUnit;
    public float price;
    public double lat;
    public double lng;

    public float score;
    public int likeCount;
    public int browseTimes;

    public LikeModel like;
    public FollowModel follow;

    public UserInfo userVO;
    public List<ItemComment> comments;

    public long userId;
    public List<ItemQuznZi> serviceCircleList;
    public int type;
    public String createTime;
    public UserInfo user;

    //TODO; Default Data
    //"browseTimes": 2,
    //"cityCode": "610110",
    //"cityName": "高陵区",
    //"comments": [],
    //"createTime": "2019-07-01T07:25:43.000+0000",
    //"id": 12,
    //"images": "",
    //"introduce": "ahegkhahekahehkgekhah。。。。",
    //"lat": 0,
    //"likeCount": 0,
    //"lng": 0,
    //"price": 5,
    //"priceUnit": "月",
    //"score": 5,
    //"showOrder": 0,
    //"type": 0,
    //"updateTime": "2019-07-01T07:25:43.000+0000",
    //"userId": 1,
    //"userVO": {
    //"avatar": "uuid+.png",
    //"cardImageFront": "",
    //"cardImageHand": "",
    //"cardImageRear": "",
    //"createTime": "2015-07-02T08:01:32.000+0000",
    //"id": 1,
    //"idNumber": ""

}
