/*
 * Runs WeChat login through the WeChat SDK and turns the outcome into activity results and
 * LoginListenerManager broadcasts. When started with the isHand extra, it registers a
 * LoginNoticeInterface and sends an auth request. The SDK later delivers the response to onResp
 * through handleIntent, either in onCreate or in onNewIntent. A successful response starts an
 * RxJava chain on the io scheduler that exchanges the code for a token, refreshes it, validates it
 * and fetches the user profile, passing openId and access_token between steps through fields. Auth
 * outcomes are broadcast as WeChat LoginActions, and the listener registered by login() turns each
 * broadcast into a result code and finishes.
 */
package com.ralviria.common.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralviria.common.activity.CommonBaseActivity;
import com.ralviria.common.login.LoginAction;
import com.ralviria.common.login.LoginListenerManager;
import com.ralviria.common.login.LoginNoticeInterface;
import com.ralviria.common.login.WeChatInfo;
import com.ralviria.common.utils.CommonApiUtils;
import com.ralviria.common.utils.LogTool;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends CommonBaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by login() and onNewIntent, so onCreate must run before
     * either.
     */
    private IWXAPI api;

    /**
     * Set only by login(); when non-null, this instance is subscribed to login broadcasts and must
     * unregister in onDestroy.
     */
    private LoginNoticeInterface loginNoticeInterface;
    /**
     * Set in onSubscribe so that onDestroy can cancel the token and profile requests while they
     * are still running.
     */
    private Disposable disposable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // When WeChat opens this activity to deliver a response, this call dispatches it to onResp
        // during onCreate.
        api.handleIntent(getIntent(), this);
        if (getIntent().getBooleanExtra("isHand", false)) {
            // Presets the same result code that onCancel uses, so leaving before any callback
            // reports a cancel to the caller.
            setResult(9994);
            login();
        }
    }

    private void login() {
        // Receives broadcasts from LoginListenerManager, including those sent by onResp. It maps
        // WeChat LogOn, Cancel and Error onto result codes 9996, 9994 and 9995, and ignores other
        // login types.
        loginNoticeInterface = new LoginNoticeInterface() {
            @Override
            public void loginNotify(LoginAction loginAction) {
                if (loginAction.loginType == LoginAction.LoginType.WeChat) {
                    if (loginAction.loginState == LoginAction.LoginState.LogOn) {
                        // The cast relies on LogOn actions carrying a WeChatInfo, as onNext builds
                        // them; Error actions carry a String message.
                        WXEntryActivity.this.onSuccess((WeChatInfo) loginAction.data);
                    } else if (loginAction.loginState == LoginAction.LoginState.Cancel) {
                        WXEntryActivity.this.onCancel();
                    } else if (loginAction.loginState == LoginAction.LoginState.Error) {
                        WXEntryActivity.this.onError((String) loginAction.data);
                    }
                }
            }
        };
        // Registered before the request is sent, so the listener is already in place for the
        // broadcast that follows the response.
        LoginListenerManager.getInstance().registerListener(loginNoticeInterface);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "paopao";
        // When sendReq returns false the request never reached WeChat, so the error result is set
        // directly and nothing is broadcast.
        if (!api.sendReq(req)) {
            onError("微信授权失败");
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the network chain so its main-thread callbacks don't act on a destroyed
        // activity, and unregistering stops the manager from calling back into it.
        if (disposable != null)
            disposable.dispose();

        if (loginNoticeInterface != null)
            LoginListenerManager.getInstance().unRegisterListener(loginNoticeInterface);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, and handleIntent then routes
        // the response to onResp on this existing instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are accepted but ignored, because the switch has only a
        // default branch.
        switch (baseReq.getType()) {
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses are processed; any other response type is logged and the activity
        // closes without a broadcast.
        if (ConstantsAPI.COMMAND_SENDAUTH == resp.getType()) {
            SendAuth.Resp newResp = (SendAuth.Resp) resp;
            int errorCode = newResp.errCode;
            final String code = newResp.code;
            // User cancellation is tested before the generic failure check so that it is broadcast
            // as Cancel rather than Error.
            if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                LoginListenerManager.getInstance().notifyListener(new LoginAction<String>(LoginAction.LoginType.WeChat, LoginAction.LoginState.Cancel, "微信取消"));
                finishWithoutAnimation();
                return;
            }

            if (errorCode != BaseResp.ErrCode.ERR_OK) {
                LoginListenerManager.getInstance().notifyListener(new LoginAction<String>(LoginAction.LoginType.WeChat, LoginAction.LoginState.Error, "微信授权失败"));
                finishWithoutAnimation();
                return;
            }
            // Fallback returned by any step whose input can't be parsed or lacks a required field.
            // Its JSON has no openid, so onNext rejects it and reports an error. It emits one item
            // and never completes.
            final Observable<String> errorOb = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    JSONObject error = new JSONObject();
                    error.put("code", "-1");
                    error.put("errorMsg", "获取信息失败");
                    e.onNext(error.toString());
                }
            });

            // Reset before the chain starts; the second step overwrites both values and the third
            // step reads them, all on the io scheduler.
            openId = access_token = "";
            CommonApiUtils.getWeChatToken(code).
                    flatMap(new Function<String, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(String tokenInfo) throws Exception {
                            try {
                                // A missing or empty refresh_token, or JSON that can't be parsed,
                                // diverts to errorOb instead of calling refreshToken.
                                String refresh_token = new JSONObject(tokenInfo).optString("refresh_token");
                                if (!TextUtils.isEmpty(refresh_token))
                                    return CommonApiUtils.refreshToken(refresh_token);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return errorOb;
                        }
                    }).
                    flatMap(new Function<String, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(String tokenInfo) throws Exception {
                            try {
                                JSONObject jsonObject = new JSONObject(tokenInfo);
                                String openid = jsonObject.optString("openid");
                                String access_token = jsonObject.optString("access_token");
                                // Kept in fields because the next step receives only the
                                // validation result, yet getWeChatInfo needs both values.
                                WXEntryActivity.this.openId = openid;
                                WXEntryActivity.this.access_token = access_token;
                                if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(access_token))
                                    return CommonApiUtils.validToken(access_token, openid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return errorOb;
                        }
                    }).
                    flatMap(new Function<String, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(String result) throws Exception {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing errcode defaults to -1, so only an explicit 0 goes on.
                                // For example, {"errcode":0} fetches the profile, while
                                // {"errcode":1} or errorOb's {"code":"-1",...} falls back to
                                // errorOb.
                                int errorCode = jsonObject.optInt("errcode", -1);
                                if (errorCode == 0) {
                                    return CommonApiUtils.getWeChatInfo(WXEntryActivity.this.access_token, WXEntryActivity.this.openId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            return errorOb;
                        }
                    }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(String json) {
                            LogTool.e("onNext" + json);
                            if (TextUtils.isEmpty(json)) {
                                // Inside this Observer, onError(null) resolves to the Observer's
                                // own onError rather than the activity's, so it broadcasts an
                                // Error action and finishes.
                                onError(null);
                                return;
                            }

                            try {
                                String openId = new JSONObject(json).optString("openid");
                                // A profile is accepted only when it has a non-empty openid; Gson
                                // then maps the full JSON onto WeChatInfo.
                                if (!TextUtils.isEmpty(openId)) {
                                    WeChatInfo weChatInfo = new Gson().fromJson(json, WeChatInfo.class);
                                    LoginListenerManager.getInstance().notifyListener
                                            (new LoginAction<WeChatInfo>
                                                    (LoginAction.LoginType.WeChat, LoginAction.LoginState.LogOn, weChatInfo));
                                    finishWithoutAnimation();
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            onError(null);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LoginListenerManager.getInstance().notifyListener(new LoginAction<String>(LoginAction.LoginType.WeChat, LoginAction.LoginState.Error, "获取信息失败"));
                            finishWithoutAnimation();
                        }

                        @Override
                        public void onComplete() {
                            LogTool.e("onComplete");
                        }
                    });
        } else {
            LogTool.e("on Shared response");
            finishWithoutAnimation();
        }
    }

    /**
     * Shared between the second and third chain steps.
     */
    private String openId;
    private String access_token;

    /**
     * Reached through the login() listener; the result carries the profile under the weChatInfo
     * extra.
     */
    private void onSuccess(WeChatInfo weChatInfo) {
        LogTool.e("onSuccess    " + weChatInfo);
        Intent intent = new Intent();
        intent.putExtra("weChatInfo", weChatInfo);
        setResult(9996, intent);
        finishWithoutAnimation();
    }

    /**
     * errorMsg is whatever the Error action carried, or the fixed message from login(), and it may
     * be null.
     */
    private void onError(String errorMsg) {
        Intent intent = new Intent();
        intent.putExtra("errorMsg", errorMsg);
        setResult(9995, intent);
        finishWithoutAnimation();
    }

    private void onCancel(){
        setResult(9994);
        finishWithoutAnimation();
    }

    private void finishWithoutAnimation() {
        finish();
        // Called right after finish() to suppress the closing animation.
        overridePendingTransition(0, 0);
    }

}
