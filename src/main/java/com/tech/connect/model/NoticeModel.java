/*
 * Serializable notice with title, content, type, top-pin flag, validity flag and timestamps.
 */
package com.tech.connect.model;

import java.io.Serializable;

public class NoticeModel implements Serializable {

    public int id;
    public String content;
    public int type;
    /**
     * An int field, so compare it with the number 1, not the string "1".
     */
    public int isTop; // 置顶状态(非"1"表示不置顶)
    public String createTime;
    public int isValid;
    public String title;
    public Object updateTime;
}
