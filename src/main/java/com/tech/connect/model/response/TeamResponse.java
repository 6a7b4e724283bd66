/*
 * Serializable pairing of a team, typed as GroupModel, with its team user count.
 */
package com.tech.connect.model.response;

import com.tech.connect.model.GroupModel;

import java.io.Serializable;

public class TeamResponse implements Serializable {

    public int teamUserCount;
    public GroupModel team;
}
