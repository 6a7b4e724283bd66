/*
 * Shows the user's blacklist as a paged list with an avatar and name for each entry. onCreate sets
 * up the recycler and pull gestures, then loadData fetches one page of entries. It clears or
 * extends allList before initAdapter binds it. page and allList are shared between the drag
 * callbacks, the loader and the adapter.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.MyHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.BlackUserModel;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :黑名单
 */
public class HeMingDanActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * A 1-based page number, reset to 1 by drag2Upper and raised by drag2Downer.
     */
    private int page = 1;
    /**
     * The page size sent to the server. It is also the threshold for offering more rows, since a
     * full page means more may follow.
     */
    private int pageSize = 15;
    /**
     * The adapter is built over this same list, so it is cleared and refilled in place.
     */
    private List<BlackUserModel> allList = new ArrayList<>();
    private BaseAdapter<BlackUserModel,BaseHolder> adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recycler);
        getHeadBar().setTitle("黑名单");
        initView();
        loadData();

    }

    private void initView(){
        recycler = (RecyclerView)findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        proxyLayout = new ProxyLayout<RecyclerView>(activity, recycler);
        // Load more is not enabled here; the first successful response decides it.
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Here drag2Upper reloads from page 1, which discards the rows already loaded.
                page = 1;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Here drag2Downer asks for the next page, and the number stays raised even if
                // that request fails.
                page ++;
                loadData();
            }
        });
    }
    private void loadData(){
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", page);
        params.put("pageSize", pageSize);

        MyHttp.blackList(params, new BaseEntityOb<PagerModel<BlackUserModel>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<BlackUserModel> result, String msg) {
                if (success){
                    List<BlackUserModel> resultList = null;
                    // A null result is treated like an empty page, leaving resultList null.
                    if (success && result != null){
                        resultList = result.content;
                    }
                    // Only page 1 clears the list; later pages append.
                    if (page == 1){
                        allList.clear();
                    }
                    if (resultList != null && !resultList.isEmpty()){
                        allList.addAll(resultList);
                    }
                    initAdapter();
                    // More rows are offered only when this page came back full. With pageSize 15,
                    // a page of 15 rows keeps load more on, while 9 rows or a null list turn it
                    // off.
                    if (resultList != null && resultList.size() >= pageSize){
                        proxyLayout.setCanLoadMore(true);
                    }else {
                        proxyLayout.setCanLoadMore(false);
                    }
                    // An empty list after the load shows the empty view; otherwise the rows are
                    // shown.
                    if (allList.isEmpty()){
                        proxyLayout.showEmptyView();
                    }else {
                        proxyLayout.showContentView();
                    }
                }
                // dragFinish also runs on failure, ending the gesture animation while the list
                // stays as it was.
                proxyLayout.dragFinish();
            }
        });
    }
    private void initAdapter(){
        // Created once over allList; later loads only notify it.
        if (adapter == null){
            adapter = new BaseAdapter<BlackUserModel, BaseHolder>(R.layout.item_layout_heimingdan,allList){
                @Override
                protected void convert(BaseHolder holder, int position) {
                    // Each row shows the user object nested in the blacklist entry, so that user
                    // must be present.
                    final UserInfo item = allList.get(position).user;
                    final TextView tvName = (TextView) holder.getView(R.id.tvUser);
                    final ImageView iwHead = (ImageView) holder.getView(R.id.ivHead);
                    // Loads the avatar with default Glide request options.
                    ImageLoader.getInstance().load(activity,item.headImage,iwHead, new RequestOptions());
                    tvName.setText(item.getNickName());
                    iwHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the avatar opens this user's message screen through
                            // ChatUtil.
                            ChatUtil.toUsesrMessage(activity,item);
                        }
                    });
                    holder.getView(R.id.tvRemove).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        // Redraws all rows after every load, whether the list was cleared or extended.
        adapter.notifyDataSetChanged();
    }
}
