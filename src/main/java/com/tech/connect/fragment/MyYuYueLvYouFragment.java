/*
 * Shows the user's travel reservation orders in five status tabs, with paging and actions for each
 * row. The tab listener fills the shared request map with three filter values drawn from category
 * lists loaded at start, then calls loadData. loadData sends a numbered request and ignores stale
 * replies, and dealData merges each page into allList. The lazily built adapter renders that list.
 * Row buttons lead to payment, cancelling, fulfilling or commenting. A successful action, or a
 * confirmed payment broadcast, reloads from page 1 and moves the selection on to the tab the order
 * now belongs to.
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
import com.tech.connect.model.ItemMyLvYou;
import com.tech.connect.model.PagerModel;
import com.tech.connect.pay.PayHttpUtils;
import com.tech.connect.util.CatUtils;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Needs the "orderState" argument from newInstance. It reads that argument in onViewCreated,
 * before any tab is built.
 */
public class MyYuYueLvYouFragment extends BaseFragment {

    /**
     * Raw state string from the arguments. It is kept only so it can be parsed into orderStateInt.
     */
    private String orderState;
    /**
     * Picks the starting tab in initView and whether the automatic first selection is ignored. It
     * stays 0 when there are no arguments or the string is empty, and 0 leads to tab 1 through the
     * default branch.
     */
    private int orderStateInt;
    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;

    /**
     * 1-based page number. A tab change or pull-down resets it to 1, pull-up adds one, and a
     * failed load takes it back one.
     */
    private int page = 1;
    /**
     * Sent as the page size. dealData also compares against it: a full page of 15 rows allows
     * loading more.
     */
    private int pageSize = 15;
    /**
     * The adapter is built over this same list, so it is changed in place and never replaced. A
     * notifyDataSetChanged call is then enough to redraw it.
     */
    private List<ItemMyLvYou> allList = new ArrayList<>();
    private BaseAdapter<ItemMyLvYou, BaseHolder> adapter;
    /**
     * One map shared by every list request. The tab listener writes the three filter keys and
     * loadData writes the two paging keys, so each pull reuses the filters of the current tab.
     */
    private Map<String, Object> map = MyHttp.getMap();

    // 订单号
    private String mOrderNo;

    // 订单评价状态
    private String[] mOrderCommentStatus;
    // 订单支付状态
    private String[] mOrderPayStatus;
    // 订单状态
    private String[] mOrderStatus;

    /**
     * Filter values for the selected tab. They are copied into map each time a tab is handled.
     */
    private String mParamOrderCommentStatus;
    private String mParamOrderPayStatus;
    private String mParamOrderStatus;

    /**
     * One constant per tab, in tab order. The value decides how rows render and what the row
     * button does.
     */
    enum OrderType {
        TYPE_DAIFUKUAN1,
        TYPE_DAIJIEDAN2,
        TYPE_DAILVYUE3,

        TYPE_DAIPINGJIA4,
        TYPE_YIWANCHENG5
    }

    /**
     * Read by every row in convert. All rows are drawn for the selected tab, whatever the status
     * of each order.
     */
    private OrderType mCurrentType = OrderType.TYPE_DAIFUKUAN1;
    /**
     * While false, onTabSelected returns at once. This ignores the automatic pick of tab 1 during
     * addTab.
     */
    private boolean hasSelectTab = true;
    /**
     * Cleared only when the starting state points past tab 1. For other states it stays true, and
     * the range check simply fails each time.
     */
    private boolean isFirst = true;
    /**
     * Counter for list requests. Each reply compares the number it captured with this value, so
     * only the latest request updates the list.
     */
    private int loadSeq;

    /**
     * The state travels as a string in the fragment arguments. It is parsed back in onViewCreated.
     */
    public static MyYuYueLvYouFragment newInstance(String orderState) {
        MyYuYueLvYouFragment myYuYueLvYouFragment = new MyYuYueLvYouFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderState", orderState);
        myYuYueLvYouFragment.setArguments(bundle);
        return myYuYueLvYouFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my_fuwu, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before initView, because initView selects the starting tab from
        // orderStateInt.
        if (getArguments() != null) {
            orderState = getArguments().getString("orderState");
            if (isNotEmpty(orderState)) {
                orderStateInt = DataUtil.parseInt(orderState);
            }
        }

        // initParams must run before initView. Selecting a tab indexes the status arrays at once.
        initParams();
        initView(view);
        initBroadcastReceiver();
    }

    /**
     * Copies the value field of three category lists into plain arrays. The tab listener then
     * picks filters by position. An array is left null when its list is null or empty.
     */
    private void initParams() {
        // 订单支持评价状态
        List<ItemCatSub> orderCommentStatusList =
                CatUtils.getInstance().getCatListByCode("order-comment-status");
        if (orderCommentStatusList != null && orderCommentStatusList.size() > 0) {
            mOrderCommentStatus = new String[orderCommentStatusList.size()];
            for (int i = 0; i < orderCommentStatusList.size(); i++) {
                mOrderCommentStatus[i] = orderCommentStatusList.get(i).value;
            }
        }

        // 订单状态
        List<ItemCatSub> orderStatusList =
                CatUtils.getInstance().getCatListByCode("order-status");
        if (orderStatusList != null && orderStatusList.size() > 0) {
            mOrderStatus = new String[orderStatusList.size()];
            for (int i = 0; i < orderStatusList.size(); i++) {
                mOrderStatus[i] = orderStatusList.get(i).value;
            }
        }

        // 订单支付状态
        List<ItemCatSub> orderPayStatusList =
                CatUtils.getInstance().getCatListByCode("order-pay-status");
        if (orderPayStatusList != null && orderPayStatusList.size() > 0) {
            mOrderPayStatus = new String[orderPayStatusList.size()];
            for (int i = 0; i < orderPayStatusList.size(); i++) {
                mOrderPayStatus[i] = orderPayStatusList.get(i).value;
            }
        }

    }

    /**
     * Kept as fields so the tab listener can tell tabs apart by identity. loadData also uses them
     * to move to the next tab after an action.
     */
    private TabLayout.Tab tab1;
    private TabLayout.Tab tab2;
    private TabLayout.Tab tab3;
    private TabLayout.Tab tab4;
    private TabLayout.Tab tab5;

    private void initView(View view) {

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        // Wraps the recycler to add pull-to-refresh, load-more, and empty or content views.
        // Refresh is turned on here; load-more is switched by dealData.
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {

            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-up asks for the next page. If that request fails, loadData takes page back
                // down, so the same page is asked for again.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData();
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        // The adapter survives view recreation as a field. It is attached again here; on a first
        // creation it is null and initAdapter attaches it later.
        if (adapter != null) {
            recycler.setAdapter(adapter);
        }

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
            public void onTabSelected(TabLayout.Tab tab) {

                // TabLayout selects the first tab added on its own, so addTab(tab1) fires this
                // callback before the switch below runs. For an incoming state that selects a tab
                // other than tab 1, that automatic pick is swallowed here, so only the explicit
                // select() later loads data and the list does not load tab 1 first.
                if (isFirst) {
                    if ((orderStateInt >= 2 && orderStateInt <= 5) || orderStateInt == 7) {
                        isFirst = false;
                        hasSelectTab = false;
                    }
                }

                // Ignores automatic selections while loading is held back. The select call after
                // the addTab calls turns it back on.
                if (!hasSelectTab) {
                    return;
                }

                LogTool.i("onTabSelected:" + tab);
                // Each tab maps to fixed positions in the category arrays. For example, tab 3
                // sends comment status [0], pay status [1] and order status [2]. Tab 1 sends the
                // literal "0" as order status, and tab 5 uses the last order-status entry.
                if (tab == tab1) {
                    mCurrentType = OrderType.TYPE_DAIFUKUAN1;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[0];
                    mParamOrderStatus = "0";
                } else if (tab == tab2) {
                    mCurrentType = OrderType.TYPE_DAIJIEDAN2;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[0];
                } else if (tab == tab3) {
                    mCurrentType = OrderType.TYPE_DAILVYUE3;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[2];
                } else if (tab == tab4) {
                    mCurrentType = OrderType.TYPE_DAIPINGJIA4;
                    mParamOrderCommentStatus = mOrderCommentStatus[0];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[4];
                } else if (tab == tab5) {
                    mCurrentType = OrderType.TYPE_YIWANCHENG5;
                    mParamOrderCommentStatus = mOrderCommentStatus[1];
                    mParamOrderPayStatus = mOrderPayStatus[1];
                    mParamOrderStatus = mOrderStatus[mOrderStatus.length - 1];
                }

                // A tab change always starts again at page 1. dealData then clears the list and
                // does not append to rows from the previous tab.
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

        // The listener is added before the tabs. The first addTab then triggers onTabSelected, as
        // the comments above describe.
        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
        tabLayout.addTab(tab3);
        tabLayout.addTab(tab4);
        tabLayout.addTab(tab5);

        // Re-enables the listener after the addTab calls, so the select() below does the one real
        // load. For a state that selects tab 1 the automatic pick already loaded tab 1; calling
        // tab1.select() again only reaches onTabReselected, which does nothing, so no second
        // request is sent.
        hasSelectTab = true;
        // Starting states 1 to 5 map to the tab of the same number. State 6 opens tab 1, and state
        // 7 opens tab 3, the pending-fulfilment tab. Any other value, including the default 0,
        // opens tab 1.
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
                tab4.select();
                break;
            case 5:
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
     * Builds the adapter on the first successful load and attaches it to the recycler. Every later
     * call only refreshes it.
     */
    private void initAdapter() {

        if (adapter == null) {

            adapter = new BaseAdapter<ItemMyLvYou, BaseHolder>(R.layout.item_layout_fuwu_yuyue, allList) {

                @Override
                protected void convert(BaseHolder helper, int position) {
                    // The row reads from allList, the same list the adapter was built over.
                    final ItemMyLvYou itemMyFuwu = allList.get(position);

                    TextView tvNo = (TextView) helper.getView(R.id.tv_fuwu_no);
                    TextView tvTime = (TextView) helper.getView(R.id.tv_fuwu_time);
                    TextView tvTitle = (TextView) helper.getView(R.id.tv_fuwu_title);
                    TextView tvPrice = (TextView) helper.getView(R.id.tv_fuwu_danjia);
                    TextView tvMoney = (TextView) helper.getView(R.id.tv_fuwu_money);

                    CircleImageView ivJiedanHead = (CircleImageView) helper.getView(R.id.iv_jiedan_head);
                    TextView tvJiedanName = (TextView) helper.getView(R.id.tv_jiedan_name);

                    final TextView tv_fuwu_status = (TextView) helper.getView(R.id.tv_fuwu_status);
                    final TextView tv_fuwu_button = (TextView) helper.getView(R.id.tv_fuwu_button);

                    LinearLayout llFuBtn = (LinearLayout) helper.getView(R.id.llFuBtn);
                    LinearLayout llComment = (LinearLayout) helper.getView(R.id.llComment);//评论部分

                    CircleImageView ivHead = (CircleImageView) helper.getView(R.id.ivHead);
                    TextView tvName = (TextView) helper.getView(R.id.tvName);
                    TextView tvComment = (TextView) helper.getView(R.id.tvComment);
                    TextView tvReComment = (TextView) helper.getView(R.id.tvReComment);
                    TextView tvCommentTime = (TextView) helper.getView(R.id.tvCommentTime);

                    tvNo.setText("服务编码:" + itemMyFuwu.orderNo);
                    tvTime.setText(DateUtil.formatYMDH2YMD(itemMyFuwu.createTime));
                    // Rows are recycled. Each branch here sets or clears every field, so text from
                    // a previous order does not remain on the reused view.
                    if (itemMyFuwu.obj != null) {
                        tvTitle.setText(itemMyFuwu.obj.introduce);
                        // Unit price, unit and quantity, for example "￥100" + unit + " x 2". The
                        // total comes separately from amount on the next line.
                        tvPrice.setText("￥" + itemMyFuwu.obj.price + itemMyFuwu.obj.priceUnit + " x " + itemMyFuwu.num);
                    } else {
                        tvTitle.setText("");
                        tvPrice.setText("");
                    }
                    tvMoney.setText("合计：" + itemMyFuwu.amount + "元");

                    if (itemMyFuwu.reserveUser != null) {
                        ImageLoader.getInstance().loadHead(activity, itemMyFuwu.reserveUser.headImage, ivJiedanHead);
                        tvJiedanName.setText(itemMyFuwu.reserveUser.getNickName());
                    } else {
                        ivJiedanHead.setImageDrawable(null);
                        tvJiedanName.setText("");
                    }

                    // Tapping the avatar opens a chat with the user. Nothing happens when the
                    // order has no user.
                    ivJiedanHead.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (itemMyFuwu.reserveUser != null) {
                                ChatUtil.toUsesrMessage(activity, itemMyFuwu.reserveUser);
                            }
                        }
                    });

                    // Stays "0" for the comment and completed tabs. The button reads this status
                    // back and passes it on to updateOrderStatus.
                    String statusTag = "0";
                    switch (mCurrentType) {
                        case TYPE_DAIFUKUAN1:
                            tv_fuwu_status.setText("待缴费");
                            tv_fuwu_button.setText("缴费");
                            llFuBtn.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            statusTag =   "10";
                            break;
                        case TYPE_DAIJIEDAN2:
                            tv_fuwu_status.setText("待接单");
                            tv_fuwu_button.setText("取消");
                            llFuBtn.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            statusTag =   "40";
                            break;
                        case TYPE_DAILVYUE3:
                            tv_fuwu_status.setText("待履约");
                            tv_fuwu_button.setText("履约");
                            llFuBtn.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            statusTag =   "30";
                            break;
                        case TYPE_DAIPINGJIA4:
                            tv_fuwu_status.setText("服务结束");
                            tv_fuwu_button.setText("评价");
                            llFuBtn.setVisibility(View.VISIBLE);
                            llComment.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.VISIBLE);
                            // This branch leaves statusTag at "0". Its button opens the comment
                            // dialog and does not use the status.
                            break;
                        case TYPE_YIWANCHENG5:
                            tv_fuwu_status.setText("服务结束");
                            llFuBtn.setVisibility(View.GONE);
                            tv_fuwu_button.setVisibility(View.GONE);
                            // Only rows on the completed tab show a comment. The comments come
                            // from the service object attached to the order.
                            List<ItemComment> comments = itemMyFuwu.obj != null ? itemMyFuwu.obj.comments : null;
                            if (comments != null && comments.size() > 0) {
                                llComment.setVisibility(View.VISIBLE);
                                ItemComment comment = comments.get(0);
                                // Shows the comment whose orderNo matches this row. If none
                                // matches, it falls back to the first comment in the list.
                                for (int i = 0; i < comments.size(); i++) {
                                    if (itemMyFuwu.orderNo.equals(comments.get(i).orderNo)) {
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

                                // Only the first reply is shown, with a prefix. The reply view is
                                // hidden again when there are no replies, so a recycled row does
                                // not keep an old reply.
                                if (comment.replyList != null && comment.replyList.size() > 0) {
                                    tvReComment.setText("回复：" + comment.replyList.get(0).content);
                                    tvReComment.setVisibility(View.VISIBLE);
                                } else {
                                    tvReComment.setVisibility(View.GONE);
                                }
                            } else {
                                llComment.setVisibility(View.GONE);
                            }

                            break;

                        default:
                            break;
                    }

                    // Status and type are stored on the views at bind time. The click listener
                    // reads them back and so acts on what this binding showed.
                    tv_fuwu_status.setTag(statusTag);
                    tv_fuwu_button.setTag(mCurrentType);

                    tv_fuwu_button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String status = (String) tv_fuwu_status.getTag();
                            OrderType type = (OrderType) tv_fuwu_button.getTag();
                            // The button does one thing per tab. Pay opens the payment chooser,
                            // pending-accept cancels with a reason, pending-fulfilment sends its
                            // status straight away, and pending-comment opens the comment dialog.
                            // The completed tab hides the button.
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
                                default:
                                    break;
                            }
                        }
                    });
                    tvTime.setText(DateUtil.formatYMDH2YMD(itemMyFuwu.createTime));
                }

            };

            recycler.setAdapter(adapter);
        }

        // Runs after the first build too, so each call to dealData redraws the current contents of
        // allList.
        adapter.notifyDataSetChanged();
    }

    /**
     * 对订单进行评论
     *
     * @param itemMyFuwu
     */
    private void commentOrder(final ItemMyLvYou itemMyFuwu) {
        // The true flag is passed to the comment dialog, and the score goes on to comment. An
        // empty text keeps the dialog open and shows a toast.
        new CommentDialog(activity, new CommentDialog.SubmitListener() {

            @Override
            public void close(CommentDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void submit(CommentDialog dialog, String content, float scorePercent) {

                if (isEmpty(content)) {
                    showToast("请输入评论内容！");
                    return;
                }
                comment(content, itemMyFuwu, scorePercent);
                dialog.dismiss();
            }
        }, true).show();
    }

    /**
     * 取消订单
     *
     * @param status
     * @param itemMyFuwu
     */
    private void cancelOrder(final String status, final ItemMyLvYou itemMyFuwu) {
        // The same dialog, with the flag false, asks for a reason. The text becomes the remark,
        // and an empty text is allowed and left out of the request.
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
     * When isNextTab is true, a successful reload is followed by selecting the tab the order moves
     * to. Paid orders go to tab 2, fulfilled ones to tab 4 and commented ones to tab 5. That
     * selection loads its own list, and a cancel stays on tab 2.
     */
    private void loadData(final boolean isNextTab) {

        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        // Numbers this request. If a tab switch starts request 5 while request 4 is still pending,
        // the reply to 4 is dropped at the check below.
        final int seq = ++loadSeq;
        MyHttp.travelRequiredPage(map, new BaseEntityOb<PagerModel<ItemMyLvYou>>() {

            @Override
            public void onDataDeal(boolean success, PagerModel<ItemMyLvYou> data, String msg) {
                // A stale reply is dropped before it can touch page, the list or the refresh
                // state.
                if (seq != loadSeq) return;

                if (success && data != null) {
                    dealData(success, data);
                    if (isNextTab) {
                        switch (mCurrentType){
                            case TYPE_DAIFUKUAN1:
                                tab2.select();
                                break;
                            case TYPE_DAIPINGJIA4:
                                tab5.select();
                                break;
                            case TYPE_DAILVYUE3:
                                tab4.select();
                                break;
                        }
                    }

                } else {
                    // Undoes the pull-up increment, so the next pull asks for the same page. Page
                    // 1 never goes lower.
                    if (page > 1) {
                        page--;
                    }
                    proxyLayout.dragFinish();
                }
            }
        });
    }

    /**
     * Plain reload used by the tabs and by pull gestures. It never switches tabs.
     */
    private void loadData() {
        loadData(false);
    }

    /**
     * Page 1 replaces the list and later pages append to it. An empty or missing page adds nothing
     * but still ends the refresh animation.
     */
    private void dealData(boolean isSuccess, PagerModel<ItemMyLvYou> dataResult) {

        List<ItemMyLvYou> content = null;
        if (isSuccess && dataResult != null) {
            content = dataResult.content;
        }

        if (page == 1) {
            allList.clear();
        }
        if (content != null && !content.isEmpty()) {
            allList.addAll(content);
        }
        initAdapter();

        // Load-more stays on only after a full page. For example, 15 rows allow another pull-up,
        // and 14 rows mean the last page.
        if (content != null && content.size() >= pageSize) {
            proxyLayout.setCanLoadMore(true);
        } else {
            proxyLayout.setCanLoadMore(false);
        }

        // The empty view depends on the whole list. A later page that comes back empty still shows
        // the rows already loaded.
        if (allList.isEmpty()) {
            proxyLayout.showEmptyView();
        } else {
            proxyLayout.showContentView();
        }

        proxyLayout.dragFinish();
    }

    /**
     * 更新订单状态
     *
     * @param orderNo
     * @param status
     * @param remark
     */
    private void updateOrderStatus(String orderNo, String status, String remark) {

        // The remark is sent only when it is not empty. On success the list reloads from page 1
        // and moves to the next tab. The keyboard is hidden whether or not the call succeeded.
        Map<String, Object> maps = FuWuHttp.getMap();
        maps.put("orderNo", orderNo);
        if (isNotEmpty(remark)) {
            maps.put("remark", remark);
        }
        maps.put("status", status);
        FuWuHttp.updateOrderStatus(maps, new BaseEntityOb<Object>() {

            @Override
            public void onDataDeal(boolean success, Object data, String msg) {
                if (success) {
                    page = 1;
                    loadData(true);
                }
                AndroidUtil.hideInputMethod(activity);
            }
        });
    }

    /**
     * @param content
     * @param itemMyFuwu
     * @param scorePercent
     */
    private void comment(String content, final ItemMyLvYou itemMyFuwu, float scorePercent) {

        // Posts the comment against the service object id and the order number. The float score is
        // sent as a string, for example 0.8f becomes "0.8".
        Map<String, Object> maps = HttpUtils.getMap();
        maps.put("content", content);
        maps.put("typeId", itemMyFuwu.obj.id);
        maps.put("orderNo", itemMyFuwu.orderNo);
        maps.put("type", 20);
        maps.put("score", "" + scorePercent);
        HttpUtils.comment(maps, new BaseEntityOb<ItemComment>() {

            @Override
            public void onDataDeal(boolean success, ItemComment data, String msg) {
                if (success) {
                    // A comment is only stored when the order status is updated afterwards. On
                    // success the order is moved on with status "50", which reloads the list and
                    // selects tab 5.
                    updateOrderStatus(itemMyFuwu.orderNo, "50", "");
                }
                AndroidUtil.hideInputMethod(activity);
            }
        });
    }

    /**
     * Held so onDestroy can remove the same listener instance it added.
     */
    private PayBroadcastReceiver.OnPaySuccess mOnPaySuccess;
    /**
     * Set when a payment channel is chosen. payCheck uses it once the success broadcast arrives.
     */
    private String mPayType;

    /**
     * Stores the order number and the chosen channel for the broadcast handler. Indexes 0, 1 and 2
     * of the list map to balance, wechat and alipay. A choice of -1 only closes the dialog.
     */
    public void showPayDialog(final String orderNo) {
        // Resetting the flag lets the next success broadcast trigger a payCheck for this order.
        isSuccess = false;
        mOrderNo = orderNo;
        List<String> payWays = new ArrayList<>();
        payWays.add("余额");
        payWays.add("微信");
        payWays.add("支付宝");

        ItemsDialog<String> dialog = new ItemsDialog<>(activity, payWays,
                new ItemsDialog.ItemChooseListener() {

                    @Override
                    public void choose(ItemsDialog dialog, int which) {
                        dialog.dismiss();
                        if (which != -1) {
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
                    }
                });
        dialog.show();
    }

    private PayBroadcastReceiver mPayBroadcastReceiver;
    /**
     * Set after a confirmed payment. Together with the cleared mOrderNo, it makes repeated success
     * broadcasts for that order do nothing.
     */
    private boolean isSuccess;

    /**
     * The receiver field survives view recreation. This guard registers it only once, and
     * onDestroy unregisters it.
     */
    private void initBroadcastReceiver() {
        if (mPayBroadcastReceiver != null) {
            return;
        }
        mPayBroadcastReceiver = new PayBroadcastReceiver();
        mOnPaySuccess = getOnPaySuccess();
        mPayBroadcastReceiver.addOnPaySuccess(mOnPaySuccess);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAY_SUCCESS");
        intentFilter.addAction("PAY_FAILURE");
        // Registered on the hosting activity for both pay actions. The receiver calls back through
        // the OnPaySuccess listener added above.
        activity.registerReceiver(mPayBroadcastReceiver, intentFilter);
    }

    @NonNull
    private PayBroadcastReceiver.OnPaySuccess getOnPaySuccess() {
        return new PayBroadcastReceiver.OnPaySuccess() {
            @Override
            public void onSuccess() {
                try {
                    // A success broadcast is checked with the server before anything changes. It
                    // is ignored when no order is waiting or when the payment was already
                    // confirmed.
                    if (!isSuccess && isNotEmpty(mOrderNo)) {
                        PayHttpUtils.payCheck(mOrderNo, mPayType, new PayHttpUtils.IPayResult() {
                            @Override
                            public void onSuccess() {
                                showToast("支付成功");
                                // After confirmation the list reloads from page 1 and, because the
                                // current tab is pending payment, moves to tab 2.
                                isSuccess = true;
                                mOrderNo = "";
                                page = 1;
                                loadData(true);
                            }

                            @Override
                            public void onFailure() {
                                showToast("支付失败");
                                // Clearing the order number means a later broadcast is ignored
                                // until showPayDialog sets a new one.
                                mOrderNo = "";
                            }
                        });

                    }
                } catch (Exception e) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener and unregisters the receiver that initBroadcastReceiver added, but
        // only when it was created.
        if (mPayBroadcastReceiver != null) {
            mPayBroadcastReceiver.removeOnPaySuccess(mOnPaySuccess);
            activity.unregisterReceiver(mPayBroadcastReceiver);
        }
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
