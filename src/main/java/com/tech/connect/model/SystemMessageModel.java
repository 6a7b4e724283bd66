/*
 * Serializable message from sendUserId to receiveUserId, with a type code and name, an int
 * importance flag, a title, content and a related UserInfo.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;

public class SystemMessageModel implements Serializable {

    public int id;
    public int isValid;
    public int sendUserId;
    public int receiveUserId;
    public int type;
    public String typeName;
    public int isImportant;
    public String title;
    public String content;
    public UserInfo user;
    public String createTime;
}
