// Stand-in for the QQ SDK's UserInfo (the get_user_info request): QQ is not installed, so the
// request reports "QQ not installed".
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ not installed", null));
    }
}
