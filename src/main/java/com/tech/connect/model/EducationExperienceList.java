package com.tech.connect.model;

import java.io.Serializable;

public class EducationExperienceList implements Serializable {

    /**
     * id : 1
     * schoolId : 3
     * schoolName : 北京大学
     * professionalId : 3
     * professionalName : 计算机
     * educationId : 1
     * educationName : 本科
     * resumeId : 0
     * createTime : 2016-05-12
     * updateTime : null
     * startDate : 2013-09-01
     * endDate : 2014-06-01
     * description : T打印图
     * status : null
     */

    public int id;
    public int schoolId;
    public String schoolName;
    public int professionalId;
    public String professionalName;
    public int educationId;
    public String educationName;
    public int resumeId;
    public String createTime;
    public String updateTime;
    public String startDate;
    public String endDate;
    public String description;
    public String status;
}
