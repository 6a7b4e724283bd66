package com.ralviria.common.login;

/**
 * The user info QQ's get_user_info answers, read with Gson; openid comes from the login itself.
 */
public class QQInfo {
    public String openid;
    public String nickname;
    public String figureurl_qq_1;
    public String figureurl_qq_2;
}
