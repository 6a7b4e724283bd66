/*
 * Process-wide holder for the current user's membership record. The first getUserVipInfo call
 * creates a blank instance, and updateUserVipInfo replaces it.
 */
package com.tech.connect.model;

import com.tech.connect.api.CurrentInfo;

public class UserVipInfo {

    private static UserVipInfo sUserVipInfo;

    public int id;
    public int userId;
    public int membershipId;
    public double amount;
    public String startTime;
    public String endTime;
    public int status;

    public static UserVipInfo getUserVipInfo() {
        if (sUserVipInfo == null) {
            // The lock is on CurrentInfo.class, so this creation shares a monitor with any other
            // code that synchronizes on that class.
            synchronized (CurrentInfo.class) {
                if (sUserVipInfo == null) {
                    sUserVipInfo = new UserVipInfo();
                }
            }
        }
        return sUserVipInfo;
    }

    /**
     * Replaces the shared static instance rather than this object's fields. Passing null makes the
     * next getUserVipInfo create a fresh blank one.
     */
    public void updateUserVipInfo(UserVipInfo userVipInfo) {
        sUserVipInfo = userVipInfo;
    }
}
