/*
 * Base for screens that take payments. pay or payWithBalanceDialog records the order number and
 * shows a payment dialog whose choice sets mPayType. A broadcast receiver registered in onCreate
 * for the PAY_SUCCESS and PAY_FAILURE actions then reports back. On a success callback the order
 * is checked with the server through PayHttpUtils.payCheck, and the lazily created IPayResult sets
 * isSuccess and clears the order state. mOrderNo, mPayType and isSuccess are the state shared
 * between the dialog, the receiver and the result listener.
 */
package com.tech.connect.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralviria.common.utils.PayBroadcastReceiver;
import com.tech.connect.pay.PayHttpUtils;

public class BasePayActivity extends BaseActivity {

  protected PayHttpUtils.IPayResult mIPayResult;

  /**
   * Once true, later success callbacks skip the server check until resetPayStatus clears it.
   */
  protected boolean isSuccess;

  protected PayBroadcastReceiver mPayBroadcastReceiver;
  protected PayBroadcastReceiver.OnPaySuccess mOnPaySuccess;

  /**
   * Starts as balance until a dialog reports a chosen type, and is set to an empty string after
   * any result.
   */
  protected String mPayType = "balance";
  protected String mOrderNo;

  protected void resetPayStatus() {
    isSuccess = false;
  }

  protected PayHttpUtils.IPayResult getIPayResult() {
    // Created on first use and then reused, so every payCheck reports to the same listener.
    if (mIPayResult == null) {
      mIPayResult = initResultListener();
    }
    return mIPayResult;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initBroadcastReceiver();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Detaches the callback and unregisters the receiver registered in initBroadcastReceiver, so
    // broadcasts stop reaching a destroyed screen.
    if (mPayBroadcastReceiver != null && mOnPaySuccess != null) {
      mPayBroadcastReceiver.removeOnPaySuccess(mOnPaySuccess);
      unregisterReceiver(mPayBroadcastReceiver);
    }
  }

  private void initBroadcastReceiver() {
    mPayBroadcastReceiver = new PayBroadcastReceiver();
    mOnPaySuccess = getOnPaySuccess();
    mPayBroadcastReceiver.addOnPaySuccess(mOnPaySuccess);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("PAY_SUCCESS");
    intentFilter.addAction("PAY_FAILURE");
    activity.registerReceiver(mPayBroadcastReceiver, intentFilter);
  }

  @NonNull
  private PayBroadcastReceiver.OnPaySuccess getOnPaySuccess() {
    return new PayBroadcastReceiver.OnPaySuccess() {
      @Override
      public void onSuccess() {
        try {
          // Skipped when a payment already succeeded or no order is pending, for example after
          // onFailure emptied mOrderNo.
          if (!isSuccess && isNotEmpty(mOrderNo)) {
            PayHttpUtils.payCheck(mOrderNo, mPayType, getIPayResult());
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure() {
        showToast("付款失败");
        mOrderNo = "";
        mPayType = "";
      }
    };
  }

  private PayHttpUtils.IPayResult initResultListener() {
    return new PayHttpUtils.IPayResult() {
      @Override
      public void onSuccess() {
        showToast("支付成功");
        isSuccess = true;
        mOrderNo = "";
        mPayType = "";
      }

      @Override
      public void onFailure() {
        showToast("支付失败");
        mOrderNo = "";
        mPayType = "";
      }
    };
  }

  public void pay(final String orderNo) {
    if (isEmpty(orderNo)) {
      showToast("缺少订单号");
      return;
    }
    mOrderNo = orderNo;
    // The callback stores the chosen type so that the later payCheck sends it along with the order
    // number.
    PayHttpUtils.showPayDialog(activity, orderNo, new PayHttpUtils.ISelectPayType() {
      @Override
      public void setPayType(String payType) {
        mPayType = payType;
      }
    });
  }

  public void payWithBalanceDialog(final String orderNo) {
    if (isEmpty(orderNo)) {
      showToast("缺少订单号");
      return;
    }
    mOrderNo = orderNo;
    PayHttpUtils.showPayWithBalanceDialog(activity, orderNo, new PayHttpUtils.ISelectPayType() {
      @Override
      public void setPayType(String payType) {
        mPayType = payType;
      }
    });
  }

}
