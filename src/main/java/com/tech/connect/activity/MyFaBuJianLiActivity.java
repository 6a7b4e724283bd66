/*
 * Lists ItemJianLi entries in a pull-to-refresh list, fetched 15 per page from MyHttp.resumePage,
 * with edit and delete icons on each row. loadData tags each request with a sequence number and
 * handles only the newest response inline: it clears allList on page 1 or appends otherwise,
 * builds the adapter once, and sets proxyLayout's load-more, empty and drag states. Editing opens
 * PublishJianLiActivity for a result. Its return, a successful delete and a pull-down all reset
 * page to 1 and reload; a pull-up advances page.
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
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.JianLiHttp;
import com.tech.connect.api.MyHttp;
import com.tech.connect.model.ItemJianLi;
import com.tech.connect.model.PagerModel;
import com.tech.connect.zhaorencai.PublishJianLiActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFaBuJianLiActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemJianLi,BaseHolder> adapter;
    private List<ItemJianLi> allList=new ArrayList<>();
    private int page=1;
    private int pageSize=15;
    /**
     * Incremented by each loadData call and compared against the value each callback captured, so
     * only the latest request's response changes the list.
     */
    private int requestSeq=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的发布-简历");
        setContentView(R.layout.layout_recycler);
        initView();
        loadData();
    }

    private void initView(){
        recycler = this.<RecyclerView>findViewById(R.id.recycler);
        LinearLayoutManager manager = new LinearLayoutManager(activity,LinearLayoutManager
                .VERTICAL,false);
        recycler.setLayoutManager(manager);
        recycler.addItemDecoration(new HLineDivider());
        proxyLayout=new ProxyLayout<>(activity,recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout v) {
                // Next page; the response is appended because page is no longer 1.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout v) {
                // Back to page 1, so the response replaces every row.
                page=1;
                loadData();
            }
        });
    }

    private void initAdapter(){
        // Built once, on the first response; later calls only notify it that allList changed.
        if(adapter==null) {
            adapter = new BaseAdapter<ItemJianLi, BaseHolder>(R.layout.item_layout_fabu_jianli, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    final ItemJianLi itemJianLi = allList.get(position);
                    TextView tvTitle = holder.getView(R.id.tvTitle);
                    TextView tvDes = holder.getView(R.id.tvDes);
                    TextView tvDes1 = holder.getView(R.id.tvDes1);
                    ImageView editView = holder.getView(R.id.tvEdit);
                    ImageView deleteView = holder.getView(R.id.tvDelete);

                    // The title and category line come from the current user's profile, not from
                    // the item, so every row shows the same ones. Only createTime and introduce
                    // differ per row. occupationCategoryName is checked for null before its name
                    // is read.
                    if (CurrentInfo.getUserInfo().occupationCategoryName != null && isNotEmpty(CurrentInfo.getUserInfo().occupationCategoryName.name)) {
                        tvTitle.setText(CurrentInfo.getUserInfo().occupationCategoryName.name);
                        tvDes1.setText(CurrentInfo.getUserInfo().occupationCategoryName.parentName + " " + DateUtil
                                .formatYMDH2YMD(itemJianLi.createTime));
                    } else {
                        // Without a named occupation category, the nickname becomes the title and
                        // the second line holds only the date.
                        tvTitle.setText(CurrentInfo.getUserInfo().getNickName());
                        tvDes1.setText(DateUtil.formatYMDH2YMD(itemJianLi.createTime));
                    }
                    tvDes.setText(itemJianLi.introduce);

                    editView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, PublishJianLiActivity.class);
                            // The row's item goes in the datas extra, and request code 1001
                            // matches the check in onActivityResult.
                            intent.putExtra("datas", itemJianLi);
                            jump2Activity(intent, 1001);
                        }
                    });
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delete(itemJianLi);
                        }
                    });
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


    private void loadData(){
        Map<String,Object> map= MyHttp.getMap();
        map.put("pageNumber",page);
        map.put("pageSize",pageSize);
        // Every change to page is followed by a call here, so when the newest response is handled,
        // page still equals the number that request sent.
        final int seq=++requestSeq;
        MyHttp.resumePage(map,new BaseEntityOb<PagerModel<ItemJianLi>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemJianLi> result, String msg) {
                if(seq!=requestSeq){
                    return;
                }
                // A failed call or a null model counts as no rows.
                List<ItemJianLi> datas=success&&result!=null?result.content:null;
                // A failed first-page load still clears the list, which leads to the empty view. A
                // failed later page leaves earlier rows in place.
                if(page==1){
                    allList.clear();
                }
                if(datas!=null){
                    allList.addAll(datas);
                }
                initAdapter();
                // Only a full page of 15 keeps pulling up enabled. A shorter page, an empty page
                // or a failure turns it off.
                if (datas!=null&&datas.size()>=pageSize) {
                    proxyLayout.setCanLoadMore(true);
                }else{
                    proxyLayout.setCanLoadMore(false);
                }
                if(allList.isEmpty()){
                    proxyLayout.showEmptyView();
                }else{
                    proxyLayout.showContentView();
                }
                // Ends the pull gesture in every case, including failure.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Asks for confirmation, then deletes by id through JianLiHttp. Success reloads from page 1
     * without a toast; only a failure shows the server message.
     */
    private void delete(final ItemJianLi itemJianLi){
        NoticeDialog baseDialog=new NoticeDialog(activity);
        baseDialog.setMsg("确认删除？");
        baseDialog.setOnClickListener(new NoticeDialog.ClickListener() {
            @Override
            public void enter(final BaseDialog dialog) {
                dialog.dismiss();
                Map<String,Object> map= JianLiHttp.getMap();
                map.put("id",itemJianLi.id);
                JianLiHttp.delete(map,new BaseEntityOb<Object>() {
                    @Override
                    public void onDataDeal(boolean success, Object result, String msg) {
                        if(success){
                            page=1;
                            loadData();
                        }else{
                            showToast(msg);
                        }
                    }
                });
            }
        });
        baseDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the editor, with any resultCode, reloads from the first page.
        if(requestCode==1001){
            page=1;
            loadData();
        }
    }
}
