/*
 * Shows the accounts other users opened for the current user: a header row with the count and
 * total income, then one row per account. getInstance stores a QinmiAccountResponse in the
 * arguments, onViewCreated copies its accountList into allList and builds the adapter, and every
 * adapter position after 0 maps to allList index position - 1. A row tap opens
 * DetailAccountActivity with type 0. The release button confirms in a NoticeDialog, calls
 * BillAccountHttp.delete and drops the row when a result with isCache true arrives.
 */
package com.tech.connect.qimiaccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralviria.common.dialog.BaseDialog;
import com.ralviria.common.dialog.NoticeDialog;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.BillAccountHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.QinmiAccountModel;
import com.tech.connect.model.response.QinmiAccountResponse;
import com.tech.connect.qimiaccount.DetailAccountActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenFragment extends BaseFragment {
    @BindView(R.id.rvOpen)
    RecyclerView rvOpen;
    /**
     * Set in onCreateView and released in onDestroyView, so the bound view field is only valid
     * between those two calls.
     */
    private Unbinder bind;
    /**
     * Read once in onViewCreated; the header row takes its accountCount and totalAmount from it.
     */
    private QinmiAccountResponse mQinmiAccountResponse;
    private BaseAdapter<QinmiAccountModel, BaseHolder> adapter;
    /**
     * Same list instance the adapter is built with, so adding or removing here and then notifying
     * is enough to update the rows.
     */
    private List<QinmiAccountModel> allList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_open, null);
        bind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    /**
     * onViewCreated reads the response back under the same "datas" key without a null check on
     * getArguments, so the fragment should be created through this method.
     */
    public static OpenFragment getInstance(QinmiAccountResponse mQinmiAccountResponse) {
        OpenFragment openFragment = new OpenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("datas", mQinmiAccountResponse);
        openFragment.setArguments(bundle);
        return openFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iniView();
        mQinmiAccountResponse = (QinmiAccountResponse) getArguments().getSerializable("datas");
        // A null response or a null accountList leaves allList empty, and the list then shows just
        // the header row.
        if (mQinmiAccountResponse != null && mQinmiAccountResponse.accountList != null) {
            allList.addAll(mQinmiAccountResponse.accountList);
        }
        initAdapter();
    }

    private void iniView() {
        rvOpen.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        rvOpen.addItemDecoration(new HLineDivider("#ffffff", 15));
    }

    private void initAdapter() {
        // The adapter is built only on the first call; later calls skip to the
        // notifyDataSetChanged at the end.
        if (adapter == null) {
            adapter = new BaseAdapter<QinmiAccountModel, BaseHolder>(R.layout.item_layout_qinmi, allList) {
                @Override
                public int getItemCount() {
                    // One extra item for the header: 3 accounts give 4 items, and an empty list
                    // still gives 1.
                    return allList.size() + 1;
                }

                @Override
                public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    BaseHolder holder;
                    // Type 1 rows use the adapter's item layout; any other type, here only the
                    // header's -1, gets header_open.
                    if (viewType == 1) {
                        View notice = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
                        holder = new BaseHolder(notice);
                    } else {
                        final View view = LayoutInflater.from(activity).inflate(R.layout.header_open, parent, false);
                        holder = new BaseHolder(view);
                    }
                    return holder;
                }

                @Override
                protected void convert(final BaseHolder holder, final int position) {
                    // Position 0 is the header; it is bound from mQinmiAccountResponse, not from
                    // allList.
                    if (position == 0) {
                        holder.itemView.setBackgroundResource(R.drawable.bg_open_header);
                        TextView tvMoney = (TextView) holder.getView(R.id.tvMoney);
                        TextView tvOpenNum = (TextView) holder.getView(R.id.tvOpenNum);
                        // Without a response the header keeps the texts from its layout.
                        if (mQinmiAccountResponse != null) {
                            tvOpenNum.setText(mQinmiAccountResponse.accountCount + "人为我开通亲密账户");
                            tvMoney.setText("累计收益：" + mQinmiAccountResponse.totalAmount);
                        }
                    } else {
                        // Shift past the header: position 1 reads allList index 0.
                        final QinmiAccountModel entity = allList.get(position - 1);
                        // Backgrounds cycle by adapter position: positions 1, 2 and 3 get
                        // bg_open_2, bg_open_3 and bg_open_1, then the cycle repeats.
                        int i = position % 3;
                        if (i == 0) {
                            holder.itemView.setBackgroundResource(R.drawable.bg_open_1);
                        } else if (i == 1) {
                            holder.itemView.setBackgroundResource(R.drawable.bg_open_2);
                        } else if (i == 2) {
                            holder.itemView.setBackgroundResource(R.drawable.bg_open_3);
                        } else {
                            holder.itemView.setBackgroundResource(R.drawable.bg_open_1);
                        }


                        TextView tvLianchengId = (TextView) holder.getView(R.id.tvLianchengId);
                        TextView tvRatio = (TextView) holder.getView(R.id.tvRatio);
                        TextView tvZhuanzhang = (TextView) holder.getView(R.id.tvZhuanzhang);
                        TextView tvJiechu = (TextView) holder.getView(R.id.tvJiechu);
                        TextView tvOpenAccount = (TextView) holder.getView(R.id.tvOpenAccount);
                        tvOpenAccount.setText("为我开通的亲密账户");
                        tvLianchengId.setText("连程号：" + entity.userId);
                        tvRatio.setText("共享比例：" + entity.getRate() + "%");
                        tvZhuanzhang.setText("累计收益：" + entity.incomeAmount + "元");
                        // The listener is replaced on each bind and captures this row's entity, so
                        // a recycled holder never deletes the account it showed earlier.
                        tvJiechu.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NoticeDialog noticeDialog = new NoticeDialog(activity);
                                noticeDialog.setMsg("确认解除亲密账户？");
                                noticeDialog.setOnClickListener(new NoticeDialog.ClickListener() {
                                    @Override
                                    public void enter(BaseDialog dialog) {
                                        dialog.dismiss();
                                        Map<String, Object> map = BillAccountHttp.getMap();
                                        // The id is taken from the entity this row was bound
                                        // with.
                                        map.put("id", entity.id);
                                        BillAccountHttp.delete(map, new BaseEntityOb<Map<String, Object>>() {
                                            @Override
                                            public void onDataDeal(boolean isCache, Map<String, Object> data, String msg) {
                                                // Only an isCache true result removes the row; it is
                                                // removed by object, not by position, so it finds
                                                // the right entry even if rows moved while the
                                                // request ran.
                                                if (isCache) {
                                                    allList.remove(entity);
                                                    // A full refresh rebinds every row, so backgrounds
                                                    // and the index shift are recomputed after the
                                                    // removal.
                                                    adapter.notifyDataSetChanged();
                                                }
                                            }
                                        });
                                    }
                                });
                                noticeDialog.show();
                            }
                        });
                    }

                }

                @Override
                public int getItemViewType(int position) {
                    // The header gets -1 and every account row gets 1; onCreateViewHolder tests
                    // for 1.
                    if (position == 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            };
            rvOpen.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Taps on the header open nothing.
                    if (position == 0) {
                        return;
                    }
                    int i = position - 1;
                    if (i < 0) {
                        i = 0;
                    }
                    Intent intent = new Intent(activity, DetailAccountActivity.class);
                    intent.putExtra("type", 0);
                    // The model is passed as Serializable with type 0, and the result comes back
                    // under request code 10001.
                    intent.putExtra("datas", (Serializable) allList.get(i));
                    jump2Activity(intent, 10001);
                }
            });
        }
        // Runs on every call, including the first, after allList has been filled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound rvOpen field once the view is gone.
        bind.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

}
