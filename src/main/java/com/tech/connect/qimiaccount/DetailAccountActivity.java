/*
 * Shows one account's details and its earnings for a chosen day, month or year. onCreate reads the
 * account model and a type from the Intent, sets default dates in initData and wires the tab and
 * picker clicks in initEvents. It then calls loadNetData, which fetches the cumulative totals and
 * the current day's figures. The three tabs share mCurrentDateItem, which both setLineView and
 * showDateSelectView switch on, and each period keeps its own selected date string. Every period
 * response passes through loadData, which fills the account labels and then refetches the account
 * detail into the stored model.
 */
package com.tech.connect.qimiaccount;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChooseDialog;
import com.ralviria.common.dialog.DateChooseMonthDialog;
import com.ralviria.common.dialog.DateChooseYearDialog;
import com.ralviria.common.utils.DateUtil;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.BillAccountHttp;
import com.tech.connect.model.QinmiAccountModel;
import com.tech.connect.model.response.QinmiAccountResponse;

import java.util.Map;

public class DetailAccountActivity extends BaseActivity {

    /**
     * Request code for the edit screen; onActivityResult checks it to reload figures after
     * editing.
     */
    public static final int request_code_edit = 0x0b;
    /**
     * Values of the Intent extra "type". TYPE_MINE hides the edit button and shows userId as the
     * account; TYPE_THRER shows the button and shows closeUserId.
     */
    public static final int TYPE_MINE = 0;
    public static final int TYPE_THRER = 1;

    @BindView(R.id.tvQinmiName)
    TextView tvQinmiName;
    @BindView(R.id.tvQinmiEdit)
    TextView tvQinmiEdit;

    /**
     * Cumulative totals, filled only by the statistics response in loadNetData.
     */
    @BindView(R.id.tvDayMoney)
    TextView tvDayMoney;
    @BindView(R.id.tvMonthMoney)
    TextView tvMonthMoney;
    @BindView(R.id.tvYearMoney)
    TextView tvYearMoney;

    /**
     * One underline per tab; setLineView keeps only the selected tab's underline visible.
     */
    @BindView(R.id.v_day)
    View vDay;
    @BindView(R.id.llDay)
    LinearLayout llDay;
    @BindView(R.id.v_month)
    View vMonth;
    @BindView(R.id.llMonth)
    LinearLayout llMonth;
    @BindView(R.id.v_year)
    View vYear;
    @BindView(R.id.llYear)
    LinearLayout llYear;
    @BindView(R.id.llSelectDate)
    LinearLayout llSelectDate;

    @BindView(R.id.tvAccountId)
    TextView tvAccountId;
    @BindView(R.id.tvRatio)
    TextView tvRatio;
    @BindView(R.id.tvIncome)
    TextView tvIncome;

    @BindView(R.id.tvSelectDate)
    TextView tvSelectDate;

    @BindView(R.id.tvDay)
    TextView tvDay;
    @BindView(R.id.tvMonth)
    TextView tvMonth;
    @BindView(R.id.tvYear)
    TextView tvYear;
    @BindView(R.id.tvOpen)
    TextView tvOpen;


    /**
     * Selected tab. It starts at DAY to match the day date that initData puts in the shared date
     * label.
     */
    private DateItem mCurrentDateItem = DateItem.DAY;
    /**
     * Account passed in as extra "datas". Its id keys every request, and the detail callback in
     * loadData replaces it.
     */
    private QinmiAccountModel mQinmiAccountModel;

    /**
     * Used when the Intent carries no "type" extra.
     */
    private int mType = TYPE_MINE;

    /**
     * One selected date per period, kept apart so switching tabs restores that period's last
     * choice; each is sent as the day, month or year request parameter.
     */
    private String mCurrentDay;
    private String mCurrentMonth;
    private String mCurrentYear;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_qinmi);
        ButterKnife.bind(this);
        getHeadBar().setTitle("账户详情");

        // Not null-checked here, but initData and every request dereference it, so the launching
        // Intent must carry this extra.
        mQinmiAccountModel = (QinmiAccountModel) getIntent().getSerializableExtra("datas");
        mType = getIntent().getIntExtra("type", TYPE_MINE);

        // Only the label text and the edit button's visibility depend on the type here; loadData
        // uses it to pick which id to show.
        if (mType == TYPE_MINE) {
            tvOpen.setText("TA为我开通的亲密账户");
            tvQinmiEdit.setVisibility(View.GONE);
        } else {
            tvOpen.setText("我为TA开通的亲密账户");
            tvQinmiEdit.setVisibility(View.VISIBLE);
        }
        getHeadBar().setTitle("账户详情");
        // Order matters: initData must set mCurrentDay before loadNetData sends it in the day
        // request.
        initData();
        initEvents();

        loadNetData();
    }

    private void initData() {

        // The day string uses DateUtil's default format, while month and year use explicit
        // formats.
        mCurrentDay = DateUtil.getCurrentDate();
        mCurrentMonth = DateUtil.getCurrentDate(DateUtil.Format_yyyyMM);
        mCurrentYear = DateUtil.getCurrentDate(DateUtil.Format_yyyy);

        tvSelectDate.setText(mCurrentDay);

        // With no user attached, the name label keeps its layout text.
        if (mQinmiAccountModel.user != null) {
            tvQinmiName.setText(mQinmiAccountModel.user.getNickName());
        }
    }

    private void initEvents() {

        llDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab writes its own saved date into the shared label, redraws the highlight,
                // and then refetches that period.
                mCurrentDateItem = DateItem.DAY;
                tvSelectDate.setText(mCurrentDay);
                setLineView();
                getDateStream();

            }
        });
        llMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentDateItem = DateItem.MONTH;

                tvSelectDate.setText(mCurrentMonth);
                setLineView();
                getMonthStream();
            }
        });
        llYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentDateItem = DateItem.YEAR;

                tvSelectDate.setText(mCurrentYear);
                setLineView();
                getYearStream();
            }
        });

        // The kind of picker shown follows the current tab.
        llSelectDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateSelectView();
            }
        });
        // Opens the create screen with the current model as "info"; its result comes back to
        // onActivityResult under request_code_edit.
        tvQinmiEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DetailAccountActivity.this, CreateAccountActivity.class);
                i.putExtra("info", mQinmiAccountModel);
                jump2Activity(i, request_code_edit);
            }
        });
    }

    /**
     * Marks the selected tab with a visible underline and red label, and hides and grays the other
     * two; it must run after mCurrentDateItem changes.
     */
    private void setLineView() {
        switch (mCurrentDateItem) {
            case DAY:
                vDay.setVisibility(View.VISIBLE);
                vMonth.setVisibility(View.GONE);
                vYear.setVisibility(View.GONE);

                tvDay.setTextColor(getResources().getColor(R.color.common_colorRed));
                tvMonth.setTextColor(getResources().getColor(R.color.common_colorTextGray));
                tvYear.setTextColor(getResources().getColor(R.color.common_colorTextGray));
                break;
            case MONTH:
                vMonth.setVisibility(View.VISIBLE);
                vDay.setVisibility(View.GONE);
                vYear.setVisibility(View.GONE);

                tvMonth.setTextColor(getResources().getColor(R.color.common_colorRed));
                tvDay.setTextColor(getResources().getColor(R.color.common_colorTextGray));
                tvYear.setTextColor(getResources().getColor(R.color.common_colorTextGray));
                break;
            case YEAR:
                vYear.setVisibility(View.VISIBLE);
                vMonth.setVisibility(View.GONE);
                vDay.setVisibility(View.GONE);

                tvYear.setTextColor(getResources().getColor(R.color.common_colorRed));
                tvMonth.setTextColor(getResources().getColor(R.color.common_colorTextGray));
                tvDay.setTextColor(getResources().getColor(R.color.common_colorTextGray));
                break;
        }
    }

    /**
     * 选择日期
     */
    private void showDateSelectView() {
        // Only the current tab's date is replaced, so the other periods keep their earlier
        // choices.
        switch (mCurrentDateItem) {
            case DAY:
                DateChooseDialog mDateChooseDialog = new DateChooseDialog(activity);
                mDateChooseDialog.setOnClickListener(new DateChooseDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseDialog.Year year, DateChooseDialog.Month month, DateChooseDialog.Day day) {
                        dialog.dismiss();
                        //格式为年月日
                        String str = year + "-" + month + "-" + day;
                        // The string joins the toString values of the picked parts with hyphens
                        // and is sent unchanged as the day parameter.
                        mCurrentDay = str;
                        tvSelectDate.setText(mCurrentDay);
                        getDateStream();
                    }
                });
                mDateChooseDialog.show();
                break;
            case MONTH:
                DateChooseMonthDialog mMonthDateChooseDialog = new DateChooseMonthDialog(activity);
                mMonthDateChooseDialog.setOnClickListener(new DateChooseMonthDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseMonthDialog.Year year, DateChooseMonthDialog.Month month) {
                        dialog.dismiss();
                        // Year and month are joined with one hyphen and sent as the month
                        // parameter.
                        String str = year + "-" + month;
                        mCurrentMonth = str;
                        tvSelectDate.setText(mCurrentMonth);
                        getMonthStream();
                    }
                });
                mMonthDateChooseDialog.show();
                break;
            case YEAR:
                DateChooseYearDialog mYearDateChooseDialog = new DateChooseYearDialog(activity);
                mYearDateChooseDialog.setOnClickListener(new DateChooseYearDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseYearDialog.Year year) {
                        dialog.dismiss();
                        // Sent as the year parameter.
                        String str = year.toString();
                        mCurrentYear = str;
                        tvSelectDate.setText(mCurrentYear);
                        getYearStream();
                    }
                });
                mYearDateChooseDialog.show();
                break;
        }
    }

    /**
     * Fetches the cumulative totals, then requests the day figures at once without waiting, so the
     * two responses may arrive in either order. On failure or a null body, the total labels keep
     * their previous text.
     */
    private void loadNetData() {
        Map<String, Object> map = BillAccountHttp.getMap();
        map.put("id", mQinmiAccountModel.id);
        BillAccountHttp.statistics(map, new BaseEntityOb<QinmiAccountResponse>() {
            @Override
            public void onDataDeal(boolean success, QinmiAccountResponse response, String msg) {
                if (success && response != null) {
                    tvDayMoney.setText("累计" + response.todayAmount + "元");
                    tvMonthMoney.setText("累计" + response.monthAmount + "元");
                    tvYearMoney.setText("累计" + response.yearAmount + "元");
                }
            }
        });
        getDateStream();
    }

    /**
     * Requests figures for mCurrentDay. Only a successful response with a body reaches loadData;
     * otherwise the labels already shown stay as they are.
     */
    private void getDateStream() {
        Map<String, Object> map = BillAccountHttp.getMap();
        map.put("day", mCurrentDay);
        map.put("id", mQinmiAccountModel.id);
        BillAccountHttp.date(map, new BaseEntityOb<QinmiAccountModel>() {
            @Override
            public void onDataDeal(boolean success, QinmiAccountModel response, String msg) {
                if (success && response != null) {
                    loadData(response);
                }
            }
        });

    }

    /**
     * Same flow as getDateStream, keyed by mCurrentMonth.
     */
    private void getMonthStream() {
        Map<String, Object> map = BillAccountHttp.getMap();
        map.put("month", mCurrentMonth);
        map.put("id", mQinmiAccountModel.id);
        BillAccountHttp.month(map, new BaseEntityOb<QinmiAccountModel>() {
            @Override
            public void onDataDeal(boolean success, QinmiAccountModel response, String msg) {
                if (success && response != null) {
                    loadData(response);
                }
            }
        });
    }

    /**
     * Same flow as getDateStream, keyed by mCurrentYear.
     */
    private void getYearStream() {
        Map<String, Object> map = BillAccountHttp.getMap();
        map.put("id", mQinmiAccountModel.id);
        map.put("year", mCurrentYear);
        BillAccountHttp.year(map, new BaseEntityOb<QinmiAccountModel>() {
            @Override
            public void onDataDeal(boolean success, QinmiAccountModel response, String msg) {
                if (success && response != null) {
                    loadData(response);
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so the period response fills the labels
     * while DetailAccountActivity.this reaches the stored account. For example, getRate()
     * returning 5 shows as "5%".
     */
    private void loadData(QinmiAccountModel mQinmiAccountModel) {
        //账号
        String accountId = mType == TYPE_THRER ? (mQinmiAccountModel.closeUserId + "") : (mQinmiAccountModel.userId + "");

        //比例
        String ratio = mQinmiAccountModel.getRate() + "%";

        //衍生收益
        String income = mQinmiAccountModel.incomeAmount + "元";


        tvAccountId.setText(accountId);
        tvRatio.setText(ratio);
        tvIncome.setText(income);

        // Each period load also refetches the detail by the stored id and replaces the stored
        // model, so later requests and the edit screen use the fresh copy. The nickname is
        // refreshed only when the type is not TYPE_MINE; otherwise the name set in initData stays.
        Map<String, Object> mapRequest = BillAccountHttp.getMap();
        mapRequest.put("id", DetailAccountActivity.this.mQinmiAccountModel.id);
        BillAccountHttp.getDetail(mapRequest, new BaseEntityOb<QinmiAccountModel>() {
            @Override
            public void onDataDeal(boolean success, QinmiAccountModel response, String msg) {
                if (success && response != null) {
                    DetailAccountActivity.this.mQinmiAccountModel = response;
                    if (DetailAccountActivity.this.mQinmiAccountModel.user != null && mType != TYPE_MINE) {
                        tvQinmiName.setText(DetailAccountActivity.this.mQinmiAccountModel.user.getNickName());
                    }
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads whatever the resultCode is, and reports RESULT_OK to the screen that started
        // this one.
        if (requestCode == request_code_edit) {
            loadNetData();
            setResult(RESULT_OK);
        }

    }

    /**
     * The three period tabs; the selected one decides which date, request and picker are used.
     */
    private enum DateItem {

        DAY,

        MONTH,

        YEAR
    }

}
