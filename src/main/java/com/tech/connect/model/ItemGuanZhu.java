package com.tech.connect.model;

import java.io.Serializable;

public class ItemGuanZhu implements Serializable {
    public long id;
    public String createTime;

    //    "id": 59,
    //"type": 12,
    //"typeId": 66,
    //"typeName": "来信",
    //"status": 0,
    //"ip": "192.168.30.15",
    //"userId": 2,
    //"isValid": 1,
    //"createTime": "2019-06-10T11:20:06.000+0000",
    //"updateTime": "2019-06-10T11:20:06.000+0000",
    //"obj": null
}
