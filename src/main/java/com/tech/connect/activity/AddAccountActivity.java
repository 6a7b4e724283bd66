/*
 * Form for adding a withdrawal account: payee name, account type picked from the
 * "withdraw-account-type" category list, account number, phone and an SMS code. The code button
 * checks the phone format, requests a code through HttpUtils.sendCode and, on success, starts a
 * 60-second countdown driven by runnable on handler. The submit button checks the fields in order,
 * applies a Luhn check when the type value is "bank", then calls WalletHttp.accountAdd with name,
 * number, type value and code. On success it sets RESULT_OK and closes.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviria.common.dialog.ItemsDialog;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.WalletHttp;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.util.CatUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddAccountActivity extends BaseActivity {

    private EditText etName;
    private TextView tvType;
    private ItemCatSub selectCat;
    private EditText etNum;
    private EditText tvPhone;
    private EditText etCode;
    private TextView tvCode;
    /**
     * Each run lowers currentS by one. While it stays above 0 the code button is disabled, shows
     * the seconds left and the run is posted again a second later. At 0 the button is re-enabled
     * and currentS goes back to maxS. Starting from 60, the first run shows 59, and the button
     * reopens about 59 seconds later.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            currentS--;
            if (currentS <= 0) {
                tvCode.setEnabled(true);
                tvCode.setText(Html.fromHtml("发送验证码"));
                currentS = maxS;
            } else {
                tvCode.setEnabled(false);
                tvCode.setText(Html.fromHtml(currentS + "秒后重发"));
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Countdown length in seconds, also used to reset currentS.
     */
    private int maxS = 60;
    private int currentS = maxS;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_create);
        getHeadBar().setTitle("提现管理");
        initView();
        // Prefills the phone from the logged-in user, otherwise only a hint is shown.
        if (isNotEmpty(CurrentInfo.getUserInfo().mobile)) {
            tvPhone.setText(CurrentInfo.getUserInfo().mobile);
        } else {
            tvPhone.setHint("请输入手机号…");
        }
    }

    private void initView() {
        etName = (EditText) findViewById(R.id.etName);
        tvType = (TextView) findViewById(R.id.tvType);
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type list is fetched on each click; the chosen item's description is shown
                // and its value is what gets submitted.
                final List<ItemCatSub> list = CatUtils.getInstance().getCatListByCode("withdraw-account-type");
                new ItemsDialog<ItemCatSub>(activity, list, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int position) {
                        dialog.dismiss();
                        selectCat = list.get(position);
                        tvType.setText(selectCat.description);
                    }
                }).show();
            }
        });
        etNum = (EditText) findViewById(R.id.etNum);
        tvPhone = (EditText) findViewById(R.id.tvPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        tvCode = (TextView) findViewById(R.id.tvCode);
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any pending countdown tick so a new countdown cannot run alongside an old
                // one.
                handler.removeCallbacks(runnable);
                String phone = tvPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }
                // Accepts 11 digits starting 13x, 15x except 154, 16x, 17x, 18x, 145 or 147; for
                // example "13812345678" passes and "15412345678" fails.
                String regexPhone = "^((13[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(14[5])|(14[7]))\\d{8}$";
                if (!phone.matches(regexPhone)) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("mobile", phone);
                HttpUtils.sendCode(map, new BaseEntityOb<Map<String, String>>() {

                    @Override
                    public void onDataDeal(boolean isSuccess, Map<String, String> data, String msg) {
                        hideDialog();
                        showToast(msg);
                        // Success starts the countdown; failure leaves the button enabled with its
                        // original text and a full countdown ready.
                        if (isSuccess) {
                            handler.post(runnable);
                        } else {
                            tvCode.setEnabled(true);
                            tvCode.setText(Html.fromHtml("发送验证码"));
                            currentS = maxS;
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }
                });
            }
        });
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String num = etNum.getText().toString().trim();
                String phone = tvPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();
                // Checks run in this order and stop at the first failure, so only one toast shows
                // per tap.
                if (isEmpty(name)) {
                    showToast("请输入收款人");
                    return;
                }
                if (selectCat == null) {
                    showToast("请选择账户类型");
                    return;
                }
                if (isEmpty(num)) {
                    showToast("请输入账号或者卡号");
                    return;
                }
                // Only bank accounts get the check-digit test; num is already known to be
                // non-empty here, which checkBankCard needs.
                if (selectCat.value.equals("bank") && !checkBankCard(num)) {
                    showToast("请输入有效的银行卡号");
                    return;
                }
                if (isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                if (isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                Map<String, Object> map = WalletHttp.getMap();
                map.put("accountName", name);
                map.put("accountNumber", num);
                map.put("accountType", selectCat.value);
                map.put("code", code);
                WalletHttp.accountAdd(map, new BaseEntityOb<Object>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    @Override
                    public void onDataDeal(boolean isSuccess, Object data, String msg) {
                        hideDialog();
                        showToast(msg);
                        if (isSuccess) {
                            setResult(RESULT_OK);
                            destroyActivity();
                        }
                    }
                });
            }
        });
    }

    private void loadData() {
    }

    /**
     * Computes the expected check digit from every digit but the last and compares it with the
     * last one. A one-digit input leaves an empty payload, which yields 'N' and so false.
     */
    public static boolean checkBankCard(String cardId) {
        char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return cardId.charAt(cardId.length() - 1) == bit;
    }

    /**
     * Luhn 校验位计算
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId) {
        // 'N' marks null, blank or non-digit input; matches runs on the untrimmed string, so any
        // space makes it fail.
        if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            //如果传的不是数字返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // Walks from the rightmost payload digit, with j counting from 0 there. Even positions are
        // doubled because the check digit will sit to their right. A doubled value above 9 has its
        // digits summed, so 7 becomes 14 and then 5.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // Picks the digit that brings the total to a multiple of 10. For payload "7992739871" the
        // sum is 67, giving 10 − 7 = 3, so '3'; a sum of 70 gives '0'.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }
}
