/*
 * Shows a paged, pull-to-refresh list of tender items, where each row pairs the item title with a
 * nested one-entry list for its winning bid. onViewCreated builds the views and sends the first
 * request. Pulling down resets page to 1, pulling up advances it, and both go through loadData.
 * Each response is merged into allList, which the single lazily built adapter reads its rows from.
 * The callback then decides load-more, the empty view and the end of the drag. Tapping a row or
 * its nested bid opens ZhongBiaoXinXiActivity with the bid and its item as extras.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZhongBiaoRenFragment extends BaseFragment {

    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;
    /**
     * Rows shown by the outer adapter; cleared only when a page-1 response arrives and otherwise
     * extended page by page.
     */
    private List<ItemZWKiHome> allList = new ArrayList<>();
    private BaseAdapter<ItemZWKiHome, BaseHolder> adapter;
    /**
     * page is the 1-based page number sent as pageNumber; pageSize is both the request size and
     * the threshold for turning load more on.
     */
    private int page = 1, pageSize = 15;
    @Override
    public View onCreateView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_zhuanwaikuai_toubiaoren, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        loadData();
    }

    /**
     * Must run before loadData, because the response callback uses proxyLayout and initAdapter
     * attaches to recycler, both set here.
     */
    private void initView(View view) {
        recycler = view.findViewById(R.id.recycler);

        // ProxyLayout wraps the list to provide the pull gestures and the empty and content views
        // that loadData switches between.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            public void drag2Downer(PullToRefreshLayout layout) {
                // Pulling down restarts at page 1, so the callback clears allList before adding
                // the fresh rows.
                page = 1;
                loadData();
            }

            public void drag2Upper(PullToRefreshLayout layout) {
                // Pulling up asks for the next page; its rows are appended to those already shown.
                page++;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider(10));
    }

    /**
     * Builds the outer adapter on the first response only; later calls just refresh it, so the row
     * click listener is set once.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ItemZWKiHome, BaseHolder>(R.layout.item_zhuanwaikuai_biaoren, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {

                    ItemZWKiHome itemZWKiHome = allList.get(position);
                    TextView tvCompany = holder.getView(R.id.tvCompany);
                    TextView tvBiaoRen = holder.getView(R.id.tvBiaoRen);
                    ImageView ivBiao = holder.getView(R.id.ivBiao);
                    // Each row hosts its own RecyclerView for the winning bid.
                    final RecyclerView itemRecycler = holder.getView(R.id.itemRecycler);

                    tvCompany.setText(itemZWKiHome.title);
                    ivBiao.setImageResource(R.drawable.icon_zhongbiaoren);
                    tvBiaoRen.setText("中单人");

                    // Holders are reused as the list scrolls, so the layout manager and divider
                    // are added only the first time a holder is bound; adding the divider on every
                    // bind would stack dividers.
                    if (itemRecycler.getLayoutManager() == null) {
                        itemRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        itemRecycler.addItemDecoration(new HLineDivider());
                    }
                    // The nested list holds at most one entry: the item's winTender, or nothing
                    // when it is null, in which case the row shows no bid.
                    final List<ItemZWKiHome.TenderRecordsBean> tenderRecordsBeanList = new ArrayList<>();
                    if (itemZWKiHome.winTender!=null)
                    {
                        tenderRecordsBeanList.add(itemZWKiHome.winTender);
                    }
                    // This local named adapter shadows the field, so inside this convert the name
                    // means the nested adapter, built fresh on every bind.
                    final BaseAdapter<ItemZWKiHome.TenderRecordsBean, BaseHolder> adapter = new BaseAdapter<ItemZWKiHome.TenderRecordsBean, BaseHolder>(R.layout.item_layout_biaoren, tenderRecordsBeanList) {
                        @Override
                        protected void convert(BaseHolder holder, int position) {
                            final ItemZWKiHome.TenderRecordsBean tenderRecordsBean = tenderRecordsBeanList.get(position);
                            ImageView ivHead = holder.getView(R.id.ivHead);
                            TextView tvName = holder.getView(R.id.tvName);
                            TextView tvJob = holder.getView(R.id.tvJob);
                            TextView tvFriend = holder.getView(R.id.tvFriend);

                            // Nothing in the nested row is set when the bid has no user.
                            if (tenderRecordsBean.user!=null)
                            {
                                tvName.setText(tenderRecordsBean.user.getNickName());
                                // Without an occupation category the job label is set to GONE, so
                                // it takes no space in the row.
                                if (tenderRecordsBean.user.occupationCategoryName!=null)
                                {
                                    tvJob.setText(tenderRecordsBean.user.occupationCategoryName.name);
                                    tvJob.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    tvJob.setVisibility(View.GONE);
                                }
                                ImageLoader.getInstance().loadHead(activity, tenderRecordsBean.user.headImage, ivHead);
                                // Tapping the avatar opens a chat with the bid's user whether or
                                // not they are already a friend.
                                ivHead.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ChatUtil.toUsesrMessage(activity,tenderRecordsBean.user);
                                    }
                                });

                                // isFriend equal to 1 marks an existing friend and gets the gray
                                // badge; any other value gets the orange badge with a plus.
                                if (1==tenderRecordsBean.user.isFriend)
                                {
                                    tvFriend.setText("好友");
                                    tvFriend.setBackgroundResource(R.drawable.common_shape_corner5_gray);
                                }
                                else
                                {
                                    tvFriend.setText("+好友");
                                    tvFriend.setBackgroundResource(R.drawable.common_shape_corner5_orange);
                                }
                                tvFriend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The badge opens a chat only for non-friends; for a
                                        // friend a tap does nothing.
                                        if (1!=tenderRecordsBean.user.isFriend)
                                        {
                                            ChatUtil.toUsesrMessage(activity,tenderRecordsBean.user);
                                        }
                                    }
                                });
                            }
                        }
                    };
                    // A tap on the nested bid opens the same detail screen as a tap on the row;
                    // the list holds only the winTender entry, so position is always 0.
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        public void onItemClick(View v, int position) {
                            Intent intent = new Intent(activity, ZhongBiaoXinXiActivity.class);
                            intent.putExtra("datas", (Serializable) tenderRecordsBeanList.get(position));
                            intent.putExtra("alldatas", itemZWKiHome);
                            jump2Activity(intent);
                        }
                    });
                    itemRecycler.setAdapter(adapter);
                    adapter.notifyDataListChanged(tenderRecordsBeanList);
                }
            };
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                public void onItemClick(View v, int position) {
                    Intent intent = new Intent(activity, ZhongBiaoXinXiActivity.class);
                    // The detail screen shows winTender, the same bid the row displays; a row
                    // without one does not open it.
                    if (allList.get(position).winTender == null) {
                        return;
                    }
                    intent.putExtra("datas", allList.get(position).winTender);
                    intent.putExtra("alldatas", allList.get(position));
                    jump2Activity(intent);
                }
            });
        }
        // Runs on every response, including the first one that builds the adapter, so rows just
        // added to allList become visible.
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests the page held in page; the callback reads page again when the response arrives to
     * decide whether to replace or extend allList.
     */
    private void loadData() {
        Map<String, Object> map = ZhuanWaiKuaiHttp.getMap();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        ZhuanWaiKuaiHttp.zhongbiaoren(map, new BaseEntityOb<PagerModel<ItemZWKiHome>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemZWKiHome> data, String message) {
                // A failed call or a missing body counts as no rows; on page 1 that still clears
                // allList and ends in the empty view.
                List<ItemZWKiHome> newArr = success && data != null ? data.content : null;
                if (page == 1) {
                    allList.clear();
                }
                if (newArr != null && !newArr.isEmpty()) {
                    allList.addAll(newArr);
                }
                initAdapter();
                // A full page means more may follow. With pageSize 15, a reply of 15 rows turns
                // load more on, while 9 rows or a failure turns it off.
                if (newArr != null && newArr.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (allList.isEmpty()) {
                    // 显示空视图
                    proxyLayout.showEmptyView();
                } else {
                    // 移除空视图
                    proxyLayout.showContentView();
                }
                // Ends the refresh or load gesture whatever the outcome, failure included.
                proxyLayout.dragFinish();
            }
        });
    }

}
