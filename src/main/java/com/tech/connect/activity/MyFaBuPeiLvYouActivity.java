/*
 * Shows a paged, pull-to-refresh list of ItemLvXin entries from MyHttp.myTravelPage, 15 per
 * request, each row with a delete button that calls FuWuHttp.deleteTravel. loadData numbers each
 * request, and only the latest response reaches dealData. dealData clears or extends allList,
 * creates the adapter on first use, and updates proxyLayout's load-more, empty and drag states. A
 * pull-down, a successful delete or a result with code 996 resets page to 1 before reloading; a
 * pull-up increments page.
 */
package com.tech.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.MyHttp;
import com.tech.connect.model.ItemLvXin;
import com.tech.connect.model.PagerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFaBuPeiLvYouActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemLvXin,BaseHolder> adapter;
    private int page=1;
    private int pageSize=15;
    /**
     * Bumped per request; responses carrying an older number are ignored, so a slow earlier page
     * cannot overwrite newer rows.
     */
    private int requestSeq=0;
    /**
     * Shared with convert, which reads rows straight from it by position.
     */
    private List<ItemLvXin> allList=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的发布-陪旅游");
        setContentView(R.layout.layout_recycler);
        initView();
        loadData();
    }

    private void initView(){
        recycler = this.<RecyclerView>findViewById(R.id.recycler);
        proxyLayout=new ProxyLayout<>(activity,recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout v) {
                // Loads the next page, which dealData appends.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout v) {
                // Reloads page 1, which dealData uses in place of the old rows.
                page=1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        recycler.addItemDecoration(new HLineDivider());
    }

    private void initAdapter(){
        // Created on the first response only; every call then notifies it of the current allList.
        if(adapter==null) {
            adapter = new BaseAdapter<ItemLvXin, BaseHolder>(R.layout.item_layout_fabu_other, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    final ItemLvXin itemLvXin = allList.get(position);
                    TextView tvTitle = holder.getView(R.id.tvTitle);
                    TextView tvDes = holder.getView(R.id.tvDes);
                    TextView tvDes1 = holder.getView(R.id.tvDes1);
                    // The title always shows the introduce text, with no visibility change.
                    tvTitle.setText(itemLvXin.introduce);
                    // Example: price 200 and priceUnit day give the money string followed by
                    // 200/day.
                    tvDes.setText(getResources().getString(R.string.money) + itemLvXin.price + "/" + itemLvXin.priceUnit);
                    // Second line: cityName, a space, then createTime passed through
                    // DateUtil.formatYMDH2YMD.
                    tvDes1.setText(itemLvXin.cityName + " " + DateUtil.formatYMDH2YMD(itemLvXin.createTime));
                    ImageView tvDelete = holder.getView(R.id.tvDelete);
                    tvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            NoticeDialog baseDialog = new NoticeDialog(activity);
                            baseDialog.setMsg("确认删除？");
                            baseDialog.setOnClickListener(new NoticeDialog.ClickListener() {
                                @Override
                                public void enter(final BaseDialog dialog) {
                                    dialog.dismiss();
                                    Map<String, Object> map = FuWuHttp.getMap();
                                    map.put("id", itemLvXin.id);
                                    FuWuHttp.deleteTravel(map, new BaseEntityOb<Object>() {
                                        @Override
                                        public void onDataDeal(boolean success, Object result, String msg) {
                                            // On success the whole list is reloaded from page 1
                                            // instead of dropping one row. The returned message is
                                            // toasted in both cases.
                                            if (success) {
                                                page = 1;
                                                loadData();
                                            }
                                            showToast(msg);
                                        }
                                    });
                                }
                            });
                            baseDialog.show();
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
        }
        adapter.notifyDataSetChanged();
    }

    private void loadData(){
        Map<String,Object> map= MyHttp.getMap();
        map.put("pageNumber",page);
        map.put("pageSize",pageSize);
        // Callbacks compare this captured number with requestSeq. Example: if pull-up request 5 is
        // still pending when refresh request 6 starts, request 5's answer is discarded.
        final int seq=++requestSeq;
        MyHttp.myTravelPage(map,new BaseEntityOb<PagerModel<ItemLvXin>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemLvXin> result, String msg) {
                if(seq!=requestSeq){
                    return;
                }
                dealData(success,result);
            }
        });
    }

    private void dealData(boolean success, PagerModel<ItemLvXin> pagerModel) {
        // Failure or a null model counts as an empty page.
        List<ItemLvXin> itemList=success&&pagerModel!=null?pagerModel.content:null;
        // On page 1 the list is emptied even after a failure, so the empty view appears. On later
        // pages existing rows are kept.
        if(page==1){
            allList.clear();
        }
        if(itemList!=null&&!itemList.isEmpty()){
            allList.addAll(itemList);
        }
        initAdapter();
        // A page with at least 15 rows leaves pulling up on; fewer rows or a failure turn it off.
        if (itemList!=null&&itemList.size()>=pageSize) {
            proxyLayout.setCanLoadMore(true);
        }else{
            proxyLayout.setCanLoadMore(false);
        }
        if(allList.isEmpty()){
            proxyLayout.showEmptyView();
        }else{
            proxyLayout.showContentView();
        }
        // Always stops the pull gesture, whatever the outcome.
        proxyLayout.dragFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 996 triggers a reload from page 1, regardless of resultCode.
        if(requestCode==996){
            page=1;
            loadData();
        }
    }
}
