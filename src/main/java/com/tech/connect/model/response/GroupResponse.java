/*
 * Serializable pairing of a GroupModel with its user count.
 */
package com.tech.connect.model.response;

import com.tech.connect.model.GroupModel;

import java.io.Serializable;

public class GroupResponse implements Serializable {

    public int groupUserCount;
    public GroupModel group;
}
