/*
 * The extras JSON is parsed once, and the broadcast action then decides what happens. An opened
 * notification starts an order screen; a received message or notification posts EventBus events so
 * listening screens refresh. Pushes with empty or unparsable extras are dropped before either
 * branch.
 */
package com.tech.connect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tech.connect.activity.MyFuWuActivity;
import com.tech.connect.activity.MyLvYouActivity;
import com.tech.connect.model.event.EventFuwuAciton;
import com.tech.connect.model.event.EventFuwuAciton1;
import com.tech.connect.model.event.EventLvYouAciton;
import com.tech.connect.model.event.EventLvYouAciton1;
import com.tech.connect.model.event.EventNewFriendApply;
import com.tech.connect.model.event.EventSystemMessage;
import com.tech.connect.util.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;
import io.rong.eventbus.EventBus;

/**
 * 极光推送接收：JPush hands a message or notification here with its extras (EXTRA_EXTRA) as a JSON
 * string. Its "type" says what the push is about:
 * "friend" 好友申请, "system" 系统消息, "fuwu" 服务订单, "lvyou" 旅游订单; the order pushes also carry
 * "orderType" (0 我提供的, else 我预约的) and "orderState", which MyFuWuActivity and MyLvYouActivity read.
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        // Every branch needs the parsed type, so a push without extras is ignored.
        if (TextUtils.isEmpty(extras)) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(extras);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // optString yields "" when type is absent, so the switch below never gets null and simply
        // matches no case.
        String type = json.optString("type");
        String action = intent.getAction();
        // Any other action falls through both branches and does nothing.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            // 打开通知：订单通知进入对应的订单页
            Class<?> screen = "fuwu".equals(type) ? MyFuWuActivity.class
                    : "lvyou".equals(type) ? MyLvYouActivity.class : null;
            // Only fuwu and lvyou notifications open a screen; opening a friend or system
            // notification does nothing here.
            if (screen != null) {
                Intent i = new Intent(context, screen);
                // Both values are passed as strings, "" when the push lacks them.
                i.putExtra("orderType", json.optString("orderType"));
                i.putExtra("orderState", json.optString("orderState"));
                // Needed because a receiver's context is not an activity, so there is no task to
                // start the screen in.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)
                || JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            switch (type) {
                case "friend":
                    EventBus.getDefault().post(new EventNewFriendApply(null));
                    break;
                case "system":
                    EventBus.getDefault().post(new EventSystemMessage());
                    break;
                case "fuwu":
                    // 红点的标记，打开我的服务时置空
                    SharedPreferencesUtils.saveFuwu(context, extras);
                    // Two event classes are posted per order push, each reaching its own set of
                    // subscribers.
                    EventBus.getDefault().post(new EventFuwuAciton());
                    EventBus.getDefault().post(new EventFuwuAciton1());
                    break;
                case "lvyou":
                    SharedPreferencesUtils.saveLvyou(context, extras);
                    EventBus.getDefault().post(new EventLvYouAciton());
                    EventBus.getDefault().post(new EventLvYouAciton1());
                    break;
            }
        }
    }
}
