/*
 * Keeps the logged-in users as one JSON array string under a single key in the private "c_u"
 * preferences file. cacheUser parses that array, drops an earlier entry with the same id, puts the
 * given user first and writes the array back synchronously. loadAllCacheUser parses the same array
 * back, newest first.
 */
package com.tech.connect.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.tech.connect.api.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存登录用户信息，多个用户以 JSON 数组存放在同一个键下
 */
public class LoginUserCache {
    private static SharedPreferences mSharedPreferences;
    private static String FILE_NAME_SP = "c_u";
    private static String KEY_USER = "k_u";

    /**
     * 存储登录的用户信息
     *
     * @return 缓存成功或失败
     */
    public static boolean cacheUser(Context mContext, UserInfo mUserInfo) {
        mSharedPreferences = mContext.getSharedPreferences(FILE_NAME_SP, Context.MODE_PRIVATE);
        String mAllUserStr = mSharedPreferences.getString(KEY_USER, "");
        List<UserInfo> mAllUser = null;
        try {
            // A parse failure is printed and leaves mAllUser null, which starts a fresh list
            // below.
            mAllUser = JSON.parseArray(mAllUserStr, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mAllUser != null) {
            // 存在这些用户，判断本地是否已有当前用户
            int removeindex = -1;
            // The loop keeps the last matching index, so at most one earlier entry is removed per
            // call.
            for (int i = 0; i < mAllUser.size(); i++) {
                UserInfo user = mAllUser.get(i);
                if (user.id == mUserInfo.id) {
                    removeindex = i;
                }
            }

            if (removeindex != -1) {
                // 有这个用户，删除
                mAllUser.remove(removeindex);
            }

        } else {
            mAllUser = new ArrayList<>();
        }

        // Example: stored [A(id 1), B(id 2)], caching B again gives [B, A].
        mAllUser.add(0, mUserInfo);
        String mAllUserStrNew = JSON.toJSONString(mAllUser);
        // commit writes synchronously, and its boolean becomes the return value.
        return mSharedPreferences.edit().putString(KEY_USER, mAllUserStrNew).commit();
    }

    /**
     * 加载数据缓存的所有用户
     */
    public static List<UserInfo> loadAllCacheUser(Context mContext) {
        mSharedPreferences = mContext.getSharedPreferences(FILE_NAME_SP, Context.MODE_PRIVATE);
        String mAllUserStr = mSharedPreferences.getString(KEY_USER, "");
        // Unlike in cacheUser, parse errors are not caught here.
        List<UserInfo> mAllUser = JSON.parseArray(mAllUserStr, UserInfo.class);
        return mAllUser;
    }

}
