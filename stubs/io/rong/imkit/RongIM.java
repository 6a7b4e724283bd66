// Stand-in for RongCloud IMKit 2.x RongIM. The IM service cannot be had: this keeps in memory what
// the app reads back (the conversations it opens with their pin and notification settings, unread
// observers) and answers every callback at once. It draws no chat screen.
package io.rong.imkit;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    private static final RongIM instance = new RongIM();

    private final List<Conversation> conversations = new ArrayList<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final Map<IUnReadMessageObserver, Conversation.ConversationType[]> unreadObservers = new LinkedHashMap<>();

    public static RongIM getInstance() {
        return instance;
    }

    // The kit's image loader (io.rong.imageloader) needs its configuration before first use.
    public static void init(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    // No token server: an empty token is refused, any other stands for the user id.
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
        } else {
            callback.onSuccess(token);
        }
    }

    // No message ever arrives without the IM service.
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * Ignored in this stub, as no message is ever sent; in IMKit the flag makes each outgoing
     * message carry the current user's info.
     */
    public void setMessageAttachedUserInfo(boolean state) {
    }

    /**
     * Ignored in this stub; in IMKit it turns on read receipts for the listed conversation types.
     */
    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        open(Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        open(Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    /**
     * Conversations come back in the order they were first opened, and pinning does not move them,
     * unlike the SDK, which lists pinned conversations ahead of the rest.
     */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        callback.onSuccess(ofTypes(types));
    }

    // Answers null for a conversation never opened, as the SDK does.
    public void getConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Conversation> callback) {
        callback.onSuccess(find(type, targetId));
    }

    public void clearConversations(RongIMClient.ResultCallback<Boolean> callback, Conversation.ConversationType... types) {
        conversations.removeAll(ofTypes(types));
        notifyUnread();
        callback.onSuccess(true);
    }

    // Messages are never stored, so clearing leaves only the unread count to reset.
    public boolean clearMessages(Conversation.ConversationType type, String targetId) {
        Conversation conversation = find(type, targetId);
        if (conversation != null) {
            conversation.setUnreadMessageCount(0);
            notifyUnread();
        }
        return true;
    }

    public void clearMessages(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        callback.onSuccess(clearMessages(type, targetId));
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        boolean cleared = clearMessages(type, targetId);
        if (callback != null) {
            callback.onSuccess(cleared);
        }
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.put(observer, types);
        observer.onCountChanged(unreadCount(types));
    }

    // Pinning a conversation not opened yet creates it, as the SDK does.
    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop, RongIMClient.ResultCallback<Boolean> callback) {
        Conversation conversation = find(type, targetId);
        if (conversation == null) {
            conversation = open(type, targetId, null);
        }
        conversation.setTop(isTop);
        callback.onSuccess(true);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        notificationStatus.put(type.getName() + ":" + targetId, status);
        callback.onSuccess(status);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status = notificationStatus.get(type.getName() + ":" + targetId);
        callback.onSuccess(status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
    }

    // No message is delivered here, so the blacklist and quiet hours have nothing to hold back.
    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        callback.onSuccess();
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        callback.onSuccess();
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        callback.onSuccess();
    }

    private Conversation open(Conversation.ConversationType type, String targetId, String title) {
        Conversation conversation = find(type, targetId);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.setConversationType(type);
            conversation.setTargetId(targetId);
            conversations.add(conversation);
        }
        if (title != null) {
            conversation.setConversationTitle(title);
        }
        return conversation;
    }

    private Conversation find(Conversation.ConversationType type, String targetId) {
        for (Conversation c : conversations) {
            if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
                return c;
            }
        }
        return null;
    }

    private List<Conversation> ofTypes(Conversation.ConversationType... types) {
        List<Conversation> list = new ArrayList<>();
        for (Conversation c : conversations) {
            if (Arrays.asList(types).contains(c.getConversationType())) {
                list.add(c);
            }
        }
        return list;
    }

    private int unreadCount(Conversation.ConversationType... types) {
        int count = 0;
        for (Conversation c : ofTypes(types)) {
            count += c.getUnreadMessageCount();
        }
        return count;
    }

    private void notifyUnread() {
        for (Map.Entry<IUnReadMessageObserver, Conversation.ConversationType[]> e : unreadObservers.entrySet()) {
            e.getKey().onCountChanged(unreadCount(e.getValue()));
        }
    }
}
