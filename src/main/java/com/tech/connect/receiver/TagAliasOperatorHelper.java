package com.tech.connect.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Sends JPush alias requests. MainActivity bumps sequence before each request.
 */
public class TagAliasOperatorHelper {

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    public static int sequence = 1;

    private static TagAliasOperatorHelper instance;

    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (instance == null) {
                    instance = new TagAliasOperatorHelper();
                }
            }
        }
        return instance;
    }

    private TagAliasOperatorHelper() {
    }

    /**
     * Only alias actions are sent; no caller uses tags. After a set, "jpush_alias" in the "config"
     * preferences is true, so MainActivity does not send it again until CurrentInfo saves or
     * clears the account, which resets it.
     */
    public void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (!bean.isAliasAction) {
            return;
        }
        if (bean.action == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, sequence);
        } else if (bean.action == ACTION_SET) {
            JPushInterface.setAlias(context, sequence, bean.alias);
            context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("jpush_alias", true).apply();
        }
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
