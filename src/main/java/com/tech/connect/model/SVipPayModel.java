/*
 * Serializable order record with exactly the same field names as OrderBean. Here num, tradeNo,
 * finishTime and payUserId are typed Object, so a value's type in one class cannot be assumed from
 * the other.
 */
package com.tech.connect.model;

import java.io.Serializable;

public class SVipPayModel implements Serializable {

    public int id;
    public int userId;
    public Object providerId;
    public int type;
    public int typeId;
    public String typeName;
    public String amount;
    public Object num;
    public String orderNo;
    public Object serviceTime;
    public int payStatus;
    public Object tradeNo;
    public int status;
    public Object finishTime;
    public Object isRefund;
    public Object refundAmount;
    public Object refundTime;
    public Object refundNo;
    public String ip;
    public Object cancelUserId;
    public Object obj;
    public String createTime;
    public Object updateTime;
    public Object remark;
    public Object payUserId;
    public Object address;
    public int commentStatus;
    public Object reserveUser;
    public int typeIndex;
}
