/*
 * Serializable response with three GroupModel lists (my, nearby and join), each paired with its
 * own separate count field.
 */
package com.tech.connect.model.response;

import com.tech.connect.model.GroupModel;

import java.io.Serializable;
import java.util.List;

public class GroupMixResponse implements Serializable {

    public int myCount;
    public List<GroupModel> my;
    public int nearbyCount;
    public List<GroupModel> nearby;
    public int joinCount;
    public List<GroupModel> join;
}
