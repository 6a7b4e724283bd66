/*
 * Serializable order for a service. Top-level fields cover type, amount, payment, refund, comment
 * status, service time and the reserving user. The nested ObjBean describes the service itself:
 * location, price, category, circles, like and follow records, comments and author. A screen can
 * show both the order and what was ordered from this one object.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ItemMyFuwu implements Serializable {

    /*
    *     "type": 1,
              "typeIndex": 1,
                "typeId": 87,
                "typeName": "帖子",--类型我们的在tag里面有
                "amount": 200,
                "orderNo": "2019070815312639785116",
                "payStatus": 2,
                "providerId": 0,
                "userId": 8,
                "ip": "192.168.30.15",
                "createTime": "2019-07-08T07:31:26.000+0000" ,
                "updateTime": "2019-07-08T07:31:26.000+0000",
                "status": 0,
                "remark": ""
         "payUserId": null
                "reserveUser": null,
                "tradeNo": ""
                "commentStatus": 1//  0.未评价 1已评价，
                "obj":*/

    public int id;
    /**
     * Type fields that classify the order; typeName is the matching readable label.
     */
    public int userId;
    public int type;
    public int typeIndex;
    public int typeId;
    public String typeName;

    public String address;
    /**
     * A double here, while the same amount in ItemOrder and ItemMyLvYou is a String.
     */
    public double amount;
    public String cancelUserId;
    public int commentStatus;
    public String createTime;
    public String finishTime;
    public String ip;
    public String isRefund;
    /**
     * A primitive int, so a missing or null value reads as 0, not absent.
     */
    public int num;
    public String orderNo;
    public int payStatus;

    public int providerId;//提供者的id

    /**
     * A String here but an int in ItemMyLvYou, so code that reads payUserId from both models
     * cannot share one type.
     */
    public String payUserId;//谁支付的，用户 id ，可以查询支付账号，支付账号 id
    public String refundAmount;
    public String refundNo;
    public String refundTime;
    public Object remark;
    /**
     * Full profile of the user who made the reservation, not only an id.
     */
    public UserInfo reserveUser;
    public String serviceTime;
    public int status;
    public String tradeNo;
    public String updateTime;

    /**
     * Null if the server omits it; every ObjBean field access must check this first.
     */
    public ObjBean obj;


    /**
     * Static nested class, so it can be serialized on its own without an enclosing ItemMyFuwu.
     */
    public static class ObjBean implements Serializable {

        public int id;
        public String images;
        public String introduce;

        public double lat;
        public double lng;
        public String provinceCode;
        public String provinceName;
        public String cityCode;
        public String cityName;
        public String areaCode;
        public String areaName;//
        public String title;
        public String price;
        /**
         * A primitive int, so a missing value reads as 0.
         */
        public int type;//计价方式，如按天
        public String typeName;//
        public int serviceCategoryId;////二级分类
        /**
         * Same category-name type that FollowModel.ObjBean uses.
         */
        public ServiceCategoryNameBean serviceCategoryName;
        public List<ItemQuznZi> serviceCircleList;
        public LikeModel like;
        public FollowModel follow;
        public int likeCount;
        public String createTime;
        public int score;
        public int browseTimes;
        public UserInfo user;
        public List<ItemComment> commentList;
        /**
         * Left as a raw Object, so callers must cast or convert it themselves before use.
         */
        public Object properties;
        public String property;
        public String content;
    }
}
