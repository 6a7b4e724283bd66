package com.tech.connect.model;

import java.io.Serializable;

public class AppConfig implements Serializable {
    public int id;
    public int userId;
    public int openSearchMobile ;//"openSearchMobile": 0, 允许摇一摇
    public int openSearchUserID ;//"openSearchUserID": 0, 允许摇一摇
    public int openMessageVoice ;//"openMessageVoice": 0, 声音提示
    public int openShock ;//"openShock": 0, 震动提示
    public int openRemind ;//"openRemind": 1, 消息提醒
    public int openNonWifiAutoImage ;//"openNonWifiAutoImage": 1, 非 WiFi 自动下载图片
    public int openStrangerViewTenPhoto ;//"openStrangerViewTenPhoto": 0, 陌生人宣传照预览
    public int openFriendVerify ;//"openFriendVerify": 1, 允许朋友圈好友验证
    public int openFriendCircleNewRemind ;//"openFriendCircleNewRemind": 1, 允许西客有新消息
    public int openWifiAutoUpgrade ;//"openWifiAutoUpgrade": 1 允许 WiFi 自动升级
}
