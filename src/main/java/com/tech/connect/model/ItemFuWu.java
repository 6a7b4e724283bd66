package com.tech.connect.model;

import com.amap.api.maps.model.LatLng;
import com.ralviria.map.LatLngProxy;

import java.io.Serializable;
import java.util.List;

/**
 * Implements LatLngProxy, so a service listing can supply a map position and a tag object straight
 * from its own fields.
 */
public class ItemFuWu implements Serializable, LatLngProxy {

    //common
    public long id;
    public String images;
    public String title;
    public long serviceCategoryId;//二级分类
    public String property;
    public String introduce;
    public float price;
    public String type;
    public String typeName;
    public boolean isLike;
    public int likeCount;
    public int browseTimes;

    public String content;

    public double lng;
    public double lat;
    public String provinceName;
    public String provinceCode;
    public String cityName;
    public String cityCode;
    public String areaName;
    public String areaCode;

    /**
     * Null when the server sends null, as the trailing note shows, so iteration needs a null
     * check.
     */
    public List<CatOpt> properties;// null,
    public List<ItemComment> commentList;

    public LikeModel like;
    public FollowModel follow;
    public CatServer serviceCategoryName;
    public float score;
    public String createTime;

    /**
     * Purely local selection state; it has no counterpart in the shown server data and starts
     * false on every new instance.
     */
    public boolean isSelect;// TODO; local data
    public List<ItemQuznZi> serviceCircleList;


    /**
     * Non-static inner class, so each instance is tied to an enclosing ItemFuWu and cannot be
     * created without one.
     */
    public class CatServer implements Serializable {
        public String name;
        public String parentName;
    }

    /**
     * Builds a new LatLng from lat and lng on every call; missing coordinates default to 0.0,
     * which places the point at latitude 0, longitude 0.
     */
    @Override
    public LatLng position() {
        //使用存储的坐标
        LatLng latLng = new LatLng(lat, lng);
        return latLng;
    }

    /**
     * Hands back this item itself as the tag, so whoever holds the proxy can get the full listing
     * from it.
     */
    @Override
    public Object tag() {
        return this;
    }

    /**
     * Lists most scalar fields but leaves out isLike, isSelect, score and the nested objects;
     * price is wrapped in quotes although it is a float, for example price='12.5'.
     */
    @Override
    public String toString() {
        return "ItemFuWu{" +
                "id=" + id +
                ", images='" + images + '\'' +
                ", title='" + title + '\'' +
                ", serviceCategoryId=" + serviceCategoryId +
                ", property='" + property + '\'' +
                ", introduce='" + introduce + '\'' +
                ", price='" + price + '\'' +
                ", type='" + type + '\'' +
                ", typeName='" + typeName + '\'' +
                ", content='" + content + '\'' +
                ", likeCount=" + likeCount +
                ", browseTimes=" + browseTimes +
                ", lng=" + lng +
                ", lat=" + lat +
                ", provinceName='" + provinceName + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", areaName='" + areaName + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", properties=" + properties +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
