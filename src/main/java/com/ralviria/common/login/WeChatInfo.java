package com.ralviria.common.login;

import java.io.Serializable;

/**
 * The user info WeChat's sns/userinfo answers, read with Gson.
 */
public class WeChatInfo implements Serializable {
    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;
}
