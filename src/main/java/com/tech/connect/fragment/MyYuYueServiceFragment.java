/*
 * Shows the user's booked service orders as a paged, pull-to-refresh list split into five status
 * tabs, and lets the user pay for, cancel, fulfil or review an order from its row. Selecting a tab
 * writes three filter values into a shared query map and calls loadData, whose response passes
 * through dealData into allList and the lazily built adapter. Row buttons act according to the tab
 * stored in their tag, opening the pay dialog, the cancel dialog, the review dialog or calling
 * updateOrderStatus directly. A successful status change, review or verified payment reloads page
 * 1 and then moves on to the next tab. Payment results arrive through a broadcast receiver
 * registered in onViewCreated and unregistered in onDestroy.
 */
package com.tech.connect.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DataUtil;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.utils.PayBroadcastReceiver;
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
import com.tech.connect.pay.PayHttpUtils;
import com.tech.connect.util.CatUtils;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyYuYueServiceFragment extends BaseFragment {
    /**
     * Raw starting-tab code from the arguments; orderStateInt holds its parsed value and stays 0
     * when the argument is missing or empty, which falls to the default tab-1 branch.
     */
    private String orderState;
    private int orderStateInt;
    /**
     * Values of the order-comment-status, order-pay-status and order-status categories, in list
     * order; the mParam fields hold the values picked for the current tab.
     */
    private String[] mOrderCommentStatus;
    private String mParamOrderCommentStatus;
    private String[] mOrderPayStatus;
    private String mParamOrderPayStatus;
    private String[] mOrderStatus;
    private String mParamOrderStatus;

    /**
     * The type string is stored under "orderState"; onViewCreated parses it as an int to choose
     * which tab is selected first.
     */
    public static MyYuYueServiceFragment newInstance(String type) {

        Bundle args = new Bundle();
        args.putString("orderState", type);

        MyYuYueServiceFragment fragment = new MyYuYueServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recycler;
    private BaseAdapter<ItemMyFuwu, BaseHolder> adapter;
    private ProxyLayout<RecyclerView> proxyLayout;
    private int page = 1;
    private int pageSize = 15;
    private List<ItemMyFuwu> allList = new ArrayList<>();
    /**
     * Query map shared by every list request. A tab selection overwrites the three status filters
     * and loadData overwrites the paging keys, so each request carries the latest of both.
     */
    private Map<String, Object> map = MyHttp.getMap();
    private TabLayout.Tab tab1;
    private TabLayout.Tab tab2;
    private TabLayout.Tab tab3;
    private TabLayout.Tab tab4;
    private TabLayout.Tab tab5;
    /**
     * Tab whose rows are shown; it decides each row's labels and button action, and which tab
     * loadData(true) moves to.
     */
    private OrderType mCurrentType = OrderType.TYPE_DAIFUKUAN1;
    /**
     * Gate for onTabSelected: while false, selections are ignored and nothing is loaded.
     */
    private boolean hasSelectTab = true;
    private boolean isFirst = true;
    /**
     * Incremented for each list request; only the response carrying the latest value is applied.
     */
    private int loadSeq;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my_fuwu, null);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected boolean isFullStateBar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            orderState = getArguments().getString("orderState");
            if (isNotEmpty(orderState)) {
                orderStateInt = DataUtil.parseInt(orderState);
            }
        }
        // Order matters: the category arrays must exist before initView selects a tab, because the
        // tab handler indexes into them straight away.
        initParams();
        initView(view);
        initBroadcastReceiver();
    }

    /**
     * An array stays null when its category list is missing or empty. The tab handler reads fixed
     * indexes, so tab 2 needs two pay-status values, tab 3 three order-status values and tab 4
     * five.
     */
    private void initParams() {
        List<ItemCatSub> listOrderComment = CatUtils.getInstance().getCatListByCode("order-comment-status");
        if (null != listOrderComment && listOrderComment.size() > 0) {
            mOrderCommentStatus = new String[listOrderComment.size()];
            for (int i = 0; i < listOrderComment.size(); i++) {
                mOrderCommentStatus[i] = listOrderComment.get(i).value;
            }
        }
        List<ItemCatSub> listOrderStatus = CatUtils.getInstance().getCatListByCode("order-status");
        if (null != listOrderStatus && listOrderStatus.size() > 0) {
            mOrderStatus = new String[listOrderStatus.size()];
            for (int i = 0; i < listOrderStatus.size(); i++) {
                mOrderStatus[i] = listOrderStatus.get(i).value;
            }
        }
        List<ItemCatSub> listOrderPayStatus = CatUtils.getInstance().getCatListByCode("order-pay-status");
        if (null != listOrderPayStatus && listOrderPayStatus.size() > 0) {
            mOrderPayStatus = new String[listOrderPayStatus.size()];
            for (int i = 0; i < listOrderPayStatus.size(); i++) {
                mOrderPayStatus[i] = listOrderPayStatus.get(i).value;
            }
        }
    }

    private void initView(View view) {
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // Pull-up asks for the next page and pull-down restarts at page 1; dealData then appends
        // to or replaces allList according to page.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout v) {
                page += 1;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout v) {
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        // The tabs are kept in fields so the handler can tell them apart by identity and select
        // them later.
        tab1 = tabLayout.newTab();
        tab2 = tabLayout.newTab();
        tab3 = tabLayout.newTab();
        tab4 = tabLayout.newTab();
        tab5 = tabLayout.newTab();
        tab1.setText("待付款");
        tab2.setText("待接单");
        tab3.setText("待履约");
        tab4.setText("待评价");
        tab5.setText("已完成");
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                // Adding the first tab to an empty TabLayout selects it automatically, which fires
                // this handler for tab 1. When another tab is wanted (codes 2 to 5, or 7), that
                // first call is swallowed so no tab-1 request goes out, and initView then
                // re-enables the handler and selects the real tab. For code 1, 6 or any other
                // code, the automatic selection loads tab 1 and the later tab1.select() is a
                // reselect, which does nothing.
                if (isFirst && ((orderStateInt >= 2 && orderStateInt <= 5) || orderStateInt == 7)) {
                    isFirst = false;
                    hasSelectTab = false;
                }
                if (!hasSelectTab) {
                    return;
                }
                LogTool.i("onTabSelected:" + tab);

                if (tab == tab1) {
                    mCurrentType = OrderType.TYPE_DAIFUKUAN1;
                    //待付款：评论状态[未完成]，支付状态[未付款]，订单状态[待付款]
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[0];
                    // Tab 1 sends a literal "0" as order status rather than a category value.
                    mParamOrderStatus = "0";
                } else if (tab == tab2) {
                    mCurrentType = OrderType.TYPE_DAIJIEDAN2;
                    //待接单：评论状态[未完成]，支付状态[已付款]，订单状态[待接单]
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[0];
                } else if (tab == tab3) {
                    mCurrentType = OrderType.TYPE_DAILVYUE3;
                    //待履约：评论状态[未完成]，支付状态[已付款]，订单状态[待履约]
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[2];
                } else if (tab == tab4) {
                    mCurrentType = OrderType.TYPE_DAIPINGJIA4;
                    //待评价：评论状态[未完成]，支付状态[已付款]，订单状态[服务结束]
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[4];
                } else if (tab == tab5) {
                    mCurrentType = OrderType.TYPE_YIWANCHENG5;
                    //已完成：评论状态[已完成]，支付状态[已付款]，订单状态[完成]
                    mParamOrderCommentStatus = mOrderCommentStatus[1];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    // Tab 5 takes the last order-status value, whatever the length of the list.
                    mParamOrderStatus = mOrderStatus[mOrderStatus.length - 1];
                }
                // Each tab switch restarts paging at 1, so dealData replaces the previous tab's
                // rows instead of appending to them.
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
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        tabLayout.addTab(tab4);
        tabLayout.addTab(tab5);
        // Re-enables the handler after the automatic first selection, so the switch below can load
        // the chosen tab.
        hasSelectTab = true;
        // Codes 1 to 5 select the tab at the same position, 7 opens tab 3, and 6 or any unknown
        // code falls back to tab 1. For example, code 4 selects tab4, whose handler filters on
        // order-status index 4 and loads page 1.
        switch (orderStateInt) {
            case 1://待支付
                tab1.select();
                break;
            case 2://待接单
                tab2.select();
                break;
            case 3://待履约
                tab3.select();
                break;
            case 4://待评价
                tab4.select();
                break;
            case 5://已完成
                tab5.select();
                break;
            case 6:
                tab1.select();
                break;
            case 7:
                tab3.select();
                break;
            default:
                tab1.select();
                break;
        }
    }

    /**
     * Builds the adapter over allList only once and attaches it; later calls just refresh it, so
     * the rows always reflect the current contents of allList.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ItemMyFuwu, BaseHolder>(R.layout.item_layout_fuwu_yuyue, allList) {
                @Override
                protected void convert(BaseHolder holder, final int position) {
                    final ItemMyFuwu itemMyFuwu = allList.get(position);
                    TextView tvFuwuNo = holder.getView(R.id.tv_fuwu_no);
                    TextView tvFuwuTime = holder.getView(R.id.tv_fuwu_time);
                    TextView tvFuwuTitle = holder.getView(R.id.tv_fuwu_title);
                    TextView tvFuwuDanjia = holder.getView(R.id.tv_fuwu_danjia);
                    TextView tvFuwuMoney = holder.getView(R.id.tv_fuwu_money);
                    CircleImageView ivJiedanHead = holder.getView(R.id.iv_jiedan_head);
                    TextView tvJiedanName = holder.getView(R.id.tv_jiedan_name);
                    final TextView tv_fuwu_status = holder.getView(R.id.tv_fuwu_status);
                    final TextView tv_fuwu_button = holder.getView(R.id.tv_fuwu_button);
                    LinearLayout llFuBtn = holder.getView(R.id.llFuBtn);
                    LinearLayout llComment = holder.getView(R.id.llComment);
                    CircleImageView ivHead = holder.getView(R.id.ivHead);
                    TextView tvName = holder.getView(R.id.tvName);
                    TextView tvComment = holder.getView(R.id.tvComment);
                    TextView tvReComment = holder.getView(R.id.tvReComment);
                    TextView tvCommentTime = holder.getView(R.id.tvCommentTime);

                    tvFuwuNo.setText("服务编码:" + itemMyFuwu.orderNo);
                    tvFuwuTime.setText(DateUtil.formatYMDH2YMD(itemMyFuwu.createTime));
                    // obj may be null; the title and unit price are then cleared so a recycled row
                    // does not keep another order's text.
                    if (itemMyFuwu.obj != null) {
                        tvFuwuTitle.setText(itemMyFuwu.obj.serviceCategoryName.getName());
                        // With price 50 and num 2 this reads "￥50", then typeName, then " x 2".
                        tvFuwuDanjia.setText("￥" + itemMyFuwu.obj.price + itemMyFuwu.obj.typeName+" x "+itemMyFuwu.num);
                    } else {
                        tvFuwuTitle.setText("");
                        tvFuwuDanjia.setText("");
                    }
                    tvFuwuMoney.setText("合计：" + itemMyFuwu.amount + "元");
                    // When reserveUser is missing, the head image and name are cleared for the
                    // same recycling reason.
                    if (itemMyFuwu.reserveUser != null) {
                        ImageLoader.getInstance().loadHead(activity, itemMyFuwu.reserveUser.headImage, ivJiedanHead);
                        tvJiedanName.setText(itemMyFuwu.reserveUser.getNickName());
                    } else {
                        ivJiedanHead.setImageDrawable(null);
                        tvJiedanName.setText("");
                    }
                    // The listener checks reserveUser again at click time and does nothing when it
                    // is absent.
                    ivJiedanHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemMyFuwu.reserveUser != null) {
                                ChatUtil.toUsesrMessage(activity, itemMyFuwu.reserveUser);
                            }
                        }
                    });
                    // statusTag is the status the row button sends: "40" for the tab-2 cancel and
                    // "30" for the tab-3 fulfil; tab 1 sets "10", but its pay path never reads it,
                    // and tabs 4 and 5 keep "0".
                    String statusTag = "0";
                    switch (mCurrentType) {
                        case TYPE_DAIFUKUAN1:
                            tv_fuwu_status.setText("待缴费");
                            tv_fuwu_button.setText("缴费");
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            llFuBtn.setVisibility(View.VISIBLE);
                            statusTag = "10";
                            break;
                        case TYPE_DAIJIEDAN2:
                            tv_fuwu_status.setText("待接单");
                            tv_fuwu_button.setText("取消");
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            llFuBtn.setVisibility(View.VISIBLE);
                            statusTag = "40";
                            break;
                        case TYPE_DAILVYUE3:
                            tv_fuwu_status.setText("待履约");
                            tv_fuwu_button.setText("履约");
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            llFuBtn.setVisibility(View.VISIBLE);
                            statusTag = "30";
                            break;
                        case TYPE_DAIPINGJIA4:
                            tv_fuwu_status.setText("服务结束");
                            tv_fuwu_button.setText("评价");
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            llFuBtn.setVisibility(View.VISIBLE);
                            break;
                        // Completed rows hide the action bar and show the order's review only when
                        // obj and a non-empty commentList exist; otherwise the review block is
                        // hidden.
                        case TYPE_YIWANCHENG5:
                            tv_fuwu_status.setText("服务结束");
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            tv_fuwu_button.setText("完成");
                            llFuBtn.setVisibility(View.GONE);
                            // 已完成的订单显示评论内容
                            if (null == itemMyFuwu.obj) {
                                llComment.setVisibility(View.GONE);
                                break;
                            }
                            List<ItemComment> listComments = itemMyFuwu.obj.commentList;
                            if (null == listComments || listComments.size() <= 0) {
                                llComment.setVisibility(View.GONE);
                                break;
                            }
                            llComment.setVisibility(View.VISIBLE);

                            // Prefers the comment whose orderNo matches this order and falls back
                            // to the first one. For example, with comments for orders A and B, a
                            // row for B shows B's comment, and a row with no match shows A's.
                            ItemComment itemComment = listComments.get(0);
                            for (int i = 0; i < listComments.size(); i++) {
                                if (itemMyFuwu.orderNo.equals(listComments.get(i).orderNo)) {
                                    itemComment = listComments.get(i);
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
                            // Only the first reply is shown; when there is none, the reply line is
                            // hidden.
                            if (itemComment.replyList == null || itemComment.replyList.size() <= 0) {
                                tvReComment.setVisibility(View.GONE);
                                break;
                            }
                            tvReComment.setText("回复：" + itemComment.replyList.get(0).content);
                            tvReComment.setVisibility(View.VISIBLE);
                            break;
                    }
                    // The tags let the click handler use the state captured when the row was bound
                    // rather than whatever mCurrentType holds at click time.
                    tv_fuwu_status.setTag(statusTag);
                    tv_fuwu_button.setTag(mCurrentType);
                    tv_fuwu_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dispatches on the bound tab: pay, cancel with a reason, mark
                            // fulfilled with status "30", or review; a completed-tab row has no
                            // case and does nothing.
                            String status = (String) tv_fuwu_status.getTag();
                            OrderType type = (OrderType) tv_fuwu_button.getTag();
                            switch (type) {
                                case TYPE_DAIFUKUAN1:
                                    showPayDialog(itemMyFuwu.orderNo);
                                    break;
                                case TYPE_DAIJIEDAN2:
                                    cancelOrder(status, itemMyFuwu);
                                    break;
                                case TYPE_DAILVYUE3:
                                    updateOrderStatus(itemMyFuwu.orderNo, status, "");
                                    break;
                                case TYPE_DAIPINGJIA4:
                                    commentOrder(itemMyFuwu);
                                    break;
                            }
                        }
                    });
                    tvFuwuTime.setText(DateUtil.formatYMDH2YMD(itemMyFuwu.createTime));
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the dialog with its flag true (cancelOrder passes false). Empty text keeps the dialog
     * open with a prompt; otherwise the review is sent and the dialog closes without waiting for
     * the result.
     */
    private void commentOrder(final ItemMyFuwu itemMyFuwu) {
        new CommentDialog(activity, new CommentDialog.SubmitListener() {
            @Override
            public void close(CommentDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void submit(CommentDialog dialog, String content, float score) {
                if (isEmpty(content)) {
                    showToast("请输入评论内容！");
                    return;
                }
                comment(content, itemMyFuwu, score);
                dialog.dismiss();
            }
        }, true).show();
    }

    /**
     * Reuses the comment dialog to collect a cancel reason. Any text, even empty, is passed on as
     * the remark, and updateOrderStatus leaves the remark out when it is empty.
     */
    private void cancelOrder(final String status, final ItemMyFuwu itemMyFuwu) {
        new CommentDialog(activity, new CommentDialog.SubmitListener() {
            @Override
            public void close(CommentDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void submit(CommentDialog dialog, String content, float score) {
                updateOrderStatus(itemMyFuwu.orderNo, status, content);
                dialog.dismiss();
            }
        }, false).show();
    }

    /**
     * @param isNextTab 是否跳转到下个 Tab
     */
    private void loadData(final boolean isNextTab) {
        // Paging is written into the shared map, so the request also carries whatever filters the
        // last tab selection left there.
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        // If a tab switch sends request 2 before request 1 has answered, request 1's late response
        // sees seq 1 != loadSeq 2 and is dropped, so stale rows never overwrite the new tab.
        final int seq = ++loadSeq;
        MyHttp.serivceRequiredPage(map, new BaseEntityOb<PagerModel<ItemMyFuwu>>() {
            @Override
            public void onDataDeal(boolean success, PagerModel<ItemMyFuwu> model, String errorMessage) {
                if (seq != loadSeq) return;
                // On failure or a null model, the list is not touched, the page step is undone
                // and the pull animation is ended.
                if (!success || null == model) {
                    // For example, a failed pull-up for page 3 sets page back to 2, so the next
                    // pull-up asks for page 3 again; page 1 is never lowered.
                    if (page > 1) {
                        page -= 1;
                    }
                    proxyLayout.dragFinish();
                    return;
                }
                dealData(success, model);
                // 切换到下一个 Tab
                if (isNextTab) {
                    switch (mCurrentType) {
                        case TYPE_DAIFUKUAN1:
                            tab2.select();
                            break;
                        case TYPE_DAILVYUE3:
                            tab4.select();
                            break;
                        case TYPE_DAIPINGJIA4:
                            tab5.select();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    private void loadData() {
        loadData(false);
    }

    /**
     * loadData calls this only with success and a non-null model, so list is model.content, which
     * may itself be null or empty.
     */
    private void dealData(boolean success, PagerModel<ItemMyFuwu> model) {
        List<ItemMyFuwu> list = null;
        if (success && model != null) {
            list = model.content;
        }
        // Page 1 replaces the list; later pages are appended to it.
        if (page == 1) {
            allList.clear();
        }
        if (null != list && !list.isEmpty()) {
            allList.addAll(list);
        }
        initAdapter();
        //刷新或者加载加载更多
        if (null != list && list.size() >= pageSize) {
            proxyLayout.setCanLoadMore(true);
        } else {
            proxyLayout.setCanLoadMore(false);
        }
        //设置ui状态
        if (allList.isEmpty()) {
            proxyLayout.showEmptyView();
        } else {
            proxyLayout.showContentView();
        }
        // Ends the pull animation after both refresh and load-more.
        proxyLayout.dragFinish();
    }

    /**
     * One constant per tab, in tab order. Row button tags store it, and the code switches on it to
     * pick labels, actions and the next tab.
     */
    enum OrderType {
        TYPE_DAIFUKUAN1,    //待付款
        TYPE_DAIJIEDAN2,    //待接单
        TYPE_DAILVYUE3,     //待履约
        TYPE_DAIPINGJIA4,   //待评价
        TYPE_YIWANCHENG5    //已完成
    }

    /**
     * @param orderNo 订单编号
     * @param status  订单状态标志
     * @param remark  备注
     */
    private void updateOrderStatus(String orderNo, String status, String remark) {
        // A new map from FuWuHttp, separate from the list-query field, so a status update never
        // changes the list filters.
        Map<String, Object> map = FuWuHttp.getMap();
        map.put("orderNo", orderNo);
        if (isNotEmpty(remark)) {
            map.put("remark", remark);
        }
        map.put("status", status);
        FuWuHttp.updateOrderStatus(map, new BaseEntityOb<Object>() {

            @Override
            public void onDataDeal(boolean isSuccess, Object o, String errorMessage) {
                // On success the current tab is reloaded from page 1 and then moved on (see
                // loadData); on failure nothing is refreshed. The keyboard is hidden either way,
                // because this follows a text dialog.
                if (isSuccess) {
                    page = 1;
                    loadData(true);
                }
                AndroidUtil.hideInputMethod(activity);
            }
        });
    }

    /**
     * Posts the review with type 40 and the score as a string, and sends typeId only when obj
     * exists. Only after the review succeeds is the order moved to status "50", which reloads the
     * list and moves from the review tab to the completed tab.
     */
    private void comment(String reply, final ItemMyFuwu itemMyFuwu, final float score) {
        Map map = HttpUtils.getMap();
        map.put("content", reply);
        if (itemMyFuwu.obj != null) {
            map.put("typeId", itemMyFuwu.obj.id);
        }
        map.put("orderNo", itemMyFuwu.orderNo);
        map.put("type", 40);
        map.put("score", score + "");
        HttpUtils.comment(map, new BaseEntityOb<ItemComment>() {

            @Override
            public void onDataDeal(boolean isSuccess, ItemComment user, String errorMessage) {
                if (isSuccess) {
                    updateOrderStatus(itemMyFuwu.orderNo, "50", "");
                }
                AndroidUtil.hideInputMethod(activity);
            }
        });
    }

    /**
     * Records the order and resets isSuccess before the user picks a method, so the broadcast
     * handler knows which order to verify and will accept a new result.
     */
    public void showPayDialog(final String orderNo) {
        isSuccess = false;
        mOrderNo = orderNo;
        List<String> list = new ArrayList<>();
        list.add("余额");
        list.add("微信");
        list.add("支付宝");
        new ItemsDialog<>(activity, list,
                new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int which) {
                        dialog.dismiss();

                        // which is -1 when nothing is chosen. Index 2 pays by alipay, 1 by wechat,
                        // and 0 or any other index by balance; mPayType is kept for the later
                        // payment check.
                        if (which == -1) {
                            return;
                        }
                        if (which == 2) {
                            mPayType = "alipay";
                            PayHttpUtils.pay(activity, orderNo, "alipay");
                        } else if (which == 1) {
                            mPayType = "wechat";
                            PayHttpUtils.pay(activity, orderNo, "wechat");
                        } else {
                            mPayType = "balance";
                            PayHttpUtils.pay(activity, orderNo, "balance");
                        }

                    }
                }).show();
    }

    private PayBroadcastReceiver mPayBroadcastReceiver;
    private PayBroadcastReceiver.OnPaySuccess mOnPaySuccess;

    /**
     * Registers one receiver for the PAY_SUCCESS and PAY_FAILURE actions on the host activity. The
     * null check stops a second registration if the view is created again, and onDestroy removes
     * the receiver.
     */
    private void initBroadcastReceiver() {
        if (null != mPayBroadcastReceiver) {
            return;
        }
        mPayBroadcastReceiver = new PayBroadcastReceiver();
        mOnPaySuccess = getOnPaySuccess();
        mPayBroadcastReceiver.addOnPaySuccess(mOnPaySuccess);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("PAY_FAILURE");
        activity.registerReceiver(mPayBroadcastReceiver, intentFilter);
    }

    /**
     * Order awaiting payment confirmation. showPayDialog sets it and any reported result clears it
     * to empty, which blocks another check until a new payment starts.
     */
    private String mOrderNo;
    /**
     * 支付宝：alipay
     * 微信：wechat
     * 支付余额：balance
     */
    private String mPayType;

    /**
     * Set once the server confirms payment, so repeated success callbacks for the same attempt do
     * not start another check or reload.
     */
    private boolean isSuccess;

    @NonNull
    private PayBroadcastReceiver.OnPaySuccess getOnPaySuccess() {
        return new PayBroadcastReceiver.OnPaySuccess() {
            @Override
            public void onSuccess() {
                try {
                    // Verifies with the server, using the stored order and method, before
                    // refreshing. On confirmation the list reloads page 1 and, from the
                    // pending-payment tab, moves to tab 2.
                    if (!isSuccess && isNotEmpty(mOrderNo)) {
                        PayHttpUtils.payCheck(mOrderNo, mPayType, new PayHttpUtils.IPayResult() {
                            @Override
                            public void onSuccess() {
                                showToast("支付成功");
                                isSuccess = true;
                                mOrderNo = "";
                                page = 1;
                                loadData(true);
                            }

                            @Override
                            public void onFailure() {
                                showToast("支付失败");
                                mOrderNo = "";
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions from starting the check are printed and swallowed, so the
                    // receiver callback does not throw.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                showToast("付款失败");
                mOrderNo = "";
            }
        };
    }

    /**
     * Detaches the callback and unregisters the receiver from the same activity it was registered
     * on, so later payment broadcasts no longer reach this fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPayBroadcastReceiver) {
            mPayBroadcastReceiver.removeOnPaySuccess(mOnPaySuccess);
            activity.unregisterReceiver(mPayBroadcastReceiver);
        }
    }
}
