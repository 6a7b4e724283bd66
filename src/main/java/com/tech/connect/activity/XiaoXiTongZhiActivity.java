/*
 * Notification settings screen with three switches, of which only sw2 has behaviour: it turns
 * RongIM notification quiet hours on or off. The state and the time window are kept in the
 * "config" SharedPreferences under "isDisturb", "startTime" and "endTime". Turning the switch on
 * records isDisturb as true and applies either the default window or the saved one through
 * setConversationTime. Turning it off records false and asks RongIM to remove quiet hours.
 */
package com.tech.connect.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.CompoundButton;

import com.tech.connect.R;
import com.tech.connect.im.utils.DateUtils;
import com.tech.connect.im.widget.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class XiaoXiTongZhiActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "XiaoXiTongZhiActivity";
    private SwitchButton sw1,sw2,sw3;
    /**
     * Pattern used to parse the stored start and end times; it matches the "23:00:00" style
     * written as the default.
     */
    private String mTimeFormat = "HH:mm:ss";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiao_xi_tong_zhi);
        initView();
        loadData();
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    private void initView() {
        getHeadBar().setTitle("消息通知");
        sw1 = findViewById(R.id.sw_1);
        sw2 = findViewById(R.id.sw_2);
        sw3 = findViewById(R.id.sw_3);
        sw1.setOnCheckedChangeListener(this);
        sw2.setOnCheckedChangeListener(this);
        sw3.setOnCheckedChangeListener(this);

        boolean disturb = isDisturb();
        // The saved isDisturb flag (false when absent) sets sw2's starting position.
        sw2.setChecked(disturb);

    }

    private void loadData() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // sw_1 and sw_3 are matched but do nothing.
        switch (buttonView.getId()){
            case R.id.sw_1:

                break;
            case R.id.sw_2:
                disturbNotify(isChecked);
                break;
            case R.id.sw_3:

                break;
        }
    }

    /**
     * 开启或关闭免打扰时段
     */
    private void disturbNotify(boolean isChecked) {
        if (isChecked) {
            selectedCheckBox();
            String startTime = getSharedPreferences("config", MODE_PRIVATE).getString("startTime", "");
            String endTime = getSharedPreferences("config", MODE_PRIVATE).getString("endTime", "");
            // If either time is missing, the default window is saved and applied: start at
            // 23:00:00 and last 480 minutes, which is eight hours, ending at 07:00:00.
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
                SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
                editor.putString("startTime", "23:00:00");
                editor.putString("endTime", "07:00:00");
                editor.apply();
                setConversationTime("23:00:00", 480);
            } else {
                // The saved window's length in minutes comes from DateUtils.compareMin on the two
                // parsed times and is narrowed to int for RongIM.
                long spanMins = DateUtils.compareMin(DateUtils.stringToDate(startTime, mTimeFormat), DateUtils.stringToDate(endTime, mTimeFormat));
                setConversationTime(startTime, (int) spanMins);
            }
        } else {
            unSelectCheckBox();
            // The on and off results of removal are not acted on; the switch and preference are
            // already updated.
            RongIM.getInstance().removeNotificationQuietHours( new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    //移除免打扰回调成功
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    //移除免打扰回调错误
                }
            });
        }
    }

    private void setConversationTime(final String startTime, final int spanMins) {
        // An empty start time makes the call a no-op.
        if (!TextUtils.isEmpty(startTime)) {
            new Handler().post(
                    new Runnable() {
                        @Override
                        public void run() {
                            // RongIM is called only for a span of 1 to 1439 minutes; for example
                            // 480 passes, while 0 or 1440 shows a toast instead.
                            if (spanMins > 0 && spanMins < 24 * 60) {
                                Log.e("", "----设置勿扰时间startTime；" + startTime + "---spanMins:" + spanMins);
                                RongIM.getInstance().setNotificationQuietHours(startTime, spanMins, new RongIMClient.OperationCallback() {

                                    @Override
                                    public void onSuccess() {
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode code) {
                                        Log.e(TAG, "----yb----设置会话通知周期-oonError:" + code.getValue());
                                    }
                                });
                            } else {
                                // The toast is posted through the decor view so it runs on the UI
                                // thread.
                                getWindow().getDecorView().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showToast("间隔时间必须>0");
                                    }
                                });
                            }

                        }
                    }
            );
        }
    }
    private boolean isDisturb() {
        return getSharedPreferences("config", MODE_PRIVATE).getBoolean("isDisturb", false);
    }

    private void selectedCheckBox() {
        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
        editor.putBoolean("isDisturb", true);
        editor.apply();
    }

    private void unSelectCheckBox() {
        SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
        editor.putBoolean("isDisturb", false);
        editor.apply();
    }
}
