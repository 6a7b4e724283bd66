package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ItemBaozhengjin implements Serializable {


    /**
     * id : 10
     * title : 招标title
     * provinceCode : 220000
     * cityCode : 220400
     * lng : 0.0
     * lat : 0.0
     * provinceName : 吉林省
     * cityName : 四平市
     * company : 招标单位
     * areaCode : null
     * areaName : null
     * content : ggggg
     * rewardAmount1 : 1.00
     * periodAmount1 : 1.00
     * rewardAmount2 : null
     * periodAmount2 : null
     * rewardAmount3 : null
     * periodAmount3 : null
     * rewardAmount4 : null
     * periodAmount4 : null
     * rewardAmount5 : null
     * periodAmount5 : null
     * payStatus1 : null
     * payStatus2 : null
     * payStatus3 : null
     * payStatus4 : null
     * payStatus5 : null
     * tenderImages :
     * tenderAddress : beijing
     * tenderStartDate : 2018/07/01
     * tenderEndDate : 2018/07/31
     * depositAmount : 33000
     * provideType : 1
     * contactName :
     * contactMobile :
     * status : 1
     * createTime : 2018/06/21
     * ip : null
     * updateTime : null
     * isDeposit : null
     * winTender : null
     * industryCategoryParentId : null
     * industryCategoryParentName : null
     * industryCategoryId : null
     * industryCategoryName : null
     * amount : 1.00
     * payType : 1
     * isWin : null
     * tenderRecords : []
     */

    public int id;
    public String title;
    public int provinceCode;
    public int cityCode;
    public double lng;
    public double lat;
    public String provinceName;
    public String cityName;
    public String company;
    public Object areaCode;
    public Object areaName;
    public String content;
    public Object rewardAmount1;
    public String periodAmount1;
    public Object rewardAmount2;
    public Object periodAmount2;
    public Object rewardAmount3;
    public Object periodAmount3;
    public Object rewardAmount4;
    public Object periodAmount4;
    public Object rewardAmount5;
    public Object periodAmount5;
    public Object payStatus1;
    public Object payStatus2;
    public Object payStatus3;
    public Object payStatus4;
    public Object payStatus5;
    public String tenderImages;
    public String tenderAddress;
    public String tenderStartDate;
    public String tenderEndDate;
    public String depositAmount;
    public int payType;
    public String contactName;
    public String contactMobile;
    public int status;
    public String createTime;
    public Object ip;
    public Object updateTime;
    public Object winTender;
    public Object industryCategoryParentId;
    public Object industryCategoryParentName;
    public Object industryCategoryId;
    public Object industryCategoryName;
    public double amount;
    public Object isWin;
    public UserInfo uer;
    public List<?> tenderRecords;

}
