/*
 * Serializable comment with author, score, order number and like flag. Its replies are further
 * ItemComment objects in replyList, so a thread forms a tree of any depth.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ItemComment implements Serializable {

    /**
     * A long here, while type and typeId stay strings.
     */
    public long id;
    public String type;
    public String typeId;
    public String typeName;
    public String content;
    public String score;
    public String createTime;
    public String updateTime;
    public long userId;
    public String obj;

    public String isLike;

    public UserInfo user;
    public String orderNo;
    public List<ItemComment> replyList;// "replyList": [],

}
