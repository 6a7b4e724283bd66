/*
 * Withdrawal request form: it shows the amount passed in the "data" extra and lets the user pick a
 * payout account from AccountManageActivity, using request code 996. It then submits a positive
 * amount and that account's id to WalletHttp.coin2Money. The chosen account comes back through
 * onActivityResult and is held in selectAccount, which the submit handler requires. On success the
 * screen returns RESULT_OK to its caller.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.WalletHttp;
import com.tech.connect.model.ItemAccount;

import java.io.Serializable;
import java.util.Map;

public class ShenQingTiXianActivity extends BaseActivity {

    private TextView tvMoney;
    private TextView tvAccount;
    /**
     * Null until an account is picked in AccountManageActivity; submitting without one only shows
     * a prompt.
     */
    private ItemAccount selectAccount;
    private EditText etMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("申请提现");
        setContentView(R.layout.activity_shenqingtixian);
        String data = getIntent().getStringExtra("data");
        // Must run before setText, because tvMoney is only looked up inside initView.
        initView();
        tvMoney.setText(data);
    }

    private void initView() {
        etMoney = findViewById(R.id.etMoney);
        tvAccount = findViewById(R.id.tvAccount);
        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,AccountManageActivity.class);
                intent.putExtra("isSelectAccount", true);
                // Request code 996 must match the check in onActivityResult, or the returned
                // account is ignored.
                jump2Activity(intent, 996);
            }
        });
        tvMoney = findViewById(R.id.tvMoney);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectAccount == null) {
                    showToast("请选择提现账户");
                    return;
                }
                String money = etMoney.getText().toString().trim();
                if (isEmpty(money)) {
                    showToast("请输入提现金额");
                    return;
                }
                float moneyD = 0;
                // Unparseable input such as "12a" leaves moneyD at 0, so the check below rejects
                // it with the same message as a zero amount.
                try {
                    moneyD = Float.parseFloat(money);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // Rejects zero and negative amounts, so "-5" and "0" are both refused before any
                // request is made.
                if (moneyD <= 0) {
                    showToast("金额不能为0");
                    return;
                }

                Map<String, Object> map = WalletHttp.getMap();
                map.put("amount", moneyD);
                map.put("userWithDrawAccountId", selectAccount.id);
                WalletHttp.coin2Money(map, new BaseEntityOb<Object>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    @Override
                    public void onDataDeal(boolean success, Object obj, String errMessage) {
                        hideDialog();
                        // Shown on both outcomes, so the server's message is displayed whether or
                        // not the withdrawal succeeded.
                        showToast(errMessage);
                        if (success) {
                            setResult(RESULT_OK);
                            destroyActivity();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 996) {
                Serializable serializable = data.getSerializableExtra("data");
                // Returned extras that are missing or are not an ItemAccount are ignored, which
                // leaves any earlier selection in place.
                if (serializable != null && serializable instanceof ItemAccount) {
                    selectAccount = (ItemAccount) serializable;
                    // The label joins the type name and account number with no separator.
                    tvAccount.setText(selectAccount.accountTypeName + selectAccount.accountNumber);
                }
            }
        }
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }
}
