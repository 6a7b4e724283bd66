package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

public class LikeModel implements Serializable {

    //   "obj": null,
    //        "userId": 2,
    //        "type": 22,
    //        "status": 0,
    //        "updateTime": "2019-07-04T07:16:57.000+0000",
    //        "replyList": [],
    //        "content": "",
    //        "createTime": "2019-06-25T10:18:38.000+0000",
    //        "score": 5,
    //        "user": {
    //    "id": 2,
    //            "createTime": "2015-06-13T16:00:00.000+0000",
    //            "idNumber": "",
    //            "cardImageFront": "",
    //            "cardImageHand": "",
    //            "cardImageRear": ""
    //    },
    //        "id": 325,
    //        "isLike": 0,
    //        "typeName": "服务百科",
    //        "typeId": 12

    public int id;
    public int userId;
    public int type;
    public String typeName;
    public int typeId;
    public String updateTime;
    public String createTime;
    public int score;
    public UserInfo user;
    public String content;
    public String obj;
    public List<?> replyList;
    public int isLike;

    //0 家政 美容美甲  汽车服务 美发美容 非常顺
    //8旅游...1帖子 7政策
}
