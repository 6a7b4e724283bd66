/*
 * Shows the current user's published service orders in six status tabs, with a paged,
 * pull-to-refresh list under them. Selecting a tab writes that tab's filter values into the shared
 * request map, resets to page 1 and calls loadData. loadData tags each request with a sequence
 * number so that only the newest response reaches dealData, which merges the rows into the list
 * the adapter is bound to. The row button and the comment-reply dialog both go through
 * updateOrderStatus, whose success reloads page 1 and may move the selection on to the next tab.
 */
package com.tech.connect.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DataUtil;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.view.CircleImageView;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.MyHttp;
import com.tech.connect.dialog.CommentDialog;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.model.ItemComment;
import com.tech.connect.model.ItemMyFuwu;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.CatUtils;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务
 */
public class MyPublishServiceFragment extends BaseFragment {
    /**
     * One-based page number of the next request; pull-up bumps it before loading, and a failed
     * load rolls it back.
     */
    private int page = 1;
    /**
     * Rows asked for per page; a response with at least this many rows turns on load-more.
     */
    private int pageSize = 15;
    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;
    /**
     * Created lazily by initAdapter on the first successful load, then reused for every later
     * load.
     */
    private BaseAdapter<ItemMyFuwu, BaseHolder> adapter;
    /**
     * The adapter is built over this exact list instance, so clear and addAll in dealData change
     * what the adapter shows without rebuilding it.
     */
    private List<ItemMyFuwu> allList = new ArrayList<>();
    /**
     * Shared request map: tab selection writes the three status filters and loadData writes the
     * paging keys, so filters carry over to pull-up and pull-down loads.
     */
    private Map<String, Object> map = MyHttp.getMap();
    /**
     * When false, onTabSelected returns at once; it is switched off only to skip the automatic
     * first-tab selection, then set true again before the wanted tab is selected.
     */
    private boolean hasSelectTab = true;
    //是否是首次由状态进入选中tab默认选择不触发
    private boolean isFirst = true;
    /**
     * Incremented for every request; a response whose captured value no longer matches is stale
     * and ignored.
     */
    private int loadSeq;

    /**
     * One value per tab, in tab order; it decides how rows are drawn and which tab follows a
     * successful status change.
     */
    enum OrderType {
        TYPE_DAIFUKUAN1,//待付款
        TYPE_DAIJIEDAN2,//待接单
        TYPE_DAIFUYUE3,//待赴约
        TYPE_YIFUYUE4,//已赴约
        TYPE_DAIPINGJIA5,//待评价
        TYPE_YIWANCHENG,//已完成
    }

    /**
     * Set only inside onTabSelected, and read at bind time, so rows are drawn by the selected tab,
     * not by any status field of the item.
     */
    private OrderType mCurrentType = OrderType.TYPE_DAIFUKUAN1;

    /**
     * The state travels as a string argument and is parsed in onViewCreated; for example "3" ends
     * up selecting the third tab.
     */
    public static MyPublishServiceFragment newInstance(String orderState) {
        MyPublishServiceFragment fragment = new MyPublishServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderState", orderState);
        fragment.setArguments(bundle);
        return fragment;
    }

    //进入时要选中的状态
    private String orderState;
    /**
     * Stays 0 when the argument is missing or empty, which falls to the default branch and selects
     * the first tab.
     */
    private int orderStateInt;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mypublish_fuwu, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read before initView, because the tab selection made there depends on
        // orderStateInt.
        if (getArguments() != null) {
            orderState = getArguments().getString("orderState");
            if (isNotEmpty(orderState)) {
                orderStateInt = DataUtil.parseInt(orderState);
            }
        }
        initParams();
        initView(view);
    }

    /**
     * 状态值取自分类列表:
     * order-comment-status //订单评价状态
     * order-status //订单状态
     * order-pay-status //支付状态
     */
    private String[] mOrderCommentStatus;
    private String[] mOrderStatus;
    private String[] mOrderPayStatus;

    private String mParamOrderCommentStatus, mParamOrderPayStatus, mParamOrderStatus;

    /**
     * Copies the value field of each entry from three category lists, keeping list order, into
     * plain arrays that the tab handler indexes by position; an empty or missing list leaves its
     * array null.
     */
    private void initParams() {
        List<ItemCatSub> list = CatUtils.getInstance().getCatListByCode("order-comment-status");
        if (list != null && list.size() > 0) {
            mOrderCommentStatus = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                mOrderCommentStatus[i] = list.get(i).value;
            }
        }

        List<ItemCatSub> statusList = CatUtils.getInstance().getCatListByCode("order-status");
        if (statusList != null && statusList.size() > 0) {
            mOrderStatus = new String[statusList.size()];
            for (int i = 0; i < statusList.size(); i++) {
                mOrderStatus[i] = statusList.get(i).value;
            }
        }

        List<ItemCatSub> payStatusList = CatUtils.getInstance().getCatListByCode("order-pay-status");
        if (payStatusList != null && payStatusList.size() > 0) {
            mOrderPayStatus = new String[payStatusList.size()];
            for (int i = 0; i < payStatusList.size(); i++) {
                mOrderPayStatus[i] = payStatusList.get(i).value;
            }
        }
    }

    private TabLayout.Tab tab1, tab2, tab3, tab4, tab5, tab6;

    private void initView(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        recycler = view.findViewById(R.id.recycler);
        // The proxy layout owns pull-to-refresh, load-more and the empty/content view switching
        // around the recycler.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout parent) {
                // Pull-up asks for the next page; dealData appends it because page is then above
                // 1.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout parent) {
                // Pull-down restarts at page 1, so dealData clears the list before adding the
                // fresh rows.
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        tab1 = tabLayout.newTab();
        tab2 = tabLayout.newTab();
        tab3 = tabLayout.newTab();
        tab4 = tabLayout.newTab();
        tab5 = tabLayout.newTab();
        tab6 = tabLayout.newTab();
        tab1.setText("待付款");
        tab2.setText("待接单");
        tab3.setText("待赴约");
        tab4.setText("已赴约");
        tab5.setText("待评价");
        tab6.setText("已完成");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Adding tab1 to the empty TabLayout selects it and fires this handler. For states
                // 2–5 and 7, the ones the switch below sends to another tab, that first call is
                // swallowed so only the wanted tab loads; for 1, 6 or any other value it goes
                // through and loads tab1.
                if (isFirst && ((orderStateInt >= 2 && orderStateInt <= 5) || orderStateInt == 7)) {
                    isFirst = false;
                    hasSelectTab = false;
                }
                if (!hasSelectTab) {
                    return;
                }

                LogTool.i("onTabSelected:" + tab);
                // Each branch indexes the category arrays by position, so they must be loaded with
                // at least two comment values, two pay values and five order values.
                if (tab == tab1) {
                    mCurrentType = OrderType.TYPE_DAIFUKUAN1;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[0];
                    // The first tab uses the literal "0" for order status instead of an entry from
                    // the order-status list.
                    mParamOrderStatus = "0";
                } else if (tab == tab2) {
                    mCurrentType = OrderType.TYPE_DAIJIEDAN2;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[0];
                } else if (tab == tab3) {
                    mCurrentType = OrderType.TYPE_DAIFUYUE3;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[1];
                } else if (tab == tab4) {
                    mCurrentType = OrderType.TYPE_YIFUYUE4;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[2];
                } else if (tab == tab5) {
                    mCurrentType = OrderType.TYPE_DAIPINGJIA5;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[4];
                } else if (tab == tab6) {
                    mCurrentType = OrderType.TYPE_YIWANCHENG;
                    mParamOrderCommentStatus = mOrderCommentStatus[1];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    // The completed tab takes the last order-status entry, whatever the list
                    // length; the other tabs use fixed positions 0, 1, 2 and 4.
                    mParamOrderStatus = mOrderStatus[mOrderStatus.length - 1];
                }

                // A new tab always restarts at page 1 with its three filters written into the
                // shared map, so dealData replaces the rows instead of appending.
                page = 1;
                map.put("orderCommentStatus", mParamOrderCommentStatus);
                map.put("orderPayStatus", mParamOrderPayStatus);
                map.put("orderStatus", mParamOrderStatus);
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tabs are added after the listener is set, so the automatic selection of tab1 already
        // reaches the handler above.
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        tabLayout.addTab(tab4);
        tabLayout.addTab(tab5);
        tabLayout.addTab(tab6);
        // Set again here so the explicit selection below is handled even if the first automatic
        // selection turned it off.
        hasSelectTab = true;
        // State to tab mapping: 1 and 6 go to tab1, 2 to tab2, 3 to tab3, 7 to tab4, 4 to tab5 and
        // 5 to tab6. Selecting tab1 when it is already selected counts as a reselect, which does
        // nothing, so no second load happens.
        switch (orderStateInt) {
            case 1:
                tab1.select();
                break;
            case 2:
                tab2.select();
                break;
            case 3:
                tab3.select();
                break;
            case 4:
                tab5.select();
                break;
            case 5:
                tab6.select();
                break;
            case 6:
                tab1.select();
                break;
            case 7:
                tab4.select();
                break;
            default:
                tab1.select();
                break;
        }
    }

    private void initAdapter() {
        // Builds the adapter only once; later calls just refresh it.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemMyFuwu, BaseHolder>(R.layout.item_layout_fuwu, allList) {

                @Override
                protected void convert(BaseHolder helper, final int position) {
                    // Binds one row from allList. Every view is reset on each bind because
                    // recycled holders keep the text, visibility and listeners of their last row.
                    final ItemMyFuwu itemMyFuwu = allList.get(position);
                    TextView tv_fuwu_no = (TextView) helper.getView(R.id.tv_fuwu_no);
                    TextView tv_fuwu_time = (TextView) helper.getView(R.id.tv_fuwu_time);
                    TextView tv_fuwu_title = (TextView) helper.getView(R.id.tv_fuwu_title);
                    TextView tv_fuwu_danjia = (TextView) helper.getView(R.id.tv_fuwu_danjia);
                    TextView tv_fuwu_money = (TextView) helper.getView(R.id.tv_fuwu_money);
                    CircleImageView iv_jiedan_head = (CircleImageView) helper.getView(R.id.iv_jiedan_head);
                    TextView tv_jiedan_name = (TextView) helper.getView(R.id.tv_jiedan_name);
                    TextView tv_fuwu_status = (TextView) helper.getView(R.id.tv_fuwu_status);
                    TextView tv_fuwu_button = (TextView) helper.getView(R.id.tv_fuwu_button);

                    LinearLayout llFuBtn = (LinearLayout) helper.getView(R.id.llFuBtn);
                    LinearLayout llComment = (LinearLayout) helper.getView(R.id.llComment);
                    CircleImageView ivHead = (CircleImageView) helper.getView(R.id.ivHead);
                    TextView tvName = (TextView) helper.getView(R.id.tvName);
                    TextView tvComment = (TextView) helper.getView(R.id.tvComment);
                    TextView tvReComment = (TextView) helper.getView(R.id.tvReComment);
                    TextView tvCommentTime = (TextView) helper.getView(R.id.tvCommentTime);
                    TextView btnReComment = (TextView) helper.getView(R.id.btnReComment);
                    View vLine = helper.getView(R.id.vLine);

                    tv_fuwu_no.setText("服务编码:" + itemMyFuwu.orderNo);
                    tv_fuwu_time.setText(DateUtil.formatYMDH2YMD(itemMyFuwu.createTime));
                    if (itemMyFuwu.obj != null) {
                        tv_fuwu_title.setText(itemMyFuwu.obj.serviceCategoryName.getName());
                        tv_fuwu_danjia.setText("￥" + itemMyFuwu.obj.price + itemMyFuwu.obj.typeName + " x " + itemMyFuwu.num);
                    } else {
                        tv_fuwu_title.setText("");
                        tv_fuwu_danjia.setText("");
                    }
                    tv_fuwu_money.setText("合计：" + itemMyFuwu.amount + "元");

                    if (itemMyFuwu.reserveUser != null) {
                        ImageLoader.getInstance().loadHead(activity, itemMyFuwu.reserveUser.headImage, iv_jiedan_head);
                        tv_jiedan_name.setText(itemMyFuwu.reserveUser.getNickName());
                    } else {
                        iv_jiedan_head.setImageDrawable(null);
                        tv_jiedan_name.setText("");
                    }
                    // The avatar click opens a chat with the user in reserveUser; with no such
                    // user the click does nothing.
                    iv_jiedan_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemMyFuwu.reserveUser != null) {
                                ChatUtil.toUsesrMessage(activity, itemMyFuwu.reserveUser);
                            }
                        }
                    });

                    // Status value sent when the row button is pressed. Each tab overwrites it,
                    // but the button is visible only on the three middle tabs: for example tab2
                    // sends "15" and tab3 sends "20".
                    String orderUpdateStatus = "40";
                    // Row layout follows the selected tab; only the completed tab shows the
                    // comment block, and only tabs two to four show the action button.
                    switch (mCurrentType) {
                        case TYPE_DAIFUKUAN1:
                            llFuBtn.setVisibility(View.VISIBLE);
                            tv_fuwu_status.setText("待付款");
                            tv_fuwu_button.setText("取消");
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.GONE);
                            break;
                        case TYPE_DAIJIEDAN2:
                            orderUpdateStatus = "15";
                            llFuBtn.setVisibility(View.VISIBLE);
                            tv_fuwu_status.setText("已付款");
                            tv_fuwu_button.setText("接单");
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            break;
                        case TYPE_DAIFUYUE3:
                            orderUpdateStatus = "20";
                            llFuBtn.setVisibility(View.VISIBLE);
                            tv_fuwu_status.setText("已付款");
                            tv_fuwu_button.setText("赴约");
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            break;
                        case TYPE_YIFUYUE4:
                            orderUpdateStatus = "40";
                            llFuBtn.setVisibility(View.VISIBLE);
                            tv_fuwu_status.setText("已付款");
                            tv_fuwu_button.setText("终止服务");
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            break;
                        case TYPE_DAIPINGJIA5:
                            orderUpdateStatus = "50";
                            llFuBtn.setVisibility(View.VISIBLE);
                            tv_fuwu_status.setText("已付款");
                            tv_fuwu_button.setText("已履约");
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.GONE);
                            break;
                        case TYPE_YIWANCHENG:
                            orderUpdateStatus = "50";
                            tv_fuwu_status.setText("已完成");
                            tv_fuwu_button.setText("完成");
                            llComment.setVisibility(View.VISIBLE);
                            tv_fuwu_button.setVisibility(View.GONE);
                            llFuBtn.setVisibility(View.GONE);
                            if (itemMyFuwu.obj != null) {
                                List<ItemComment> commentList = itemMyFuwu.obj.commentList;
                                if (commentList != null && commentList.size() > 0) {
                                    llComment.setVisibility(View.VISIBLE);
                                    ItemComment itemComment = commentList.get(0);
                                    // Prefers the comment whose orderNo matches this order and
                                    // falls back to the first comment when none matches.
                                    for (int i = 0; i < commentList.size(); i++) {
                                        if (itemMyFuwu.orderNo.equals(commentList.get(i).orderNo)) {
                                            itemComment = commentList.get(i);
                                            break;
                                        }
                                    }
                                    tvName.setText(itemComment.user.getNickName());
                                    ImageLoader.getInstance().loadHead(activity, itemComment.user.headImage, ivHead);
                                    final ItemComment finalItemComment = itemComment;
                                    ivHead.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ChatUtil.toUsesrMessage(activity, finalItemComment.user);
                                        }
                                    });
                                    tvComment.setText(itemComment.content);
                                    tvCommentTime.setText(DateUtil.formatYMDH2YMD(itemComment.createTime));
                                    // When a reply exists, its first reply is shown and the reply
                                    // button hidden; otherwise the button opens the reply dialog
                                    // for the chosen comment.
                                    if (itemComment.replyList != null && itemComment.replyList.size() > 0) {
                                        tvReComment.setVisibility(View.VISIBLE);
                                        tvReComment.setText("回复：" + itemComment.replyList.get(0).content);
                                        btnReComment.setVisibility(View.GONE);
                                        vLine.setVisibility(View.GONE);
                                    } else {
                                        tvReComment.setVisibility(View.GONE);
                                        btnReComment.setVisibility(View.VISIBLE);
                                        vLine.setVisibility(View.VISIBLE);
                                        btnReComment.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                reCommentOrder(itemMyFuwu, finalItemComment);
                                            }
                                        });
                                    }
                                } else {
                                    llComment.setVisibility(View.GONE);
                                }
                            } else {
                                llComment.setVisibility(View.GONE);
                            }
                            break;
                    }

                    // The status is kept on the button itself, so the click reads the value set by
                    // the latest bind of this recycled view.
                    tv_fuwu_button.setTag(orderUpdateStatus);
                    tv_fuwu_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateOrderStatus(itemMyFuwu.orderNo, (String) tv_fuwu_button.getTag(), "");
                        }
                    });
                    tv_fuwu_time.setText(DateUtil.formatYMDH2YMD(itemMyFuwu.createTime));
                }
            };
            recycler.setAdapter(adapter);
        }

        // Runs on every load, including the first, since the list is changed in place.
        adapter.notifyDataSetChanged();
    }

    /**
     * 回复
     */
    private void reCommentOrder(final ItemMyFuwu itemMyFuwu, final ItemComment finalItemComment) {
        // Dialog for writing a reply to a buyer's comment; closing dismisses it without sending
        // anything.
        final CommentDialog dialog = new CommentDialog(activity, new CommentDialog.SubmitListener() {
            @Override
            public void close(CommentDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void submit(CommentDialog dialog, String text, float rating) {
                // Sends the reply, then dismisses the dialog without waiting for the network
                // result.
                reComment(text, itemMyFuwu, finalItemComment);
                dialog.dismiss();
            }
        }, false);
        dialog.show();
    }

    private void reComment(String content, final ItemMyFuwu itemMyFuwu, ItemComment comment) {
        Map<String, Object> map = HttpUtils.getMap();
        map.put("content", content);
        map.put("commentId", comment.id);
        // The reply is sent with its text and the id of the comment it answers.
        HttpUtils.replayComment(map, new BaseEntityOb<ItemComment>() {

            @Override
            public void onDataDeal(boolean success, ItemComment data, String errorMsg) {
                if (success) {
                    // After a successful reply, the order is set to "50", and that call's success
                    // reloads page 1 so the reply shows in the row. The input method is hidden
                    // whether or not the reply succeeded.
                    updateOrderStatus(itemMyFuwu.orderNo, "50", "");
                }
                AndroidUtil.hideInputMethod(activity);
            }
        });
    }

    private void loadData(final boolean isNextTab) {
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        // Captures this request's number. Example: switching tabs quickly sends requests 4 and 5;
        // if 4 answers last, 4 != 5 and it is dropped.
        final int seq = ++loadSeq;
        MyHttp.servicePublishedPage(map, new BaseEntityOb<PagerModel<ItemMyFuwu>>() {

            @Override
            public void onDataDeal(boolean success, PagerModel<ItemMyFuwu> data, String errorMsg) {
                // A stale response returns here before touching the page counter, the list or the
                // refresh state.
                if (seq != loadSeq) return;
                if (success && data != null) {
                    dealData(success, data);
                    // After a status change from tab2 the selection moves to tab3, and from tab3
                    // to tab4; the new selection fires onTabSelected, which loads again under the
                    // new filters.
                    if (isNextTab) {
                        switch (mCurrentType) {
                            case TYPE_DAIJIEDAN2:
                                tab3.select();
                                break;
                            case TYPE_DAIFUYUE3:
                                tab4.select();
                                break;
                        }
                    }
                } else {
                    // Undoes the pull-up increment. Example: loading page 3 fails, page goes back
                    // to 2, and the next pull-up asks for page 3 again.
                    if (page > 1) {
                        page--;
                    }
                    proxyLayout.dragFinish();
                }
            }
        });
    }

    private void loadData() {
        loadData(false);
    }

    private void dealData(boolean success, PagerModel<ItemMyFuwu> data) {
        List<ItemMyFuwu> list = null;
        if (success && data != null) {
            // content may still be null; it is then treated as an empty page.
            list = data.content;
        }
        // Page 1 replaces the rows; higher pages are appended.
        if (page == 1) {
            allList.clear();
        }

        if (list != null && !list.isEmpty()) {
            allList.addAll(list);
        }

        initAdapter();

        // A full page suggests more rows remain. With pageSize 15, a page of 15 turns load-more on
        // and a page of 9 turns it off.
        if (list != null && list.size() >= pageSize) {
            proxyLayout.setCanLoadMore(true);
        } else {
            proxyLayout.setCanLoadMore(false);
        }
        // Empty view is chosen from the whole list, so an empty later page still keeps the earlier
        // rows on screen.
        if (allList.isEmpty()) {
            proxyLayout.showEmptyView();
        } else {
            proxyLayout.showContentView();
        }
        // Ends the refresh or load-more gesture after the list is updated.
        proxyLayout.dragFinish();
    }

    /**
     * 更改订单状态
     */
    private void updateOrderStatus(final String orderNo, String status, String remark) {
        Map<String, Object> map = FuWuHttp.getMap();
        map.put("orderNo", orderNo);
        // The remark is sent only when non-empty; both callers here pass an empty string, so it is
        // left out.
        if (isNotEmpty(remark)) {
            map.put("remark", remark);
        }
        map.put("status", status);
        FuWuHttp.updateOrderStatus(map, new BaseEntityOb<Object>() {

            @Override
            public void onDataDeal(boolean success, Object data, String errorMsg) {
                if (success) {
                    page = 1;
                    // A successful change reloads from page 1 with isNextTab set, so loadData can
                    // move on to the next tab; a failed change does nothing.
                    loadData(true);
                }
            }
        });
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected boolean isFullStateBar() {
        return false;
    }
}
