package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ItemMyLvYou implements Serializable {

    /**
     * id : 71
     * type : 1
     * typeIndex : 1
     * typeId : 14.0
     * typeName : 自驾游
     * amount : 65.00
     * orderNo : 2019070312350535419037
     * payStatus : 2
     * providerId : 3
     * userId : 1
     * ip : 192.168.30.15
     * createTime : 2019-07-03T11:35:06.000+0000
     * updateTime : 2019-07-03T11:35:06.000+0000
     * status : 0
     * remark : null
     * payUserId : 1
     * reserveUser : {}
     * tradeNo : null
     * commentStatus : 0
     * address : Address
     * serviceTime : 2019-07-03T11:28:08.000+0000
     * num : 1
     * refundNo : null
     * refundTime : null
     * refundAmount : null
     * finishTime : null
     * isRefund : null
     * obj : {}
     */

    public int id;
    public int type;
    public int typeIndex;
    public int typeId;
    public String typeName;
    public String amount;
    public String orderNo;
    public int payStatus;
    public int providerId;
    public int userId;
    public String ip;
    public String createTime;
    public Object updateTime;
    public int status;
    public Object remark;
    public int payUserId;
    public UserInfo reserveUser;
    public Object tradeNo;
    public int commentStatus;
    public String address;
    public String serviceTime;
    public int num;
    public Object cancelUserId;
    public Object refundNo;
    public Object refundTime;
    public Object refundAmount;
    public Object finishTime;
    public Object isRefund;
    public ObjBean obj;


    public static class ObjBean implements Serializable {

        /**
         * id : 14
         * images : 图片
         * introduce : 简介
         * lat : 39.897445
         * lng : 116.331398
         * provinceCode : 110000
         * provinceName : 北京
         * cityCode : 110000
         * cityName : null
         * areaCode : 110101
         * areaName : 东城区
         * price : 65.00
         * priceUnit : 2P
         * score : 0
         * userId : 2
         * user : {}
         * type : 1
         * like : {}
         * follow : {}
         * comments : []
         * serviceCircleList : []
         * likeCount : 0
         * createTime : 2019-06-25T10:20:44.000+0000
         * updateTime : 2019-06-25T10:21:05.000+0000
         * showOrder : 0
         * browseTimes : 50
         */

        public int id;
        public String images;
        public String introduce;
        public double lat;
        public double lng;
        public int cityCode;
        public String cityName;
        public String price;
        public String priceUnit;
        public int score;
        public int userId;
        public UserInfo user;
        public int type;
        public LikeModel like;
        public FollowModel follow;
        public int likeCount;
        public String createTime;
        public int browseTimes;
        public List<ItemComment> comments;
        public List<ItemQuznZi> serviceCircleList;


    }
}
