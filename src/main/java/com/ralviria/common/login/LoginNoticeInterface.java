/*
 * Receives each login result sent through LoginListenerManager.
 */
package com.ralviria.common.login;

public interface LoginNoticeInterface {
    void loginNotify(LoginAction loginAction);
}
