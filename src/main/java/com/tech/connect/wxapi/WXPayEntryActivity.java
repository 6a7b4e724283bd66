package com.tech.connect.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.ralviria.common.activity.CommonBaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat SDK delivers the outcome of a payment that PayHttpUtils.pay handed to WeChat here.
 * errCode 0 sends PAY_SUCCESS, any other code PAY_FAILURE, to the app's own receivers as
 * AliPayUtil does; the pay screens then ask the server whether the order is paid.
 */
public class WXPayEntryActivity extends CommonBaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
            Intent mIntent = new Intent(resp.errCode == BaseResp.ErrCode.ERR_OK ? "PAY_SUCCESS" : "PAY_FAILURE");
            mIntent.setPackage(getPackageName());
            sendBroadcast(mIntent);
        }
        finish();
    }
}
