/*
 * Pairs each notice kind with an int key and a Chinese display label. The keys are all distinct
 * but do not follow declaration order, so finding a constant from a key means scanning values().
 */
package com.tech.connect.model;

public enum NoticeType {
    FRIEND(10, "好友通知"),
    GROUP(20, "加入群组"),
    STATION(30, "加入服务站"),
    TEAM(40, "加入团队"),
    OTHER(99, "其他"),

    SERVICE(2, "服务"),
    RENCAI(1, "找人才"),
    HUANZHEWAN(3, "换着玩"),
    LVYOU(4, "旅游"),
    YAOYUE(5, "邀约"),
    ZHAOBIAOQ(6, "招标全额"),
    ZHAOBIAOB(7, "招标保证金"),
    CHONGZHI(8, "充值");


    int key;
    String value;

    NoticeType(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
