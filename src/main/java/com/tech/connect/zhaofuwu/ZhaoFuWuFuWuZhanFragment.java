/*
 * Shows three collapsible lists of service stations (nearby, the user's own, and joined) inside
 * one pull-to-refresh scroll view, all filled by a single request. onResume, a pull-down, and a
 * successful return from the create screen each call loadMixListData. On success it refills the
 * three backing lists in place and refreshes their adapters, building each adapter only on first
 * use. A nearby row's join button records the station id in joinedNearIds, greys itself, and sends
 * an application; a failed reply removes the id and redraws. Rows in the own and joined lists open
 * a group chat for that station.
 */
package com.tech.connect.zhaofuwu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.FuWuZhanHttp;
import com.tech.connect.api.TeamHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.GroupModel;
import com.tech.connect.model.UserGroupFriends;
import com.tech.connect.model.response.GroupMixResponse;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 找服务-服务站
 */

public class ZhaoFuWuFuWuZhanFragment extends BaseFragment {

    /**
     * Wraps the scroll view for pull-to-refresh; loadMixListData must call dragFinish on it after
     * every reply, or the refresh indicator stays up.
     */
    private ProxyLayout<NestedScrollView> proxyLayout;
    private ImageView ivNear;
    private TextView  tvNear;
    private ImageView ivMy;
    private TextView  tvMy;
    private ImageView ivJoin;
    private TextView  tvJoin;

    private RecyclerView nearRecycler;
    private RecyclerView myRecycler;
    private RecyclerView joinRecycler;

    private BaseAdapter<GroupModel, BaseHolder> nearAdapter;
    private BaseAdapter<GroupModel, BaseHolder> myAdapter;
    private BaseAdapter<GroupModel, BaseHolder> joinAdapter;

    /**
     * These lists are handed to the adapters when they are built and are later cleared and
     * refilled in place, so assigning a new list here would leave an adapter showing stale data.
     */
    private List<GroupModel> allNearList = new ArrayList<>();
    private List<GroupModel> allMyList   = new ArrayList<>();
    private List<GroupModel> allJoinList = new ArrayList<>();

    /** Ids of nearby stations whose join application was sent or is pending. */
    private Set<String> joinedNearIds = new HashSet<>();

    /**
     * Inflates without a parent, so the root's layout params come from whatever container the base
     * fragment places it in.
     */
    @Override public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_zhaofuwu_fuwuzhan, null);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override public void onClick(View v) {
                activity.onBackPressed();
            }
        }).setTitle("服务站").setRightIcon(R.drawable.icon_search, new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
        initView(view);
    }

    /**
     * Reloads on every resume, including the first; initView has already run in onViewCreated by
     * then, so proxyLayout and the count views exist when the reply arrives.
     */
    @Override public void onResume() {
        super.onResume();
        loadMixListData();
    }

    private void initView(View view) {
        view.findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Request code 996 is the one onActivityResult checks to reload after a station is
                // created.
                ZhaoFuWuFuWuZhanFragment.this.jump2Activity(CreateFuWuZhanActivity.class, 996);
            }
        });
        // Each header row toggles its list between VISIBLE and GONE and swaps the arrow to match:
        // right when collapsed, down when expanded.
        view.findViewById(R.id.llNear).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (ZhaoFuWuFuWuZhanFragment.this.nearRecycler.getVisibility() == View.VISIBLE) {
                    ZhaoFuWuFuWuZhanFragment.this.nearRecycler.setVisibility(View.GONE);
                    ZhaoFuWuFuWuZhanFragment.this.ivNear.setImageResource(R.drawable.icon_arrow_right);
                } else {
                    ZhaoFuWuFuWuZhanFragment.this.nearRecycler.setVisibility(View.VISIBLE);
                    ZhaoFuWuFuWuZhanFragment.this.ivNear.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });
        view.findViewById(R.id.llMy).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (ZhaoFuWuFuWuZhanFragment.this.myRecycler.getVisibility() == View.VISIBLE) {
                    ZhaoFuWuFuWuZhanFragment.this.myRecycler.setVisibility(View.GONE);
                    ZhaoFuWuFuWuZhanFragment.this.ivMy.setImageResource(R.drawable.icon_arrow_right);
                } else {
                    ZhaoFuWuFuWuZhanFragment.this.myRecycler.setVisibility(View.VISIBLE);
                    ZhaoFuWuFuWuZhanFragment.this.ivMy.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });
        view.findViewById(R.id.llJoin).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (ZhaoFuWuFuWuZhanFragment.this.joinRecycler.getVisibility() == View.VISIBLE) {
                    ZhaoFuWuFuWuZhanFragment.this.joinRecycler.setVisibility(View.GONE);
                    ZhaoFuWuFuWuZhanFragment.this.ivJoin.setImageResource(R.drawable.icon_arrow_right);
                } else {
                    ZhaoFuWuFuWuZhanFragment.this.joinRecycler.setVisibility(View.VISIBLE);
                    ZhaoFuWuFuWuZhanFragment.this.ivJoin.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });
        // The refresh wrapper goes around the NestedScrollView that holds all three lists, so a
        // single pull refreshes every section.
        NestedScrollView scrollView = view.findViewById(R.id.scrollView);
        proxyLayout = new ProxyLayout<>(activity, scrollView);
        proxyLayout.setCanRefresh(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
            }

            // Pulling down reloads everything; the reply handler ends the drag.
            @Override public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                loadMixListData();
            }
        });

        ivNear = view.findViewById(R.id.ivNear);
        tvNear = view.findViewById(R.id.tvNear);
        nearRecycler = view.findViewById(R.id.nearRecycler);
        ivMy = view.findViewById(R.id.ivMy);
        tvMy = view.findViewById(R.id.tvMy);
        myRecycler = view.findViewById(R.id.myRecycler);
        ivJoin = view.findViewById(R.id.ivJoin);
        tvJoin = view.findViewById(R.id.tvJoin);
        joinRecycler = view.findViewById(R.id.joinRecycler);

        nearRecycler.addItemDecoration(new HLineDivider());
        // Turning off the list's own vertical scrolling leaves scrolling to the outer
        // NestedScrollView, so the three lists scroll as one page. The same applies to the other
        // two lists.
        nearRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });
        myRecycler.addItemDecoration(new HLineDivider());
        myRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });
        joinRecycler.addItemDecoration(new HLineDivider());
        joinRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * Sends the current user's lat and lng and receives all three sections in one response; on
     * failure the lists keep their old contents and only the message is shown.
     */
    private void loadMixListData() {
        Map<String, Object> map = new HashMap<>();
        map.put("lat", CurrentInfo.getUserInfo().lat);
        map.put("lng", CurrentInfo.getUserInfo().lng);
        FuWuZhanHttp.nearAll(map, new BaseEntityOb<GroupMixResponse>() {
            @Override public void onDataDeal(boolean success, GroupMixResponse data, String msg) {
                if (success) {
                    initNearAdapter(data.nearby);
                    initMyAdapter(data.my);
                    initJoinAdapter(data.join);
                } else {
                    showToast(msg);
                }

                // Runs on both success and failure so the pull-to-refresh state always ends.
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Copies the nearby stations into allNearList, treating null as empty, and shows the count,
     * for example "3" for three stations. The adapter is created once; later calls only notify it.
     */
    private void initNearAdapter(List<GroupModel> list) {
        allNearList.clear();
        if (list != null) allNearList.addAll(list);
        if (allNearList.isEmpty()) {
            tvNear.setText("0");
        } else {
            tvNear.setText(String.valueOf(allNearList.size()));
        }
        if (nearAdapter == null) {
            // All three sections use the item_layout_team row, so this binder hides the member
            // count and shows the join button, which the other sections leave alone.
            nearAdapter = new BaseAdapter<GroupModel, BaseHolder>(R.layout.item_layout_team, allNearList) {
                @Override protected void convert(BaseHolder holder, int position) {
                    final GroupModel item = allNearList.get(position);
                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    final TextView tvCount = (TextView) holder.getView(R.id.tvCount);
                    final TextView btnJoin = (TextView) holder.getView(R.id.tvJoin);
                    ImageLoader.getInstance().loadHead(activity, item.logo, ivHead);
                    tvName.setText(item.name);
                    tvCount.setVisibility(View.GONE);
                    btnJoin.setVisibility(View.VISIBLE);
                    // Rows are recycled, so a reused button may still carry the grey background
                    // from another station. The first bind stores the button's original background
                    // in its tag under R.id.tvJoin, and later binds restore that stored drawable
                    // for stations not yet applied to.
                    Drawable joinBg = (Drawable) btnJoin.getTag(R.id.tvJoin);
                    if (joinBg == null) {
                        joinBg = btnJoin.getBackground();
                        btnJoin.setTag(R.id.tvJoin, joinBg);
                    }
                    // Ids are compared as strings, the same form used when they are added and
                    // removed, so a station with id 12 matches the entry "12".
                    if (joinedNearIds.contains(String.valueOf(item.id))) {
                        btnJoin.setBackgroundResource(R.drawable.common_shape_corner5_gray);
                    } else {
                        ViewCompat.setBackground(btnJoin, joinBg);
                    }
                    // The listener is set again on every bind so that it captures this row's item
                    // and button, not one from an earlier binding of the recycled view.
                    btnJoin.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // Marks the station and greys the button before the reply arrives;
                            // applyJoinTeam undoes both if the request fails.
                            joinedNearIds.add(String.valueOf(item.id));
                            btnJoin.setBackgroundResource(R.drawable.common_shape_corner5_gray);
                            applyJoinTeam(item);
                        }
                    });
                }
            };
            nearRecycler.setAdapter(nearAdapter);
        }
        nearAdapter.notifyDataSetChanged();
    }

    private void initMyAdapter(List<GroupModel> list) {
        allMyList.clear();
        if (list != null) allMyList.addAll(list);
        if (allMyList.isEmpty()) {
            tvMy.setText("0");
        } else {
            tvMy.setText(String.valueOf(allMyList.size()));
        }
        // The own-stations section follows the same refill-then-notify pattern as the nearby one,
        // with the same null and empty handling.
        if (myAdapter == null) {
            myAdapter = new BaseAdapter<GroupModel, BaseHolder>(R.layout.item_layout_team, allMyList) {
                @Override protected void convert(BaseHolder holder, int position) {
                    GroupModel item = allMyList.get(position);
                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    TextView tvCount = (TextView) holder.getView(R.id.tvCount);
                    ImageLoader.getInstance().loadHead(activity, item.logo, ivHead);
                    tvName.setText(item.name);
                    List<UserGroupFriends> userList = item.userList;
                    // A station with no member list, or an empty one, shows a blank count instead
                    // of "0".
                    if (userList == null || userList.isEmpty()) {
                        tvCount.setText("");
                    } else {
                        tvCount.setText(String.valueOf(userList.size()));
                    }
                }
            };
            myRecycler.setAdapter(myAdapter);
        }
        // The click listener is set on every refresh and reads allMyList when clicked, so the
        // position always points into the current data.
        myAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                GroupModel item = allMyList.get(position);
                // The chat target id is "station_" followed by the station id; id 12 gives
                // "station_12". The joined section uses the same key form.
                RongIM.getInstance().startGroupChat(getActivity(), "station_" + item.id, item.name);
            }
        });
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors initMyAdapter for the stations the user has joined.
     */
    private void initJoinAdapter(List<GroupModel> list) {
        allJoinList.clear();
        if (list != null) allJoinList.addAll(list);
        if (allJoinList.isEmpty()) {
            tvJoin.setText("0");
        } else {
            tvJoin.setText(String.valueOf(allJoinList.size()));
        }
        if (joinAdapter == null) {
            joinAdapter = new BaseAdapter<GroupModel, BaseHolder>(R.layout.item_layout_team, allJoinList) {
                @Override protected void convert(BaseHolder holder, int position) {
                    GroupModel item = allJoinList.get(position);
                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    TextView tvCount = (TextView) holder.getView(R.id.tvCount);
                    ImageLoader.getInstance().loadHead(activity, item.logo, ivHead);
                    tvName.setText(item.name);
                    List<UserGroupFriends> userList = item.userList;
                    // Same rule as the own list: blank when there are no members, otherwise the
                    // member count.
                    if (userList == null || userList.isEmpty()) {
                        tvCount.setText("");
                    } else {
                        tvCount.setText(String.valueOf(userList.size()));
                    }
                }
            };
            joinRecycler.setAdapter(joinAdapter);
        }
        joinAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                GroupModel item = allJoinList.get(position);
                RongIM.getInstance().startGroupChat(getActivity(), "station_" + item.id, item.name);
            }
        });
        joinAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads only when the create screen returns RESULT_OK for request 996; cancelled results and
     * other request codes change nothing.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 996) {
                loadMixListData();
            }
        }
    }

    /**
     * Builds the application from TeamHttp's base map plus the station's createTime, the station
     * id and the current user's id.
     */
    private void applyJoinTeam(final GroupModel item) {
        Map<String, Object> map = TeamHttp.getMap();
        map.put("createTime", item.createTime);
        map.put("stationId", item.id);
        map.put("userId", CurrentInfo.getUserInfo().id);
        FuWuZhanHttp.add(map, new BaseEntityOb<String>() {
            @Override public void onDataDeal(boolean success, String data, String msg) {
                if (success) {
                    showToast("已发出申请");
                } else {
                    // Rolls back the optimistic mark and redraws the nearby list, so the bind
                    // restores the cached original background on this station's button.
                    joinedNearIds.remove(String.valueOf(item.id));
                    if (nearAdapter != null) nearAdapter.notifyDataSetChanged();
                    showToast(msg);
                }
            }
        });
    }

    /**
     * Asks the base fragment to show the head bar that onViewCreated configures with the back and
     * search icons and the title.
     */
    @Override protected boolean isShowHeadBar() {
        return true;
    }

    @Override protected boolean isFullStateBar() {
        return true;
    }
}
