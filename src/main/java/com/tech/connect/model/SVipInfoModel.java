/*
 * Serializable membership tier with its list of plans. Each nested MembershipMealsBean holds its
 * price as a String, a sort value for ordering and an isValid flag.
 */
package com.tech.connect.model;

import java.io.Serializable;
import java.util.List;

public class SVipInfoModel implements Serializable {

    public int id;
    public String name;
    public String logo;
    public String description;
    public String remark;
    public List<MembershipMealsBean> membershipMeals;

    public static class MembershipMealsBean implements Serializable {

        public int id;
        public int membershipId;
        public String title;
        public String price;
        public int rangeNumber;
        public String logo;
        public String remark;
        public int sort;
        public int isValid;

        /**
         * isSelect defaults to false, and nothing in this class sets it.
         */
        public boolean isSelect;
    }
}
