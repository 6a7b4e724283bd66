// Stand-in for the QQ SDK's QQToken: what a Tencent instance hands the share helpers. QQ is not
// installed, so no session is ever set on it.
package com.tencent.connect.auth;

public class QQToken {
}
