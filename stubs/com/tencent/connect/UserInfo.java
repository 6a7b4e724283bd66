// Stand-in for the QQ SDK's UserInfo (the get_user_info request): the app only declares a field of
// this type (QQUtils) and makes no request, as QQ is not installed.
package com.tencent.connect;

public class UserInfo {
}
