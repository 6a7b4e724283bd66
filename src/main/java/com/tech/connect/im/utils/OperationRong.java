/*
 * Both methods send their request to RongIM and return at once. The outcome arrives later in a
 * ResultCallback, whose onError toasts 设置失败 through the caller's context. That context is declared
 * final so the callback can reach it and is held until the callback runs.
 */
package com.tech.connect.im.utils;

import android.content.Context;
import android.widget.Toast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * Pin and mute for one IM conversation. A failure is toasted; success is silent, since the switch
 * already shows the new state.
 */
public class OperationRong {

    public static void setConversationTop(final Context context, Conversation.ConversationType type, String targetId, boolean top) {
        // top true pins the conversation and false unpins it; onSuccess is deliberately left
        // empty.
        RongIM.getInstance().setConversationToTop(type, targetId, top, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * mute true turns on do-not-disturb for the conversation, false turns notifications back on.
     */
    public static void setConverstionNotif(final Context context, Conversation.ConversationType type, String targetId, boolean mute) {
        // The boolean maps to DO_NOT_DISTURB for true and NOTIFY for false.
        Conversation.ConversationNotificationStatus status = mute
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
                : Conversation.ConversationNotificationStatus.NOTIFY;
        RongIM.getInstance().setConversationNotificationStatus(type, targetId, status,
                new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus result) {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
