/*
 * A paged list of deposit records, each showing a company and an amount in yuan, with
 * pull-to-refresh and load-more. The page field is shared state: dragging down resets it to 1 and
 * dragging up increments it, and each change is followed by a single loadData call. The response
 * callback either replaces or extends allList depending on page, then decides whether loading more
 * is still possible and whether to show the empty view.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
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
import com.tech.connect.model.ItemBaozhengjin;
import com.tech.connect.model.PagerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaoZhengJinFragment extends BaseFragment {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;

    private List<ItemBaozhengjin> allList = new ArrayList<>();

    private BaseAdapter<ItemBaozhengjin, BaseHolder> adapter;

    /**
     * Pages are numbered from 1. pageSize is also the threshold that decides whether more pages
     * may exist.
     */
    private int page = 1, pageSize = 15;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View convertView = inflater.inflate(R.layout.fragment_zhuanwaikuai_baozhengjin, null);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }


    private void initView(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        // ProxyLayout wraps the RecyclerView to provide the refresh and load-more gestures and the
        // empty and content views used in the callback.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout layout) {
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout layout) {
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider(10f));

    }

    private void initAdapter() {
        // Created once and bound to allList, so later loads only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemBaozhengjin, BaseHolder>(R.layout.item_zhuanwaikuai_baozhengjin, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemBaozhengjin item = allList.get(position);
                    TextView tvCompany = (TextView) holder.getView(R.id.tvCompany);
                    TextView tvMoney = (TextView) holder.getView(R.id.tvMoney);

                    tvCompany.setText(item.company);
                    tvMoney.setText(item.depositAmount + "元");
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        Map<String, Object> map = ZhuanWaiKuaiHttp.getMap();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        ZhuanWaiKuaiHttp.baozhengjin(map, new BaseEntityOb<PagerModel<ItemBaozhengjin>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemBaozhengjin> pagerModel, String message) {
                // A failed call or a null model is treated like an empty page.
                List<ItemBaozhengjin> list = null;
                if (success && pagerModel != null) {
                    list = pagerModel.content;
                }

                // Page 1 means a fresh load or a refresh, so earlier rows are dropped. If page 1
                // fails, the list ends up empty.
                if (page == 1)
                    allList.clear();
                if (list != null && !list.isEmpty())
                    allList.addAll(list);
                initAdapter();


                // A full page suggests more may follow. For example, with pageSize 15, a page of
                // 15 items keeps load-more on, while 9 items turns it off.
                if (list != null && list.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }

                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the running refresh or load-more gesture, whether the call succeeded or
                // not.
                proxyLayout.dragFinish();
            }
        });
    }
}
