/*
 * Runs an Alipay payment for a prepared order string off the calling thread and reports the
 * outcome. payOrder starts PayThread, which blocks in PayTask.payV2 and posts the result map to
 * mHandler. The handler turns the result status into a PAY_SUCCESS or PAY_FAILURE broadcast for
 * this app's package, or into a cancel toast.
 */
package com.tech.connect.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AliPayUtil {

    private Activity mActivity;
    private String orderInfo;

    public AliPayUtil(Activity activity, String orderInfo) {
        mActivity = activity;
        this.orderInfo = orderInfo;

    }

    public void payOrder() {
        new PayThread().start();
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_PAY_RESULT = 2;
    private static final String TAG = "AliPayUtil";

    private class PayThread extends Thread {
        @Override
        public void run() {
            super.run();

            PayTask alipay = new PayTask(mActivity);
            // payV2 blocks until the Alipay flow returns, which is why it runs on PayThread rather
            // than on the thread that called payOrder.
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // Sends the result map back to mHandler's thread, where handleMessage casts msg.obj
            // back to Map<String, String>.
            mHandler.sendMessage(msg);
        }
    }

    /**
     * A Handler built without an explicit Looper binds to the thread that constructs this object.
     * The toast and broadcasts therefore run on that thread, and that thread needs a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent mIntent = new Intent("PAY_SUCCESS");// 意图，动作
                        // setPackage limits delivery of the broadcast to receivers in this app's
                        // own package.
                        mIntent.setPackage(mActivity.getPackageName());
                        mActivity.sendBroadcast(mIntent);// 发送广播
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(mActivity, "取消支付", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        Intent mIntent = new Intent("PAY_FAILURE");// 意图，动作
                        mIntent.setPackage(mActivity.getPackageName());
                        mActivity.sendBroadcast(mIntent);// 发送广播
                    }
                    Log.i("NEWHTTP", payResult.toString());
                    break;
                }
            }
        }
    };

}
