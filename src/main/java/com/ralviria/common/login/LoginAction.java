package com.ralviria.common.login;

/**
 * One third-party login result: which platform, how it ended, and its data (the user info on
 * LogOn, a message otherwise).
 */
public class LoginAction<T> {

    public LoginType loginType;
    public LoginState loginState;
    public T data;

    public LoginAction(LoginType loginType, LoginState loginState, T data) {
        this.loginType = loginType;
        this.loginState = loginState;
        this.data = data;
    }

    public enum LoginType {
        WeChat, QQ
    }

    public enum LoginState {
        LogOn, Cancel, Error
    }
}
