/*
 * Lists the accounts the current user opened for others, with an add button shown as a footer row
 * while there are at most three accounts. getInstance puts the list in the arguments,
 * onViewCreated copies it into allList, and initAdapter recomputes isShowFooterView before each
 * refresh, so it must run after every change to allList. The footer opens CreateAccountActivity
 * with request 10002, and a row tap opens DetailAccountActivity with type 1 and request 10001. An
 * OK result from either page reloads the list through loadOpenData, and the release button deletes
 * an account on the server and removes its row.
 */
package com.tech.connect.qimiaccount.fragment;

import android.app.Activity;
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
import com.tech.connect.qimiaccount.CreateAccountActivity;
import com.tech.connect.qimiaccount.DetailAccountActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OpenedFragment extends BaseFragment {
    @BindView(R.id.rvOpen)
    RecyclerView rvOpen;
    private Unbinder bind;
    private BaseAdapter<QinmiAccountModel, BaseHolder> adapter;
    /**
     * Shared with the adapter; with no header, an adapter position equals the allList index.
     */
    private ArrayList<QinmiAccountModel> allList = new ArrayList<>();
    /**
     * Read live by the adapter overrides, so it must be recomputed by initAdapter whenever allList
     * changes size.
     */
    private boolean isShowFooterView;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        View inflate = inflater.inflate(R.layout.fragment_open, null);
        bind = ButterKnife.bind(this, inflate);
        return inflate;
    }

    public static OpenedFragment getInstance(ArrayList<QinmiAccountModel> entities) {
        OpenedFragment openFragment = new OpenedFragment();
        Bundle bundle = new Bundle();
        // The list is stored as a Serializable under "datas", the key onViewCreated reads back.
        bundle.putSerializable("datas", entities);
        openFragment.setArguments(bundle);
        return openFragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iniView();
        // The value comes back as Object and is cast without a type check, so it must be a list of
        // QinmiAccountModel.
        Object datas = getArguments().get("datas");
        if (datas != null) {
            ArrayList<QinmiAccountModel> list = (ArrayList<QinmiAccountModel>) datas;
            // An empty list adds nothing, leaving only the footer row, since zero accounts is
            // below the limit.
            if (list != null && !list.isEmpty()) {
                allList.addAll(list);
            }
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
        // The footer shows only while there are three or fewer accounts: 3 accounts give 4 items
        // with the footer, while 4 accounts give 4 items and no footer.
        if (allList.size() > 3) {
            isShowFooterView = false;
        } else {
            isShowFooterView = true;
        }
        // Built only once; the overrides read isShowFooterView and allList on each call, so later
        // calls only need the new flag and the final notify.
        if (adapter == null) {
            adapter = new BaseAdapter<QinmiAccountModel, BaseHolder>(R.layout.item_layout_qinmi, allList) {
                @Override
                public int getItemViewType(int position) {
                    if (!isShowFooterView) {
                        return 1;
                    } else {
                        // The footer sits one past the last account, e.g. position 2 for a list of
                        // 2.
                        if (position == allList.size()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                }

                @Override
                public int getItemCount() {
                    if (!isShowFooterView) {
                        return allList.size();
                    } else {
                        return allList.size() + 1;
                    }
                }

                @Override
                public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    BaseHolder holder;
                    if (viewType == 1) {
                        View notice = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
                        holder = new BaseHolder(notice);
                    } else {
                        // Type -1, the footer, inflates footer_opened, which holds the add button
                        // bound in convert.
                        final View view = LayoutInflater.from(activity).inflate(R.layout.footer_opened, parent, false);
                        holder = new BaseHolder(view);
                    }
                    return holder;
                }

                @Override
                protected void convert(final BaseHolder holder, final int position) {
                    // Position equals the list size only for the footer, since without the footer
                    // the item count stops one short of it.
                    if (position == allList.size()) {
                        TextView textView1 = (TextView) holder.getView(R.id.tvAddAQinmiAccount);
                        textView1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Request 10002 is matched in onActivityResult to reload the list
                                // after an account is created.
                                jump2Activity(CreateAccountActivity.class, 10002);
                            }
                        });
                    } else {
                        final QinmiAccountModel qinmiAccountModel = allList.get(position);
                        // Backgrounds cycle by position: positions 0, 1 and 2 get bg_open_1,
                        // bg_open_2 and bg_open_3, then the cycle repeats.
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


                        TextView tvJiechu = (TextView) holder.getView(R.id.tvJiechu);
                        TextView tvLianchengId = (TextView) holder.getView(R.id.tvLianchengId);
                        TextView tvRatio = (TextView) holder.getView(R.id.tvRatio);
                        TextView tvZhuanzhang = (TextView) holder.getView(R.id.tvZhuanzhang);
                        // This row shows closeUserId, where OpenFragment shows userId, and labels
                        // the amount as 累计转账.
                        tvLianchengId.setText("连程号：" + qinmiAccountModel.closeUserId);
                        tvRatio.setText("共享比例：" + qinmiAccountModel.getRate() + "%");
                        tvZhuanzhang.setText("累计转账：" + qinmiAccountModel.incomeAmount + "元");
                        // Captures this row's model, so the confirmation deletes the account the
                        // holder currently shows.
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
                                        map.put("id", qinmiAccountModel.id);
                                        BillAccountHttp.delete(map, new BaseEntityOb<Map<String, Object>>() {
                                            @Override
                                            public void onDataDeal(boolean isCache, Map<String, Object> data, String msg) {
                                                // Only an isCache true result applies the removal;
                                                // calling initAdapter instead of just notifying
                                                // recomputes the footer, so dropping from 4 accounts
                                                // to 3 brings the add button back.
                                                if (isCache) {
                                                    allList.remove(qinmiAccountModel);
                                                    initAdapter();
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
            };
            rvOpen.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position is used directly as the allList index since no header precedes
                    // the rows; the account goes with type 1 under request 10001, which
                    // onActivityResult reloads on.
                    Intent intent = new Intent(activity, DetailAccountActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("datas", (Serializable) allList.get(position));
                    jump2Activity(intent, 10001);

                }
            });
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bind.unbind();
    }

    /**
     * Replaces allList with the server list and rebuilds the footer flag through initAdapter. Only
     * results with isCache true are applied, and a null result keeps the current rows.
     */
    private void loadOpenData() {
        // The request carries only what BillAccountHttp.getMap() supplies; nothing is added here.
        BillAccountHttp.openList(BillAccountHttp.getMap(), new BaseEntityOb<List<QinmiAccountModel>>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onDataDeal(boolean isCache, List<QinmiAccountModel> data, String msg) {
                if (isCache) {
                    if (data != null) {
                        // Clearing and refilling the same instance keeps the adapter's reference
                        // valid, so no new adapter is needed.
                        allList.clear();
                        allList.addAll(data);
                        initAdapter();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the create page and the detail page trigger a full reload on RESULT_OK; a cancelled
        // result leaves the rows as they are.
        if ((requestCode == 10002 || requestCode == 10001) && resultCode == Activity.RESULT_OK) {
            loadOpenData();
        }
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

}
