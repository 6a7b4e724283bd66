/*
 * Pairs a station, typed as GroupModel, with its user count; this class is not Serializable.
 */
package com.tech.connect.model.response;

import com.tech.connect.model.GroupModel;

public class StationResponse {

    public GroupModel serviceStation;
    public int serviceStationUserCount;
}
