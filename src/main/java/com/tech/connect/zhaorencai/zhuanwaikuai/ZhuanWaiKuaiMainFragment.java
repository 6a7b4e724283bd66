/*
 * Shows a paged, pull-to-refresh list of items from ZhuanWaiKuaiHttp.zhuanwaikuai, filtered by
 * city, category and date range picked in other screens. The filters live in the map field, and
 * loadData sends that same map on every request after adding the current page and page size.
 * onActivityResult writes a filter into the map, resets paging through resetRequestInit and
 * reloads. Each response either replaces allList (on page 1) or extends it; the adapter reads
 * allList directly, and the response also sets the load-more, empty and content states. initView
 * must run before loadData, because the response callback uses proxyLayout and recycler.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.model.City;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.activity.CityChooseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.CatChoose;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.model.PagerModel;
import com.tech.connect.zhaorencai.ZwkCatChoose2Activity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhuanWaiKuaiMainFragment extends BaseFragment {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemZWKiHome, BaseHolder> adapter;
    /**
     * page counts from 1: pulling up adds one, while pulling down or changing a filter sets it
     * back to 1. pageSize also decides in loadData whether another page may exist.
     */
    private int page = 1, pageSize = 15;
    /**
     * The adapter holds this same list, so it is changed in place and never reassigned; the
     * adapter shows changes once notifyDataSetChanged runs.
     */
    private List<ItemZWKiHome> allList = new ArrayList<>();
    private TextView tvCity, tvCat;
    private LinearLayout vCity, vCat, vOptions;
    private City selectCity;
    /**
     * Filter keys stay in this map until they are removed, so each page request carries every
     * filter chosen so far, plus the pageNumber and pageSize that loadData overwrites.
     */
    private Map<String, Object> map = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_zhuanwaikuai_main, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    private void initView(View view) {
        LinearLayout vBiaoPublish = (LinearLayout) view.findViewById(R.id.vBiaoPublish);
        vBiaoPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(PublishBiaoActivity.class);
            }
        });
        LinearLayout vBiaoManager = (LinearLayout) view.findViewById(R.id.vBiaoManager);
        vBiaoManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(ManageBiaoActivity.class);
            }
        });
        tvCity = (TextView) view.findViewById(R.id.tvCity);
        vCity = (LinearLayout) view.findViewById(R.id.vCity);
        tvCat = (TextView) view.findViewById(R.id.tvCat);
        vCat = (LinearLayout) view.findViewById(R.id.vCat);
        vOptions = (LinearLayout) view.findViewById(R.id.vOptions);
        vCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CityChooseActivity.class);
                intent.putExtra("isSelectAll", true);
                // Request code 10001 is matched in onActivityResult to read the chosen City from
                // the "data" extra.
                jump2Activity(intent, 10001);
            }
        });
        vCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(ZwkCatChoose2Activity.class, 10002);
            }
        });
        vOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(TimeIntervalActivity.class, 10003);
            }
        });
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // Pull-up asks for the next page, which loadData appends. Pull-down sets page to 1, which
        // makes loadData's callback clear allList before adding.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
    }

    /**
     * The adapter is built on the first response and bound to allList once; later calls only
     * refresh it.
     */
    private void initAdapter() {
        if (adapter==null){
            adapter = new BaseAdapter<ItemZWKiHome, BaseHolder>(R.layout.item_zhuanwaikuai_main,allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    // model is final so the click listener below can capture this row's item.
                    final ItemZWKiHome model = allList.get(position);
                    TextView tvContent = holder.getView(R.id.tvContent);
                    TextView tvMoney = holder.getView(R.id.tvMoney);
                    TextView tvState = holder.getView(R.id.tvState);
                    ImageView ivBiao = holder.getView(R.id.ivBiao);
                    Button buttonPanel = holder.getView(R.id.buttonPanel);
                    tvContent.setText(model.content);
                    tvMoney.setText(model.amount+"元");
                    // status 2 gets orange text with the icon_zhongbiao image; every other status
                    // gets red text with icon_zhaobiao.
                    if (model.status==2){
                        tvState.setText("招标");
                        tvState.setTextColor(getResources().getColorStateList(R.color.common_colorOrange));
                        ivBiao.setImageResource(R.drawable.icon_zhongbiao);
                    }else {
                        tvState.setText("中标");
                        ivBiao.setImageResource(R.drawable.icon_zhaobiao);
                        tvState.setTextColor(getResources().getColorStateList(R.color.common_colorRed));
                    }
                    buttonPanel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ZhaoBiaoXinXiActivity.class);
                            intent.putExtra("alldatas",model);
                            // The raw ArrayList cast selects the Serializable overload of
                            // putExtra; it throws ClassCastException if tenderRecords is some
                            // other List type.
                            intent.putExtra("datas", (ArrayList) model.tenderRecords);
                            jump2Activity(intent);
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The same map is reused, so only pageNumber and pageSize change between pages of one filter
     * set.
     */
    private void loadData() {
        map.put("pageNumber",page);
        map.put("pageSize",pageSize);
        ZhuanWaiKuaiHttp.zhuanwaikuai(map, new BaseEntityOb<PagerModel<ItemZWKiHome>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemZWKiHome> data, String message) {
                // A failed call or null data is handled like an empty page.
                List<ItemZWKiHome> list = (isSuccess&&data!=null)?data.content : null;
                // On page 1 the list is replaced rather than appended. For example, after pulling
                // up to page 3 (45 items) and then pulling down, the 45 items give way to the
                // fresh 15.
                if (page==1) allList.clear();
                if (list!=null&&!list.isEmpty()) allList.addAll(list);
                initAdapter();
                // Only a full page (15 items) keeps load-more on; a short page such as 9 turns it
                // off. If the last page has exactly 15, the next pull returns nothing and then
                // turns it off.
                if (list != null && list.size()>=pageSize){
                    proxyLayout.setCanLoadMore(true);
                }else {
                    proxyLayout.setCanLoadMore(false);
                }
                // The empty view depends on the whole list, not on this page, so an empty later
                // page still shows the content already loaded.
                if (allList.isEmpty()){
                    proxyLayout.showEmptyView();
                }else {
                    proxyLayout.showContentView();
                }
                // The drag indicator is ended on every outcome, including failure.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Sends a record-create request for this item's id with score 0, in a map from getMap rather
     * than the filter map, and shows the server's message whether or not it succeeded.
     */
    private void qiangDan(ItemZWKiHome model) {
        Map<String, Object> map = ZhuanWaiKuaiHttp.getMap();
        map.put("score", 0);
        map.put("tenderId", model.id);
        ZhuanWaiKuaiHttp.zwkRecordCreate(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean isSuccess, Object data, String message) {
                showToast(message);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results with no data, leave the filters and list unchanged.
        if (resultCode==Activity.RESULT_OK&&data!=null){
            if (requestCode==10001){
                Serializable serializable = data.getSerializableExtra("data");
                if (serializable!=null&&serializable instanceof City){
                    selectCity = (City) serializable;
                    tvCity.setText(selectCity.name);
                    // Picking the entry named "全国" removes the city filter. It reloads only if a
                    // city filter was set, so picking it again does not fetch again, although
                    // tvCity is still updated.
                    if (TextUtils.equals(selectCity.name, "全国")){
                        if (map.containsKey("cityCode")){
                            map.remove("cityCode");
                            resetRequestInit();
                            loadData();
                        }
                    }else {
                        map.put("cityCode", selectCity.id);
                        resetRequestInit();
                        loadData();
                    }
                }
            }
            else if (requestCode==10002){  //分类
                Serializable mainCat = data.getSerializableExtra("mainCat");
                Serializable subCat = data.getSerializableExtra("subCat");
                // Only mainCat is type-checked. The sub-category's id is what is sent as
                // industryCategoryId, and its name is what is shown.
                if (mainCat != null && mainCat instanceof CatChoose) {
                    CatChoose subCatC = (CatChoose) subCat;
                    map.put("industryCategoryId",subCatC.id);
                    tvCat.setText(subCatC.name);
                    resetRequestInit();
                    loadData();
                }
            }
            else if (requestCode==10003){
                String startDate = data.getStringExtra("startDate");
                String endDate = data.getStringExtra("endDate");
                // The date extras are stored as given, so a missing extra puts null under minDate
                // or maxDate.
                map.put("maxDate",endDate);
                map.put("minDate",startDate);
                resetRequestInit();
                loadData();
            }
        }
    }

    /**
     * Load-more is turned back on before the reload, so a filter whose results ran out earlier
     * cannot block paging under the new one. The response callback sets it again from the page
     * size.
     */
    private void resetRequestInit() {
        page = 1;
        proxyLayout.setCanLoadMore(true);
    }
}
