/*
 * Serializable response grouping four paged application lists (station, team, friend and group)
 * that all share one element type, T.
 */
package com.tech.connect.model.response;

import com.tech.connect.model.PagerModel;

import java.io.Serializable;

public class FriendApplayAllResponse<T> implements Serializable {

    public PagerModel<T> serviceStationUserApplications;
    public PagerModel<T> teamUserApplications;
    public PagerModel<T> userFriendApplications;
    public PagerModel<T> userGroupApplications;
}
