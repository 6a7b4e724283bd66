package com.tech.connect.model;

import java.io.Serializable;

public class ItemOrder implements Serializable {

    /*
    *    "id": 62,
            "type": 1,
            "typeIndex": 0,
            "typeId": 66,
            "typeName": "来信",
            "amount": 0.01,
            "orderNo": "2019063014440759687542",
            "payStatus": 0,
            "providerId": null,
            "userId": 1,
            "ip": "192.168.30.15",
            "createTime": "2019-06-30T06:44:07.000+0000",
            "updateTime": "2019-06-30T06:44:07.000+0000",
            "status": 0,
            "remark": null,
            "tradeNo": null,
            "payUserId": null,
            "refundNo": null,
            "refundTime": null,
            "refundAmount": null,
            "finishTime": null,
            "isRefund": null,
            "commentStatus": 0,
            "num": null,
            "serviceTime": null,
            "address": null*/

    public int id;
    public int type;

    public int typeIndex;
    public int typeId;
    public String typeName;

    public String amount;
    public String orderNo;
    public int payStatus;
    public int userId;
    public String ip;
    public String createTime;
    public Object updateTime;
    public int status;

    public Object tradeNo;
    public Object payUserId;
    public Object remark;
    public Object refundTime;
    public Object finishTime;
    public Object isRefund;
    public int commentStatus;
    public Object refundNo;
    public Object refundAmount;

    public Object num;
    public Object providerId;
    public Object serviceTime;
    public Object address;
    public Object obj;

}
