/*
 * Lets the user top up a balance. The "data" extra is shown as the current amount, and the typed
 * amount is sent to WalletHttp.charge. A successful reply's order number is then handed to the
 * payment flow inherited from BasePayActivity. The payment outcome comes back through the
 * callbacks built in getIPayResult, which close the screen with RESULT_OK only on success.
 */
package com.tech.connect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviria.common.utils.NumberFormatUtil;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.WalletHttp;
import com.tech.connect.model.ChargeModel;
import com.tech.connect.pay.PayHttpUtils;

import java.util.Map;

public class ChargeActivity extends BasePayActivity {

    private EditText etMoney;
    private TextView tvMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("充值");
        setContentView(R.layout.activity_charge);

        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        initView();
        tvMoney.setText(data);
    }

    private void initView() {
        etMoney = (EditText) findViewById(R.id.etMoney);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                charge();
            }
        });
    }

    private void charge() {
        Map<String, Object> map = WalletHttp.getMap();
        // The typed text is trimmed and passed through NumberFormatUtil before going into the
        // request map under "amount"; no local check is made, so the server's reply decides
        // whether the value is accepted.
        map.put("amount", NumberFormatUtil.formatNumberToString(etMoney.getText().toString().trim()));
        WalletHttp.charge(map, new BaseEntityOb<ChargeModel>() {
            @Override
            public void onDataDeal(boolean isSuccess, ChargeModel baseEntity, String message) {
                // A reply counts only when it both succeeds and carries a ChargeModel; otherwise
                // the server message is shown and no payment starts.
                if (isSuccess && baseEntity!=null){
                    resetPayStatus();
                    // resetPayStatus runs before every pay call, so it always precedes the new
                    // order number.
                    pay(baseEntity.orderNo);
                }else {
                    showToast(message);
                }
            }
        });
    }

    @Override
    protected PayHttpUtils.IPayResult getIPayResult() {
        return new PayHttpUtils.IPayResult() {
            @Override
            public void onSuccess() {
                showToast("充值成功");
                // RESULT_OK carries no data; the caller learns only that the top-up finished.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure() {
                showToast("支付失败");
            }
        };
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }
}
