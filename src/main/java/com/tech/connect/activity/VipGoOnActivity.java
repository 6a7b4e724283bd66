/*
 * Lets the user pick an SVip membership meal and pay for it. loadData fetches the plan info,
 * preselects the first meal, and fills the header and a horizontal list of meals; tapping an item
 * moves the single selection. btnOpen sends the selected meal's id to UserHttp.openSVip, stores
 * the returned order number in the inherited mOrderNo and opens the balance payment dialog. When
 * payment succeeds, the IPayResult from getIPayResult fetches the VIP record again, merges it into
 * the UserVipInfo singleton and finishes the activity.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserHttp;
import com.tech.connect.model.SVipInfoModel;
import com.tech.connect.model.SVipPayModel;
import com.tech.connect.model.UserVipInfo;
import com.tech.connect.pay.PayHttpUtils;

import java.util.List;
import java.util.Map;

public class VipGoOnActivity extends BasePayActivity {

    /**
     * Created once in initAdapter and kept, so later calls only register the click listener again
     * and refresh the list.
     */
    private BaseAdapter<SVipInfoModel.MembershipMealsBean, BaseHolder> adapter;

    @BindView(R.id.ivVip)
    ImageView ivVip;
    @BindView(R.id.tvVipName)
    TextView tvVipName;
    @BindView(R.id.tvVipMoney)
    TextView tvVipMoney;
    @BindView(R.id.tvVipDes)
    TextView tvVipDes;

    @BindView(R.id.rcvVips)
    RecyclerView rcvVips;
    @BindView(R.id.tvUserId)
    TextView tvUserId;
    @BindView(R.id.btnOpen)
    Button btnOpen;
    /**
     * The chosen meal. It stays null until loadData returns a non-empty list or the user taps an
     * item, and btnOpen refuses to proceed while it is null.
     */
    SVipInfoModel.MembershipMealsBean mMembershipMealsBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before initView, because initView dereferences tvUserId and
        // rcvVips. initEvent only registers a listener, so it can run after loadData has started
        // its request.
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("会员续费");
        setContentView(R.layout.activity_vip_goon);
        initView();
        loadData();
        initEvent();
    }

    private void initView() {
        tvUserId.setText(CurrentInfo.getUserInfo().id + "");
        // Lays the meal cards out in a horizontal row; canScrollVertically is forced to false.
        rcvVips.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    private void initEvent() {
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMembershipMealsBean == null) {
                    showToast("请先选择套餐");
                    return;
                }
                Map<String, Object> map = UserHttp.getMap();
                // Only the selected meal's id is sent; the response carries the order number to
                // pay.
                map.put("id", mMembershipMealsBean.id);
                UserHttp.openSVip(map,
                        new BaseEntityOb<SVipPayModel>() {
                            @Override
                            public void onDataDeal(boolean success, SVipPayModel data, String errorMsg) {
                                if (success && data != null) {
                                    // The order number is stored in the inherited field first. The
                                    // payment state is then reset, and the balance dialog opens
                                    // for that same order.
                                    mOrderNo = data.orderNo;
                                    resetPayStatus();
                                    payWithBalanceDialog(mOrderNo);
                                } else {
                                    showToast(errorMsg);
                                }
                            }
                        });
            }
        });
    }

    @Override
    protected PayHttpUtils.IPayResult getIPayResult() {
        return new PayHttpUtils.IPayResult() {
            @Override
            public void onSuccess() {
                //购买成功
                //重新获取服务器中的s会员有效期
                UserHttp.userSVip(new BaseEntityOb<UserVipInfo>() {
                    @Override
                    public void onDataDeal(boolean success, UserVipInfo data, String errorMsg) {
                        if (success && data != null) {
                            UserVipInfo.getUserVipInfo().updateUserVipInfo(data);
                            finish();
                        } else {
                            showToast(errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {

            }
        };
    }

    private void loadData() {
        UserHttp.svipInfo(new BaseEntityOb<SVipInfoModel>() {
            @Override
            public void onDataDeal(boolean success, SVipInfoModel data, String errorMsg) {
                if (success && data != null) {
                    List<SVipInfoModel.MembershipMealsBean> membershipMeals = data.membershipMeals;
                    // The first meal is preselected so the open button works without a tap.
                    // tvVipMoney is only made visible and filled in by the click handler, not for
                    // this preselected meal.
                    if (membershipMeals != null && !membershipMeals.isEmpty()) {
                        membershipMeals.get(0).isSelect = true;
                        mMembershipMealsBean = data.membershipMeals.get(0);
                    }
                    initData(data);
                    initAdapter(data);
                }
            }
        });
    }

    private void initData(SVipInfoModel data) {
        tvVipName.setText(data.name);
        ImageLoader.getInstance().load(activity, data.logo, ivVip,
                new RequestOptions().centerCrop());
        tvVipDes.setText(data.description);
    }

    private void initAdapter(final SVipInfoModel data) {
        // convert reads from the data captured on this first call; the adapter and its list are
        // reused on any later call.
        if (adapter == null) {
            adapter = new BaseAdapter<SVipInfoModel.MembershipMealsBean, BaseHolder>(R.layout.item_layout_vip, data.membershipMeals) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    SVipInfoModel.MembershipMealsBean item = data.membershipMeals.get(position);
                    LinearLayout llVipItem = holder.getView(R.id.llVipItem);
                    TextView tvVipItem = holder.getView(R.id.tvVipItem);
                    ImageView ivVipItem = holder.getView(R.id.ivVipItem);
                    // The card label is the price and title joined by "/". A selected card gets
                    // the orange stroke and every other card has its background cleared, so a
                    // recycled view never keeps an old border.
                    tvVipItem.setText(item.price + "/" + item.title);
                    ImageLoader.getInstance().load(activity, item.logo, ivVipItem, new RequestOptions().centerCrop());
                    if (item.isSelect) {
                        llVipItem.setBackgroundResource(R.drawable.common_shape_corner0_stroke_orange);
                    } else {
                        llVipItem.setBackground(null);
                    }
                }
            };
            rcvVips.setAdapter(adapter);
        }
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Leaves exactly one isSelect flag true. Example: with three meals, tapping
                // position 2 gives the flags false, false, true, mMembershipMealsBean becomes meal
                // 2, and tvVipMoney shows that meal's price and title joined by "/".
                mMembershipMealsBean = data.membershipMeals.get(position);
                for (int i = 0; i < data.membershipMeals.size(); i++) {
                    if (i == position) {
                        data.membershipMeals.get(i).isSelect = true;
                    } else {
                        data.membershipMeals.get(i).isSelect = false;
                    }
                }
                // Full refresh, so every card runs convert again and the orange border moves to
                // the new selection.
                adapter.notifyDataSetChanged();
                tvVipMoney.setVisibility(View.VISIBLE);
                tvVipMoney.setText(data.membershipMeals.get(position).price + "/" + data.membershipMeals.get(position).title);
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }
}
