/*
 * Shows a tender's total amount and up to five installment amounts from the ItemZWKiHome passed in
 * the "datas" extra, lets the user edit an installment, and sends the change through
 * ZhuanWaiKuaiHttp.updateZhaobiao when btNext is tapped. onCreate runs initData before initView
 * because every init method reads mItemZWKiHome and the total row shows mAmount. Each
 * initAmountViewN enables or disables the field of installment N-1, so the five must run in order
 * 1 to 5. Edited values reach publishBiao only through mAmount1 to mAmount5, which the text
 * watchers fill.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.ralviria.common.utils.NumberFormatUtil;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.model.ItemZWKiHome;

import java.util.HashMap;
import java.util.Map;

public class TenderConsensusActivity extends BaseActivity {

    /**
     * Row layouts; each is searched for its cb_check and tv_amount children, and the installment
     * rows also for tv_fenqi.
     */
    @BindView(R.id.v_total_amount)
    View v_total_amount;
    @BindView(R.id.v_amount_1)
    View v_amount_1;
    @BindView(R.id.v_amount_2)
    View v_amount_2;
    @BindView(R.id.v_amount_3)
    View v_amount_3;
    @BindView(R.id.v_amount_4)
    View v_amount_4;
    @BindView(R.id.v_amount_5)
    View v_amount_5;
    @BindView(R.id.btNext)
    Button btNext;

    /**
     * Read once in initData and used by every later step, including the tenderId sent in
     * publishBiao.
     */
    private ItemZWKiHome mItemZWKiHome;

    /**
     * Total amount parsed in initData; stays 0.0 if the parse throws NumberFormatException.
     */
    private double mAmount;

    /**
     * Edited installment values, written only by the text watchers; each init method calls setText
     * before adding its watcher, so these stay 0.0 until the user changes the field.
     */
    private double mAmount1;
    private double mAmount2;
    private double mAmount3;
    private double mAmount4;
    private double mAmount5;

    CheckBox mCheckBoxTotal;
    EditText mTvAmountTotal;

    CheckBox mCheckBox1;
    EditText mTvAmount1;
    TextView tv_fenqi1;

    CheckBox mCheckBox2;
    EditText mTvAmount2;
    TextView tv_fenqi2;

    CheckBox mCheckBox3;
    EditText mTvAmount3;
    TextView tv_fenqi3;

    CheckBox mCheckBox4;
    EditText mTvAmount4;
    TextView tv_fenqi4;

    CheckBox mCheckBox5;
    EditText mTvAmount5;
    TextView tv_fenqi5;

    /**
     * Request parameters for updateZhaobiao, filled in publishBiao.
     */
    private Map<String, Object> map = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tender_consensus);

        getHeadBar().setTitle("协商议价");
        // Must come before initView, which reads mItemZWKiHome and mAmount.
        initData();
        initView();
    }

    private void initData() {
        mItemZWKiHome = (ItemZWKiHome) getIntent().getSerializableExtra("datas");
        try {
            mAmount = NumberFormatUtil.formatNumberToDouble(mItemZWKiHome.amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: with installments 1 to 3 present, view 2 disables field 1, view 3 disables field 2,
     * view 4 finds none, hides rows 4 and 5 and re-enables field 3, and view 5 hides row 5 and
     * enables the hidden field 4; field 3 is the only visible field left editable.
     */
    private void initView() {
        initAmountView1();
        initAmountView2();
        initAmountView3();
        initAmountView4();
        initAmountView5();
        initTotalView();
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishBiao();
            }
        });
    }


    /**
     * The total row is display only: the checkbox starts unchecked and the field can be neither
     * edited nor focused. Java's double-to-string gives, for an amount of 1500, the text 1500.0元.
     */
    private void initTotalView() {
        mCheckBoxTotal = v_total_amount.findViewById(R.id.cb_check);
        mTvAmountTotal = v_total_amount.findViewById(R.id.tv_amount);
        mCheckBoxTotal.setChecked(false);
        mTvAmountTotal.setEnabled(false);
        mTvAmountTotal.setFocusable(false);
        mTvAmountTotal.setText(mAmount + "元");
    }

    private void initAmountView1() {
        mCheckBox1 = v_amount_1.findViewById(R.id.cb_check);
        mTvAmount1 = v_amount_1.findViewById(R.id.tv_amount);
        tv_fenqi1 = v_amount_1.findViewById(R.id.tv_fenqi);
        tv_fenqi1.setText("分期一");
        // Row 1 is made visible only when the tender has a first installment; its label is set
        // either way.
        if (isNotEmpty(mItemZWKiHome.periodAmount1)) {
            v_amount_1.setVisibility(View.VISIBLE);
            mTvAmount1.setText(NumberFormatUtil.formatNumberToString(mItemZWKiHome.periodAmount1+""));
            // Added after setText, so the prefilled value does not reach mAmount1; only later
            // edits do.
            mTvAmount1.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mAmount1 = NumberFormatUtil.formatNumberToDouble(s.toString().trim());
                }
            });
        }
    }

    private void initAmountView2() {
        mCheckBox2 = v_amount_2.findViewById(R.id.cb_check);
        mTvAmount2 = v_amount_2.findViewById(R.id.tv_amount);
        tv_fenqi2 = v_amount_2.findViewById(R.id.tv_fenqi);
        // A second installment locks field 1; without one, field 1 is enabled and rows 2 to 5 are
        // hidden.
        if (isNotEmpty(mItemZWKiHome.periodAmount2)) {
            tv_fenqi2.setText("分期二");
            mTvAmount2.setText(NumberFormatUtil.formatNumberToString(mItemZWKiHome.periodAmount2));
            // Uses mTvAmount1, so initAmountView1 must already have run.
            mTvAmount1.setEnabled(false);
            mTvAmount2.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mAmount2 = NumberFormatUtil.formatNumberToDouble(s.toString().trim());
                }
            });
        } else  {
            mTvAmount1.setEnabled(true);
            v_amount_2.setVisibility(View.GONE);
            v_amount_3.setVisibility(View.GONE);
            v_amount_4.setVisibility(View.GONE);
            v_amount_5.setVisibility(View.GONE);
        }
    }

    private void initAmountView3() {
        mCheckBox3 = v_amount_3.findViewById(R.id.cb_check);
        mTvAmount3 = v_amount_3.findViewById(R.id.tv_amount);
        tv_fenqi3 = v_amount_3.findViewById(R.id.tv_fenqi);
        tv_fenqi3.setText("分期三");
        // Same pattern one step on: a third installment locks field 2, otherwise field 2 is
        // enabled and rows 3 to 5 are hidden.
        if (isNotEmpty(mItemZWKiHome.periodAmount3)) {
            mTvAmount3.setText(NumberFormatUtil.formatNumberToString(mItemZWKiHome.periodAmount3));
            mTvAmount2.setEnabled(false);
            mTvAmount3.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mAmount3 = NumberFormatUtil.formatNumberToDouble(s.toString().trim());
                }
            });
        } else {
            v_amount_3.setVisibility(View.GONE);
            v_amount_4.setVisibility(View.GONE);
            v_amount_5.setVisibility(View.GONE);
            mTvAmount2.setEnabled(true);
        }
    }

    private void initAmountView4() {
        mCheckBox4 = v_amount_4.findViewById(R.id.cb_check);
        mTvAmount4 = v_amount_4.findViewById(R.id.tv_amount);
        tv_fenqi4 = v_amount_4.findViewById(R.id.tv_fenqi);
        // A fourth installment locks field 3; otherwise field 3 is enabled and rows 4 and 5 are
        // hidden.
        if (isNotEmpty(mItemZWKiHome.periodAmount4)) {
            tv_fenqi4.setText("分期四");
            mTvAmount4.setText(NumberFormatUtil.formatNumberToString(mItemZWKiHome.periodAmount4));
            mTvAmount3.setEnabled(false);
            mTvAmount4.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mAmount4 = NumberFormatUtil.formatNumberToDouble(s.toString().trim());
                }
            });
        } else {
            v_amount_4.setVisibility(View.GONE);
            v_amount_5.setVisibility(View.GONE);
            mTvAmount3.setEnabled(true);
        }
    }

    private void initAmountView5() {
        mCheckBox5 = v_amount_5.findViewById(R.id.cb_check);
        mTvAmount5 = v_amount_5.findViewById(R.id.tv_amount);
        tv_fenqi5 = v_amount_5.findViewById(R.id.tv_fenqi);
        tv_fenqi5.setText("分期五");
        // Installment 5 has no successor, so when present its own field is enabled here and field
        // 4 locked.
        if (isNotEmpty(mItemZWKiHome.periodAmount5)) {
            mTvAmount5.setText(NumberFormatUtil.formatNumberToString(mItemZWKiHome.periodAmount5));
            mTvAmount4.setEnabled(false);
            mTvAmount5.setEnabled(true);
            mTvAmount5.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    mAmount5 = NumberFormatUtil.formatNumberToDouble(s.toString().trim());
                }
            });
        } else {
            v_amount_5.setVisibility(View.GONE);
            mTvAmount4.setEnabled(true);
        }
    }

    /**
     * The else-if chain adds at most one periodAmountN key, for the first nonzero value in order 1
     * to 5, formatted by Java's double-to-string. Example: editing only field 3 to 800 gives
     * periodAmount3 = "800.0". If all five are 0, only tenderId is added.
     */
    private void publishBiao() {
        if (mAmount1 != 0) {
            map.put("periodAmount1", mAmount1+"");
        } else if (mAmount2 != 0) {
            map.put("periodAmount2", mAmount2+"");
        } else if (mAmount3 != 0) {
            map.put("periodAmount3", mAmount3+"");
        } else if (mAmount4 != 0) {
            map.put("periodAmount4", mAmount4+"");
        } else if (mAmount5 != 0) {
            map.put("periodAmount5", mAmount5+"");
        }
        map.put("tenderId", mItemZWKiHome.id);
        // On success the caller gets RESULT_OK and the screen is closed with destroyActivity; the
        // returned message is toasted in both cases.
        ZhuanWaiKuaiHttp.updateZhaobiao(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean success, Object bean, String show) {
                if (success) {
                    setResult(RESULT_OK);
                    destroyActivity();
                }
                showToast(show);
            }
        });
    }
}
