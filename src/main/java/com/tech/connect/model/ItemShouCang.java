/*
 * Serializable collection entry that links a user to a collected item by type and typeId, with a
 * validity flag, timestamps, user profile and the collected post in obj.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;

public class ItemShouCang implements Serializable {
    //
    //
    //    "typeId": 3,
    //    "userId": 7,
    //    "id": 8,
    //    "isValid": 1,
    //    "type": 10,
    //    "typeName": "招聘求职",
    //    "createTime": "2019-07-01T11:06:58.000+0000",
    //    "updateTime": null,
    //    "user": {
    //    "id": 7,
    //            "createTime": null
    //    }
    public long id;
    /**
     * Type and typeId identify the collected item, and typeName labels it.
     */
    public int type;
    public int typeId;
    public String typeName;

    /**
     * A primitive int, so a missing value reads as 0.
     */
    public int isValid;
    public UserInfo user;
    public long userId;

    public String createTime;
    public String updateTime;

    /**
     * Null when absent, so check before reading its fields.
     */
    public ObjBean obj;


    /**
     * Non-static inner class, so each ObjBean is tied to an enclosing ItemShouCang and cannot be
     * created without one.
     */
    public class ObjBean implements Serializable {

        public int containsImage;
        public int containsVideo;

        public String provinceCode;
        public String provinceName;
        public String cityCode;
        public String cityName;
        public String areaCode;
        public String areaName;
        //  "areaName": " 区名",
        //  "cityCode": "331000",
        //  "cityName": "123456",
        //  "containsImage": 0,
        //  "containsVideo": 0,

        public String content;
        public String createTime;
        public int id;

        public String images;
        /**
         * A further nested value typed only as Object, so callers must cast it.
         */
        public Object obj;
        public long userId;
        public String videoCover;
        public String videos;
    }
}
