/*
 * Serializable work-history entry of a resume: company, start and end date strings, a description,
 * and an occupation category id with its name and parent name.
 */
package com.tech.connect.model;

import java.io.Serializable;

public class WorkExperienceListBean implements Serializable{

    public int id;
    public int resumeId;
    public String companyName;
    public int occupationCategoryId;
    public String startDate;
    public String endDate;
    public String description;
    public String createTime;
    public String updateTime;
    public OccupationCategoryNameBean occupationCategoryName;
    public String status;
}
