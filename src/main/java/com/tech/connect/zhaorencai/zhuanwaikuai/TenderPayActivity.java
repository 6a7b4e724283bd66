/*
 * Collects how an amount read from the launching intent will be paid: in full, split over up to
 * five periods, or as a deposit of one tenth. It then posts the form through
 * ZhuanWaiKuaiHttp.publicZhaobiao and opens PayActivity. The double fields mirror what is typed in
 * each row; text watchers keep them current, and focus listeners hand the unpaid remainder from
 * one period row to the next. Check-box listeners allow only one choice among total, periods and
 * deposit. initData must run before initView, because every row is seeded from mAmount.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ralviria.common.utils.DataUtil;
import com.ralviria.common.utils.NumberFormatUtil;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.PayActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ZhuanWaiKuaiHttp;

import java.util.HashMap;

/**
 * 招标缴费
 */
public class TenderPayActivity extends BaseActivity {

    /**
     * Labelled and given its click handler in initView, where it triggers publishBiao.
     */
    @BindView(R.id.btNext)
    Button                 btNext;

    /**
     * 总金额
     */
    @BindView(R.id.v_total_amount)
    View                   v_total_amount;
    /**
     * Not bound by annotation; initTotalView looks these up inside the v_total_amount row.
     */
    CheckBox               mCheckBoxTotal;
    EditText               mTvAmountTotal;

    /**
     * 第一期
     */
    @BindView(R.id.v_amount_1)
    View                   v_amount_1;
    /**
     * Each period row includes the same layout, so its check box, amount field and label are
     * looked up by shared ids inside that row's container.
     */
    CheckBox               mCheckBox1;
    EditText               mTvAmount1;
    TextView               tv_fenqi1;

    /**
     * 第二期
     */
    @BindView(R.id.v_amount_2)
    View                   v_amount_2;
    CheckBox               mCheckBox2;
    EditText               mTvAmount2;
    TextView               tv_fenqi2;

    /**
     * 第三期
     */
    @BindView(R.id.v_amount_3)
    View                   v_amount_3;
    CheckBox               mCheckBox3;
    EditText               mTvAmount3;
    TextView               tv_fenqi3;

    /**
     * 第四期
     */
    @BindView(R.id.v_amount_4)
    View                   v_amount_4;
    CheckBox               mCheckBox4;
    EditText               mTvAmount4;
    TextView               tv_fenqi4;

    /**
     * 第五期
     */
    @BindView(R.id.v_amount_5)
    View                   v_amount_5;
    CheckBox               mCheckBox5;
    EditText               mTvAmount5;
    TextView               tv_fenqi5;

    /**
     * 保证金
     */
    @BindView(R.id.v_deposit_amount)
    View                   v_deposit_amount;
    /**
     * Looked up in initDepositView; the amount field is disabled and only changes when the total
     * is edited.
     */
    CheckBox               mCheckBoxDeposit;
    EditText               mTvDepositAmount;
    TextView               mTvFenqi;

    /**
     * Form data passed in under "datas"; publishBiao rewrites its payment keys and sends it, then
     * passes the same map to PayActivity.
     */
    private HashMap<String, Object> map;
    /**
     * Total amount; seeded from the map's "amount" string and updated on every edit of the total
     * field.
     */
    private double         mAmount;
    /**
     * Period amounts, kept in step with their fields by the text watchers; publishBiao sends only
     * the nonzero ones.
     */
    private double         mAmount1;
    private double         mAmount2;
    private double         mAmount3;
    private double         mAmount4;
    private double         mAmount5;
    /**
     * Derived as mAmount / 10 at start and on each total edit, never typed directly.
     */
    private double         depositAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_pay);
        getHeadBar().setTitle("任务缴费");
        // initData runs first so that mAmount is set before initView writes it into the total,
        // period-one and deposit fields.
        initData();
        initView();
    }

    private void initData() {
        // Requires the intent to carry "datas" as a HashMap whose "amount" value is a String.
        map = (HashMap<String, Object>) (getIntent().getSerializableExtra("datas"));
        String amount = (String) map.get("amount");
        try {
            mAmount = NumberFormatUtil.formatNumberToDouble(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        initAmountView1();
        initAmountView2();
        initAmountView3();
        initAmountView4();
        initAmountView5();
        initDepositView();
        // Runs last because its listeners touch the period, deposit and check-box views found by
        // the calls above.
        initTotalView();
        btNext.setText("发布缴费");
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishBiao();
            }
        });
    }

    private void initTotalView() {
        mCheckBoxTotal = v_total_amount.findViewById(R.id.cb_check);
        mTvAmountTotal = v_total_amount.findViewById(R.id.tv_amount);
        // Checked before the check-box listener is attached, so this starting state does not clear
        // the other boxes.
        mCheckBoxTotal.setChecked(true);
        mTvAmountTotal.setEnabled(true);
        mTvAmountTotal.setFocusable(true);
        // Set before the watcher is attached, so the deposit's starting value comes from
        // initDepositView rather than this watcher.
        mTvAmountTotal.setText("" + mAmount);

        mTvAmountTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mAmount = DataUtil.parseDouble(s.toString()
                        .trim());
                // The deposit is always one tenth of the total; for example, 1000 gives 100.0.
                // The deposit field is updated to match.
                depositAmount =
                        NumberFormatUtil.formatNumberToDouble(mAmount / 10.0);
                mTvDepositAmount.setText(depositAmount + "");
            }
        });

        mTvAmountTotal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Entering the total field resets all five periods to "0"; each reset passes
                // through that period's watcher, so mAmount1 to mAmount5 drop to zero as well.
                if (hasFocus) {
                    mTvAmount1.setText("0");
                    mTvAmount2.setText("0");
                    mTvAmount3.setText("0");
                    mTvAmount4.setText("0");
                    mTvAmount5.setText("0");
                } else {
                    // Leaving the total field puts the whole total into period one; for example, a
                    // total of 1000 shows "1000.0" there.
                    mAmount1 = mAmount;
                    mTvAmount1.setText(mAmount1 + "");
                    mTvAmount1.setEnabled(true);
                }
            }
        });

        mCheckBoxTotal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Choosing the total clears every period box and the deposit box; unchecking it
                // changes nothing else.
                if (b) {
                    mCheckBox1.setChecked(false);
                    mCheckBox2.setChecked(false);
                    mCheckBox3.setChecked(false);
                    mCheckBox4.setChecked(false);
                    mCheckBox5.setChecked(false);
                    mCheckBoxDeposit.setChecked(false);
                }
            }
        });
    }

    /**
     * 初始化金额View
     */
    private void initAmountView1() {
        // Lookups are limited to v_amount_1 because all period rows share the ids cb_check,
        // tv_amount and tv_fenqi.
        mCheckBox1 = v_amount_1.findViewById(R.id.cb_check);
        mTvAmount1 = v_amount_1.findViewById(R.id.tv_amount);
        tv_fenqi1 = v_amount_1.findViewById(R.id.tv_fenqi);
        tv_fenqi1.setText("分期一");
        // Period one starts as the full total. The text is set before the watcher exists, so
        // mAmount1 is assigned by hand on the next line.
        mTvAmount1.setText("" + mAmount);
        mAmount1 = mAmount;
        // Puts the cursor after the text; for a total of 1000 the text is "1000.0", so the cursor
        // goes to index 6.
        mTvAmount1.setSelection(("" + mAmount).length());

        mTvAmount1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Entering period one clears periods two to five, so the remainder is handed down
                // again from this period.
                if (hasFocus) {

                    mTvAmount2.setText("0");
                    mTvAmount3.setText("0");
                    mTvAmount4.setText("0");
                    mTvAmount5.setText("0");
                } else {
                    // Leaving period one hands the unpaid remainder to period two. With 1000 total
                    // and 600 in period one, period two gets 400; a negative remainder is shown as
                    // 0.
                    mAmount2 = NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1);
                    if (mAmount2 <= 0) {
                        mAmount2 = 0;
                    }
                    mTvAmount2.setText(mAmount2 + "");
                    mTvAmount2.setEnabled(true);
                }
            }
        });

        mTvAmount1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                try {
                    // If formatNumberToDouble throws, mAmount1 keeps its previous value and the
                    // field text is left as typed.
                    mAmount1 = NumberFormatUtil.formatNumberToDouble(str);

                    if (mAmount1 > mAmount) {
                        showToast("分期金额不能大于总金额");
                        // Resetting the text runs this watcher again with "0", which brings
                        // mAmount1 back to zero.
                        mTvAmount1.setText("0");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        mCheckBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Choosing any period clears the total and deposit boxes; other period boxes stay
                // as they are, so several periods can be checked together.
                if (b) {
                    mCheckBoxTotal.setChecked(false);
                    mCheckBoxDeposit.setChecked(false);
                }
            }
        });
    }

    /**
     * 初始化金额View
     */
    private void initAmountView2() {
        mCheckBox2 = v_amount_2.findViewById(R.id.cb_check);
        mTvAmount2 = v_amount_2.findViewById(R.id.tv_amount);
        tv_fenqi2 = v_amount_2.findViewById(R.id.tv_fenqi);
        tv_fenqi2.setText("分期二");

        mTvAmount2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A zero period one shows a hint and moves focus back, but the lines below
                    // still run with the current values.
                    if (mAmount1 == 0) {
                        showToast("请输入第一期金额");
                        mTvAmount1.requestFocus();
                        mTvAmount1.setFocusable(true);
                    }
                    // Entering period two recomputes its value as what period one leaves unpaid,
                    // then clears periods three to five.
                    mAmount2 = NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1);
                    if (mAmount2 <= 0) {
                        mAmount2 = 0;
                    }
                    mTvAmount2.setText(mAmount2 + "");

                    mTvAmount3.setText("0");
                    mTvAmount4.setText("0");
                    mTvAmount5.setText("0");
                } else {
                    // Leaving period two hands the remainder after periods one and two to period
                    // three, floored at 0.
                    mAmount3 =
                            NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1 - mAmount2);
                    if (mAmount3 <= 0) {
                        mAmount3 = 0;
                    }
                    mTvAmount3.setText(mAmount3 + "");
                    mTvAmount3.setEnabled(true);
                }
            }
        });

        mTvAmount2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                try {
                    mAmount2 = NumberFormatUtil.formatNumberToDouble(str);
                    // The limit is what period one leaves; with 1000 total and 600 in period one,
                    // typing 500 resets the field to "0".
                    if (mAmount2 > NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1)) {
                        showToast("分期金额不能大于总金额");
                        mTvAmount2.setText("0");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        mCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCheckBoxTotal.setChecked(false);
                    mCheckBoxDeposit.setChecked(false);
                }
            }
        });
    }

    /**
     * 初始化金额View
     */
    private void initAmountView3() {
        mCheckBox3 = v_amount_3.findViewById(R.id.cb_check);
        mTvAmount3 = v_amount_3.findViewById(R.id.tv_amount);
        tv_fenqi3 = v_amount_3.findViewById(R.id.tv_fenqi);
        tv_fenqi3.setText("分期三");

        mTvAmount3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Same pattern as period two, one step later: a zero period two sends focus
                    // back there.
                    if (mAmount2 == 0) {
                        showToast("请输入第二期金额");
                        mTvAmount2.requestFocus();
                        mTvAmount2.setFocusable(true);
                    }
                    mAmount3 =
                            NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1 - mAmount2);
                    if (mAmount3 <= 0) {
                        mAmount3 = 0;
                    }
                    mTvAmount3.setText(mAmount3 + "");

                    mTvAmount4.setText("0");
                    mTvAmount5.setText("0");
                } else {
                    // Leaving period three fills period four with the total minus periods one to
                    // three, floored at 0.
                    mAmount4 =
                            NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1 - mAmount2 - mAmount3);
                    if (mAmount4 <= 0) {
                        mAmount4 = 0;
                    }
                    mTvAmount4.setText(mAmount4 + "");
                    mTvAmount4.setEnabled(true);
                }
            }
        });

        mTvAmount3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                try {
                    mAmount3 = NumberFormatUtil.formatNumberToDouble(str);
                    // The limit for period three is the total minus periods one and two.
                    if (mAmount3 > NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1
                            - mAmount2)) {
                        showToast("分期金额不能大于总金额");
                        mTvAmount3.setText("0");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        });

        mCheckBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCheckBoxTotal.setChecked(false);
                    mCheckBoxDeposit.setChecked(false);
                }
            }
        });
    }

    /**
     * 初始化金额View
     */
    private void initAmountView4() {
        mCheckBox4 = v_amount_4.findViewById(R.id.cb_check);
        mTvAmount4 = v_amount_4.findViewById(R.id.tv_amount);
        tv_fenqi4 = v_amount_4.findViewById(R.id.tv_fenqi);
        tv_fenqi4.setText("分期四");

        mTvAmount4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // A zero period three sends focus back to it before period four is refilled.
                    if (mAmount3 == 0) {
                        showToast("请输入第三期金额");
                        mTvAmount3.requestFocus();
                        mTvAmount3.setFocusable(true);
                    }
                    mAmount4 = NumberFormatUtil.formatNumberToDouble(mAmount
                            - mAmount1 - mAmount2 - mAmount3);
                    if (mAmount4 <= 0) {
                        mAmount4 = 0;
                    }
                    mTvAmount4.setText(mAmount4 + "");
                    mTvAmount5.setText("0");
                } else {
                    // Leaving period four fills the last period with whatever remains after the
                    // first four, floored at 0.
                    mAmount5 = NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1 - mAmount2 - mAmount3 - mAmount4);
                    if (mAmount5 <= 0) {
                        mAmount5 = 0;
                    }
                    mTvAmount5.setText(mAmount5 + "");
                    mTvAmount5.setEnabled(true);
                }
            }
        });

        mTvAmount4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                try {
                    mAmount4 = NumberFormatUtil.formatNumberToDouble(str);
                    // Unlike periods one to three, a negative entry here is turned into 0 before
                    // the limit check.
                    if (mAmount4 <= 0) {
                        mAmount4 = 0;
                    }
                    // The limit is the total minus periods one to three; larger values reset the
                    // field to "0".
                    if (mAmount4 > NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1
                            - mAmount2 - mAmount3)) {
                        showToast("分期金额不能大于总金额");
                        mTvAmount4.setText("0");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        mCheckBox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCheckBoxTotal.setChecked(false);
                    mCheckBoxDeposit.setChecked(false);
                }
            }
        });
    }

    /**
     * 初始化金额View
     */
    private void initAmountView5() {
        mCheckBox5 = v_amount_5.findViewById(R.id.cb_check);
        mTvAmount5 = v_amount_5.findViewById(R.id.tv_amount);
        tv_fenqi5 = v_amount_5.findViewById(R.id.tv_fenqi);
        tv_fenqi5.setText("分期五");

        mTvAmount5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // There is no branch for losing focus here, because no later period needs the
                // remainder.
                if (hasFocus) {
                    if (mAmount4 == 0) {
                        showToast("请输入第四期金额");
                        mTvAmount4.requestFocus();
                        mTvAmount4.setFocusable(true);
                    }
                    // Entering period five fills it with the total minus periods one to four,
                    // floored at 0.
                    mAmount5 = NumberFormatUtil.formatNumberToDouble(mAmount
                            - mAmount1 - mAmount2 - mAmount3 - mAmount4);
                    if (mAmount5 <= 0) {
                        mAmount5 = 0;
                    }
                    mTvAmount5.setText(mAmount5 + "");
                }
            }
        });

        mTvAmount5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                try {
                    mAmount5 = NumberFormatUtil.formatNumberToDouble(str);
                    if (mAmount5 <= 0) {
                        mAmount5 = 0;
                    }
                    // The limit is the total minus the first four periods; for example, 1000 with
                    // 250 in each leaves a limit of 0, so any positive entry resets.
                    if (mAmount5 > NumberFormatUtil.formatNumberToDouble(mAmount - mAmount1
                            - mAmount2 - mAmount3 - mAmount4)) {
                        showToast("分期金额不能大于总金额");
                        mTvAmount5.setText("0");
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        mCheckBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    mCheckBoxTotal.setChecked(false);
                    mCheckBoxDeposit.setChecked(false);
                }
            }
        });
    }


    private void initDepositView() {
        mCheckBoxDeposit = v_deposit_amount.findViewById(R.id.cb_check);
        mTvDepositAmount = v_deposit_amount.findViewById(R.id.tv_amount);
        mTvFenqi = v_deposit_amount.findViewById(R.id.tv_fenqi);
        mTvFenqi.setText("保证金");
        // Disabled and not focusable: the deposit is never typed, only derived from the total.
        mTvDepositAmount.setEnabled(false);
        mTvDepositAmount.setFocusable(false);
        // For a total of 1000 this gives 100.0, before formatNumberToDouble is applied.
        depositAmount =
                NumberFormatUtil.formatNumberToDouble(mAmount / 10.0);
        mTvDepositAmount.setText(depositAmount + "");
        mCheckBoxDeposit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Choosing the deposit clears the total and all five period boxes, so it is sent
                // as its own payment choice.
                if (b) {
                    mCheckBoxTotal.setChecked(false);
                    mCheckBox1.setChecked(false);
                    mCheckBox2.setChecked(false);
                    mCheckBox3.setChecked(false);
                    mCheckBox4.setChecked(false);
                    mCheckBox5.setChecked(false);
                }
            }
        });
    }

    private void publishBiao() {
        // At least one choice is required: the total, a period choice accepted by hasFenqi, or the
        // deposit.
        if (!mCheckBoxTotal.isChecked() && !hasFenqi() && !mCheckBoxDeposit.isChecked()) {
            showToast("如暂不支付招标金额，必须缴纳保证金。");
            return;
        } else {
            // The same map is reused on each attempt, so old payment keys are removed first;
            // otherwise a retry could send periods or a deposit from an earlier try.
            map.put("amount", "" + mAmount);
            map.remove("payType");
            map.remove("depositAmount");
            for (int i = 1; i <= 5; i++) {
                map.remove("periodAmount" + i);
            }
            // A checked total only sets a payment type when it is nonzero; a zero total falls
            // through to the default below.
            if (mCheckBoxTotal.isChecked() && mAmount != 0) {
                map.put("payType", "" + 6);
            }
            if (mCheckBox1.isChecked() || mCheckBox2.isChecked() || mCheckBox3.isChecked()
                    || mCheckBox4.isChecked() || mCheckBox5.isChecked()) {
                // Only nonzero periods are added; with 600 and 400 and nothing else, only
                // periodAmount1 and periodAmount2 are sent.
                if (mAmount1 != 0) {
                    map.put("periodAmount1", "" + mAmount1);
                }
                if (mAmount2 != 0) {
                    map.put("periodAmount2", "" + mAmount2);
                }
                if (mAmount3 != 0) {
                    map.put("periodAmount3", "" + mAmount3);
                }
                if (mAmount4 != 0) {
                    map.put("periodAmount4", "" + mAmount4);
                }
                if (mAmount5 != 0) {
                    map.put("periodAmount5", "" + mAmount5);
                }
                // The period sum must reach the total: with 1000 total and periods of 600 and 300,
                // the sum is 900, so sending is refused.
                if (NumberFormatUtil.formatNumberToDouble(mAmount1 + mAmount2 + mAmount3
                        + mAmount4 + mAmount5) < NumberFormatUtil.formatNumberToDouble(mAmount)) {
                    showToast("总分期金额不能小于总金额");
                    // The period keys already written stay in the map, but the next attempt
                    // removes them again before filling it.
                    return;
                }
            }
            // A nonzero deposit adds its amount and sets the payment type to 7, replacing any
            // earlier value.
            if (mCheckBoxDeposit.isChecked() && depositAmount != 0) {
                map.put("depositAmount", "" + depositAmount);
                map.put("payType", "" + 7);
            }

            // Used when neither rule above set a payment type, for example when only periods are
            // sent.
            if (!map.containsKey("payType")) {
                map.put("payType", "" + 8);
            }
            // The request is sent only after all checks pass; the callback gets a success flag,
            // the new record's id and a message.
            ZhuanWaiKuaiHttp.publicZhaobiao(map, new BaseEntityOb<Integer>() {
                @Override
                public void onDataDeal(boolean state, Integer id, String msg) {
                    // On success the map and id go to PayActivity with request code 10001, which
                    // onActivityResult checks for.
                    if (state) {
                        try {
                            Intent intent = new Intent(activity, PayActivity.class);
                            intent.putExtra("map", map);
                            intent.putExtra("id", id);
                            jump2Activity(intent, 10001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The server message is shown whether or not the request succeeded.
                    showToast(msg);
                }
            });
        }
    }

    private boolean hasFenqi() {
        // Counts as paying in installments when a period checkbox is checked and period one
        // holds a nonzero amount.
        return (mCheckBox1.isChecked() || mCheckBox2.isChecked() || mCheckBox3.isChecked()
                || mCheckBox4.isChecked() || mCheckBox5.isChecked()) && mAmount1 != 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed payment in PayActivity closes this screen too, and RESULT_OK is passed back
        // to the caller.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            destroyActivity();
        }
    }
}
