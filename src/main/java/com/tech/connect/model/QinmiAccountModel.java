/*
 * Serializable account record with a linked UserInfo. Its rate field holds a fraction, and getRate
 * returns it as a percentage.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.math.BigDecimal;

public class QinmiAccountModel implements Serializable {
    public int id;
    public int userId;
    public double rate;
    public String lockPassword;
    public double incomeAmount;
    public String workTime;
    public String workPeriod;
    public int closeUserId;
    public UserInfo user;
    public String createTime;
    public Object updateTime;

    // rate as a percentage
    public double getRate() {
        // Converting through the decimal string avoids binary rounding: 0.07 becomes 7.0, whereas
        // 0.07 * 100 in double arithmetic gives 7.000000000000001.
        return new BigDecimal(String.valueOf(rate)).movePointRight(2).doubleValue();
    }
}
