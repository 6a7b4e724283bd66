/*
 * Shows the user's own published travel invitations as a paged, pull-to-refresh list with a delete
 * action on each row. Drag gestures set page and call loadData. loadData tags each request with a
 * sequence number, so only the newest reply reaches dealData. dealData merges the page into
 * allList, which the adapter reads by position, then sets load-more and the empty or content view
 * and ends the drag. A successful delete, a refresh and a result for request code 996 all restart
 * from page 1.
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
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.MyHttp;
import com.tech.connect.model.ItemLvXinYao;
import com.tech.connect.model.PagerModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFaBuYaoLvYouActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemLvXinYao, BaseHolder> adapter;
    /**
     * Page number sent as pageNumber, starting at 1; it is changed before each request and read
     * again in dealData to decide whether to clear allList.
     */
    private int page = 1;
    /**
     * Sent with each request; a reply with at least this many items is taken to mean more pages
     * may exist.
     */
    private int pageSize = 15;
    /**
     * Incremented on each loadData call; a callback whose captured value no longer matches is
     * discarded, so a slow earlier reply cannot overwrite a newer one.
     */
    private int requestSeq = 0;
    /**
     * Backing rows for the adapter; convert reads it directly by position, so each change needs
     * the notify call that initAdapter makes.
     */
    private List<ItemLvXinYao> allList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("我的发布-旅行邀约");
        setContentView(R.layout.layout_recycler);
        initView();
        // initView must run first, because dealData uses the proxyLayout and recycler set up
        // there.
        loadData();
    }

    private void initView() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);

        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout ptrLayout) {
               // Load more: the page is advanced before the request, so dealData sees a page above
               // 1 and appends instead of clearing.
               page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout ptrLayout) {
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
    }

    /**
     * Builds the adapter on the first call only and attaches it to recycler; later calls
     * re-register the empty item-click listener and refresh every row from allList.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ItemLvXinYao, BaseHolder>(R.layout.item_layout_fabu_other, allList
            ) {
                @Override
                protected void convert(BaseHolder holder, final int position) {

                    // Captured as final so the delete dialog and its callback use this item's id
                    // even after the list has changed.
                    final ItemLvXinYao itemLvXin = allList.get(position);
                    TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
                    TextView tvDes = (TextView) holder.getView(R.id.tvDes);
                    TextView tvDes1 = (TextView) holder.getView(R.id.tvDes1);

                    tvTitle.setText(itemLvXin.cityName);
                    tvDes.setText("邀约对象：" + itemLvXin.inviteObjectName);
                    tvDes1.setText("出发时间：" + itemLvXin.departTimeName);

                    ((ImageView) holder.getView(R.id.tvDelete)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            NoticeDialog dialog = new NoticeDialog(activity);
                            dialog.setMsg("确认删除？");
                            dialog.setOnClickListener(new NoticeDialog.ClickListener() {
                                @Override
                                public void enter(BaseDialog dialog) {
                                    dialog.dismiss();

                                    Map<String, Object> map = FuWuHttp.getMap();
                                    map.put("id", itemLvXin.id);
                                    // The request is sent only after the dialog is confirmed; on
                                    // success the whole list reloads from page 1 rather than
                                    // removing the row locally, and the server message is shown
                                    // either way.
                                    FuWuHttp.deleteInvite(map, new BaseEntityOb<Object>() {
                                        @Override
                                        public void onDataDeal(boolean isSuccess, Object model, String message) {

                                            if (isSuccess) {
                                                page = 1;
                                                loadData();
                                            }
                                            showToast(message);
                                        }
                                    });
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void loadData() {

        Map<String, Object> map = MyHttp.getMap();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        // The counter is bumped and its new value captured, e.g. a refresh sent as seq 3 while
        // load-more seq 2 is pending leaves requestSeq at 3, so reply 2 is dropped.
        final int seq = ++requestSeq;

        MyHttp.invitePage(map, new BaseEntityOb<PagerModel<ItemLvXinYao>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<ItemLvXinYao> model, String message) {
                if (seq != requestSeq) {
                    return;
                }

                dealData(isSuccess, model);
            }
        });
    }


    /**
     * A failed call or a null model counts as an empty page: on page 1 allList is cleared and the
     * empty view shows, while on later pages the existing rows stay.
     */
    private void dealData(boolean isSuccess, PagerModel<ItemLvXinYao> model) {

        List<ItemLvXinYao> itemLvXinList = null;
        if (isSuccess && model != null) {
            itemLvXinList = model.content;
        }

        if (page == 1) {
            allList.clear();
        }
        if (itemLvXinList != null && !itemLvXinList.isEmpty()) {
            allList.addAll(itemLvXinList);
        }

        initAdapter();

        // With pageSize 15, a reply of 15 items keeps load-more on; 14 or none turns it off, as a
        // short page is treated as the last.
        if (itemLvXinList != null && itemLvXinList.size() >= pageSize) {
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 996 is checked, and any result code triggers the reload from page 1.
        if (requestCode == 996) {
            page = 1;
            loadData();
        }
    }
}
