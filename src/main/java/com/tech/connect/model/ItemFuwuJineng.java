package com.tech.connect.model;

import java.io.Serializable;

public class ItemFuwuJineng implements Serializable {

    public String title;
    public String property;//分值

    /*
    ID
    "serviceCategoryId": 二级分类id,
    "title": 标题,
    "property": 技能属性,
    "introduce": "简介",
    "price": 所需regit币数量,
    "usreId": 0,
    "type": 计价方式：1包天2P 3按次,
    "serviceCircleList": "服务圈子", 暂时只有西客博，cirId = 1

    "content": "服务详情",
    "images": "服务图片，逗号分隔",
    "provinceCode": "省编码",
    "cityCode": "市编码",
    "areaCode": "区编码",
    "provinceName": "省名称",
    "cityName": "市名称",
    "areaName": "区名称",
    "lng": 经度,
    "lat": 纬度*/

}
