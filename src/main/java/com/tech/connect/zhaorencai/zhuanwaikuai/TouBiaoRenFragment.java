/*
 * Lists tender items in pages, each with a nested list of bidders, and lets the user choose a
 * winning bid. onViewCreated wires the pull-to-refresh wrapper and then calls loadData, which
 * requests the page held in the page field. Its callback merges the result into allList and calls
 * initAdapter, which builds the outer adapter on the first call and only refreshes it afterwards.
 * Pulling up advances page, and pulling down or a successful setWinRecord resets it to 1 and
 * reloads. allList is shared by the callback and the adapter's convert, so it is changed before
 * the adapter is notified.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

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
import com.tech.connect.api.UserInfo;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//投标人
public class TouBiaoRenFragment extends BaseFragment {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    /**
     * One-based page number, sent as pageNumber. A value of 1 makes the load callback replace the
     * list instead of appending to it.
     */
    private int page = 1;
    /**
     * Also the load-more threshold: a page that returns fewer items than this turns load-more off.
     */
    private int pageSize = 15;
    private BaseAdapter<ItemZWKiHome, BaseHolder> adapter;
    /**
     * Backing list handed to the outer adapter and read directly in convert. It is cleared and
     * appended in place rather than replaced, so the adapter keeps working on the same instance.
     */
    private List<ItemZWKiHome> allList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_zhuanwaikuai_toubiaoren, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        loadData();
    }

    private void initView(View view) {
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {

            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Page is advanced before the request, so loadData appends the result because page
                // is no longer 1.
                page = page + 1;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Resetting to 1 makes the callback clear allList before adding the fresh first
                // page.
                page = 1;
                loadData();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        recycler.addItemDecoration(new HLineDivider(10));
    }

    private void initAdapter() {
        // The adapter is created and attached once; later calls skip straight to the notify below.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemZWKiHome, BaseHolder>(R.layout.item_zhuanwaikuai_biaoren, allList) {
                @Override
                protected void convert(BaseHolder baseHolder, int position) {
                    final ItemZWKiHome itemModel = allList.get(position);
                    TextView tvCompany = (TextView) baseHolder.getView(R.id.tvCompany);
                    TextView tvBiaoRen = (TextView) baseHolder.getView(R.id.tvBiaoRen);
                    ImageView ivBiao = (ImageView) baseHolder.getView(R.id.ivBiao);

                    RecyclerView itemRecycler = (RecyclerView) baseHolder.getView(R.id.itemRecycler);
                    tvCompany.setText(itemModel.title);
                    ivBiao.setImageResource(R.drawable.icon_toubiaoren);
                    tvBiaoRen.setText("抢单人");

                    // Holders are recycled, so the nested layout manager and divider are set only
                    // on first bind; without this check every rebind would stack another divider
                    // decoration.
                    if (itemRecycler.getLayoutManager() == null) {
                        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                // The nested list does not scroll on its own; the outer recycler
                                // handles all vertical scrolling.
                                return false;
                            }
                        };
                        itemRecycler.setLayoutManager(layoutManager);
                        itemRecycler.addItemDecoration(new HLineDivider());
                    }
                    final List<ItemZWKiHome.TenderRecordsBean> listBeanList = itemModel.tenderRecords;
                    // A fresh inner adapter is built on every bind, over this item's tenderRecords
                    // list.
                    BaseAdapter<ItemZWKiHome.TenderRecordsBean, BaseHolder> madapter = new BaseAdapter<ItemZWKiHome.TenderRecordsBean, BaseHolder>(R.layout.item_layout_biaoren, listBeanList) {
                        @Override
                        protected void convert(BaseHolder baseItemHolder, int p) {
                            if (listBeanList.isEmpty() || listBeanList.size() < p) {
                                return;
                            }
                            final ItemZWKiHome.TenderRecordsBean tenderRecordsBean = listBeanList.get(p);
                            ImageView ivHead = (ImageView) baseItemHolder.getView(R.id.ivHead);
                            TextView tvName = (TextView) baseItemHolder.getView(R.id.tvName);
                            TextView tvJob = (TextView) baseItemHolder.getView(R.id.tvJob);
                            TextView tvFriend = (TextView) baseItemHolder.getView(R.id.tvFriend);
                            TextView tvSelect = (TextView) baseItemHolder.getView(R.id.tvSelect);
                            // The select button is always shown; tapping it sends this bid record
                            // to setWinRecord.
                            tvSelect.setVisibility(View.VISIBLE);
                            tvSelect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setWinRecord(tenderRecordsBean);
                                }
                            });
                            // Name, job, avatar and friend views are filled only when the bid
                            // carries a user.
                            if (tenderRecordsBean.user != null) {
                                tvName.setText(tenderRecordsBean.user.getNickName());
                                if (tenderRecordsBean.user.occupationCategoryName != null) {
                                    tvJob.setText(tenderRecordsBean.user.occupationCategoryName.name);
                                    tvJob.setVisibility(View.VISIBLE);
                                } else {
                                    tvJob.setVisibility(View.GONE);
                                }
                                ImageLoader.getInstance().loadHead(activity, tenderRecordsBean.user.headImage, ivHead);

                                ivHead.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ChatUtil.toUsesrMessage(activity, tenderRecordsBean.user);
                                    }
                                });
                                // isFriend equal to 1 shows a gray "friend" label; any other value
                                // shows an orange "+friend" prompt.
                                if (1 == (tenderRecordsBean.user.isFriend)) {
                                    tvFriend.setText("好友");
                                    tvFriend.setBackgroundResource(R.drawable.common_shape_corner5_gray);
                                } else {
                                    tvFriend.setText("+好友");
                                    tvFriend.setBackgroundResource(R.drawable.common_shape_corner5_orange);
                                }
                                tvFriend.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The tap acts only for non-friends, opening the user's
                                        // message page through ChatUtil.
                                        if (1 != tenderRecordsBean.user.isFriend) {
                                            final UserInfo user = tenderRecordsBean.user;
                                            ChatUtil.toUsesrMessage(activity, user);
                                        }
                                    }
                                });
                            }


                        }
                    };
                    madapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, int p) {

                        }
                    });
                    itemRecycler.setAdapter(madapter);
                    madapter.notifyDataListChanged(listBeanList);
                }

            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {

                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the chosen bid record's id. On success the list reloads from page 1 so it shows the
     * result, and the server message is toasted in either case.
     */
    private void setWinRecord(ItemZWKiHome.TenderRecordsBean tenderRecordsBean) {
        Map<String, Object> maps = ZhuanWaiKuaiHttp.getMap();
        maps.put("id", tenderRecordsBean.id);
        ZhuanWaiKuaiHttp.zwkWinRecord(maps, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean success, Object data, String msg) {
                if (success) {
                    page = 1;
                    loadData();
                }
                showToast(msg);
            }
        });
    }

    private void loadData() {
        Map<String, Object> maps = ZhuanWaiKuaiHttp.getMap();
        maps.put("pageNumber", page);
        maps.put("pageSize", pageSize);
        ZhuanWaiKuaiHttp.toubiaoren(maps, new BaseEntityOb<PagerModel<ItemZWKiHome>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemZWKiHome> model, String msg) {
                // list stays null on failure or a missing model. On page 1 this still clears
                // allList, and the empty view is then shown.
                List<ItemZWKiHome> list = null;
                if (success && model != null) {
                    list = model.content;
                }
                if (page == 1) {
                    allList.clear();
                }
                if (list != null && !list.isEmpty()) {
                    allList.addAll(list);
                }
                initAdapter();
                // A full page, for example 15 of 15, enables load-more. A page of 14 items, or a
                // failed request, disables it.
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
                // Ends the refresh or load-more gesture whatever the outcome.
                proxyLayout.dragFinish();
            }
        });
    }

}
