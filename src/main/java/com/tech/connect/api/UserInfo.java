/*
 * Holds one user's profile, as the server sends it and as the app keeps it in memory or as a JSON
 * string. It also serves as a map point through LatLngProxy. Gson fills the public fields by name
 * in fromJson and writes them out in toJsonString. getNickName picks the name to display.
 * position() gives a slightly shifted latitude on every call. getFristFuwu takes the first entry
 * of serviceList and caches it in a field.
 */
package com.tech.connect.api;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralviria.map.LatLngProxy;
import com.tech.connect.model.ItemFuWu;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.model.OccupationCategoryNameBean;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

/**
 * 用户信息，跟用户相关的功能
 **/
public class UserInfo implements Serializable, LatLngProxy {

    public UserInfo() {
    }

    /**
     * Cached by getFristFuwu; it is only replaced when serviceList has entries, so a value set
     * through the setter survives while the list is null or empty.
     */
    private ItemFuWu fristFuwu;
    public float height;
    public float weight;
    public String fb;
    public String realName;
    public String headImage;
    public String backgroundImage;//背景
    public String rongyunToken;
    public double distance;


    //非认证 名称
    private String nickName;

    public String pwd;
    public String isOpenMobile;

    public String mobile;
    public String email;
    public String provinceCode;
    public String provinceName;
    public String cityCode;
    public String cityName;
    public String areaCode;
    public String areaName;
    public OccupationCategoryNameBean occupationCategoryName;
    public int occupationCategoryId;
    //1男性,0女性
    public int gender;
    public int age;
    public String sign;
    public School schoolName;
    public int educationId;
    public String educationName;

    public String schoolId;//学校
    public String genderName;//性别
    public String statusName;
    public int resumeId;
    public String status;
    public String registerIp;
    public List<ItemJianLi> resumeList;
    public List<ItemFuWu> serviceList;
    public List<ItemQuznZi> serviceCircleList;
    public String loginIp;
    public String loginTime;
    public String registerTime;
    public String updateTime;
    public String createTime;
    public int isCompanyAuth;
    public int isSkillAuth;
    public int isIdentityAuth;
    public int isFriend;
    public int isBlack;
    public int isMobileAuth;
    public double balance;
    public int index;
    public double lat;
    public double lng;
    public String pinyin;
    public String marriage;
    public String marriageName;
    /**
     * A non-empty value takes priority over nickName in getNickName.
     */
    public String friendRemark;

    public int commonFriendCount;

    public ItemFuWu getFristFuwu() {
        // When the list has entries, its first element overwrites any value stored earlier by
        // setFristFuwu.
        if (serviceList != null && !serviceList.isEmpty()) {
            fristFuwu = serviceList.get(0);
        }
        return fristFuwu;
    }

    public void setFristFuwu(ItemFuWu fristFuwu) {
        this.fristFuwu = fristFuwu;
    }

    public class School implements Serializable {
        public String name;
    }

    public long id;

    /**
     * Tries friendRemark, then nickName, then a generated name. TextUtils.isEmpty treats null and
     * "" alike. With no remark or nickname and id 42, this returns "用户42".
     */
    public String getNickName() {
        if (!TextUtils.isEmpty(friendRemark)) {
            return friendRemark;
        }
        if (!TextUtils.isEmpty(nickName)) {
            return nickName;
        }
        return "用户" + id;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Ignores friendRemark and falls back to "用户" + id only when nickName is null or empty.
     */
    public String getSourceNickName() {
        if (TextUtils.isEmpty(nickName)) {
            return "用户" + id;
        }
        return nickName;
    }


    public UserInfo(long id, String nickName, String headImage) {
        this.id = id;
        this.nickName = nickName;
        this.headImage = headImage;
    }

    public interface UserGender {
        int MAN = 1;
        int WOMEN = 0;
    }

    /**
     * Gson builds objects through the public no-arg constructor, so this default of PHONE stays in
     * place when the JSON has no mLoginType.
     */
    public LoginType mLoginType = LoginType.PHONE;

    /**
     * json str转对象
     *
     * @param jsonString
     * @return
     */
    public static UserInfo fromJson(String jsonString) {
        UserInfo model = null;
        try {
            // Gson returns null for null or empty input. Malformed JSON is caught below and also
            // ends in null, so callers must check the result.
            model = new Gson().fromJson(jsonString, UserInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 对象转json str
     *
     * @param model
     * @return
     */
    public static String toJsonString(UserInfo model) {
        // If toJson throws, the caller gets this initial empty string rather than null.
        String jsonString = "";
        try {
            jsonString = new Gson().toJson(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    @Override
    public LatLng position() {
        // Adds a fresh random offset in [0, 0.0001) degrees to the latitude, about 11 m at most,
        // and leaves the longitude unchanged. A lat of 30.0 yields a value in [30.0, 30.0001), so
        // two users with identical coordinates almost never get the same point, and repeated calls
        // give different results.
        return new LatLng(lat + new Random().nextDouble() / 10000, lng);
    }

    @Override
    public Object tag() {
        // The tag is this UserInfo itself.
        return this;
    }
}
