package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ItemMyJianLi implements Serializable {

    //    "id": 1,
    //    "user": {
    //        "id": 1,
    //                "avatar": "",
    //                "createTime": "2015-07-02T08:01:32.000+0000",
    //                "idNumber": "",
    //                "cardImageFront": "",
    //                "cardImageHand": "",
    //                "cardImageRear": ""
    //    },
    //    "avatar": "http://192.168.1.12:8000/35358b4e-2a81-4780-85d1-4b2b5ebb0458.jpeg",
    //    "introduce": "测试数据",
    //    "salaryId": 9,
    //    "salaryName": "4001-5000",
    //    "workingId": 2,
    //    "workingName": "学生",
    //    "educationExperienceList": [
    //    {
    //        "id": 1,
    //            "schoolId": 3,
    //            "schoolName": "北京大学",
    //            "professionalId": 3,
    //            "professionalName": "计算机",
    //            "educationId": 1,
    //            "educationName": "本科",
    //            "resumeId": 0,
    //            "createTime": "2016-05-12",
    //            "updateTime": null,
    //            "startDate": "2013-09-01",
    //            "endDate": "2014-06-01",
    //            "description": "T打印图",
    //            "status": null
    //    },
    //    ],
    //    "workExperienceList": [],
    //    "lat": 31.15866470336914,
    //    "lng": 121.38059997558594,
    //    "educationId": 1,
    //    "educationName": "本科",
    //    "provinceCode": 310000,
    //    "provinceName": "上海市",
    //    "cityCode": 310000,
    //    "cityName": null,
    //    "areaCode": 310104,
    //    "areaName": "徐汇区",
    //    "createTime": "2016-05-13T11:10:06.000+0000",
    //    "updateTime": null
    public int id;
    public int salaryId;
    public String salaryName;
    public int workingId;
    public String workingName;
    public int educationId;
    public String educationName;
    public String createTime;

    public Object areaCode;
    public Object areaName;
    public String avatar;
    public int cityCode;
    public String cityName;

    public Object updateTime;
    public String introduce;
    public double lat;
    public double lng;
    public int provinceCode;
    public String provinceName;

    public UserInfo user;
    public List<WorkExperienceListBean> workExperienceList;
    public List<EducationExperienceList> educationExperienceList;

}
