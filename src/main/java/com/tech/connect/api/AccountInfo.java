/*
 * Holds the logged-in user's mobile number and password as one process-wide instance and persists
 * it as a Gson JSON string under one key in a private SharedPreferences file. loadAccount reads
 * that string back into the shared instance, saveAccount writes a given instance out or wipes the
 * file when passed null, and getAccountInfo hands out the shared instance. Saving never updates
 * the in-memory instance, so to keep both in step, set fields on getAccountInfo() and then save
 * that object.
 */
package com.tech.connect.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tech.connect.ConnectApp;

/**
 * 描述: 用户账号信息存储器
 */

public class AccountInfo {

    private static final String FILE_ACCOUNT = "user_account";//用户登录配置文件
    private static final String KEY_ACCOUNT = "user_base64_account";//用户登录的账号信息

    /**
     * 用户手机号
     */
    public String mobile;

    /**
     * 用户密码
     */
    public String password;

    /**
     * 从Json字符串中获取用户的登录信息
     *
     * @param jsonStr json字符串
     *
     * @return 结果信息
     */
    public static AccountInfo fromJson(String jsonStr) {
        // Malformed JSON makes Gson throw here, and nothing in this class catches it, so the
        // exception passes on out of loadAccount.
        AccountInfo accountInfo = new Gson().fromJson(jsonStr, AccountInfo.class);
        return accountInfo;
    }

    /**
     * 获取用户账号信息的json字符串
     *
     * @param accountInfo 账号信息实体类
     *
     * @return 存在文件中的json字符串
     */
    public static String toJsonString(AccountInfo accountInfo) {
        String jsonStr = new Gson().toJson(accountInfo);
        return jsonStr;
    }

    private static AccountInfo sAccountInfo;

    /**
     * 获取用户的账号信息
     */
    public static AccountInfo getAccountInfo() {
        // When nothing is held, for example after loadAccount found no stored string, a blank
        // instance with both fields null is created and kept.
        if (sAccountInfo == null) {
            synchronized (AccountInfo.class) {
                if (sAccountInfo == null) {
                    sAccountInfo = new AccountInfo();

                }
            }
        }
        return sAccountInfo;
    }

    /**
     * 从文件中获取用户的登录信息
     */
    public static void loadAccount() {
        SharedPreferences preferences = ConnectApp.getConnectApp().getSharedPreferences(FILE_ACCOUNT, Context.MODE_PRIVATE);
        String base64Account = preferences.getString(KEY_ACCOUNT, "");
        if (TextUtils.isEmpty(base64Account)) {
            sAccountInfo = null;
            return;
        }

        AccountInfo accountInfo = fromJson(base64Account);
        // A stored literal null parses to null; in that case the instance already in memory is
        // kept rather than cleared.
        if (accountInfo == null) {
            return;
        }
        sAccountInfo = accountInfo;
    }

    /**
     * 保存账号信息
     *
     * @param accountInfo 账号信息实体类
     */
    public static void saveAccount(AccountInfo accountInfo) {
        if (accountInfo == null) {
            clearAccount();
            return;
        }
        try {
            SharedPreferences.Editor editor = ConnectApp.getConnectApp()
                    .getSharedPreferences(FILE_ACCOUNT, Context.MODE_PRIVATE)
                    .edit();
            editor.putString(KEY_ACCOUNT, toJsonString(accountInfo));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 清除账号信息
     */
    private static void clearAccount() {

        SharedPreferences.Editor editor = ConnectApp.getConnectApp()
                .getSharedPreferences(FILE_ACCOUNT, Context.MODE_PRIVATE)
                .edit();
        editor.clear();
        editor.apply();
    }
}
