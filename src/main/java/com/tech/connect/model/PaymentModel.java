/*
 * Serializable payment record whose amount is a double, unlike OrderBean's String amount. It also
 * carries trade subject, body, number, method and description strings.
 */
package com.tech.connect.model;

import java.io.Serializable;

public class PaymentModel implements Serializable {

    public int id;
    public int userId;
    public double amount;
    public String orderNo;
    public String payAccount;
    public Object remark;
    public int status;
    public String createTime;
    public String type;

    public String tradeBody;
    public String tradeSubject;
    public String tradeNo;
    public String payMethod;
    public String description;
}
