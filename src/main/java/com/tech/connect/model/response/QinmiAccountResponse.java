/*
 * Serializable account summary holding total, today, month and year amounts as doubles, an account
 * count and the QinmiAccountModel list.
 */
package com.tech.connect.model.response;

import com.tech.connect.model.QinmiAccountModel;

import java.io.Serializable;
import java.util.List;

public class QinmiAccountResponse implements Serializable {

    public double totalAmount;
    public double todayAmount;
    public double monthAmount;
    public double yearAmount;
    public int accountCount;
    public List<QinmiAccountModel> accountList;
}
