/*
 * Shows two income figures and a paged list of items, and each item row holds a nested list that
 * does not scroll. loadData sends two requests. One fills the today and total income labels. The
 * other fetches one page of items into allList, which is the same list the lazily created adapter
 * draws from. Pull-down resets page to 1 and pull-up advances it. The page callback then clears or
 * appends, rebinds the list, updates load-more and empty states, and ends the drag gesture.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.ZujiModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZuJiFragment extends BaseFragment {
    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;
    private TextView mTvAllIncome;
    private TextView mTvTodayIncome;
    private BaseAdapter<ItemZWKiHome, BaseHolder> adapter;
    /**
     * The adapter is built on this same list reference, so the in-place clear and addAll calls in
     * the page callback show up after notifyDataSetChanged.
     */
    private List<ItemZWKiHome> allList = new ArrayList<>();
    /**
     * One-based page index, sent as pageNumber. Page 1 means the callback replaces the list
     * instead of appending to it.
     */
    private int page = 1;
    /**
     * Requested page length, also used as the threshold for whether another page may exist.
     */
    private int pageSize = 15;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_zhuanwaikuai_zuji, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // The first load runs only after initView, because both callbacks write to the text views
        // and proxyLayout found there.
        loadData();
    }

    private void initView(View view) {
        mTvAllIncome = (TextView) view.findViewById(R.id.tv_all_income);
        mTvTodayIncome = (TextView) view.findViewById(R.id.tv_today_income);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        // ProxyLayout wraps the recycler and supplies the pull-to-refresh, load-more, empty and
        // content states driven from the page callback.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Advancing page before the request makes the callback append, since page is no
                // longer 1.
                ++page;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes the callback clear allList before adding the fresh first
                // page.
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider(10.0F));
    }


    private void initAdapter() {
        // The adapter is created on the first response only; later calls just notify it that
        // allList changed.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemZWKiHome, BaseHolder>(R.layout.item_zhuanwaikuai_zuji, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemZWKiHome itemZWKiHome = allList.get(position);
                    final ImageView ivBiao = holder.getView(R.id.ivBiao);
                    TextView tvBiao = holder.getView(R.id.tvBiao);
                    TextView tvCount = holder.getView(R.id.tvCount);
                    TextView tv_title = holder.getView(R.id.tv_title);
                    TextView tv_amount = holder.getView(R.id.tv_amount);
                    tvCount.setVisibility(View.GONE);
                    tvCount.setText("(" + 2 + ")");
                    // Status 2 picks the orange label and one icon; every other status, including
                    // unknown values, gets the red label and the other icon.
                    if (itemZWKiHome.status == 2) {
                        tvBiao.setText("投标");
                        tvBiao.setTextColor(getResources().getColorStateList(R.color.common_colorOrange));
                        ivBiao.setImageResource(R.drawable.icon_zhongbiao);
                    } else {
                        tvBiao.setText("中标");
                        ivBiao.setImageResource(R.drawable.icon_zhaobiao);
                        tvBiao.setTextColor(getResources().getColorStateList(R.color.common_colorRed));
                    }
                    tv_title.setText(itemZWKiHome.title);
                    tv_amount.setText(itemZWKiHome.amount + "元");
                    RecyclerView itemRecycler = holder.getView(R.id.itemRecycler);
                    // A recycled row already has its layout manager and divider. Setting them only
                    // when absent stops dividers from stacking on each rebind. Vertical scrolling
                    // is disabled so the outer list handles scrolling.
                    if (itemRecycler.getLayoutManager() == null) {
                        itemRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        itemRecycler.addItemDecoration(new HLineDivider());
                    }
                    final RecyclerView.Adapter itemAdapter = itemRecycler.getAdapter();
                    final List<String> items = new ArrayList<>();
                    BaseAdapter<String, BaseHolder> cartAdapter;
                    // A recycled row that already carries a BaseAdapter keeps it; otherwise a new
                    // inner adapter is created over the local items list.
                    if (itemAdapter == null || !(itemAdapter instanceof BaseAdapter)) {

                        cartAdapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_zuji, items) {
                            @Override
                            protected void convert(BaseHolder holder1, int i1) {
                                TextView tvDate = holder1.getView(R.id.tvDate);
                                TextView tvTag1 = holder1.getView(R.id.tvTag1);
                                TextView tvTag2 = holder1.getView(R.id.tvTag2);
                                TextView tvMoney = holder1.getView(R.id.tvMoney);
                                // This checks the outer row's position, not the inner index. Even
                                // rows show a period label and a tag chosen by inner index parity:
                                // index 0 shows one gray tag, index 1 shows a blue tag plus a red
                                // one. Odd rows show a fixed label with both tags hidden.
                                if (position % 2 == 0) {
                                    tvDate.setText(i1 + "期");
                                    if (i1 % 2 == 0) {
                                        tvTag1.setText("交付完成");
                                        tvTag1.setBackgroundResource(R.drawable.common_shape_corner15_gray);
                                        tvTag1.setTextColor(getResources().getColor(R.color.common_colorWhite));
                                        tvTag1.setVisibility(View.VISIBLE);
                                        tvTag2.setVisibility(View.GONE);
                                    } else {
                                        tvTag1.setText("交付中");
                                        tvTag1.setBackgroundResource(R.drawable.common_shape_corner15_blue);
                                        tvTag1.setTextColor(getResources().getColor(R.color.common_colorWhite));
                                        tvTag1.setVisibility(View.VISIBLE);
                                        tvTag2.setText("确认议价");
                                        tvTag2.setBackgroundResource(R.drawable.common_shape_corner15_red);
                                        tvTag2.setTextColor(getResources().getColor(R.color.common_colorWhite));
                                        tvTag2.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    tvDate.setText("任务金额");
                                    tvTag1.setVisibility(View.GONE);
                                    tvTag2.setVisibility(View.GONE);
                                }
                            }

                        };
                    } else {
                        cartAdapter = (BaseAdapter<String, BaseHolder>) itemAdapter;
                    }
                    itemRecycler.setAdapter(cartAdapter);
                    // This hands the inner adapter the items list built for this bind, so a reused
                    // adapter gets it too.
                    cartAdapter.notifyDataListChanged(items);
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        // The income summary is requested again on every load, including load-more, independent of
        // the page number. On failure or null content the labels keep their previous text.
        ZhuanWaiKuaiHttp.zuji(new BaseEntityOb<ZujiModel>() {
            @Override
            public void onDataDeal(boolean success, ZujiModel content, String msg) {
                if (success && content != null) {
                    mTvTodayIncome.setText(content.todayAmount);
                    mTvAllIncome.setText(content.totalAmount);
                }
            }
        });
        // Paging parameters are added to the base map that ZhuanWaiKuaiHttp supplies.
        Map<String, Object> map = ZhuanWaiKuaiHttp.getMap();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        ZhuanWaiKuaiHttp.zhuanwaikuai(map, new BaseEntityOb<PagerModel<ItemZWKiHome>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemZWKiHome> content, String msg) {
                // list stays null when the request fails or returns no content, which the later
                // checks treat like a short page.
                List<ItemZWKiHome> list = null;
                if (success && content != null) {
                    list = content.content;
                }
                // A failed refresh still clears allList, so the empty view appears rather than
                // stale rows.
                if (page == 1) {
                    allList.clear();
                }
                if (list != null && !list.isEmpty()) {
                    allList.addAll(list);
                }
                // This runs on every response, so the adapter exists and is notified even when
                // nothing was added.
                initAdapter();
                // With pageSize 15, a full page of 15 keeps load-more enabled; 9 items or a failed
                // request disables it.
                if (list == null || list.size() < pageSize) {
                    proxyLayout.setCanLoadMore(false);
                } else {
                    proxyLayout.setCanLoadMore(true);
                }
                // Emptiness is judged on the accumulated list, so an empty later page still shows
                // the earlier content.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Called on every outcome so the refresh or load-more indicator always stops.
                proxyLayout.dragFinish();
            }
        });
    }
}
