/*
 * Serializable record of a collected item, identified by type and typeId, with user, obj and ip
 * left as untyped Object.
 */
package com.tech.connect.model.event;

import java.io.Serializable;

public class CollectModel implements Serializable {

    public int id;
    public int isValid;
    public int userId;
    public int type;
    public int typeId;
    public String typeName;
    public Object user;
    public Object obj;
    public Object ip;
    public String createTime;
    public Object updateTime;
}
