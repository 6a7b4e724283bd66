/*
 * Receives broadcasts with the action PAY_SUCCESS or PAY_FAILURE and forwards each one to the
 * registered OnPaySuccess listeners as onSuccess or onFailure. Listeners live in a static list, so
 * those added through any receiver instance are seen by all of them until removed. Other actions
 * do nothing. An exception from a listener is caught and printed, which ends delivery to the
 * remaining listeners for that broadcast.
 */
package com.ralviria.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

public class PayBroadcastReceiver extends BroadcastReceiver {

    public static final String PAY_SUCCESS = "PAY_SUCCESS";
    public static final String PAY_FAILURE = "PAY_FAILURE";

    public static final String TAG = "PayBroadcastReceiver";

    public static ArrayList<OnPaySuccess> mOnPaySuccess = new ArrayList<>();

    public void addOnPaySuccess(OnPaySuccess callback) {
        // Duplicates are allowed; a callback added twice is called twice, and one remove call
        // takes out one occurrence.
        mOnPaySuccess.add(callback);
    }

    /**
     * Null or unregistered callbacks are ignored.
     */
    public void removeOnPaySuccess(OnPaySuccess callback) {
        if (mOnPaySuccess != null && callback != null &&
                mOnPaySuccess.size() > 0 && mOnPaySuccess.contains(callback)) {
            mOnPaySuccess.remove(callback);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        switch (action) {
            case PAY_SUCCESS:
                Log.d(TAG, "pay success");
                try {
                    // Iterating a copy lets listeners remove themselves inside onSuccess without
                    // disturbing the loop.
                    for (OnPaySuccess listener : new ArrayList<>(mOnPaySuccess)) {
                        if (mOnPaySuccess != null) {
                            listener.onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PAY_FAILURE:
                Log.d(TAG, "pay failure");
                try {
                    for (int i = 0; i < mOnPaySuccess.size(); i++) {
                        if (mOnPaySuccess != null) {
                            mOnPaySuccess.get(i).onFailure();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }


    public interface OnPaySuccess {
        void onSuccess();

        void onFailure();
    }
}
