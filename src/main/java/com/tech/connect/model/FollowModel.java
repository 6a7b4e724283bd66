/*
 * Serializable record of one user's follow, collect or like action on a content item, identified
 * by type and typeId, with the target item's data attached in obj. The nested ObjBean describes a
 * service-style listing: location, price, category, counts, author, comments and circles. It also
 * carries its own like and follow records, so a FollowModel can nest another FollowModel through
 * obj.follow.
 */
package com.tech.connect.model;

import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

/*
 *  收藏，点赞，
 *  */
public class FollowModel implements Serializable {
    public int id;////437,
    public String ip;////"192.168.1.32",
    public int isValid;////1,
    public int status;////0,
    public int type;////1,
    public int typeId;////40, code 遵循 tag 的 code
    /**
     * A readable label that travels alongside the numeric type; nothing here derives one from the
     * other.
     */
    public String typeName;//"1帖子2课程3视频4广告5资讯6企业风采7政策8商品9服务10招聘求职招标11帖子品牌12来信"
    public String createTime;//"2019-07-14T07:12:32.000+0000",
    /**
     * Null when the server sends no target, so callers must check before reading any ObjBean
     * field.
     */
    public ObjBean obj;//{
    public int userId;

    /**
     * Static nested class, so it can be built and serialized without an enclosing FollowModel.
     */
    public static class ObjBean  implements Serializable{

        public Object content;//null,
        public String images;//"",
        public double lat;//30.576799392700195,
        public double lng;//103.98059844970703,
        public String provinceName;//"四川省",
        public int provinceCode;//510000,
        public String cityName;//"成都市",
        public int cityCode;//"510100",
        public String areaName;//"武侯区",
        public String areaCode;//"510107",
        public String title;//"2222",
        public String introduce;//"2222",
        public String avatar;
        public String price;// "222.00",
        public int type;// "2P",
        public String typeName;// "自媒体",
        /**
         * Holds a FollowModel whose own obj can hold another ObjBean, so serialization follows
         * this chain as deep as the data goes.
         */
        public FollowModel follow;
        public LikeModel like;
        public String property;// "614",
        public String createTime;// "2019-07-14T07:10:14.000+0000",
        public int id;//40,
        public int likeCount;
        public int score;
        public int serviceCategoryId;// 23,
        public UserInfo user;
        public List<ItemComment> commentList;
        public int browseTimes;
        public Object properties;// null,

        /**
         * Same circle type that ItemFuWu and ItemMyFuwu use, so circle handling can be shared
         * across these models.
         */
        public List<ItemQuznZi> serviceCircleList;

        public ServiceCategoryNameBean serviceCategoryName;

    }

}
