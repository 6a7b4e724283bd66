/*
 * Shows a paged, pull-to-refresh list of ItemFuWu entries from MyHttp.myServerPage, 15 per
 * request, each row with a delete button. Every reload goes through loadData, which tags the
 * request with a sequence number so that only the newest response reaches dealData. dealData
 * replaces or extends allList, builds the adapter on first use, and sets the load-more, empty and
 * drag states of proxyLayout. Pulling down, a successful delete and a result with code 996 reset
 * page to 1 before reloading; pulling up advances page.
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
import com.tech.connect.model.ItemFuWu;
import com.tech.connect.model.PagerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFaBuFuWuActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemFuWu,BaseHolder> adapter;
    private int page=1;
    private int pageSize=15;
    /**
     * Every loadData call increments this. A response is handled only if its captured copy still
     * equals this field, so an older, slower request cannot overwrite a newer one.
     */
    private int requestSeq=0;
    /**
     * Rows shown by the adapter. The list is cleared when page is 1, appended to otherwise, and
     * read directly by convert.
     */
    private List<ItemFuWu> allList=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的发布-服务");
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
                // Asks for the next page; dealData appends its rows because page is no longer 1.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout v) {
                // Restarts from the first page, so dealData drops the old rows.
                page=1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));
        recycler.addItemDecoration(new HLineDivider());
    }

    private void initAdapter(){
        // The adapter is created on the first response and reused after that; every call ends by
        // notifying it that allList changed.
        if(adapter==null) {
            adapter = new BaseAdapter<ItemFuWu, BaseHolder>(R.layout.item_layout_fabu_other, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    final ItemFuWu itemFuWu = allList.get(position);
                    TextView tvTitle = holder.getView(R.id.tvTitle);
                    TextView tvDes = holder.getView(R.id.tvDes);
                    TextView tvDes1 = holder.getView(R.id.tvDes1);

                    // Both branches set visibility because row views are recycled: a row hidden
                    // for an empty title must be shown again when it is bound to an item that has
                    // one.
                    if (isEmpty(itemFuWu.title)) {
                        tvTitle.setVisibility(View.GONE);
                    } else {
                        tvTitle.setText(itemFuWu.title);
                        tvTitle.setVisibility(View.VISIBLE);
                    }
                    // Example: price 80 and typeName hour give the money string followed by
                    // 80/hour.
                    tvDes.setText(getResources().getString(R.string.money) + itemFuWu.price + "/" + itemFuWu.typeName);
                    tvDes1.setText(itemFuWu.serviceCategoryName.parentName + "/" + itemFuWu.serviceCategoryName.name + " " + DateUtil
                            .formatYMDH2YMD(itemFuWu.createTime));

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
                                    map.put("id", itemFuWu.id);
                                    FuWuHttp.delete(map, new BaseEntityOb<Object>() {
                                        @Override
                                        public void onDataDeal(boolean success, Object result, String msg) {
                                            // After a successful delete the list is rebuilt from
                                            // page 1 instead of removing the row locally. The
                                            // server message is toasted whether or not the delete
                                            // succeeded.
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
        // Every place that changes page also calls loadData, so when the newest response is
        // handled, page still holds the number this request sent. Example: a refresh takes seq 3
        // and an immediate pull-up takes seq 4; if seq 3 answers last, it is dropped.
        final int seq=++requestSeq;
        MyHttp.myServerPage(map,new BaseEntityOb<PagerModel<ItemFuWu>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemFuWu> result, String msg) {
                if(seq!=requestSeq){
                    return;
                }
                dealData(success,result);
            }
        });
    }

    private void dealData(boolean success, PagerModel<ItemFuWu> pagerModel) {
        // A failed call or a missing model is handled like an empty page.
        List<ItemFuWu> itemList=success&&pagerModel!=null?pagerModel.content:null;
        // On page 1 the old rows go even when the call failed, so a failed refresh ends on the
        // empty view. On later pages a failure keeps what is already shown.
        if(page==1){
            allList.clear();
        }
        if(itemList!=null&&!itemList.isEmpty()){
            allList.addAll(itemList);
        }
        initAdapter();
        // A full page suggests more may follow: 15 rows enable pulling up, while 7 rows or none
        // disable it.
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
        // Ends the pull gesture whether the load succeeded or not.
        proxyLayout.dragFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request code 996, whatever its resultCode, reloads from the first page.
        if(requestCode==996){
            page=1;
            loadData();
        }
    }
}
