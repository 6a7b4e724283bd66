/*
 * Shows the wallet balance and coin amount fetched by WalletHttp.info. The balance, charge,
 * withdraw and exchange actions each open a screen and pass it the balance text currently
 * displayed. All three use request code 996, and a successful result with that code reloads both
 * numbers. The two other rows open the transaction record and account management screens.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.utils.NumberFormatUtil;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.WalletHttp;

import java.util.Map;

/**
 * 我的钱包
 *
 */
public class WalletActivity extends BaseActivity {

    private TextView tvMoney, tvCoin, tvCharge, tvGet, tvChange;
    /**
     * Hold the last fetched values; they are reset on every load, so a failed load shows 0 rather
     * than stale numbers.
     */
    private double have, coin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before the layout is inflated; the head bar is shown because
        // isShowHeadBar returns true.
        getHeadBar().setTitle("钱包");
        setContentView(R.layout.activity_wallet);
        initView();
        loadData();
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    private void initView() {
        findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(JiaoYiJiLvActivity.class);
            }
        });
        findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(AccountManageActivity.class);
            }
        });
        findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tvMoney = findViewById(R.id.tvMoney);
        tvCoin = findViewById(R.id.tvCoin);

        tvCharge = findViewById(R.id.tvCharge);
        tvCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChargeActivity.class);
                // Sends the formatted text of tvMoney, so a screen opened before loadData
                // completes receives whatever tvMoney shows at that moment.
                intent.putExtra("data", tvMoney.getText().toString());
                jump2Activity(intent, 996);
            }
        });
        tvGet = findViewById(R.id.tvGet);
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ShenQingTiXianActivity.class);
                intent.putExtra("data", tvMoney.getText().toString());
                jump2Activity(intent, 996);
            }
        });
        tvChange = findViewById(R.id.tvChange);
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DuiHuanFuBiActivity.class);
                intent.putExtra("data", tvMoney.getText().toString());
                jump2Activity(intent, 996);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any of the three 996 launches that returns RESULT_OK triggers a fresh fetch.
            if (requestCode == 996) {
                loadData();
            }
        }
    }

    private void loadData() {
        WalletHttp.info(WalletHttp.getMap(), new BaseEntityOb<Map<String, Float>>() {
            @Override
            public void onDataDeal(boolean isSuccess, Map<String, Float> result, String tip) {
                // With a failed request or a null map, both values stay 0 and are still written to
                // the views.
                have = 0;
                coin = 0;
                if (isSuccess && result != null) {
                    // Balance comes from the "balance" key and coins from the "fb" key, widened
                    // from Float to double.
                    have = result.get("balance");
                    coin = result.get("fb");
                }
                // NumberFormatUtil turns each value into display text, e.g. 0 after a failed load.
                tvMoney.setText(NumberFormatUtil.formatNumberToString(have));
                tvCoin.setText(NumberFormatUtil.formatNumberToString(coin));
            }
        });
    }
}
