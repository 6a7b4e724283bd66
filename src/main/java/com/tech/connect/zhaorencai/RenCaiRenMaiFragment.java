/*
 * Shows a paged list of users fetched by one of three RenMaiHttp requests, chosen by a tab, and
 * narrowed by an ALL/NEAR toggle that adds the current coordinates. Tabs, the toggle and pull
 * gestures all set the shared fields mCurrentType, mCurrentLoadType and page, then call loadData.
 * loadData dispatches to a loader that builds the request map and sends it. The callback drops
 * responses that no longer match the current selection and passes the rest to dealData. dealData
 * rewrites allList in place, refreshes the adapter that reads that same list, and updates the
 * ProxyLayout's load-more, empty and drag state.
 */
package com.tech.connect.zhaorencai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.RenMaiHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RenCaiRenMaiFragment extends BaseFragment {
    /**
     * page is 1-based and sent as pageNumber. pageSize is both the requested size and the
     * threshold in dealData for allowing another load-more.
     */
    private int page = 1, pageSize = 15;

    private RecyclerView recycler;
    /**
     * The adapter holds this exact list, so it is only cleared and appended, never reassigned.
     */
    private List<UserInfo> allList = new ArrayList<>();
    private BaseAdapter<UserInfo, BaseHolder> adapter;
    /**
     * These starting values are overwritten when the first tab is selected and the toggle is
     * clicked in initView.
     */
    private Type mCurrentType = Type.TongXiang;
    private LoadType mCurrentLoadType = LoadType.ALL;
    /**
     * Wraps the recycler to provide pull-to-refresh, load-more and the empty/content view switch
     * that dealData drives.
     */
    private ProxyLayout<RecyclerView> proxyLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_rencai_renmai, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        }).setTitle("人脉");
        initView(view);
    }

    private void initView(View v) {
        View llAll = v.findViewById(R.id.llAll);
        View llNear = v.findViewById(R.id.llNear);
        View tvAll = v.findViewById(R.id.tvAll);
        View tvNear = v.findViewById(R.id.tvNear);
        final TabLayout layout = (TabLayout) v.findViewById(R.id.tabLayout);
        recycler = (RecyclerView) v.findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // Dragging up asks for the next page, which dealData appends. Dragging down restarts at
        // page 1, which dealData clears first.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout refreshLayout) {
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout refreshLayout) {
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());

        // Both toggles set the load type and swap the yellow/white outlines and selected states.
        // Each then restarts at page 1, so the list is replaced rather than extended.
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentLoadType = LoadType.ALL;
                llAll.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                llNear.setBackgroundResource(R.drawable.common_shape_corner5_stroke_white);
                tvAll.setSelected(true);
                tvNear.setSelected(false);
                page = 1;
                loadData();
            }
        });
        llNear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentLoadType = LoadType.NEAR;
                llAll.setBackgroundResource(R.drawable.common_shape_corner5_stroke_white);
                llNear.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                tvAll.setSelected(false);
                tvNear.setSelected(true);
                page = 1;
                loadData();
            }
        });
        // Runs the ALL listener once, so the toggle starts highlighted and a first request goes
        // out with the initial Type.
        llAll.performClick();

        TabLayout.Tab tongXiangTab = layout.newTab();
        TabLayout.Tab tongHangTab = layout.newTab();
        TabLayout.Tab xiaoYouTab = layout.newTab();
        tongXiangTab.setText("同乡");
        tongHangTab.setText("同行");
        xiaoYouTab.setText("校友");
        // The listener is registered before the tabs are added. Adding the first tab to an empty
        // TabLayout selects it and fires onTabSelected. The later select() on that same tab is
        // then a reselect, which does nothing here.
        layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears rows from the previous tab before the new request, so old results are not
                // shown while it is pending.
                allList.clear();
                initAdapter();
                // The tab is matched by identity against the three Tab objects created above.
                if (tab == tongXiangTab) {
                    mCurrentType = Type.TongXiang;
                    page = 1;
                    loadData();
                } else if (tab == tongHangTab) {
                    mCurrentType = Type.TongHang;
                    page = 1;
                    loadData();
                } else if (tab == xiaoYouTab) {
                    mCurrentType = Type.XiaoYou;
                    page = 1;
                    loadData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        layout.addTab(tongXiangTab);
        layout.addTab(tongHangTab);
        layout.addTab(xiaoYouTab);
        tongXiangTab.select();
    }

    /**
     * Builds and attaches the adapter the first time only. Every call re-sets the item click
     * listener and notifies a full data change. Call it after any change to allList.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<UserInfo, BaseHolder>(R.layout.item_layout_renmai, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    // Rows are read straight from allList by position, so allList must already
                    // hold the data before notifyDataSetChanged.
                    final UserInfo item = allList.get(position);
                    ImageView head = (ImageView) holder.getView(R.id.ivHead);
                    TextView nameTxt = (TextView) holder.getView(R.id.tvName);
                    TextView friendTxt = (TextView) holder.getView(R.id.tvFriend);
                    TextView jobTxt = (TextView) holder.getView(R.id.tvJob);
                    TextView countTxt = (TextView) holder.getView(R.id.tvCount);

                    // Only isFriend == 1 counts as a friend and gets the gray label. Any other
                    // value shows the orange add label, and only those rows call addFriend on
                    // click.
                    if (item.isFriend == 1) {
                        friendTxt.setText("好友");
                        friendTxt.setBackgroundResource(R.drawable.common_shape_corner5_gray);
                    } else {
                        friendTxt.setText("+好友");
                        friendTxt.setBackgroundResource(R.drawable.common_shape_corner5_orange);
                    }
                    ImageLoader.getInstance().loadHead(activity, item.headImage, head);
                    head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatUtil.toUsesrMessage(activity, item);
                        }
                    });
                    // Views are recycled, so both branches set visibility. Otherwise a hidden name
                    // could stay hidden on a reused row.
                    if (isNotEmpty(item.getNickName())) {
                        nameTxt.setText(item.getNickName());
                        nameTxt.setVisibility(View.VISIBLE);
                    } else {
                        nameTxt.setVisibility(View.GONE);
                    }
                    // Concatenating with "" makes this the CharSequence overload of setText, not
                    // the int resource-id one.
                    countTxt.setText(item.commonFriendCount + "");
                    // occupationCategoryName may be null, so it is checked before its name is
                    // read. The label is hidden when either is missing.
                    if (item.occupationCategoryName != null && isNotEmpty(item.occupationCategoryName.name)) {
                        jobTxt.setText(item.occupationCategoryName.name);
                        jobTxt.setVisibility(View.VISIBLE);
                    } else {
                        jobTxt.setVisibility(View.GONE);
                    }
                    friendTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.isFriend != 1) {
                                addFriend(item, position);
                            }
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        // A row click opens the chat by user id, while an avatar click passes the whole UserInfo.
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserInfo item = allList.get(position);
                ChatUtil.toUsesrMessage(activity, item.id);
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void loadData() {
        // Picks the loader for the current tab. Each loader reads page and mCurrentLoadType when
        // it is called.
        switch (mCurrentType) {
            case XiaoYou:
                loadXiaoyou();
                break;
            case TongHang:
                loadTonghang();
                break;
            case TongXiang:
                loadTongXiang();
                break;
        }
    }

    /**
     * For NEAR, lng and lat from CurrentInfo are added to the map. ALL sends only the paging keys.
     */
    private void loadTongXiang() {
        Map<String, Object> map = RenMaiHttp.getMap();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        switch (mCurrentLoadType) {
            case NEAR:
                map.put("lng", CurrentInfo.getAppInfo().lng);
                map.put("lat", CurrentInfo.getAppInfo().lat);
                break;
        }
        // Captures the load type at request time, so the callback can tell whether the selection
        // changed while the request was in flight.
        final LoadType loadType = mCurrentLoadType;
        RenMaiHttp.tongxiang(map, new BaseEntityOb<PagerModel<UserInfo>>() {
            @Override
            public void onDataDeal(boolean is, PagerModel<UserInfo> model, String msg) {
                // Example: an ALL request is pending and the user taps NEAR. loadType is ALL but
                // mCurrentLoadType is NEAR, so this response is discarded. The same happens if the
                // tab changed.
                if (mCurrentType != Type.TongXiang || mCurrentLoadType != loadType) return;
                dealData(is, model);
            }
        });
    }

    /**
     * Same request shape as loadTongXiang, sent through RenMaiHttp.xiaoyou and accepted only while
     * the XiaoYou tab is current.
     */
    private void loadXiaoyou() {
        Map<String, Object> map = RenMaiHttp.getMap();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        switch (mCurrentLoadType) {
            case NEAR:
                map.put("lng", CurrentInfo.getAppInfo().lng);
                map.put("lat", CurrentInfo.getAppInfo().lat);
                break;
        }
        final LoadType loadType = mCurrentLoadType;
        RenMaiHttp.xiaoyou(map, new BaseEntityOb<PagerModel<UserInfo>>() {
            @Override
            public void onDataDeal(boolean is, PagerModel<UserInfo> model, String msg) {
                if (mCurrentType != Type.XiaoYou || mCurrentLoadType != loadType) return;
                dealData(is, model);
            }
        });
    }

    /**
     * Same request shape as loadTongXiang, sent through RenMaiHttp.tonghang and accepted only
     * while the TongHang tab is current.
     */
    private void loadTonghang() {
        Map<String, Object> map = RenMaiHttp.getMap();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        switch (mCurrentLoadType) {
            case NEAR:
                map.put("lng", CurrentInfo.getAppInfo().lng);
                map.put("lat", CurrentInfo.getAppInfo().lat);
                break;
        }
        final LoadType loadType = mCurrentLoadType;
        RenMaiHttp.tonghang(map, new BaseEntityOb<PagerModel<UserInfo>>() {
            @Override
            public void onDataDeal(boolean is, PagerModel<UserInfo> model, String msg) {
                if (mCurrentType != Type.TongHang || mCurrentLoadType != loadType) return;
                dealData(is, model);
            }
        });
    }

    private void dealData(boolean is, PagerModel<UserInfo> model) {
        // list stays null on failure or a null model. A failure is then treated like an empty
        // page.
        List<UserInfo> list = null;
        if (is && model != null) {
            list = model.content;
        }
        // Page 1 replaces the contents. Later pages only append.
        if (page == 1) {
            allList.clear();
            initAdapter();
        }
        if (list != null && list.size() > 0) {
            allList.addAll(list);
            initAdapter();
        }
        // More is offered only when a full page arrived. With pageSize 15, a 15-item page enables
        // load-more, while 9 items or a failure disables it.
        if (list != null && list.size() >= pageSize) {
            proxyLayout.setCanLoadMore(true);
        } else {
            proxyLayout.setCanLoadMore(false);
        }
        // The check runs on the merged list. A failed page 2 keeps earlier rows visible, while an
        // empty or failed page 1 shows the empty view.
        if (allList.isEmpty()) {
            proxyLayout.showEmptyView();
        } else {
            proxyLayout.showContentView();
        }
        // Ends the refresh or load-more animation on every path, including failures.
        proxyLayout.dragFinish();
    }

    private void addFriend(final UserInfo item, final int position) {
        // The id is sent as a string.
        ChatUtil.addFriend(activity, item.id + "");
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The extra is read only when the request code is 10005 and the result is OK. The adapter
        // is then refreshed from allList.
        if (resultCode == Activity.RESULT_OK && requestCode == 10005) {
            List list = (List) data.getSerializableExtra("data");
            initAdapter();
        }
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    /**
     * ALL sends no location. NEAR adds lng and lat to the request.
     */
    enum LoadType {
        ALL, NEAR
    }

    /**
     * Selects which RenMaiHttp request loadData sends and which type a response must match to be
     * kept.
     */
    enum Type {
        TongXiang, TongHang, XiaoYou
    }
}
