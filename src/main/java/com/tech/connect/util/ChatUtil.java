package com.tech.connect.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.tech.connect.activity.OtherInfoActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FriendHttp;
import com.tech.connect.api.UserInfo;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Map;

/**
 * Opening a user's profile, starting a private chat and sending a friend request.
 */
public class ChatUtil {

    /**
     * Opens OtherInfoActivity for one user. The id goes as a long "uid", as OtherInfoActivity
     * reads it.
     */
    public static void toUsesrMessage(Activity activity, long userId) {
        Intent intent = new Intent(activity, OtherInfoActivity.class);
        intent.putExtra("uid", userId);
        activity.startActivity(intent);
    }

    public static void toUsesrMessage(Activity activity, UserInfo user) {
        toUsesrMessage(activity, user.id);
    }

    /**
     * Opens OtherInfoActivity at current with previous/next paging through list ("datas" and
     * "index").
     */
    public static void toUsesrMessage(Activity activity, ArrayList<UserInfo> list, UserInfo current) {
        Intent intent = new Intent(activity, OtherInfoActivity.class);
        intent.putExtra("uid", current.id);
        intent.putExtra("datas", list);
        intent.putExtra("index", list.indexOf(current));
        activity.startActivity(intent);
    }

    /**
     * A private chat with user, titled with the user's name.
     */
    public static void chat(Activity activity, UserInfo user) {
        RongIM.getInstance().startPrivateChat(activity, String.valueOf(user.id), user.getNickName());
    }

    /**
     * Sends a friend request (the other side accepts it in FriendApplyActivity) and toasts the
     * server's answer.
     */
    public static void addFriend(final Activity activity, String userId) {
        Map<String, Object> map = FriendHttp.getMap();
        map.put("friendId", userId);
        FriendHttp.add(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean isSuccess, String data, String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
