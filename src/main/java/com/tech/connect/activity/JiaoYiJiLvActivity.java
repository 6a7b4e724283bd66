/*
 * Shows a paged list of wallet transactions for one month, filtered by three radio tabs: all,
 * income and pay. Each tab keeps its own month, so switching tabs brings back that tab's month.
 * Choosing a tab or a month resets paging to page 1 and calls loadData. loadData builds the
 * request from the checked tab and its month and hands the result to updateView. A pull-down
 * reloads page 1 and a pull-up asks for the next page; updateView merges results into allList,
 * which the adapter shares by reference.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.DateChooseMonthDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.WalletHttp;
import com.tech.connect.model.PaymentModel;
import com.tech.connect.model.response.PaymentResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JiaoYiJiLvActivity extends BaseActivity {
    private RadioGroup rg;
    private TextView tvDateMonth;
    private TextView tvIncome;
    private TextView tvPay;
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<PaymentModel, BaseHolder> adapter;
    /**
     * Rows requested per page. updateView also uses this as the full-page threshold that decides
     * whether load-more stays enabled.
     */
    private int pageSize = 15;
    /**
     * Page numbers start at 1 and are sent as pageNumber. A failed later page decrements this
     * again in updateView.
     */
    private int page = 1;
    private List<PaymentModel> allList = new ArrayList<>();
    /**
     * Each month belongs to one tab. The dialog writes only the checked tab's field, and switching
     * tabs shows that tab's stored month.
     */
    private String mMonthAll, mMonthIncome, mMonthPay;
    /**
     * Set to 0 for all, 1 for income and 2 for pay by the tab listener. The month dialog reads it
     * to pick which month field to update.
     */
    private int mCurrentIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaolyijilv);
        getHeadBar().setTitle("交易记录");
        initView();
        // Must run after initView, because the tab listener and the three months are set up there.
        // The listener reacts to this check by loading page 1 of the all tab.
        rg.check(R.id.rbl);
    }

    private void initView() {
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbl:
                        mCurrentIndex = 0;
                        tvDateMonth.setText(mMonthAll);
                        break;
                    case R.id.rbc:
                        mCurrentIndex = 1;
                        tvDateMonth.setText(mMonthIncome);
                        break;
                    case R.id.rbr:
                        mCurrentIndex = 2;
                        tvDateMonth.setText(mMonthPay);
                        break;
                }
                // A new filter restarts paging, so updateView clears the old rows instead of
                // appending to them.
                page = 1;
                loadData();
            }
        });
        tvDateMonth = (TextView) findViewById(R.id.tvDateMonth);
        tvDateMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseMonthDialog dialog = new DateChooseMonthDialog(activity);
                dialog.setOnClickListener(new DateChooseMonthDialog.ClickListener() {
                    @Override
                    public void enter(BaseDialog dialog, DateChooseMonthDialog.Year year, DateChooseMonthDialog.Month month) {
                        dialog.dismiss();
                        // The text comes from the toString of the dialog's Year and Month values.
                        // It is stored, shown and sent as dMonth unchanged.
                        String t = year + "-" + month;
                        if (mCurrentIndex == 0) {
                            mMonthAll = t;
                        } else if (mCurrentIndex == 1) {
                            mMonthIncome = t;
                        } else {
                            mMonthPay = t;
                        }
                        tvDateMonth.setText(t);
                        page = 1;
                        loadData();
                    }
                });
                dialog.show();
            }
        });
        // All three tabs start at the current month. This is done before the first check in
        // onCreate, so the first request carries a month.
        mMonthPay = mMonthIncome = mMonthAll = DateUtil.getCurrentDateYYMM();
        tvDateMonth.setText(mMonthAll);
        tvIncome = (TextView) findViewById(R.id.tvIncome);
        tvPay = (TextView) findViewById(R.id.tvPay);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.addItemDecoration(new HLineDivider());
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout layout) {
                // The next page is requested optimistically. If the request fails, updateView
                // steps page back so a retry asks for the same page.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout layout) {
                page = 1;
                loadData();
            }
        });
        proxyLayout.setCanRefresh(true);
    }

    private void loadData() {
        Map<String, Object> map = WalletHttp.getMap();
        // The request is driven by the checked button, not mCurrentIndex. If no tab matches, type
        // and dMonth are left out of the map.
        if (rg.getCheckedRadioButtonId() == R.id.rbl) {
            map.put("type", "all");
            map.put("dMonth", mMonthAll);
        } else if (rg.getCheckedRadioButtonId() == R.id.rbc) {
            map.put("type", "income");
            map.put("dMonth", mMonthIncome);
        } else if (rg.getCheckedRadioButtonId() == R.id.rbr) {
            map.put("type", "pay");
            map.put("dMonth", mMonthPay);
        }
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        WalletHttp.list(map, new BaseEntityOb<PaymentResponse>() {
            @Override
            public void onDataDeal(boolean hasData, PaymentResponse owner, String description) {
                updateView(hasData, owner, description);
            }
        });
    }

    /**
     * On failure a toast is shown and the drag is finished; the list, the totals and the paging
     * state are left as they were.
     */
    private void updateView(boolean success, PaymentResponse response, String description) {
        if (success && response != null) {
            // A missing total is shown as ￥0 rather than left blank.
            if (isEmpty(response.totalIncome)) {
                tvIncome.setText("收入：￥0");
            } else {
                tvIncome.setText("收入：￥" + response.totalIncome);
            }
            if (isEmpty(response.totalPay)) {
                tvPay.setText("支出：￥0");
            } else {
                tvPay.setText("支出：￥" + response.totalPay);
            }
            List<PaymentModel> list = null;
            if (success && response != null) {
                list = response.payment;
            }
            // Page 1 replaces the whole list, and later pages append to it. allList is changed in
            // place because the adapter holds this same list.
            if (page == 1) {
                allList.clear();
            }
            if (list != null && !list.isEmpty()) {
                allList.addAll(list);
            }
            initAdapter();
            // A full page hints that more may follow. With pageSize 15, a reply of 15 rows enables
            // load-more, while 9 rows or a null list disables it.
            if (list != null && list.size() >= pageSize) {
                proxyLayout.setCanLoadMore(true);
            } else {
                proxyLayout.setCanLoadMore(false);
            }
            // The empty view appears only when no rows remain across all loaded pages, not merely
            // when this page was empty.
            if (allList.isEmpty()) {
                proxyLayout.showEmptyView();
            } else {
                proxyLayout.showContentView();
            }
            proxyLayout.dragFinish();
        } else {
            showToast(description);
            // Undoes the increment from a pull-up, so page never drops below 1 and the failed page
            // can be retried.
            if (page > 1) {
                page--;
            }
            proxyLayout.dragFinish();
        }
    }

    private void initAdapter() {
        // The adapter is built once over allList. Later calls only notify it, since updateView
        // edits that same list.
        if (adapter == null) {
            adapter = new BaseAdapter<PaymentModel, BaseHolder>(R.layout.item_layout_jiaoyijilu, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    PaymentModel model = allList.get(position);
                    TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
                    TextView tvDate = (TextView) holder.getView(R.id.tvDate);
                    TextView tvMoney = (TextView) holder.getView(R.id.tvMoney);
                    tvTitle.setText(model.description);
                    tvDate.setText(DateUtil.formatYMDH2YMD(model.createTime));
                    // Only type "pay" is shown as a green negative amount. Every other type is
                    // shown as a red positive amount.
                    if ("pay".equals(model.type)) {
                        tvMoney.setText("-" + model.amount);
                        tvMoney.setTextColor(getResources().getColor(R.color.common_colorGreen));
                    } else {
                        tvMoney.setText("+" + model.amount);
                        tvMoney.setTextColor(getResources().getColor(R.color.common_colorRed));
                    }
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
