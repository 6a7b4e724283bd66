/*
 * Loads a paged list of items into a two-column grid through LvXinHttp.lvxingPei, with pull-down
 * to reload page 1 and pull-up to fetch the next page. loadData builds the request from the
 * selected city, the filter map optMap, the app's lat/lng, the page number and the page size. Its
 * callback clears the list when on page 1, appends the new items, toggles load-more, and shows
 * either the empty or the content view. allList backs the adapter and is also handed to the detail
 * screen on item click. The parent pushes a new city or new options through onCityClick and
 * onOptClick, which restart from page 1; a successful return from the publish screen also reloads.
 */
package com.tech.connect.zhaofuwu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.model.City;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.activity.PublishLvYouPeiActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.LvXinHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemLvXin;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务->服务侣游
 */
public class ZhaoFuWuLvYouPeiFragment extends BaseFragment {
    /**
     * The adapter is built once around this same list instance. The grid is refreshed by clearing
     * or appending in place and then calling notifyDataSetChanged.
     */
    private ArrayList<ItemLvXin> allList = new ArrayList<>();
    private BaseAdapter<ItemLvXin, BaseHolder> adapter;
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private int height;
    /**
     * This value is sent as pageSize. A response with at least this many items turns load-more on.
     */
    private int pageSize = 15;
    /**
     * Page numbers start at 1 and are sent as pageNumber. Page 1 replaces the list in the
     * callback; higher pages append to it.
     */
    private int page = 1;
    /**
     * Read from the arguments at creation and replaced by onCityClick. Null adds no cityCode to
     * the request.
     */
    private City selectCity;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_zhaofuwu_pei, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            Serializable serializable = bundle.getSerializable("city");
            if (serializable != null) {
                if (serializable instanceof City) {
                    selectCity = (City) serializable;
                }
            }
        }
        initView(view);
        // initView must run first because the load callback uses proxyLayout and recycler, which
        // initView sets.
        loadData();
    }

    private TextView tvPublish;

    private void initView(View view) {
        int screenWidth = AndroidUtil.getScreenWidth(activity);
        tvPublish = view.findViewById(R.id.tvPublish);
        tvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 996 is matched in onActivityResult to reload after publishing.
                jump2Activity(PublishLvYouPeiActivity.class, 996);
            }
        });
        // This is half the screen width after 50dp of spacing. Example: with a 1080px screen and
        // dip2px(50) giving 150px, the result is (1080 - 150) / 2 = 465.
        height = (screenWidth - AndroidUtil.dip2px(50)) / 2;
        recycler = view.findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout layout) {
                // Pull-up asks for the next page. Because page is no longer 1, the callback
                // appends instead of clearing.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout layout) {
                // Pull-down goes back to page 1, so the callback clears the list before adding
                // results.
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new GridLayoutManager(activity, 2));
        DividerItemDecoration divider = new DividerItemDecoration(activity, 2, 10, Color.parseColor("#ffffff"));
        GridOffsetsItemDecoration offsets = new GridOffsetsItemDecoration(1);
        offsets.setHorizontalItemOffsets(AndroidUtil.dip2px(10));
        offsets.setVerticalItemOffsets(AndroidUtil.dip2px(10));
        recycler.addItemDecoration(divider);
    }

    /**
     * A null list, from a failed request or a missing pagerModel, adds nothing, but the grid is
     * still refreshed.
     */
    private void initAdapter(List<ItemLvXin> list) {
        if (list != null) {
            allList.addAll(list);
        }
        initAdapter();
    }

    private void initAdapter() {
        // The adapter, its click listener and setAdapter are set up only on the first call. Later
        // calls only notify.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemLvXin, BaseHolder>(R.layout.item_layout_lvxing_pei, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemLvXin item = allList.get(position);
                    TextView tvInfo = holder.getView(R.id.tvInfo);
                    TextView tvTitle = holder.getView(R.id.tvTitle);
                    ImageView ivImage = holder.getView(R.id.ivImage);
                    String avatar = ImageApi.getImage(item.images);
                    ImageLoader.getInstance().load(activity, avatar, ivImage, new RequestOptions());
                    UserInfo userInfo = item.userVO;
                    if (userInfo != null) {
                        tvTitle.setText(userInfo.getNickName());
                        int age = userInfo.age;
                        String province = userInfo.provinceName;
                        String city = item.cityName;
                        // Builds text such as "25岁 杭州" from age 25 and cityName "杭州". When the
                        // city is empty, only "25岁" is shown.
                        StringBuilder info = new StringBuilder(String.valueOf(age));
                        info.append("岁");
                        if (isNotEmpty(city)) {
                            info.append(" ").append(city);
                        }
                        tvInfo.setText(info);
                    } else {
                        // Both texts are cleared so a recycled holder does not keep a previous
                        // row's title and info.
                        tvTitle.setText("");
                        tvInfo.setText("");
                    }
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(activity, ZhaoFuWuLvYouViewActivity.class);
                    // The whole loaded list and the tapped position are passed so the detail
                    // screen can move through every loaded item.
                    intent.putExtra("dataList", allList);
                    intent.putExtra("index", position);
                    jump2Activity(intent);
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<>();
        // Choosing "全国" sends no cityCode, the same as having no city selected.
        if (selectCity != null && !TextUtils.equals(selectCity.name, "全国")) {
            params.put("cityCode", selectCity.id);//城市
        }
        // optMap is created at its declaration, so this works before any filter has been set.
        params.putAll(optMap);
        params.put("lat", CurrentInfo.getAppInfo().lat);
        params.put("lng", CurrentInfo.getAppInfo().lng);
        params.put("pageNumber", page);//页数
        params.put("pageSize", pageSize);//长度
        LvXinHttp.lvxingPei(params, new BaseEntityOb<PagerModel<ItemLvXin>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemLvXin> pagerModel, String errorInfo) {
                List<ItemLvXin> list = null;
                if (isSuccess && pagerModel != null) {
                    list = pagerModel.content;
                }
                // The clear runs before initAdapter, so on a reload the old rows are replaced
                // rather than kept ahead of the new ones.
                if (page == 1)
                    allList.clear();
                initAdapter(list);
                // A full page means more may exist. With pageSize 15, 15 items enable load-more; 9
                // items, or a null list, disable it.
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
                // Called in every branch, success or failure, to end the pull gesture.
                proxyLayout.dragFinish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a publish that returns RESULT_OK reloads from page 1.
        if (requestCode == 996 && resultCode == Activity.RESULT_OK) {
            page = 1;
            loadData();
        }
    }

    /**
     * Its entries are merged into every request. onOptClick replaces them, and the parent may also
     * fill this map when it creates a fragment.
     */
    protected Map<String, Object> optMap = new HashMap<>();

    /**
     * Clears before copying, so keys missing from the new selection are dropped. Holding a copy
     * keeps this map separate from the caller's map.
     */
    public void onOptClick(Map<String, Object> map) {
        optMap.clear();
        optMap.putAll(map);
        // new filter: start over from the first page
        page = 1;
        loadData();
    }

    public void onCityClick(City city) {
        this.selectCity = city;
        // new city: start over from the first page
        page = 1;
        loadData();
    }
}
