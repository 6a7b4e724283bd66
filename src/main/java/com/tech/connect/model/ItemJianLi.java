package com.tech.connect.model;

import com.amap.api.maps.model.LatLng;
import com.ralviria.map.LatLngProxy;
import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class ItemJianLi implements Serializable, LatLngProxy {

    /*{
         "lng": 101.169059753418,
         "lat": 36.8169441223145
         "provinceCode": 630000,
        "provinceName": "西宁",
        "cityCode": 630100
        "cityName": " 青海",
        "areaName ":" 城西区"
         "areaCode": 630105,

         "user":{
        "id": 1,
        "avatar": "",
        "createTime": "2015-06-21T02:51:33.000+0000",
        "idNumber": null,
        "cardImageFront": null,
        "cardImageRear": null,
        "cardImageHand": null
    },
         "workExperienceList": [ // 工作经历
                 {
                   "id":1，//（int）id
                   "userId": 0 ，//（int）用户id
                   "resumeId": 0,//（int）简历id
                   "createTime": "2016-05-12",//（datatime 日期年/月YYYY-MM）记录创建时间
                   "updateTime": null,//（datatime 日期年/月YYYY-MM）更新时间
                   "startDate": "2013-09-01",//（datatime 日期年/月YYYY-MM）简历开始时间 
                   "endDate": "2014-06-01",//（datatime 日期年/月YYYY-MM）简历结束时间
                   "companyName": "斑竹惺",//（string）公司名称
                   "description": "T打印图",//（string）描述
                   "position": "U黄一",//（string）职位
                   "workIntroduce": "赶紧弄",//（string）工作内容
                   "status": "正常"//（string）状态
                 }]
                 创建简历时候 workExperience 传这个

        "avatar": "有头像",
         "introduce": "自我介绍",
         "educationExperienceList": [ //教育经历
                {
                    "id": 1 ,//（int）id
                    "schoolId": 3 ,//（int)学校id
                    "schoolName": "北京大学" ,//（string）学校name
                    "professionalId": 3,//（int）专业id
                    "professionalName": "计算机",//（string）学校专业名称
                    "educationId": 1,//（int）学历id
                    "educationName":"本科",//（string）学校name
                    "resumeId": 0,//（int）简历id
                    "createTime": "2016-05-12",//（date 日期年/月YYYY-MM-dd）记录创建时间
                    "updateTime": null,//（date 日期年/月YYYY-MM-dd）更新时间
                    "startDate": "2013-09-01",//（date 日期年/月YYYY-MM-dd）简历开始时间 
                    "endDate": "2014-06-01",//（date 日期年/月YYYY-MM-dd）简历结束时间 
                    "description": "T打印图" ,//（string）描述
                    "status": null//（string）状态
                }],
                    创建简历时候 educationExperience 传这个

        "salaryId": 1, //（int）期望薪资id
         "salaryName": "底薪+提成+年终奖金",//（string）期望薪资name
         "workingId": 6,//（int）期望岗位id
        "workingName": "总经理",// （string）期望岗位name
        "educationId": 1,// （int）学历
         "educationName": "本科",//（string）学校id
         "createTime": "2016-05-13",// （date 日期年/月YYYY-MM-dd）记录创建时间
         "updateTime": null// （date 日期年/月YYYY-MM-dd）更新时间
    }*/

    public int id;
    public int salaryId;
    public String salaryName;
    public int workingId;
    public String workingName;
    public int educationId;
    public String educationName;
    public String createTime;

    public String areaCode;
    public String areaName;
    public String avatar;
    public String cityCode;
    public String cityName;

    public String updateTime;
    public String introduce;
    public double lat;
    public double lng;
    public String provinceCode;
    public String provinceName;

    //"user": {}, 排查用户信息
    public UserInfo user;
    public List<WorkExperienceListBean> workExperienceList;
    public List<EducationExperienceList> educationExperienceList;

    @Override
    public LatLng position() {
        // TODO; 重叠调度点加上偏移量
        LatLng latLng = new LatLng(lat + new Random().nextDouble() / 10000, lng);
        return latLng;
    }

    @Override
    public Object tag() {
        return this;
    }
}
