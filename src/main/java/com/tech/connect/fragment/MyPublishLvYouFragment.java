/*
 * Shows the travel orders the user has published, split into six status tabs, and lets the user
 * advance an order or reply to its comment. When the view is created, the orderState argument
 * picks the starting tab. Selecting a tab writes three status filters into the shared request map,
 * resets to page 1 and calls loadData. loadData pages through MyHttp.travelPublishedPage and hands
 * each result to dealData, which fills allList and refreshes the adapter. mCurrentType, set by the
 * selected tab, decides how every row is drawn and which status its button sends.
 * updateOrderStatus and reComment post changes, and a success reloads the list from page 1.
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
import com.tech.connect.model.ItemMyLvYou;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.CatUtils;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyPublishLvYouFragment extends BaseFragment {

    /**
     * The state travels as a string argument and is parsed in onViewCreated to pick the first tab.
     */
    public static MyPublishLvYouFragment newInstance(String orderState) {
        MyPublishLvYouFragment fragment = new MyPublishLvYouFragment();
        Bundle args = new Bundle();
        args.putString("orderState", orderState);
        fragment.setArguments(args);
        return fragment;
    }

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;
    private BaseAdapter<ItemMyLvYou, BaseHolder> adapter;
    /**
     * Page numbers start at 1. pageSize is sent with each request and is also the count dealData
     * checks to decide whether more pages may exist.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * One value per tab, in tab order. The current value decides how the adapter draws each row
     * and, in loadData(true), which tab follows.
     */
    enum OrderType{
        TYPE_DAIFUKUAN1,
        TYPE_DAIJIEDAN2,
        TYPE_DAIFUYUE3,
        TYPE_YIFUYUE4,
        TYPE_DAIPINGJIA5,
        TYPE_YIWANCHENG
    }
    private TabLayout.Tab tab1,tab2,tab3,tab4,tab5,tab6;

    /**
     * The adapter is built over this same list, so it is cleared or appended in place rather than
     * replaced.
     */
    private List<ItemMyLvYou> allList = new ArrayList<>();
    /**
     * Request parameters shared by every list load. Tab selection writes the three status filters
     * and loadData adds page number and size, so the filters persist while paging.
     */
    private Map<String, Object> map = MyHttp.getMap();
    private String orderState;
    private int orderStateInt;
    private OrderType mCurrentType = OrderType.TYPE_DAIFUKUAN1;

    /**
     * Filled in initParams from category lists, in list order. Each stays null when its list is
     * missing or empty.
     */
    private String[] mOrderCommentStatus;
    private String[] mOrderStatus;
    private String[] mOrderPayStatus;

    /**
     * Filter values chosen by the most recently selected tab, copied into map before each tab's
     * first load.
     */
    private String mParamOrderCommentStatus;
    private String mParamOrderStatus;
    private String mParamOrderPayStatus;
    private boolean hasSelectTab = true;//防止，跳转其他tab
    /**
     * Cleared only when the starting state needs a tab other than tab1. After that the guard in
     * onTabSelected is skipped.
     */
    private boolean isFirst = true;
    /**
     * Incremented by every request. A response whose captured number no longer matches is dropped,
     * so only the latest request changes the list; a slow page from a previous tab, for example,
     * is ignored after switching.
     */
    private int loadSeq;

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected boolean isFullStateBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mypublish_fuwu,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing argument or an empty string leaves orderStateInt at 0, which the switch in
        // initView sends to tab1.
        if (getArguments() != null) {
            orderState = getArguments().getString("orderState");
            if (isNotEmpty(orderState)) {
                orderStateInt = DataUtil.parseInt(orderState);
            }
        }

        // initParams must run before initView, because adding tab1 can fire onTabSelected, which
        // indexes the status arrays.
        initParams();
        initView(view);
    }

    /**
     * Copies the value of each category entry into a plain array, so the tab handler can pick
     * filters by position.
     */
    private void initParams() {
        List<ItemCatSub> orderCommentStatus = CatUtils.getInstance().getCatListByCode("order-comment-status");
        if(null != orderCommentStatus && orderCommentStatus.size()>0) {
            mOrderCommentStatus = new String[orderCommentStatus.size()];
            for (int i = 0; i < orderCommentStatus.size(); i++) {
                mOrderCommentStatus[i] = orderCommentStatus.get(i).value;
            }
        }
        List<ItemCatSub> orderStatus = CatUtils.getInstance().getCatListByCode("order-status");
        if(null != orderStatus && orderStatus.size()>0) {
            mOrderStatus = new String[orderStatus.size()];
            for (int i = 0; i < orderStatus.size(); i++) {
                mOrderStatus[i] = orderStatus.get(i).value;
            }
        }
        List<ItemCatSub> orderPayStatus = CatUtils.getInstance().getCatListByCode("order-pay-status");
        if(null != orderPayStatus && orderPayStatus.size()>0) {
            mOrderPayStatus = new String[orderPayStatus.size()];
            for (int i = 0; i < orderPayStatus.size(); i++) {
                mOrderPayStatus[i] = orderPayStatus.get(i).value;
            }
        }
    }


    private void initView(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        recycler = view.findViewById(R.id.recycler);
        // The proxy wraps the list with pull-to-refresh, load-more and the empty or content views
        // that dealData switches between.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Asks for the next page; loadData steps page back if the request fails.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down restarts at page 1, and dealData then clears allList before adding the
                // result.
                page = 1;
                loadData();
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        // Tabs are created and the listener attached before any tab is added, so the automatic
        // selection when tab1 is added goes through the listener.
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
                // TabLayout selects the first tab added on its own, so this fires when tab1 is
                // added below. For every state that opens tab1 that selection is the wanted one
                // and it loads.
                // For any other state, loading is switched off until hasSelectTab is set back to
                // true after all tabs are added.
                if (isFirst) {
                    // These are exactly the states whose case in the switch below selects a tab
                    // other than tab1.
                    if ((orderStateInt >= 2 && orderStateInt <= 5) || orderStateInt == 7) {
                        isFirst = false;
                        hasSelectTab = false;
                    }
                }
                if (!hasSelectTab) return;
                LogTool.i("onTabSelected:"+tab);
                // tab1 sends the literal order status "0" with the first pay status. Tabs 2 to 6
                // send the second pay status with order statuses at positions 0, 1, 2, 4 and the
                // last one. Only tab6 sends the second comment status. These positions assume at
                // least five order statuses and two comment and pay statuses.
                if (tab == tab1) {
                    mCurrentType = OrderType.TYPE_DAIFUKUAN1;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[0];
                    mParamOrderStatus = "0";

                }else if (tab == tab2) {
                    mCurrentType = OrderType.TYPE_DAIJIEDAN2;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[0];

                }else if (tab == tab3) {
                    mCurrentType = OrderType.TYPE_DAIFUYUE3;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[1];

                }else if (tab == tab4) {
                    mCurrentType = OrderType.TYPE_YIFUYUE4;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[2];


                }else if (tab == tab5) {
                    mCurrentType = OrderType.TYPE_DAIPINGJIA5;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[4];

                }else if (tab == tab6) {
                    mCurrentType = OrderType.TYPE_YIWANCHENG;
                    mParamOrderCommentStatus = mOrderCommentStatus[1];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[mOrderStatus.length-1];
                }

                // Every tab change restarts at page 1, so dealData replaces the list instead of
                // appending to another tab's rows.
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
        tabLayout.addTab(tab6);

        // Re-enables loading so the select below reaches the listener. For states 1 and 6 and any
        // unlisted value, tab1 is already selected, so select() dispatches a reselect instead of
        // onTabSelected, and the load made when tab1 was added stands.
        hasSelectTab = true;
        // The state numbers do not follow tab order: 4 opens the fifth tab (待评价), 5 the sixth
        // (已完成) and 7 the fourth (已赴约).
        switch (orderStateInt) {
            case 1:
                tab1.select();break;
            case 2:
                tab2.select();break;
            case 3:
                tab3.select();break;
            case 4:
                tab5.select();break;
            case 5:
                tab6.select();break;
            case 6:
                tab1.select();break;
            case 7:
                tab4.select();break;
            default:
                tab1.select();break;
        }
    }

    /**
     * Builds the adapter once over allList and attaches it to recycler; later calls only refresh
     * it. Rows read mCurrentType when they are bound, so every row is drawn for the selected tab.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ItemMyLvYou, BaseHolder>(R.layout.item_layout_fuwu,
                    allList) {

                @Override
                protected void convert(BaseHolder holder, int position) {
                    final ItemMyLvYou itemMyFuwu = allList.get(position);
                    TextView tvOrderNo = holder.getView(R.id.tv_fuwu_no);
                    TextView tvTime = holder.getView(R.id.tv_fuwu_time);
                    TextView tvTitle = holder.getView(R.id.tv_fuwu_title);
                    TextView tvPrice = holder.getView(R.id.tv_fuwu_danjia);
                    TextView tvMoney = holder.getView(R.id.tv_fuwu_money);
                    CircleImageView ivJieDanHead = holder.getView(R.id.iv_jiedan_head);
                    TextView tvJieDanName = holder.getView(R.id.tv_jiedan_name);
                    TextView tvStatus = holder.getView(R.id.tv_fuwu_status);
                    final TextView tv_fuwu_button = holder.getView(R.id.tv_fuwu_button);

                    //评论
                    LinearLayout llFuBtn = holder.getView(R.id.llFuBtn);
                    LinearLayout llComment = holder.getView(R.id.llComment);
                    CircleImageView ivHead = holder.getView(R.id.ivHead);
                    TextView tvName = holder.getView(R.id.tvName);
                    TextView tvComment = holder.getView(R.id.tvComment);
                    TextView tvReComment = holder.getView(R.id.tvReComment);
                    TextView tvCommentTime = holder.getView(R.id.tvCommentTime);
                    TextView btnReComment = holder.getView(R.id.btnReComment);
                    View vLine = holder.getView(R.id.vLine);

                    tvOrderNo.setText("服务编码:" + itemMyFuwu.orderNo);
                    tvTime.setText(DateUtil.formatYMDH2YMD(itemMyFuwu.createTime));

                    // Rows without obj get blank title and price, so a recycled view does not keep
                    // another order's text.
                    if (itemMyFuwu.obj != null) {
                        tvTitle.setText(itemMyFuwu.obj.introduce);
                        tvPrice.setText("￥" +itemMyFuwu.obj.price + itemMyFuwu.obj.priceUnit + " x " +itemMyFuwu.num);
                    } else {
                        tvTitle.setText("");
                        tvPrice.setText("");
                    }
                    tvMoney.setText("合计：" + itemMyFuwu.amount + "元");
                    // Head and name are cleared when there is no reserveUser, again so recycled
                    // rows do not show stale data.
                    if (itemMyFuwu.reserveUser != null) {
                        ImageLoader.getInstance().loadHead(activity, itemMyFuwu.reserveUser.headImage,
                                ivJieDanHead);
                        tvJieDanName.setText(itemMyFuwu.reserveUser.getNickName());
                    } else {
                        ivJieDanHead.setImageDrawable(null);
                        tvJieDanName.setText("");
                    }
                    // Tapping the head opens a chat only when the order has a reserveUser.
                    ivJieDanHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(itemMyFuwu.reserveUser!=null) {
                                ChatUtil.toUsesrMessage(activity, itemMyFuwu.reserveUser);
                            }
                        }
                    });

                    // status sent to the server when the button is clicked
                    String btnTxtTag = "40";
                    // Each case sets the status text, the button label and visibility, and the
                    // status the button sends. 待接单 sends "15", 待赴约 "20" and 已赴约 "40". 待付款 keeps
                    // the default "40", and 待评价 and 已完成 set "50", but all three of those hide the
                    // button.
                    switch (mCurrentType) {
                        case TYPE_DAIFUKUAN1://待付款
                            tvStatus.setText("待付款");
                            tv_fuwu_button.setText("取消");
                            llFuBtn.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.GONE);

                            break;
                        case TYPE_DAIJIEDAN2://待接单 == 已付款
                            btnTxtTag = "15";
                            tvStatus.setText("已付款");
                            tv_fuwu_button.setText("接单");
                            llFuBtn.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            break;
                        case TYPE_DAIFUYUE3://待赴约
                            btnTxtTag = "20";
                            tvStatus.setText("已付款");
                            tv_fuwu_button.setText("赴约");
                            llFuBtn.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            break;
                        case TYPE_YIFUYUE4://已赴约
                            btnTxtTag = "40";
                            tvStatus.setText("已付款");
                            tv_fuwu_button.setText("终止服务");
                            llFuBtn.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            break;
                        case TYPE_DAIPINGJIA5://待评价
                            btnTxtTag = "50";
                            tvStatus.setText("已付款");
                            tv_fuwu_button.setText("已履约");
                            llFuBtn.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.GONE);
                            break;
                        case TYPE_YIWANCHENG://已完成
                            btnTxtTag = "50";
                            tvStatus.setText("已完成");
                            tv_fuwu_button.setText("完成");
                            llComment.setVisibility(View.VISIBLE);
                            llFuBtn.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.GONE);
                            // comments is null only when obj is null, and in that case the check
                            // below takes the hidden branch before comments is read.
                            List<ItemComment> comments = itemMyFuwu.obj != null ? itemMyFuwu.obj.comments : null;
                            if (itemMyFuwu.obj == null || itemMyFuwu.obj.comments.size() <= 0) {
                                llComment.setVisibility(View.GONE);

                            }else {
                                llComment.setVisibility(View.VISIBLE);

                                // prefer the comment that belongs to this order
                                ItemComment comment = itemMyFuwu.obj.comments.get(0);
                                // Example: if the comments belong to orders A and B and this row
                                // is order B, the second comment is shown; if none matches, the
                                // first is kept.
                                for(int i = 0; i < itemMyFuwu.obj.comments.size(); i++) {
                                    if(itemMyFuwu.orderNo.equals(comments.get(i).orderNo)) {
                                        comment = comments.get(i);
                                        break;
                                    }
                                }

                                tvName.setText(comment.user.getNickName());
                                ImageLoader.getInstance().loadHead(activity, comment.user.headImage, ivHead);
                                final ItemComment finalItemComment = comment;
                                ivHead.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ChatUtil.toUsesrMessage(activity, finalItemComment.user);
                                    }
                                });

                                tvComment.setText(comment.content);
                                tvCommentTime.setText(DateUtil.formatYMDH2YMD(comment.createTime));
                                // An existing reply replaces the reply button, and only the first
                                // reply in the list is displayed.
                                if (comment.replyList != null && comment.replyList.size()>0) {
                                    tvReComment.setVisibility(View.VISIBLE);
                                    tvReComment.setText("回复：" + comment.replyList.get(0).content);
                                    btnReComment.setVisibility(View.GONE);
                                    vLine.setVisibility(View.GONE);
                                }else {
                                    tvReComment.setVisibility(View.GONE);
                                    btnReComment.setVisibility(View.VISIBLE);
                                    vLine.setVisibility(View.VISIBLE);
                                    // Without a reply, the button opens the reply dialog for this
                                    // order and the chosen comment.
                                    btnReComment.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            reCommentOrder(itemMyFuwu, finalItemComment);
                                        }
                                    });
                                }
                            }
                            break;
                    }

                    // The status is stored on the view and read back on click, so the listener
                    // sends the value from the row's latest bind.
                    tv_fuwu_button.setTag(btnTxtTag);
                    tv_fuwu_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateOrderStatus(itemMyFuwu.orderNo, (String)tv_fuwu_button.getTag(), "");
                        }
                    });

                    tvTime.setText(DateUtil.formatYMDH2YMD(itemMyFuwu.createTime));
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * close only dismisses. submit with empty text shows a toast and leaves the dialog open;
     * otherwise it sends the reply and dismisses.
     */
    private void reCommentOrder(final ItemMyLvYou itemMyFuwu, final ItemComment itemComment) {
        CommentDialog dialog = new CommentDialog(activity, new CommentDialog.SubmitListener() {

            @Override
            public void close(CommentDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void submit(CommentDialog dailog, String str, float ratingCount) {
                if (isEmpty(str)) {
                    showToast("请输入回复内容！");
                }else {
                    reComment(str, itemMyFuwu, itemComment);
                    dailog.dismiss();
                }
            }
        },  false);
        dialog.show();
    }

    /**
     * 回复评论
     * @param commentStr
     * @param itemMyFuwu
     */
    private void reComment(final String commentStr, final ItemMyLvYou itemMyFuwu, final ItemComment comment) {
        // This local name shadows the field map, so the reply parameters are built apart from the
        // list filters and paging values.
        Map<String, Object> map = HttpUtils.getMap();
        map.put("content", commentStr);
        map.put("commentId", comment.id);
        HttpUtils.replayComment(map, new BaseEntityOb<ItemComment>() {
            @Override
            public void onDataDeal(boolean b, ItemComment itemComment, String s) {
                // A successful reply moves the order to status "50", and updateOrderStatus then
                // reloads the list. The keyboard is hidden whether or not the reply succeeded.
                if (b) {//回复成功
                    updateOrderStatus(itemMyFuwu.orderNo, "50", "");
                }
                AndroidUtil.hideInputMethod(activity);

            }
        });
    }


    /**
     * Sends the current page with the shared filters. With isNextTab true and a successful
     * response, 待接单 moves on to 待赴约 and 待赴约 to 已赴约; other tabs stay put.
     */
    private void loadData(final boolean isNextTab) {
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        final int seq = ++loadSeq;
            MyHttp.travelPublishedPage(map, new BaseEntityOb<PagerModel<ItemMyLvYou>>() {
                @Override
                public void onDataDeal(boolean b, PagerModel<ItemMyLvYou> pagerModel, String s) {
                    // A stale response returns here without touching page or ending the pull
                    // gesture.
                    if (seq != loadSeq) return;
                    // A failed call or a null page skips dealData, so the list is left as it was;
                    // the page step is undone and the pull gesture is ended.
                    if (b && pagerModel != null) {
                        dealData(b, pagerModel);
                        if (isNextTab) {//跳到下一个tab

                            switch (mCurrentType) {
                                case TYPE_DAIJIEDAN2://待接单 == 已付款
                                    tab3.select();break;
                                case TYPE_DAIFUYUE3://待赴约
                                    tab4.select();break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // Example: a failed pull-up for page 2 sets page back to 1, so the next
                        // pull-up asks for page 2 again.
                        if (page > 1) {
                            page--;
                        }
                        proxyLayout.dragFinish();
                    }
                }
            });

    }

    /**
     * Plain reload that never switches tabs afterwards.
     */
    private void loadData() {
        loadData(false);
    }

    /**
     * Merges one response into allList: page 1 replaces the list and later pages append to it.
     */
    private void dealData(boolean b, PagerModel<ItemMyLvYou> pagerModel) {
        List<ItemMyLvYou> list = null;
        if (b && pagerModel != null) {
            list = pagerModel.content;
        }
        if (page == 1) {
            allList.clear();
        }
        if (list != null && !list.isEmpty()) {
            allList.addAll(list);
        }

        initAdapter();
        // Load-more stays on only when a full page came back. With pageSize 15, a page of 15 items
        // enables it and a page of 9 turns it off.
        if (list != null && list.size() >= pageSize) {
            proxyLayout.setCanLoadMore(true);
        }else {
            proxyLayout.setCanLoadMore(false);
        }
        // The empty view depends on the whole list, not on the last page, so an empty later page
        // still shows the loaded rows.
        if (allList.isEmpty()) {
            proxyLayout.showEmptyView();
        }else {
            proxyLayout.showContentView();
        }
        // Ends the refresh or load-more gesture after the list is updated.
        proxyLayout.dragFinish();
    }

    /**
     * 更新订单状态
     */
    private void updateOrderStatus(String orderNo, String statusCode, String remark) {
        // Posts a status change for one order. remark is added only when it is non-empty.
        Map<String, Object> map = FuWuHttp.getMap();
        map.put("orderNo", orderNo);
        if (isNotEmpty(remark)) {
            map.put("remark", remark);
        }
        map.put("status", statusCode);

        FuWuHttp.updateOrderStatus(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean isSuccess, Object obj, String msg) {
                // On success the list reloads from page 1 with the current tab's filters. A
                // failure leaves the list as it is.
                if (isSuccess) {
                    page = 1;
                    loadData();
                }
            }
        });
    }

}
