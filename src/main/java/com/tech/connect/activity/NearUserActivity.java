/*
 * Shows a paged two-column grid of ItemLvXin entries from LvXinHttp.lvxingPei, queried with the
 * signed-in user's coordinates plus an optional city and an extra filter map. Pull gestures move
 * the shared page counter and call loadData, whose callback appends results to allList through
 * initAdapter. onOptClick and onCityClick only store filters, which go out with the next loadData.
 * Tapping an item opens ZhaoFuWuLvYouViewActivity with the whole list and the tapped index.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.model.City;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.LvXinHttp;
import com.tech.connect.model.ItemLvXin;
import com.tech.connect.model.PagerModel;
import com.tech.connect.zhaofuwu.ZhaoFuWuLvYouViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearUserActivity extends BaseActivity {

    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;
    private BaseAdapter<ItemLvXin, BaseHolder> adapter;
    private City selectCity;
    private List<ItemLvXin> allList = new ArrayList<>();
    private int pageSize = 15;
    private int page = 1;
    /**
     * Extra query parameters copied into each request; onOptClick replaces them wholesale.
     */
    protected Map<String, Object> optMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recycler);
        initView();
        loadData();
    }

    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                page += 1;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new GridLayoutManager(activity, 2));
        GridOffsetsItemDecoration gridOffsetsItemDecoration = new GridOffsetsItemDecoration(1);
        gridOffsetsItemDecoration.setHorizontalItemOffsets(AndroidUtil.dip2px(10));
        gridOffsetsItemDecoration.setVerticalItemOffsets(AndroidUtil.dip2px(10));
        recycler.addItemDecoration(gridOffsetsItemDecoration);
    }


    /**
     * Appends a page, where null adds nothing, then refreshes. loadData has already cleared the
     * list when page is 1.
     */
    private void initAdapter(List<ItemLvXin> c) {
        if (c != null) {
            allList.addAll(c);
        }
        initAdapter();
    }

    /**
     * Builds the adapter once over allList, so later appends show after notifyDataSetChanged
     * without rebinding.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ItemLvXin, BaseHolder>(R.layout.item_layout_lvxing_pei, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemLvXin item = allList.get(position);
                    TextView tvInfo = (TextView) holder.getView(R.id.tvInfo);
                    TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(activity, ZhaoFuWuLvYouViewActivity.class);
                    // The cast holds because allList is created as an ArrayList. The full loaded
                    // list is sent with the position so the next screen receives which entry was
                    // chosen.
                    intent.putExtra("dataList", (ArrayList<ItemLvXin>) allList);
                    intent.putExtra("index", position);
                    jump2Activity(intent);
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Key order matters. optMap is merged after cityCode, so a cityCode inside it wins. lat, lng,
     * pageNumber and pageSize are put last and override any same keys from optMap.
     */
    private void loadData() {
        Map<String, Object> map = new HashMap<>();
        if (selectCity != null) {
            map.put("cityCode", selectCity.id);
        }
        map.putAll(optMap);
        map.put("lat", CurrentInfo.getUserInfo().lat);
        map.put("lng", CurrentInfo.getUserInfo().lng);
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);

        LvXinHttp.lvxingPei(map, new BaseEntityOb<PagerModel<ItemLvXin>>() {
            @Override
            public void onDataDeal(boolean b, PagerModel<ItemLvXin> itemLvXinPagerModel, String s) {
                List<ItemLvXin> c = null;

                if (b && itemLvXinPagerModel != null) {
                    c = itemLvXinPagerModel.content;
                }
                if (page == 1) {
                    allList.clear();
                }
                initAdapter(c);
                // Load-more stays on only while the server returns a full page of pageSize (15)
                // items.
                if (c != null && c.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                proxyLayout.dragFinish();
            }
        });
    }


    /**
     * Copies the given entries rather than keeping the caller's map, so later changes to that map
     * do not reach requests.
     */
    public void onOptClick(Map<String, Object> optMap) {
        this.optMap.clear();
        this.optMap.putAll(optMap);
    }

    /**
     * A null city drops the cityCode parameter from later requests.
     */
    public void onCityClick(City city) {
        selectCity = city;
    }

}
