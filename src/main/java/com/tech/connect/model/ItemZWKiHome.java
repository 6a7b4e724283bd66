/*
 * Serializable tender record holding location, industry category, contact data, deposit, up to
 * five paired reward and period amounts with pay states, bid records and orders. Static helpers
 * keep one draft copy as JSON in a private SharedPreferences file. saveBiao writes it, loadBiao
 * reads it back, and clearBiao wipes it. Passing null to saveBiao also clears it, so only one
 * draft exists at a time.
 */
package com.tech.connect.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tech.connect.ConnectApp;
import com.tech.connect.api.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ItemZWKiHome implements Serializable {


    /**
     * Name of the private preferences file; clearBiao wipes this whole file.
     */
    private static final String FILE_PUBLISH_BIAO = "user_publish";
    /**
     * Only key written to that file, so the file holds at most one saved draft.
     */
    private static final String KEY_PUBLISH_BIAO = "KEY_PUBLISH_BIAO";

    public int id;
    public String title;
    public int provinceCode;
    public int cityCode;
    public int areaCode;
    public double lng;
    public double lat;
    public String provinceName;
    public String cityName;
    public String areaName;
    public int industryCategoryParentId;
    public String industryCategoryParentName;
    public int industryCategoryId;
    public String industryCategoryName;
    public String company;
    public String contactName;
    public String contactMobile;
    public String tenderAddress;
    public String tenderStartDate;
    public String tenderEndDate;
    public String tenderImages;
    public String content;
    public String depositAmount;
    public String amount;
    public int payType;
    public String rewardAmount1;
    public String periodAmount1;
    public String rewardAmount2;
    public String periodAmount2;
    public String rewardAmount3;
    public String periodAmount3;
    public String rewardAmount4;
    public String periodAmount4;
    public String rewardAmount5;
    public String periodAmount5;
    public int status;
    public String createTime;
    /**
     * Winning bid, same type as the tenderRecords entries.
     */
    public TenderRecordsBean winTender;
    /**
     * Pay states for the five stages, kept as strings, and index-matched with rewardAmountN and
     * periodAmountN.
     */
    public String payStatus1;
    public String payStatus2;
    public String payStatus3;
    public String payStatus4;
    public String payStatus5;
    public Object isWin;
    public Object updateTime;
    public Object ip;

    public UserInfo user;
    public List<TenderRecordsBean> tenderRecords;

    /**
     * Orders linked to this tender; it may be null when the server omits it.
     */
    public List<OrderBean> orderList;

    /**
     * Reads the stored JSON and returns null when nothing has been saved; otherwise it is parsed
     * into a fresh object.
     */
    public static ItemZWKiHome loadBiao() {
        SharedPreferences sp = ConnectApp.getConnectApp().getSharedPreferences(FILE_PUBLISH_BIAO, Context.MODE_PRIVATE);
        String json = sp.getString(KEY_PUBLISH_BIAO, "");

        // Checked first, so an empty or missing entry returns null without calling Gson.
        if (TextUtils.isEmpty(json)) return null;
        ItemZWKiHome cat = fromJson(json);
        if (cat == null) return null;
        return cat;
    }

    /**
     * Gson throws on malformed text, and loadBiao does not catch that exception.
     */
    private static ItemZWKiHome fromJson(String jsonStr) {
        return new Gson().fromJson(jsonStr, ItemZWKiHome.class);
    }

    /**
     * Gson leaves out null fields by default, so the saved text stays shorter for partly filled
     * drafts.
     */
    private static String toJsonString(ItemZWKiHome object) {
        return new Gson().toJson(object);
    }

    /**
     * Null clears the stored draft instead of writing the text "null".
     */
    public static void saveBiao(ItemZWKiHome object) {
        if (null == object) {
            clearBiao();
            return;
        }
        // Exceptions during writing are printed and swallowed, so callers get no sign of failure.
        try {
            SharedPreferences sp = ConnectApp.getConnectApp().getSharedPreferences(FILE_PUBLISH_BIAO, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_PUBLISH_BIAO, toJsonString(object));
            // apply writes to disk in the background; the in-memory value changes at once, so
            // loadBiao sees it right away.
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every entry in the file, not just the draft key; the result is the same while that
     * key is the only one.
     */
    public static void clearBiao() {
        SharedPreferences sp = ConnectApp.getConnectApp().getSharedPreferences(FILE_PUBLISH_BIAO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }


    /**
     * One bid on the tender: bidder, score, amount, win flag as an int, and timestamps.
     */
    public static class TenderRecordsBean implements Serializable {
        public int id;
        public int tenderId;
        public UserInfo user;
        public int score;
        public String amount;
        public int isWin;
        public String createTime;
        public Object updateTime;
    }

    /**
     * One payment stage, drawn from the five numbered reward, period and pay-state fields.
     */
    public static class RewardAmountBean {
        //"orderNo": "",
        //"type": ["","","","","",]
        //"payStatus": ["","","","","",]  //这个是  订单状态 0未支付 1：成功  2：支取
        //"rewardAmount": ["","","","","",] //合同金额
        //"periodAmount": ["","","","","",] //工程款支付周期
        //"title":["阶段1","第一个里程碑","第二个里程碑",]
        //
        public String orderNo;
        /**
         * Each value is a single string, not a list; index 0 of the commented arrays maps to the
         * fields ending in 1.
         */
        public String rewardAmount;
        public String periodAmount;
        public String title;
        public String payStatus;
    }
}
