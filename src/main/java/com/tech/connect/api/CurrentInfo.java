/*
 * Keeps the app's current location, area and city codes and session tokens in a lazily created
 * singleton, and keeps the logged-in user's UserInfo in a second static slot. Both are saved as
 * Gson JSON in private SharedPreferences files. loadAccount restores the singleton from "account"
 * and then loads the user info from "account_info", while saveAccount and setDataInfoByLogIn write
 * them back. clearAccount wipes both files and both statics and resets the VIP info.
 * updateLocation sends the singleton's coordinates to the server and stores the UserInfo it
 * returns.
 */
package com.tech.connect.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tech.connect.ConnectApp;
import com.tech.connect.model.UserVipInfo;

import java.io.Serializable;
import java.util.Map;

/**
 * 当前数据
 */
public class CurrentInfo implements Serializable {

    /**
     * Shared instance handed out by getAppInfo; loadAccount may replace it with a deserialized
     * copy or null it, so a reference held across loadAccount or clearAccount can go stale.
     */
    private static CurrentInfo currentInfo;

    private CurrentInfo() {
    }

    /**
     * Coordinates default to 0.0 until set, and updateLocation sends whatever values are here.
     */
    public double lat;
    public double lng;
    private String areaCode;//区号
    private String cityCode;//城市编码

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    /**
     * Never returns null: after loadAccount or clearAccount has nulled the slot, the next call
     * creates a blank instance with zero coordinates and null strings.
     */
    public static CurrentInfo getAppInfo() {
        if (currentInfo == null) {
            //多个线程并发的时候，无论有多少个线程在等待获取实例对象，其中只会有一个线程拿到锁对象，进入同步块。
            synchronized (CurrentInfo.class) {
                //保证只有第一次创建实例的时候，才会进入下面的代码块创建新的实例对象
                if (currentInfo == null) {
                    currentInfo = new CurrentInfo();
                }
            }
        }
        return currentInfo;
    }

    /**
     * 当前省份与城市
     */
    public String provinceName;
    public String cityName;
    /**
     * 区县
     */
    public String district;
    /**
     * 详细地址
     */
    public String address;
    /**
     * 网络请求 token
     */
    public String token;
    public String rongyunToken;

    /**
     * Json
     *
     * @return CurrentInfo
     */
    public static CurrentInfo fromJson(String json) {
        // Gson skips static fields, so only the instance fields (coordinates, codes, names,
        // address and both tokens) round-trip through this method and toJsonString.
        Gson gs = new Gson();
        return gs.fromJson(json, CurrentInfo.class);
    }

    public static String toJsonString(CurrentInfo account) {

        Gson gson = new Gson();
        return gson.toJson(account);
    }

    @Override
    public String toString() {
        // Leaves out areaCode, cityCode and rongyunToken.
        return "CurrentInfo{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", district='" + district + '\'' +
                ", address='" + address + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * Preference file and key under which saveAccount stores the toJsonString output; the stored
     * value is plain JSON.
     */
    private static final String FILE_ACCOUNT = "account";
    private static final String KEY_ACCOUNT = "base64_account";

    public static void loadAccount() {
        SharedPreferences accountFile = ConnectApp.getConnectApp().getSharedPreferences(FILE_ACCOUNT, Context.MODE_PRIVATE);
        String accountBase64Img = accountFile.getString(KEY_ACCOUNT, "");
        // With no stored account the slot is nulled, so getAppInfo starts from a blank instance,
        // and the user info is not loaded.
        if (TextUtils.isEmpty(accountBase64Img)) {
            currentInfo = null;
            return;
        }
        CurrentInfo user = fromJson(accountBase64Img);
        // A null parse keeps whatever instance is already in memory and skips loading the user
        // info.
        if (user == null)
            return;
        currentInfo = user;
        // Runs only after a stored account has been restored, so the user info is never loaded
        // without an account.
        loadAccountInfo(); //(获取本地的用户信息)
    }

    public static void saveAccount(CurrentInfo account) {
        if (account == null) {
            // A null account clears both preference files, resets the VIP info and drops the
            // in-memory account and user info.
            clearAccount();
            return;
        }
        try {
            SharedPreferences.Editor editor =
                    ConnectApp.getConnectApp().getSharedPreferences(FILE_ACCOUNT, Context.MODE_PRIVATE).edit();
            // Overwrites the previous account JSON. apply writes to disk asynchronously, and any
            // exception is only printed, so the caller is not told about it.
            editor.putString(KEY_ACCOUNT, CurrentInfo.toJsonString(account));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearAccount() {
        SharedPreferences.Editor editor = ConnectApp.getConnectApp().getSharedPreferences(FILE_ACCOUNT, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();


        // Also resets the "jpush_alias" flag and clears the user-info file. The two static slots
        // are nulled afterwards, so later getAppInfo and getUserInfo calls return fresh blank
        // objects.
        clearAccountInfo();
        currentInfo = null;
        currentUserInfo = null;
        // Replaces the VIP state with a default-constructed UserVipInfo rather than leaving it
        // null.
        UserVipInfo.getUserVipInfo().updateUserVipInfo(new UserVipInfo());

    }

    private static final String FILE_ACCOUNT_INFO = "account_info";
    private static final String KEY_ACCOUNT_INFO = "base64_account_info";
    /**
     * The logged-in user's info. It is set by setDataInfoByLogIn, nulled by clearAccount or by an
     * empty stored value, and recreated empty by getUserInfo when null.
     */
    private static UserInfo currentUserInfo;

    private static void loadAccountInfo() {
        SharedPreferences accountFile = ConnectApp.getConnectApp().getSharedPreferences(FILE_ACCOUNT_INFO, Context.MODE_PRIVATE);
        String accountBase64Img = accountFile.getString(KEY_ACCOUNT_INFO, "");

        if (TextUtils.isEmpty(accountBase64Img)) {
            currentUserInfo = null;
            return;
        }
        UserInfo accountInfo = UserInfo.fromJson(accountBase64Img);
        if (accountInfo == null)
            return;
        // Goes through setDataInfoByLogIn, so loading also writes the same JSON back to the file
        // and resets the "jpush_alias" flag in the "config" preferences.
        setDataInfoByLogIn(accountInfo);

    }

    private static void saveAccountInfo(UserInfo account) {
        if (account == null) {
            clearAccountInfo();
            return;
        }
        try {
            // 重置极光推送别名标记
            ConnectApp.getConnectApp().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("jpush_alias", false).apply();
            SharedPreferences.Editor editor =
                    ConnectApp.getConnectApp().getSharedPreferences(FILE_ACCOUNT_INFO, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_ACCOUNT_INFO, UserInfo.toJsonString(account));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void clearAccountInfo() {
        // Same flag reset as in saveAccountInfo, so both clearing and saving leave "jpush_alias"
        // false.
        ConnectApp.getConnectApp().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("jpush_alias", false).apply();
        SharedPreferences.Editor editor = ConnectApp.getConnectApp().getSharedPreferences(FILE_ACCOUNT_INFO, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Never returns null. With no logged-in user it returns an empty UserInfo, which is not saved
     * until it is passed to setDataInfoByLogIn.
     */
    public static UserInfo getUserInfo() {
        if (currentUserInfo == null) {
            //多个线程并发的时候，无论有多少个线程在等待获取实例对象，其中只会有一个线程拿到锁对象，进入同步块。
            synchronized (UserInfo.class) {
                //保证只有第一次创建实例的时候，才会进入下面的代码块创建新的实例对象
                if (currentUserInfo == null) {
                    // Locks on UserInfo.class, not on the CurrentInfo.class lock used by
                    // getAppInfo, so the two lazy initialisations do not block each other.
                    currentUserInfo = new UserInfo();
                }
            }
        }
        return currentUserInfo;
    }

    public static void setDataInfoByLogIn(UserInfo userInfo) {
        // Sets the in-memory user first, then saves it. A null argument leaves the slot null and
        // clears the stored user info through saveAccountInfo.
        currentUserInfo = userInfo;
        saveAccountInfo(userInfo);
    }

    public static void updateLocation() {
        Map<String, Object> map = UserHttp.getMap();
        // Reads the coordinates through getAppInfo, so with no account loaded this sends 0.0 for
        // both.
        map.put("lat", CurrentInfo.getAppInfo().lat);
        map.put("lng", CurrentInfo.getAppInfo().lng);
        UserHttp.updateUserInfo(map, new BaseEntityOb<UserInfo>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isOk, UserInfo data, String msg) {
                // Only a successful response replaces and saves the user info; a failure leaves it
                // unchanged.
                if (isOk) {
                    setDataInfoByLogIn(data);
                }
            }
        });
    }
}
