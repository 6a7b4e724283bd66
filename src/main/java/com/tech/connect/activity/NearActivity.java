/*
 * Lists nearby users in a two-column grid, paged from UserHttp.nearbyList with the app's current
 * coordinates and a gender filter. The head-bar menu, pull-down refresh and pull-up load all end
 * in loadData, which reads the shared page and currentGender fields. Its callback fills allList,
 * which the single adapter displays by reference. Tapping a cell opens a chat with that user
 * through ChatUtil.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.dialog.ItemsDialog;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.NumberFormatUtil;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.UserHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NearActivity extends BaseActivity {

    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;
    private BaseAdapter<UserInfo, BaseHolder> adapter;
    private List<UserInfo> allList = new ArrayList<>();

    /**
     * 1-based page number sent as pageNumber. It is reset to 1 for a new filter or a refresh,
     * which makes the callback clear the list before adding.
     */
    private int page = 1;
    private int pageSize = 15;

    /**
     * Gender codes sent to the server; the item binder checks the same values 1 and 0 when picking
     * an icon.
     */
    private int gender_nan = 1;
    private int gender_nv = 0;
    private int gender_all = 2;
    /**
     * Remembers the last filter so pull gestures reload with it instead of the default.
     */
    private int currentGender = gender_all;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("附近的人").setRightIcon(R.drawable.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemsDialog itemsDialog = new ItemsDialog(activity, new String[]{"只看男生", "只看女生", "查看全部"}, new ItemsDialog.ItemChooseListener() {
                    @Override
                    public void choose(ItemsDialog dialog, int which) {
                        dialog.dismiss();
                        // A choice of -1 closes the dialog and keeps the current list, page and
                        // filter.
                        if (which == -1) {
                            return;
                        }
                        // Reset before loading so the response replaces the list rather than
                        // appending to it.
                        page = 1;
                        if (which == 0) {
                            currentGender = gender_nan;
                            loadData(gender_nan);
                        } else if (which == 1) {
                            currentGender = gender_nv;
                            loadData(gender_nv);
                        } else {
                            currentGender = gender_all;
                            loadData(gender_all);
                        }
                    }
                });
                itemsDialog.show();

            }
        });
        setContentView(R.layout.layout_recycler);
        initView();
        loadData(gender_all);
    }

    /**
     * Edge length in px for avatar loads: half of the screen width minus 50 dp. If 50 dp is 150 px
     * on a 1080 px screen, this gives (1080 - 150) / 2 = 465.
     */
    private int height;

    private void initView() {
        height = (AndroidUtil.getScreenWidth(activity) - AndroidUtil.dip2px(50)) / 2;
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        GridOffsetsItemDecoration offsetsItemDecoration = new GridOffsetsItemDecoration(1);
        offsetsItemDecoration.setHorizontalItemOffsets(AndroidUtil.dip2px(10));
        offsetsItemDecoration.setVerticalItemOffsets(AndroidUtil.dip2px(10));
        recycler.addItemDecoration(offsetsItemDecoration);
        proxyLayout = new ProxyLayout<>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // Pulling up asks for the next page with the same filter; pulling down restarts at page 1.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                page += 1;
                loadData(currentGender);
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                page = 1;
                loadData(currentGender);
            }
        });
    }


    /**
     * Creates the adapter only on the first call and attaches it to the RecyclerView. Later calls
     * just notify, relying on the adapter holding the same allList instance that loadData mutates.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new BaseAdapter<UserInfo, BaseHolder>(R.layout.item_activity_near, allList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    UserInfo item = allList.get(position);
                    ImageView ivImage = (ImageView) holder.getView(R.id.ivImage);
                    TextView tvTitle = (TextView) holder.getView(R.id.tvTitle);
                    ImageView ivGender = (ImageView) holder.getView(R.id.ivGender);
                    TextView tvDistance = (TextView) holder.getView(R.id.tvDistance);

                    tvTitle.setText(item.getNickName());
                    tvDistance.setText(NumberFormatUtil.formatNumberToString(item.distance) + "米");
                    // Gender codes other than 1 and 0 leave the icon image as it was.
                    if (item.gender == 1) {
                        ivGender.setImageResource(R.drawable.icon_man);
                    } else if (item.gender == 0) {
                        ivGender.setImageResource(R.drawable.icon_women);
                    }

                    ImageLoader.getInstance().load(activity, item.headImage, ivImage, new RequestOptions().override(height));
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    UserInfo userInfo = allList.get(position);
                    ChatUtil.toUsesrMessage(activity,userInfo);
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the request from the shared base map, the app's location and the current page. Every
     * caller passes currentGender or the value just stored in it.
     */
    private void loadData(int gender) {
        Map<String, Object> map = UserHttp.getMap();
        map.put("lat", CurrentInfo.getAppInfo().lat);
        map.put("lng", CurrentInfo.getAppInfo().lng);
        map.put("pageNumber", page);
        map.put("pageSize", pageSize);
        map.put("gender", gender);

        UserHttp.nearbyList(map, new BaseEntityOb<PagerModel<UserInfo>>() {
            @Override
            public void onDataDeal(boolean b, PagerModel<UserInfo> userInfoPagerModel, String s) {
                // Starts as an empty list, so a failed or null response adds nothing. On page 1
                // that leaves the list cleared and the empty view shown.
                List<UserInfo> content = new ArrayList<>();
                if (b && userInfoPagerModel != null) {
                    content = userInfoPagerModel.content;
                }
                if (page == 1) {
                    allList.clear();
                }
                if (content != null) {
                    allList.addAll(content);
                }
                initAdapter();
                // More pages are offered only when a full page came back: 15 items enable
                // load-more, 14 or fewer disable it.
                if (content != null && content.size() >= pageSize) {
                    proxyLayout.setCanLoadMore(true);
                } else {
                    proxyLayout.setCanLoadMore(false);
                }
                if (allList.isEmpty()) {
                    proxyLayout.showEmptyView();
                } else {
                    proxyLayout.showContentView();
                }
                // Ends the refresh or load animation for whichever gesture started the request; it
                // also runs after the first load.
                proxyLayout.dragFinish();
            }
        });
    }
}
