/*
 * Serializable order record made only of public fields, with no behaviour. Fields typed Object
 * have no declared shape, so readers need an instanceof check or a cast before using them. amount
 * is kept as a String, not a number.
 */
package com.tech.connect.model;

import java.io.Serializable;

public class OrderBean implements Serializable {

    public Object address;
    public String amount;
    public Object cancelUserId;
    public int commentStatus;
    public String createTime;
    public String finishTime;
    public int id;
    public String ip;
    public Object isRefund;
    public int num;
    public Object obj;
    public String orderNo;
    public int payStatus;
    public int payUserId;
    public Object providerId;
    public Object refundAmount;
    public Object refundNo;
    public Object refundTime;
    public Object remark;
    public Object reserveUser;
    public Object serviceTime;
    public int status;
    public String tradeNo;
    public int type;
    public int typeId;
    public int typeIndex;
    public String typeName;
    public Object updateTime;
    public int userId;
}
