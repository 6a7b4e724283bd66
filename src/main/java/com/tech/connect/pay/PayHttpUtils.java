/*
 * Handles payment of an order. A dialog lets the user pick a method, and pay asks the server to
 * prepare the order for that method. It then hands off to the WeChat SDK or to AliPayUtil, or
 * broadcasts PAY_SUCCESS directly for balance. payCheck is a separate server query that answers
 * through IPayResult, and it compares against the same payType strings passed to ISelectPayType.
 */
package com.tech.connect.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.login.WeChatPlatform;
import com.ralviria.common.utils.LogTool;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.PayHttp;
import com.tech.connect.model.ItemPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayHttpUtils {

    /**
     * These strings are sent as payType and compared with equals in pay and payCheck, so their
     * exact text matters.
     */
    public static final String PAY_TYPE_BALANCE = "balance";
    public static final String PAY_TYPE_ALI = "alipay";
    public static final String PAY_TYPE_WECHAT = "wechat";

    public static void showPayDialog(final Activity context, final String orderNo, final ISelectPayType iSelectPayType) {
        //弹框 选择支付方式

        List<String> payList = new ArrayList<>();
        payList.add("微信");
        payList.add("支付宝");

        ItemsDialog itemsDialog = new ItemsDialog(context, payList, new ItemsDialog.ItemChooseListener() {
            @Override
            public void choose(ItemsDialog dialog, int pos) {
                dialog.dismiss();
                // pos -1 returns before any ISelectPayType callback or server request.
                if (pos == -1) {
                    return;
                }
                // Positions follow payList order: 0 is WeChat and 1 is Alipay. The callback runs
                // before pay, so the caller learns the method even if the request then fails.
                if (pos == 1) {
                    if (iSelectPayType != null) {
                        iSelectPayType.setPayType(PAY_TYPE_ALI);
                    }

                    pay(context, orderNo, PAY_TYPE_ALI);
                } else if (pos == 0) {
                    if (iSelectPayType != null) {
                        iSelectPayType.setPayType(PAY_TYPE_WECHAT);
                    }
                    pay(context, orderNo, PAY_TYPE_WECHAT);
                }
            }
        });

        itemsDialog.show();
    }

    public static void showPayWithBalanceDialog(final Activity context, final String orderNo, final ISelectPayType iSelectPayType) {
        //弹框 选择支付方式

        List<String> payList = new ArrayList<>();
        payList.add("余额");
        payList.add("微信");
        payList.add("支付宝");

        ItemsDialog itemsDialog = new ItemsDialog(context, payList, new ItemsDialog.ItemChooseListener() {
            @Override
            public void choose(ItemsDialog dialog, int pos) {
                dialog.dismiss();
                if (pos == -1) {
                    return;
                }
                // With balance listed first, the indices shift to 0 balance, 1 WeChat and 2
                // Alipay. Reordering payList means changing these checks with it.
                if (pos == 2) {
                    if (iSelectPayType != null) {
                        iSelectPayType.setPayType(PAY_TYPE_ALI);
                    }

                    pay(context, orderNo, PAY_TYPE_ALI);
                } else if (pos == 1) {
                    if (iSelectPayType != null) {
                        iSelectPayType.setPayType(PAY_TYPE_WECHAT);
                    }
                    pay(context, orderNo, PAY_TYPE_WECHAT);
                } else if (pos == 0) {
                    if (iSelectPayType != null) {
                        iSelectPayType.setPayType(PAY_TYPE_BALANCE);
                    }
                    pay(context, orderNo, PAY_TYPE_BALANCE);
                }
            }
        });

        itemsDialog.show();
    }

    public static void pay(final Activity context, final String orderNo, final String payType) {
        Map<String, Object> map = PayHttp.getMap();
        map.put("orderNo", orderNo);
        map.put("payType", payType);
        // The server prepares orderNo for payType and replies with an ItemPay carrying the fields
        // the chosen SDK needs.
        PayHttp.payOrder(map, new BaseEntityOb<ItemPay>() {
            @Override
            public void onDataDeal(boolean isSucc, ItemPay entity, String errorMessage) {

                // A failed request or a null entity broadcasts PAY_FAILURE for every payType,
                // including balance.
                if (isSucc && entity != null) {
                    if (payType.equals(PAY_TYPE_WECHAT)) {

                        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
                        msgApi.registerApp("YOUR_WECHAT_APP_ID");
                        // 调起微信支付
                        WeChatPlatform weChatPlatform = new WeChatPlatform(context);
                        // If isCanLogin is false, the user is told to install WeChat, and the
                        // method returns without any PAY_SUCCESS or PAY_FAILURE broadcast.
                        if (!weChatPlatform.isCanLogin()) {
                            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // PayReq is filled from the server's ItemPay fields. packageValue is the
                        // fixed Sign=WXPay value, and extData carries trade_type.
                        PayReq request = new PayReq();
                        request.appId = entity.appid;
                        request.partnerId = entity.mch_id;
                        request.prepayId = entity.prepay_id;
                        request.nonceStr = entity.nonce_str;
                        request.timeStamp = entity.timestamp;
                        request.packageValue = "Sign=WXPay";
                        request.sign = entity.sign;
                        request.extData = entity.trade_type;
                        // sendReq only launches WeChat; the payment outcome is not reported
                        // anywhere in this method.
                        msgApi.sendReq(request);

                    } else if (payType.equals(PAY_TYPE_ALI)) {
                        //调起支付宝

                        AliPayUtil aliPayUtil = new AliPayUtil(context, entity.alipayBody);
                        // AliPayUtil sends its own PAY_SUCCESS or PAY_FAILURE broadcast, or a
                        // cancel toast, once the Alipay flow returns.
                        aliPayUtil.payOrder();
                    } else {
                        // Balance, or any other payType, counts as paid once the server call
                        // succeeds, so PAY_SUCCESS is broadcast immediately.
                        Intent mIntent = new Intent("PAY_SUCCESS");// 意图，动作
                        mIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(mIntent);// 发送广播
                    }

                } else {
                    Intent mIntent = new Intent("PAY_FAILURE");// 意图，动作
                    mIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(mIntent);// 发送广播
                }
            }
        });

    }

    /**
     * payType must be non-null because equals is called on it. Balance skips the server and
     * reports success at once. Other types call PayHttp.payCheck for orderNo and map isSucc to
     * onSuccess or onFailure.
     */
    public static void payCheck(String orderNo, final String payType, final IPayResult payResult) {

        LogTool.i(PayHttpUtils.class, "payType : " + payType);

        if (payType.equals(PAY_TYPE_BALANCE)) {
            if (payResult != null) {
                payResult.onSuccess();
            }
            return;
        }

        Map<String, Object> map = PayHttp.getMap();
        map.put("orderNo", orderNo);
        PayHttp.payCheck(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean isSucc, Object entity, String errorMessage) {
                // Only isSucc decides the outcome; the entity and errorMessage are ignored.
                if (isSucc) {
                    if (payResult != null) {
                        payResult.onSuccess();
                    }
                } else {

                    if (payResult != null) {
                        payResult.onFailure();
                    }
                }
            }
        });


    }


    /**
     * Listener for payCheck. A null listener is allowed and simply receives no callback.
     */
    public interface IPayResult {
        void onFailure();

        void onSuccess();

    }

    /**
     * Receives the chosen PAY_TYPE_* constant from either dialog just before pay is called.
     */
    public interface ISelectPayType {
        void setPayType(String payType);
    }

}
