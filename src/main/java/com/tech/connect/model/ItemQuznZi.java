/*
 * Serializable circle post holding text, image and video strings, location, author id and a nested
 * ObjBean with comments, likes, collect state, counts and author profile. ObjBean's
 * currentComments is filled by local code, while the other lists arrive from the server.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;
import com.tech.connect.model.event.CollectModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemQuznZi implements Serializable {

    //    "createTime": "2019-07-01T02:24:30.000+0000",
    //    "id": 3,
    //    "images": "",
    //    "content": "6",
    //    "cityCode": "310100",
    //    "cityName": "上海市",
    //    "areaCode": "310117",
    //    "areaName": "松江区",
    //    "provinceCode": "310000",
    //    "provinceName": "上海",
    //    "userId": 8,
    //    "obj": {
    //        "comments": [],
    //        "user": {
    //            "avatar": "http://192.168.1.12:8000/35358b4e-2a81-4780-85d1-4b2b5ebb0458.jpeg",
    //            "id": 8
    //        },
    //        "likes": [],
    //        "currentComments": []
    //    },
    //    "videos": "",
    //    "containsVideo": 0,
    //    "containsImage": 0,
    //    "videoCover": ""


    public int id;
    /**
     * Kept as single strings, not lists; any splitting into separate items happens outside this
     * class.
     */
    public String images;
    public String videos;

    public String cityCode;
    public String cityName;

    public String content;
    public String createTime;

    /**
     * Integer flags, 0 in the sample data, that must be compared as ints, not as booleans.
     */
    public int containsVideo;
    public int containsImage;

    public String areaCode;
    public String areaName;
    public String provinceCode;
    public String provinceName;

    public int userId;
    public String videoCover;
    /**
     * Null when absent, so reading comments or likes needs a null check on obj first.
     */
    public ObjBean obj;

    /**
     * Static nested class, so it can be built and serialized without an enclosing post.
     */
    public static class ObjBean implements Serializable {

        /**
         * comments : []
         * user : {}
         * likes : []
         * currentComments : []
         */

        //需要自己负责写入
        public List<ItemComment> currentComments = new ArrayList<>();

        //evaluate
        public List<ItemComment> comments;

        /**
         * Stored separately, so it can differ from the size of comments.
         */
        public int commentCount;
        public CollectModel collect;
        /**
         * Wildcard list, so elements come out as Object and need casting.
         */
        public List<?> likes;
        public UserInfo user;
        public int likeCount;

    }

}
