/*
 * Shows a payment screen for a task order and pays it by wallet balance, WeChat or Alipay.
 * onCreate reads the order map and tender id from the intent, asks for the wallet balance in the
 * background, builds the view and starts a 15-minute countdown. The pay button first creates an
 * order from the map's fields, then passes the returned order number and the chosen channel to
 * PayHttpUtils.pay. The IPayResult from getIPayResult reports the outcome. payMoney is set in
 * initView and read by both balance checks, while haveMoney arrives later from the wallet request.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.utils.DataUtil;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.WalletHttp;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.pay.PayHttpUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class PayActivity extends BasePayActivity {
    /******************************************************************************/
    private View llWeChat;
    /**
     * Payment channel passed to PayHttpUtils.pay, one of "wechat", "balance" or "alipay", set by
     * the three option click handlers.
     */
    private String payType = "wechat";

    // 订单参数
    private HashMap<String, Object> mHashMap = new HashMap<>();
    // 账户余额
    private double haveMoney;
    // 支付金额
    private double payMoney;
    /**
     * Read from the intent extra "id", 0 when absent, and sent as tenderId when the order is
     * created.
     */
    private int tenderId;
    private String timefromServer;

    /**
     * Remaining milliseconds, lowered by 1000 on each tick of runnable.
     */
    private long countdownTime;
    /**
     * Total timeout in milliseconds, set in getTimeDuring.
     */
    private long chaoshitime;

    /******************************************************************************/
    TextView tvDate;
    Button btPay;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("支付订单");
        setContentView(R.layout.activity_pay);
        // loadData must run before initView, because initView reads mHashMap; the balance callback
        // reads payMoney and llWeChat, which initView assigns.
        loadData();
        loadDataMoney();
        initView();
        getTimeDuring();
    }

    private void initView() {
        tvDate = (TextView) findViewById(R.id.tvDate);
        TextView tvMoney = (TextView) findViewById(R.id.tvMoney);
        // 费用名称
        TextView tvExtra = (TextView) findViewById(R.id.tvExtra);
        btPay = (Button) findViewById(R.id.btPay);
        // STEP 选择
        final ImageView ivWeChat = (ImageView) findViewById(R.id.ivWeChat);
        final ImageView ivAli = (ImageView) findViewById(R.id.ivAli);
        final ImageView ivBalance = (ImageView) findViewById(R.id.ivBalance);
        View llYue = findViewById(R.id.llYue);
        llWeChat = findViewById(R.id.llWeChat);
        View llAli = findViewById(R.id.llAli);
        // STEP 支付方式事件处理
        llYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default click below runs before payMoney is set, and usually before the
                // balance arrives, so 0.0 < 0.0 is false and balance is selected; loadDataMoney
                // later switches to WeChat if the real balance is short.
                if (haveMoney < payMoney) {
                    showToast("余额不足");
                    return;
                }
                ivBalance.setSelected(true);
                ivWeChat.setSelected(false);
                ivAli.setSelected(false);
                payType = "balance";
            }
        });
        llWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivWeChat.setSelected(true);
                ivBalance.setSelected(false);
                ivAli.setSelected(false);
                payType = "wechat";
            }
        });
        llAli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivWeChat.setSelected(false);
                ivBalance.setSelected(false);
                ivAli.setSelected(true);
                payType = "alipay";
            }
        });
        // 默认选择余额支付
        llYue.performClick();
        // 根据订单传入的类型设置费用名称和支付金额
        if (mHashMap.containsKey("payType") && mHashMap.get("payType").toString().equals("6")) {
            tvExtra.setText("任务费用-全额");
            payMoney = DataUtil.parseDouble(mHashMap.get("amount").toString());
            tvMoney.setText(getResources().getString(R.string.money) + mHashMap.get("amount").toString() + "元");
        } else if (mHashMap.containsKey("depositAmount")) {
            tvExtra.setText("任务费用-保证金");
            payMoney = DataUtil.parseDouble(mHashMap.get("depositAmount").toString());
            tvMoney.setText(getResources().getString(R.string.money) + mHashMap.get("depositAmount").toString() + "元");
        } else {
            tvExtra.setText("任务费用-分期一");
            if (mHashMap.containsKey("periodAmount1")) {
                payMoney = DataUtil.parseDouble(mHashMap.get("periodAmount1").toString());
                tvMoney.setText(getResources().getString(R.string.money) + mHashMap.get("periodAmount1").toString() + "元");
            }
        }
        // payMoney is a double, so an amount of "120" shows as 120.0 here.
        btPay.setText("确认支付:" + getResources().getString(R.string.money) + payMoney);

        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 创建订单
                Map map = ZhuanWaiKuaiHttp.getMap();
                // The order type from the map goes out as payTypeId, separate from the channel in
                // the field payType.
                if (mHashMap.containsKey("payType")) {
                    map.put("payTypeId", mHashMap.get("payType"));
                }
                // Installment fields are sent only for non-deposit orders, each periodAmount1 to
                // periodAmount5 copied only if present.
                if (!mHashMap.containsKey("depositAmount")) {
                    //  分期订单
                    if (mHashMap.containsKey("periodAmount1")) {
                        map.put("periodAmount1", mHashMap.get("periodAmount1"));
                        // For installment orders that are not type "6", payMoney and the money
                        // label are refreshed from the first installment.
                        if (!(mHashMap.containsKey("payType") && mHashMap.get("payType").toString().equals("6"))) {
                            payMoney = DataUtil.parseDouble(mHashMap.get("periodAmount1").toString());
                            tvMoney.setText(getResources().getString(R.string.money) + mHashMap.get("periodAmount1").toString() + "元");
                        }
                    }
                    if (mHashMap.containsKey("periodAmount2")) {
                        map.put("periodAmount2", mHashMap.get("periodAmount2"));
                    }
                    if (mHashMap.containsKey("periodAmount3")) {
                        map.put("periodAmount3", mHashMap.get("periodAmount3"));
                    }
                    if (mHashMap.containsKey("periodAmount4")) {
                        map.put("periodAmount4", mHashMap.get("periodAmount4"));
                    }
                    if (mHashMap.containsKey("periodAmount5")) {
                        map.put("periodAmount5", mHashMap.get("periodAmount5"));
                    }
                }
                map.put("tenderId", tenderId);
                // On success the returned data is taken as the order number and stored with the
                // channel before paying. A failure or null data does nothing, so the user can
                // press the button again.
                ZhuanWaiKuaiHttp.zwkCreateOrder(map, new BaseEntityOb<Object>() {
                    @Override
                    public void onDataDeal(boolean success, Object dataBean, String errorMsg) {
                        String orderNo;
                        if (success && dataBean != null) {
                            orderNo = (String) dataBean;
                            mOrderNo = orderNo;
                            mPayType = payType;
                            PayHttpUtils.pay(activity, orderNo, payType);
                        }
                    }
                });
            }
        });

    }

    private void loadData() {
        // Unchecked cast of the serialized extra; it is null if the intent carries no "map".
        mHashMap = (HashMap<String, Object>) getIntent().getSerializableExtra("map");
        tenderId = getIntent().getIntExtra("id", 0);
    }

    private void getTimeDuring() {
        // 900000 ms is 15 minutes; the first tick after one second shows 14:59.
        chaoshitime = 900000;
        countdownTime = chaoshitime;
        handler.postDelayed(runnable, 1000);
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            // After 900 ticks the count reaches 0, the order is shown as timed out and paying is
            // disabled.
            countdownTime -= 1000;
            if (countdownTime <= 0) {
                // Clearing every pending callback ends the self-reposting loop.
                handler.removeCallbacksAndMessages(null);
                tvDate.setText("订单已超时，请重新下单");
                btPay.setEnabled(false);
            } else {
                SimpleDateFormat mFormat = new SimpleDateFormat("mm:ss");
                // The remaining milliseconds are formatted as if they were an epoch time, so UTC
                // is needed. A local zone offset would shift the minutes; for example 899000 ms
                // must read 14:59.
                mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                String mTimeDuring = mFormat.format(countdownTime);
                tvDate.setText("剩余时间 " + mTimeDuring);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private void loadDataMoney() {
        WalletHttp.info(WalletHttp.getMap(), new BaseEntityOb<Map<String, Float>>() {
            @Override
            public void onDataDeal(boolean success, Map<String, Float> dataBean, String errorMsg) {
                if (success && dataBean != null) {
                    // Once the balance is known, it is checked again against the amount set in
                    // initView.
                    haveMoney = dataBean.get("balance");
                    // 余额不足选中在线支付
                    if (haveMoney < payMoney) {
                        llWeChat.performClick();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so runnable does not update views after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected PayHttpUtils.IPayResult getIPayResult() {
        // On success the stored order and channel are cleared, any ItemZWKiHome data is cleared,
        // RESULT_OK is returned and the screen closes. On failure only the stored order and
        // channel are cleared, and the screen stays open.
        return new PayHttpUtils.IPayResult() {
            @Override
            public void onSuccess() {
                showToast("支付成功");
                isSuccess = true;
                mOrderNo = "";
                mPayType = "";
                if (ItemZWKiHome.loadBiao() != null) {
                    ItemZWKiHome.clearBiao();
                }
                setResult(RESULT_OK);
                destroyActivity();
            }

            @Override
            public void onFailure() {
                showToast("支付失败");
                mOrderNo = "";
                mPayType = "";
            }
        };
    }

}
