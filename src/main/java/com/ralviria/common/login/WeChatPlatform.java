package com.ralviria.common.login;

import android.app.Activity;
import android.content.Intent;

import com.ralviria.common.utils.CommonApiUtils;
import com.ralviria.common.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat login: WXEntryActivity runs the authorisation and the token chain, and its result codes
 * come back through onActivityResult.
 */
public class WeChatPlatform {

    private static final int Code_Login = 9990;

    private final IWXAPI api;
    private Listener listener;

    public WeChatPlatform(Activity activity) {
        api = WXAPIFactory.createWXAPI(activity, CommonApiUtils.WECHAT_APP_ID, false);
    }

    /**
     * True only when the WeChat app is installed.
     */
    public boolean isCanLogin() {
        return api.isWXAppInstalled();
    }

    public void loginTo(Activity activity, Listener listener) {
        this.listener = listener;
        Intent intent = new Intent(activity, WXEntryActivity.class);
        intent.putExtra("isHand", true);
        activity.startActivityForResult(intent, Code_Login);
    }

    /**
     * WXEntryActivity answers 9996 with "weChatInfo", 9995 with "errorMsg" and 9994 on cancel; any
     * other result (e.g. the activity killed) also counts as a cancel.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != Code_Login || listener == null) {
            return;
        }
        if (resultCode == 9996) {
            listener.onSuccess((WeChatInfo) data.getSerializableExtra("weChatInfo"));
        } else if (resultCode == 9995) {
            listener.onError(data.getStringExtra("errorMsg"));
        } else {
            listener.onCancel();
        }
    }

    public interface Listener {
        void onSuccess(WeChatInfo info);

        void onError(String msg);

        void onCancel();
    }
}
