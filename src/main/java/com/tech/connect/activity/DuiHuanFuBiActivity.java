/*
 * Exchanges an entered amount into the wallet's other unit. As the user types, a preview of the
 * amount divided by 100 is shown, and the button sends the raw typed amount to WalletHttp.change.
 * Before sending, the balance passed in as the "data" extra must be positive and the amount must
 * parse to a number above zero. The server message is shown either way, and a successful reply
 * closes the screen with RESULT_OK.
 */
package com.tech.connect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviria.common.utils.DataUtil;
import com.ralviria.common.utils.NumberFormatUtil;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.WalletHttp;

import java.util.Map;

public class DuiHuanFuBiActivity extends BaseActivity {

    private EditText etMoney;
    private TextView tvChangeMoney, tvMoney;
    /**
     * Holds the balance string from the caller; it is read at click time and never refreshed from
     * the server on this screen.
     */
    private String mMoney;
    private double aDoubleAmount;

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("兑换服币");
        setContentView(R.layout.activity_duihuanfubi);
        Intent intent = getIntent();
        mMoney = intent.getStringExtra("data");
        initView();
        tvMoney.setText(mMoney);
    }

    private void initView() {
        etMoney = findViewById(R.id.etMoney);
        tvChangeMoney = findViewById(R.id.tvChangeMoney);
        tvChangeMoney.setText("兑换余额:" + 0);
        tvMoney = findViewById(R.id.tvMoney);
//        1积分兑换多少人民币
        etMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String showMoney = s.toString().trim();
                double amount = DataUtil.parseDouble(showMoney);
                // The preview is the typed value divided by 100, so entering 250 shows 250 / 100.0
                // = 2.5 after formatting.
                aDoubleAmount = NumberFormatUtil.formatNumberToDouble(amount / 100.0);
                tvChangeMoney.setText("兑换余额:" + aDoubleAmount);
            }
        });
//        兑换
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = etMoney.getText().toString().trim();
                double money = DataUtil.parseDouble(mMoney);
                // The balance check comes first, so a balance of zero or less stops the request
                // whatever amount is typed.
                if (money <= 0) {
                    showToast("您的余额不足");
                    return;
                }
                if (isEmpty(amount)) {
                    showToast("请输入数量");
                    return;
                }
                // f starts at 0 and stays 0 when parsing fails, so unparseable text such as "." is
                // rejected by the same check as an actual 0.
                float f = 0;
                try {
                    f = Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (f <= 0) {
                    showToast("数量不能为0");
                    return;
                }
                Map<String, Object> map = WalletHttp.getMap();
                // The trimmed text is sent as typed, not the divided preview value.
                map.put("amount", amount);
                WalletHttp.change(map, new BaseEntityOb<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The progress dialog opens when the request starts and is hidden first
                        // thing in onDataDeal, before success is checked.
                        showDialog();
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, Object baseEntity, String message) {
                        hideDialog();
                        showToast(message);
                        if (isSuccess) {
                            setResult(Activity.RESULT_OK);
                            destroyActivity();
                        }
                    }
                });
            }
        });
    }
}
