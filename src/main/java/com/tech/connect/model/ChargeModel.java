package com.tech.connect.model;

import java.io.Serializable;

public class ChargeModel implements Serializable {
    /**
     * id : 375
     * type : 1
     * typeId : 0
     * typeName :
     * amount : 0.01
     * orderNo : 2018070216013159151161
     * payStatus : 2
     * userId : 1
     * ip : 192.168.20.99
     * createTime : 2018-07-02T08:01:31.000+0000
     * updateTime : null
     * status : 0
     * remark : null
     * tradeNo : null
     * payUserId : null
     * refundNo : null
     * refundTime : null
     * refundAmount : null
     * finishTime : null
     * isRefund : null
     * commentStatus : 0
     * typeIndex : 0
     * num : null
     * providerId : null
     * serviceTime : null
     * address : null
     * reserveUser : null
     * obj : null
     */

    public int id;
    public int type;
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
    public Object remark;
    public Object tradeNo;
    public Object payUserId;
    public Object refundNo;
    public Object refundTime;
    public Object refundAmount;
    public Object finishTime;
    public Object isRefund;
    public int commentStatus;
    public int typeIndex;
    public Object num;
    public Object providerId;
    public Object serviceTime;
    public Object address;
    public Object reserveUser;
    public Object obj;
}
