/*
 * Lists what the user follows as a paged, pull-to-refresh list with an unfollow button on each
 * row. Drag gestures set page and call loadData. Its callback clears allList on page 1 and passes
 * the page to initAdapter(List) to append and refresh. It then sets load-more and the empty or
 * content view. Rows whose obj is null show only typeName; other rows show the owner's name and
 * avatar, a title and a price. Unfollowing removes the row in place and reloads only once the list
 * is empty.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.api.ImageApi;
import com.tech.connect.api.MyHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.FollowModel;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGuanZhuActivity extends BaseActivity {

    private RecyclerView recycler;
    private ProxyLayout<RecyclerView> proxyLayout;

    /**
     * Page number sent as pageNumber, starting at 1; the loadData callback reads it to choose
     * between clearing and appending, so it must be set before the request.
     */
    private int page = 1;
    /**
     * Rows behind the adapter; convert reads it by position and the unfollow callback removes from
     * it, so each change needs a notify call.
     */
    private List<FollowModel> allList = new ArrayList<>();
    private BaseAdapter<FollowModel, BaseHolder> adapter;
    private int pageSize = 15;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recycler);
        getHeadBar().setTitle("我的关注");
        initView();
        loadData();
    }

    private void initView() {

        recycler = (RecyclerView) findViewById(R.id.recycler);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);


        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout ptrLayout) {
                // Advancing the page before the request makes the reply append.
                page++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout ptrLayout) {
                page = 1;
                loadData();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }


    /**
     * Appends a non-empty page to allList, then refreshes; the caller has already cleared the list
     * for page 1, so this method only adds.
     */
    private void initAdapter(List<FollowModel> lt) {
        if (lt != null && !lt.isEmpty())
            allList.addAll(lt);
        initAdapter();
    }

    /**
     * The adapter and its empty item-click listener are created once and attached to recycler;
     * every call ends with a full notifyDataSetChanged.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<FollowModel, BaseHolder>(R.layout.item_layout_follow, allList) {

                @Override
                protected void convert(BaseHolder holder, final int position) {

                    // Captured as final so the avatar and unfollow listeners act on this item, not
                    // on whatever later fills the position.
                    final FollowModel itemLvXin = allList.get(position);
                    TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);

                    TextView tvCreateTime = (TextView) holder.getView(R.id.tvCreateTime);
                    tvCreateTime.setText(DateUtil.formatYMDH2YMD(itemLvXin.createTime));

                    TextView tvMoney = (TextView) holder.getView(R.id.tvMoney);
                    TextView tvUnFollow = (TextView) holder.getView(R.id.tvUnFollow);
                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);

                    // Holders are reused, so this branch resets the name, price, avatar and click
                    // listener left behind by a row that had an obj.
                    if (itemLvXin.obj == null) {
                        tvTitle.setText(itemLvXin.typeName);
                        tvName.setText("");
                        tvMoney.setVisibility(View.INVISIBLE);
                        ivHead.setImageDrawable(null);
                        ivHead.setOnClickListener(null);
                    } else {
                        // The user's nickname and headImage are preferred; without a headImage,
                        // the avatar comes from obj.avatar through ImageApi.getImage, even when
                        // user is null.
                        UserInfo user = itemLvXin.obj.user;
                        if (user != null && isNotEmpty(user.getNickName()))
                            tvName.setText(user.getNickName());
                        else
                            tvName.setText("");
                        if (user != null && isNotEmpty(user.headImage)) {
                            ImageLoader.getInstance().load(activity, user.headImage, ivHead
                                    , new RequestOptions().centerCrop());
                        } else {
                            ImageLoader.getInstance().load(activity, ImageApi.getImage(itemLvXin.obj.avatar), ivHead
                                    , new RequestOptions().centerCrop());
                        }

                        ivHead.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChatUtil.toUsesrMessage(activity, itemLvXin.obj.user);
                            }
                        });


                        tvTitle.setVisibility(View.VISIBLE);
                        // The title falls back in order: service category name, then obj.title if
                        // not empty, then the follow's own typeName; e.g. with no category and an
                        // empty title, typeName is shown.
                        if (itemLvXin.obj.serviceCategoryName != null) {
                            tvTitle.setText(itemLvXin.obj.serviceCategoryName.getName());
                        } else if (isNotEmpty(itemLvXin.obj.title)) {
                            tvTitle.setText(itemLvXin.obj.title);
                        } else {
                            tvTitle.setText(itemLvXin.typeName);
                        }

                        // Price and obj.typeName are joined with no separator; with no price the
                        // view is INVISIBLE, so the row keeps its layout space.
                        if (isNotEmpty(itemLvXin.obj.price)) {
                            tvMoney.setText(itemLvXin.obj.price + itemLvXin.obj.typeName);
                            tvMoney.setVisibility(View.VISIBLE);
                        } else {
                            tvMoney.setVisibility(View.INVISIBLE);
                        }
                    }

                    tvUnFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Map<String, Object> map = HttpUtils.getMap();
                            // The follow is identified by type and typeId, not by row position.
                            map.put("type", itemLvXin.type);
                            map.put("typeId", itemLvXin.typeId);
                            HttpUtils.unfollow(map, new BaseEntityOb<Object>() {
                                @Override
                                public void onDataDeal(boolean isSuccess, Object model, String message) {
                                    if (isSuccess) {
                                        // Removes the row locally, with no reload; the item is
                                        // looked up again, earlier removals may have shifted it.
                                        // Only removing the last remaining row triggers loadData.
                                        int index = allList.indexOf(itemLvXin);
                                        if (index >= 0) {
                                            allList.remove(index);
                                            // Only the removed row is notified; rows below it move
                                            // up one position.
                                            adapter.notifyItemRemoved(index);
                                            if (allList.isEmpty()) {
                                                page = 1;
                                                loadData();
                                            }
                                        }
                                    }
                                    showToast(message);
                                }
                            });
                        }
                    });


                }
            };

            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });
            recycler.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    private void loadData() {

        Map<String, Object> map = new HashMap<>();
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);

        MyHttp.myGuanZhu(map, new BaseEntityOb<PagerModel<FollowModel>>() {
            @Override
            public void onDataDeal(boolean isSuccess, PagerModel<FollowModel> pagers, String message) {

                // A failure or a null pagers counts as an empty page: page 1 then shows the empty
                // view, while later pages keep their rows.
                List<FollowModel> lt = null;
                if (isSuccess && pagers != null) {
                    lt = pagers.content;
                }

                if (page == 1) {
                    allList.clear();
                }

                initAdapter(lt);

                // With pageSize 15, a full page of 15 enables load-more; fewer disables it.
                if (lt != null && lt.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }


                // Ends the drag for every reply, successful or not.
                proxyLayout.dragFinish();
            }
        });
    }


}
