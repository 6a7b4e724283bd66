/*
 * Shows a paged, pull-to-refresh list of tasks fetched from ZhuanWaiKuaiHttp.zhaobiaoGuanli, with
 * one fixed header row above them. Each task row has its own nested list of up to five payment
 * periods, built from the numbered periodAmount, payStatus and rewardAmount fields, and each
 * period's action button either starts a balance payment or marks the order finished. loadData is
 * the single refresh path: deleting, pricing, editing, confirming an order, a successful payment
 * and returning from a 10001 request all reset or keep page and call it. The shared state is page,
 * allList and requestSeq, and only the newest request's response is applied.
 */
package com.tech.connect.zhaorencai.zhuanwaikuai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DataUtil;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.activity.BasePayActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.model.ItemZWKiHome;
import com.tech.connect.model.PagerModel;
import com.tech.connect.pay.PayHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// 任务管理
public class ManageBiaoActivity extends BasePayActivity {
    /**
     * Inflated once with no parent and handed back as the holder view for position 0 each time the
     * outer adapter creates a header holder.
     */
    private View header;
    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;

    /**
     * Created lazily by initAdapter on the first response. It keeps a reference to allList, so
     * later clear and addAll calls show up after notifyDataSetChanged without building a new
     * adapter.
     */
    private BaseAdapter<ItemZWKiHome, BaseHolder> adapter;
    /**
     * Tasks from every page loaded so far. A response is appended here and the list is cleared
     * only when that response belongs to page 1.
     */
    private List<ItemZWKiHome> allList = new ArrayList<>();

    /**
     * 1-based page number sent as pageNumber. Pull-up increments it, and pull-down, delete, order
     * confirmation, payment success and returning from a 10001 request set it back to 1.
     */
    private int page = 1;
    private int pageSize = 15;
    /**
     * Raised by each loadData call so a response can tell whether a newer request was sent after
     * it.
     */
    private int requestSeq = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set before setContentView, so it does not depend on the inflated layout.
        getHeadBar().setTitle("任务管理");
        setContentView(R.layout.layout_recycler);
        initView();
        // The first page loads as soon as the views exist. The adapter is only attached when that
        // response arrives.
        loadData();
    }

    private void initView() {
        header = LayoutInflater.from(activity).inflate(R.layout.header_zwk_manage, null);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // The refresh layout wraps the recycler, and both directions of drag go through loadData
        // with a changed page.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Incremented before the request. If the request fails, page stays advanced and
                // allList is left as it was, because only page 1 clears it.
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
        // HLineDivider(10) adds spacing between task rows. The nested period lists use the
        // no-argument divider.
        recycler.addItemDecoration(new HLineDivider(10));
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<ItemZWKiHome, BaseHolder>(R.layout.item_zhuanwaikuai_manage, allList) {
                @Override
                public int getItemCount() {
                    // One extra slot for the header row, so a list of 3 tasks reports 4 items. The
                    // header is still counted when allList is empty.
                    return allList.size() + 1;
                }

                @Override
                public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                    BaseHolder baseHolder;
                    // getItemViewType returns 1 for task rows and -1 for position 0. Any other
                    // type falls through to the shared header view.
                    if (viewType == 1) {
                        View item = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutId, viewGroup, false);
                        baseHolder = new BaseHolder(item);
                    } else {
                        baseHolder = new BaseHolder(header);
                    }
                    return baseHolder;
                }

                @Override
                protected void convert(BaseHolder holder, int position) {
                    // Position 0 is the header. It only hides the ivCover image from the header
                    // layout and binds nothing else.
                    if (position == 0) {
                        ImageView ivCover = holder.getView(R.id.ivCover);
                        ivCover.setVisibility(View.GONE);
                        return;
                    }
                    // Positions are shifted by one for the header, so position 1 shows
                    // allList.get(0).
                    final ItemZWKiHome itemZWKiHome = allList.get(position - 1);
                    ImageView ivBiao = holder.getView(R.id.ivBiao);
                    TextView tvBiao = holder.getView(R.id.tvBiao);
                    final TextView tvCount = holder.getView(R.id.tvCount);
                    TextView tvTitle = holder.getView(R.id.tv_title);
                    TextView tvAmount = holder.getView(R.id.tv_amount);

                    final TextView tvEdit = holder.getView(R.id.tvEdit);
                    TextView tvDelete = holder.getView(R.id.tvDelete);
                    TextView tvPricing = holder.getView(R.id.tvPricing);

                    // The listeners capture this row's item and are replaced on every bind, so a
                    // recycled holder never acts on an earlier task.
                    tvEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            updateTender(itemZWKiHome);
                        }
                    });

                    tvDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletion starts only from the dialog's enter callback. The dialog is
                            // dismissed before the request so it does not stay open during the
                            // network call.
                            NoticeDialog noticeDialog = new NoticeDialog(activity);
                            noticeDialog.setMsg("确认删除？");
                            noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
                                @Override
                                public void enter(BaseDialog baseDialog) {
                                    baseDialog.dismiss();
                                    deleteTender(itemZWKiHome);
                                }
                            });
                            noticeDialog.show();
                        }
                    });

                    tvPricing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pricingTender(itemZWKiHome);
                        }
                    });

                    // Every row gets the same label, color and icon whatever its status.
                    tvBiao.setText("投标");
                    tvBiao.setTextColor(getResources().getColorStateList(R.color.common_colorOrange));
                    ivBiao.setImageResource(R.drawable.icon_zhongbiao);

                    TextView tvStatus = holder.getView(R.id.tvStatus);

                    // Status 1 and 2 show edit and delete, 3 hides both, and 4 keeps only delete.
                    // Any other value shows "发单中" with both hidden.
                    if (itemZWKiHome.status == 1) {
                        tvStatus.setText("审核中…");
                        tvEdit.setVisibility(View.VISIBLE);
                        tvDelete.setVisibility(View.VISIBLE);
                    } else if (itemZWKiHome.status == 2) {
                        tvStatus.setText("发单中");
                        tvEdit.setVisibility(View.VISIBLE);
                        tvDelete.setVisibility(View.VISIBLE);
                    } else if (itemZWKiHome.status == 3) {
                        tvStatus.setText("中单");
                        tvEdit.setVisibility(View.GONE);
                        tvDelete.setVisibility(View.GONE);
                    } else if (itemZWKiHome.status == 4) {
                        tvStatus.setText("结束");
                        tvEdit.setVisibility(View.GONE);
                        tvDelete.setVisibility(View.VISIBLE);
                    } else {
                        tvStatus.setText("发单中");
                        tvEdit.setVisibility(View.GONE);
                        tvDelete.setVisibility(View.GONE);
                    }

                    // Applied after the status branch, so the edit button ends up hidden for every
                    // status.
                    tvEdit.setVisibility(View.GONE);

                    tvTitle.setText(itemZWKiHome.title);
                    tvAmount.setText(itemZWKiHome.amount + "元");
                    final RecyclerView itemRecycler = holder.getView(R.id.itemRecycler);
                    // A recycled holder keeps its nested layout manager and divider. This check
                    // adds them only once, instead of stacking another divider on each bind.
                    if (itemRecycler.getLayoutManager() == null) {
                        // canScrollVertically returns false, so the nested list does not take
                        // scroll gestures and the outer recycler does all the scrolling.
                        itemRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        itemRecycler.addItemDecoration(new HLineDivider());
                    }

                    // Periods are read from the fixed numbered fields, and count ends as the
                    // number of periods built.
                    List<ItemZWKiHome.RewardAmountBean> rewardAmountBeanList = new ArrayList<>();
                    int count = 0;
                    if (isNotEmpty(itemZWKiHome.periodAmount1)) {
                        count = 1;
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus = itemZWKiHome.payStatus1;
                        rewardAmountBean.periodAmount = itemZWKiHome.periodAmount1;
                        rewardAmountBean.rewardAmount = itemZWKiHome.rewardAmount1;
                        rewardAmountBean.title = "一期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }
                    // Each later period requires all earlier amounts to be non-zero, so only a
                    // leading run of periods is shown. For example, amounts 100, 0, 200 give one
                    // period and count 1, and period 3 is skipped.
                    if (isNotEmpty(itemZWKiHome.periodAmount1) && isNotEmpty(itemZWKiHome.periodAmount2)) {
                        count = 2;
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus = itemZWKiHome.payStatus2;
                        rewardAmountBean.periodAmount = itemZWKiHome.periodAmount2;
                        rewardAmountBean.rewardAmount = itemZWKiHome.rewardAmount2;
                        rewardAmountBean.title = "二期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }
                    if (isNotEmpty(itemZWKiHome.periodAmount1) && isNotEmpty(itemZWKiHome.periodAmount2) && isNotEmpty(itemZWKiHome.periodAmount3)) {
                        count = 3;
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus = itemZWKiHome.payStatus3;
                        rewardAmountBean.periodAmount = itemZWKiHome.periodAmount3;
                        rewardAmountBean.rewardAmount = itemZWKiHome.rewardAmount3;
                        rewardAmountBean.title = "三期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }
                    if (isNotEmpty(itemZWKiHome.periodAmount1) && isNotEmpty(itemZWKiHome.periodAmount2) && isNotEmpty(itemZWKiHome.periodAmount3) && isNotEmpty(itemZWKiHome.periodAmount4)) {
                        count = 4;
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus = itemZWKiHome.payStatus4;
                        rewardAmountBean.periodAmount = itemZWKiHome.periodAmount4;
                        rewardAmountBean.rewardAmount = itemZWKiHome.rewardAmount4;
                        rewardAmountBean.title = "四期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }
                    if (isNotEmpty(itemZWKiHome.periodAmount1)
                            && isNotEmpty(itemZWKiHome.periodAmount2)
                            && isNotEmpty(itemZWKiHome.periodAmount3)
                            && isNotEmpty(itemZWKiHome.periodAmount4)
                            && isNotEmpty(itemZWKiHome.periodAmount5)) {
                        count = 5;
                        ItemZWKiHome.RewardAmountBean rewardAmountBean = new ItemZWKiHome.RewardAmountBean();
                        rewardAmountBean.payStatus = itemZWKiHome.payStatus5;
                        rewardAmountBean.periodAmount = itemZWKiHome.periodAmount5;
                        rewardAmountBean.rewardAmount = itemZWKiHome.rewardAmount5;
                        rewardAmountBean.title = "五期";
                        rewardAmountBeanList.add(rewardAmountBean);
                    }

                    // With two periods the label reads "(2)". With none it is hidden, not shown as
                    // "(0)".
                    if (count != 0) {
                        tvCount.setText("(" + count + ")");
                        tvCount.setVisibility(View.VISIBLE);
                    } else {
                        tvCount.setVisibility(View.GONE);
                    }

                    // A task with no non-zero period amount shows neither the period list nor the
                    // pricing button, and the bind stops here.
                    if (rewardAmountBeanList == null || rewardAmountBeanList.isEmpty()) {
                        itemRecycler.setVisibility(View.GONE);
                        tvPricing.setVisibility(View.GONE);
                        return;
                    }
                    tvPricing.setVisibility(View.VISIBLE);

                    // Periods are paired with orderList by index, so period i takes
                    // orderList.get(i).orderNo. If orderList is null or shorter, the exception is
                    // caught, the stack trace is printed, and that period's orderNo stays unset.
                    for (int i = 0; i < rewardAmountBeanList.size(); i++) {
                        try {
                            rewardAmountBeanList.get(i).orderNo = itemZWKiHome.orderList.get(i).orderNo;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    itemRecycler.setVisibility(View.VISIBLE);
                    // A new inner adapter is built on every bind because rewardAmountBeanList is
                    // rebuilt locally for this task.
                    BaseAdapter<ItemZWKiHome.RewardAmountBean, BaseHolder> adapter = new BaseAdapter<ItemZWKiHome.RewardAmountBean, BaseHolder>(R.layout.item_layout_zuji, rewardAmountBeanList) {
                        @Override
                        protected void convert(BaseHolder holder, int position) {

                            final ItemZWKiHome.RewardAmountBean rewardAmountBean = rewardAmountBeanList.get(position);
                            TextView tvDate = holder.getView(R.id.tvDate);
                            TextView tvTag1 = holder.getView(R.id.tvTag1);
                            TextView tvTag2 = holder.getView(R.id.tvTag2);
                            final TextView tvTag3 = holder.getView(R.id.tvTag3);
                            TextView tvMoney = holder.getView(R.id.tvMoney);
                            tvDate.setText(rewardAmountBean.title);
                            /***
                             * 1、待付款
                             * 2、已付款-待交付
                             * 3、交付中-待确认
                             * 4、完成
                             */

                            if (isEmpty(rewardAmountBean.payStatus) || "10".equals(rewardAmountBean.payStatus)) {
                                // Reached when payStatus is empty or "10". Tag "1" makes the
                                // button start a payment, but the button is only made visible when
                                // the status is non-empty.
                                tvTag1.setText("待付款");
                                tvTag2.setVisibility(View.GONE);
                                if (!isEmpty(rewardAmountBean.payStatus)) {
                                    tvTag3.setVisibility(View.VISIBLE);
                                }
                                tvTag3.setText("付款");
                                tvTag3.setTag("1");
                            } else {
                                tvTag1.setText("已支付");
                                // "30" means paid and awaiting delivery, with no action. "40" and
                                // "50" show a confirm button tagged "2". "60" relabels tvTag1 as
                                // complete and hides the rest.
                                if ("30".equals(rewardAmountBean.payStatus)) {
                                    tvTag2.setText("待交付");
                                    tvTag2.setVisibility(View.VISIBLE);
                                    tvTag3.setVisibility(View.GONE);
                                } else if ("40".equals(rewardAmountBean.payStatus) || "50".equals(rewardAmountBean.payStatus)) {
                                    tvTag2.setText("交付中");
                                    tvTag2.setVisibility(View.VISIBLE);
                                    tvTag3.setVisibility(View.VISIBLE);
                                    tvTag3.setText("确认");
                                    tvTag3.setTag("2");
                                } else if ("60".equals(rewardAmountBean.payStatus)) {
                                    tvTag1.setText("完成");
                                    tvTag2.setVisibility(View.GONE);
                                    tvTag3.setVisibility(View.GONE);
                                }
                            }

                            // The action is chosen by the tag stored on tvTag3 at click time, not
                            // by re-reading payStatus.
                            tvTag3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if ("1".equals(tvTag3.getTag())) {
                                        // The pay state held by BasePayActivity is reset before
                                        // the balance dialog opens for this period's orderNo. The
                                        // result comes back through getIPayResult.
                                        resetPayStatus();
                                        payWithBalanceDialog(rewardAmountBean.orderNo);
                                    } else if ("2".equals(tvTag3.getTag())) {
                                        updateOrder(rewardAmountBean);
                                    }
                                }
                            });
                            // A zero or empty period amount leaves tvMoney unchanged. That cannot
                            // happen for a listed period, because only non-zero amounts are added.
                            if (isNotEmpty(rewardAmountBean.periodAmount)) {
                                tvMoney.setText(rewardAmountBean.periodAmount);
                            }
                        }
                    };
                    itemRecycler.setAdapter(adapter);
                    adapter.notifyDataListChanged(rewardAmountBeanList);
                }

                @Override
                public int getItemViewType(int position) {
                    // The header's -1 view type is what routes position 0 to the header holder in
                    // onCreateViewHolder.
                    return position == 0 ? -1 : 1;
                }
            };
            recycler.setAdapter(adapter);
        }
        // Reached on every load, whether the adapter is new or not, because allList may have
        // changed in place.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isNotEmpty(String str) {
        // Treats a missing amount and a zero amount alike. "", "0" and "0.00" all return false, so
        // a zero-amount period never becomes a row.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        double d = DataUtil.parseDouble(str);
        if (d == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * @param itemZWKiHome ：跳转定价
     */
    private void pricingTender(ItemZWKiHome itemZWKiHome) {
        // The whole item is passed as the "datas" extra. Request code 10001 makes onActivityResult
        // reload page 1 whatever result comes back.
        Intent intent = new Intent(activity, TenderConsensusActivity.class);
        intent.putExtra("datas", itemZWKiHome);
        jump2Activity(intent, 10001);
    }

    /**
     * @param itemZWKiHome ：删除
     */
    private void deleteTender(ItemZWKiHome itemZWKiHome) {
        Map<String, Object> map = ZhuanWaiKuaiHttp.getMap();
        map.put("id", itemZWKiHome.id);
        // Only the item id is sent. The loading dialog is shown in onStart and hidden in
        // onDataDeal whether the delete succeeded or not.
        ZhuanWaiKuaiHttp.deleteZhaobiao(map, new BaseEntityOb<Object>() {
            @Override
            public void onStart() {
                super.onStart();
                showDialog();
            }

            @Override
            public void onDataDeal(boolean type, Object o, String msg) {
                if (type) {
                    // After a successful delete the list restarts at page 1 with load-more enabled
                    // again, because the removed row shifts every later page.
                    resetRequestInit();
                    loadData();
                }
                hideDialog();
            }
        });
    }

    /**
     * @param itemZWKiHome ：跳转修改
     */
    private void updateTender(ItemZWKiHome itemZWKiHome) {
        Intent intent = new Intent(activity, PublishBiaoActivity.class);
        // The item goes in under "itemZWKiHome", a different extra key from the pricing screen,
        // but uses the same 10001 code so returning from it also reloads.
        intent.putExtra("itemZWKiHome", itemZWKiHome);
        jump2Activity(intent, 10001);
    }

    private void loadData() {
        Map<String, Object> map = ZhuanWaiKuaiHttp.getMap();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        // Every call advances requestSeq. A response is applied only if its seq still equals
        // requestSeq.
        final int seq = ++requestSeq;
        ZhuanWaiKuaiHttp.zhaobiaoGuanli(map, new BaseEntityOb<PagerModel<ItemZWKiHome>>() {
            @Override
            public void onDataDeal(boolean type, PagerModel<ItemZWKiHome> entity, String msg) {
                // Drops stale responses. If a load-more is sent as seq 2 and a refresh as seq 3, a
                // late reply to seq 2 is ignored and cannot append old rows.
                if (seq != requestSeq) {
                    return;
                }
                List<ItemZWKiHome> content = null;
                // A failed or empty response leaves content null. On page 1 this still clears the
                // list and leads to the empty view.
                if (type && entity != null) {
                    content = entity.content;
                }

                // A page-1 reply replaces the list, while later pages append to it.
                if (page == 1) {
                    allList.clear();
                }
                if (content != null && !content.isEmpty()) {
                    allList.addAll(entity.content);
                }

                initAdapter();

                // Fewer rows than pageSize means the last page was reached. For example, 9 rows
                // with pageSize 15 turns load-more off, while exactly 15 keeps it on.
                if (content == null || content.size() < pageSize) {
                    proxyLayout.setCanLoadMore(false);
                } else {
                    proxyLayout.setCanLoadMore(true);
                }

                // The header row does not count here. The empty view depends only on whether any
                // task was loaded.
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the pull gesture's refreshing state on every applied response, success or
                // failure.
                proxyLayout.dragFinish();
            }
        });
    }

    private void resetRequestInit() {
        page = 1;
        // Load-more is re-enabled because an earlier short page may have turned it off.
        proxyLayout.setCanLoadMore(true);
    }

    private void updateOrder(ItemZWKiHome.RewardAmountBean rewardAmountBean) {
        Map<String, Object> map = ZhuanWaiKuaiHttp.getMap();
        map.put("orderNo", rewardAmountBean.orderNo);
        // Confirming delivery sends the fixed status "60", which the period list shows as
        // complete.
        map.put("status", "60");
        ZhuanWaiKuaiHttp.updateOrderStatus(map, new BaseEntityOb<Object>() {
            @Override
            public void onDataDeal(boolean type, Object o, String msg) {
                // The list reloads from page 1 whether or not the status update succeeded.
                page = 1;
                loadData();
            }
        });
    }

    @Override
    protected PayHttpUtils.IPayResult getIPayResult() {
        return new PayHttpUtils.IPayResult() {
            @Override
            public void onSuccess() {
                showToast("支付成功");
                // The success flag is set and the pending order number and pay type are cleared,
                // so a later payment starts from empty state. The list then reloads to show the
                // new payStatus.
                isSuccess = true;
                mOrderNo = "";
                mPayType = "";
                page = 1;
                loadData();
            }

            @Override
            public void onFailure() {
                showToast("支付失败");
                // On failure the pending order and pay type are cleared but the list is not
                // reloaded.
                mOrderNo = "";
                mPayType = "";
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the pricing and the edit screens use 10001, so returning from either reloads from
        // page 1 without checking resultCode.
        if (requestCode == 10001) {
            page = 1;
            loadData();
        }
    }
}
