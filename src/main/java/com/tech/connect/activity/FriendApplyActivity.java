/*
 * Lists incoming applications to become a friend or to join a group, team or service station, and
 * lets the user accept them. onCreate sets up the pull gestures in initUI and then calls loadData.
 * loadData requests page mPage, merges the four application categories of one response into
 * allList, sorts them newest first and hands them to initAdapter. Each row works out its kind from
 * its first non-zero id, and its button passes that kind to agreeFriend, which calls the matching
 * endpoint and marks the row accepted. allList and mPage are shared by the loader, the adapter and
 * the drag callbacks.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.DateUtil;
import com.ralviria.common.utils.LogTool;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FriendHttp;
import com.tech.connect.api.FuWuZhanHttp;
import com.tech.connect.api.QunLiaoHttp;
import com.tech.connect.api.TeamHttp;
import com.tech.connect.model.PagerModel;
import com.tech.connect.model.event.EventAddNewFriend;
import com.tech.connect.model.response.FriendApplayAllResponse;
import com.tech.connect.model.response.FriendApplyResponse;
import com.tech.connect.util.ChatUtil;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Description :新朋友
 */
public class FriendApplyActivity extends BaseActivity {

    /**
     * Wraps the recycler to provide pull to refresh and load more, and to switch between the empty
     * view and the content view.
     */
    private ProxyLayout<RecyclerView> proxyLayout;
    private RecyclerView recycler;
    /**
     * Sent as pageSize with every list request.
     */
    private int pageSize = 50;
    /**
     * Holds the rows of every loaded page across all four categories. The adapter is built over
     * this same instance and convert reads from it, so the list is cleared and refilled in place.
     */
    private List<FriendApplyResponse> allList = new ArrayList<>();
    /**
     * A 1-based page number. It is reset to 1 on pull-down, raised on pull-up, and rolled back in
     * loadData when a later page fails to load.
     */
    private int mPage = 1;
    private BaseAdapter<FriendApplyResponse,BaseHolder> adapter;

    /**
     * Kind codes chosen for each row in convert and passed to agreeFriend to pick the acceptance
     * endpoint.
     */
    public static int TYPE_FRIEND_PRIVATE = 1;
    public static int TYPE_FRIEND_GROUP = 2;
    public static int TYPE_FRIEND_TEAM = 3;
    public static int TYPE_FRIEND_STATION = 4;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_friend);
        initUI();
        // The first load runs with mPage at 1, so it clears allList before filling it.
        loadData();
    }
    private void initUI(){
        getHeadBar().setTitle("新朋友");
        recycler = (RecyclerView)findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recycler.addItemDecoration(new HLineDivider());
        proxyLayout = new ProxyLayout<RecyclerView>(activity, recycler);
        proxyLayout.setCanRefresh(true);
        // Load more starts enabled, and each successful load decides it again from whether the
        // response had any rows.
        proxyLayout.setCanLoadMore(true);
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling up requests the next page; loadData undoes this increment if the request
                // fails.
                mPage ++;
                loadData();
            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                // Pulling down restarts at page 1, which makes loadData discard the rows already
                // shown.
                mPage = 1;
                loadData();
            }
        });
    }
    private void initAdapter(){
        // The adapter is created once, on the first successful load, and reused after that. Later
        // loads only notify it, because it reads allList directly.
        if (adapter == null){
            adapter = new BaseAdapter<FriendApplyResponse, BaseHolder>(R.layout.item_layout_apply_friend,allList){
                @Override
                protected void convert(BaseHolder holder, int position) {
                    final FriendApplyResponse item = allList.get(position);
                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    TextView tvFriend = (TextView) holder.getView(R.id.tvFriend);
                    TextView tvJob = (TextView) holder.getView(R.id.tvJob);
                    TextView tvCount = (TextView) holder.getView(R.id.tvCount);
                    // Status 1 means already accepted: the button turns gray, and the click check
                    // below makes it do nothing.
                    if (item.status == 1){
                        tvFriend.setText("已同意");
                        tvFriend.setBackgroundResource(R.drawable.common_shape_corner5_gray);
                    }else {
                        tvFriend.setText("同意");
                        tvFriend.setBackgroundResource(R.drawable.common_shape_corner5_orange);
                    }
                    // The avatar and nickname come from the applicant's embedded user object, so
                    // item.user must be present for every row.
                    ImageLoader.getInstance().loadHead(activity, item.user.headImage, ivHead);
                    tvName.setText(item.user.getNickName());
                    ivHead.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatUtil.toUsesrMessage(activity,item.user);
                        }
                    });
                    // The kind is taken from the first non-zero id in the order friendId, groupId,
                    // teamId, stationId. For example, friendId 0, groupId 0 and teamId 7 selects
                    // TYPE_FRIEND_TEAM. A row with all four ids at zero keeps the private friend
                    // default.
                    int type = TYPE_FRIEND_PRIVATE;
                    String job = "申请加好友";
                    if (item.friendId != 0){
                        type = TYPE_FRIEND_PRIVATE;
                        job = "申请加好友";
                    }else {
                        if (item.groupId != 0){
                            type = TYPE_FRIEND_GROUP;
                            job = "申请加入群";
                        }else {
                            if (item.teamId != 0){
                                type = TYPE_FRIEND_TEAM;
                                job = "申请加入团队";
                            }else {
                                if (item.stationId != 0){
                                    type = TYPE_FRIEND_STATION;
                                    job = "申请加入服务站";
                                }
                            }
                        }
                    }
                    tvJob.setText(job);
                  // Copied into a final local so the click listener can capture the kind chosen
                  // for this row.
                  final   int finalType = type;
                    tvFriend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Accepted rows are skipped, so a second tap sends no further request.
                            if (item.status != 1){
                                agreeFriend(item, finalType);
                            }
                        }
                    });
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 同意
     * @param info 申请人信息
     * @param type 申请加入类型
     */
    private void agreeFriend(final FriendApplyResponse info,int type){
        // Removes the applicant, keyed by the string form of user.id, from the RongIM blacklist
        // before the acceptance request. Both callbacks are empty, so the outcome of this call
        // does not change what follows.
        RongIM.getInstance().removeFromBlacklist(String.valueOf(info.user.id), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        // The parameter map is filled according to the kind and sent to one of four endpoints. A
        // type outside the four codes sends nothing.
        final Map<String,Object> map = FriendHttp.getMap();
        if (type == TYPE_FRIEND_PRIVATE){
            // Friend requests are accepted by the applicant's user.id under the key id. The other
            // three kinds send the row's userId field as memberUserId instead.
            map.put("id",info.user.id);
            FriendHttp.agree(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean success, String str, String msg) {
                    if (success){
                        showToast("已同意");
                        // Marking the shared row object accepted and notifying the adapter redraws
                        // it with the gray label without reloading the list.
                        info.status = 1;
                        adapter.notifyDataSetChanged();
                        // 更新通讯录列表
                        EventBus.getDefault().post(new EventAddNewFriend(null));
                    }else {
                        showToast(msg);
                    }
                }
            });
        }else if (type == TYPE_FRIEND_GROUP){
            map.put("groupId",info.groupId);
            map.put("memberUserId",info.userId);
            QunLiaoHttp.agree(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean success, String str, String msg) {
                    if (success){
                        showToast("已同意");
                        info.status = 1;
                        adapter.notifyDataSetChanged();
                    }else {
                        showToast(msg);
                    }
                }
            });
        }else if (type == TYPE_FRIEND_TEAM){
            // Teams reuse the groupId key, which here carries teamId.
            map.put("groupId",info.teamId);
            map.put("memberUserId",info.userId);
            TeamHttp.agree(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean success, String str, String msg) {
                    if (success){
                        showToast("已同意");
                        info.status = 1;
                        adapter.notifyDataSetChanged();
                    }else {
                        showToast(msg);
                    }
                }
            });
        }else if (type == TYPE_FRIEND_STATION){
            // Service stations also send their stationId under the groupId key.
            map.put("groupId",info.stationId);
            map.put("memberUserId",info.userId);
            FuWuZhanHttp.agree(map, new BaseEntityOb<String>() {
                @Override
                public void onDataDeal(boolean success, String str, String msg) {
                    if (success){
                        showToast("已同意");
                        info.status = 1;
                        adapter.notifyDataSetChanged();
                    }else {
                        showToast(msg);
                    }
                }
            });
        }
    }
    private void loadData(){
        Map<String, Object> map = FriendHttp.getMap();
        map.put("pageNumber",mPage);
        map.put("pageSize",pageSize);
        FriendHttp.allList(map, new BaseEntityOb<FriendApplayAllResponse<FriendApplyResponse>>() {
            @Override
            public void onDataDeal(boolean success, FriendApplayAllResponse<FriendApplyResponse> result, String msg) {
                if (success){
                    // Only the first page replaces the list; later pages append to the rows
                    // already loaded.
                    if (mPage == 1){
                        allList.clear();
                    }
                    // Categories are appended in this fixed order, but the sort that follows
                    // decides the final order.
                    handleAllData(result.userFriendApplications);
                    handleAllData(result.serviceStationUserApplications);
                    handleAllData(result.teamUserApplications);
                    handleAllData(result.userGroupApplications);
                    // 按创建时间倒序排列
                    Collections.sort(allList, new Comparator<FriendApplyResponse>() {
                        @Override
                        public int compare(FriendApplyResponse t0, FriendApplyResponse t1) {
                            String str1 = t0.createTime;
                            String str2 = t1.createTime;
                            // Logs both timestamps on every comparison the sort makes.
                            LogTool.i(FriendApplyActivity.class,"t0 :" + str1 + "  t1 :" + str2);
                            // The arguments are swapped to put the newest first. With t0 at 10:00
                            // and t1 at 11:00, comparing t1 with t0 gives a positive result, so t0
                            // sorts after t1. The whole merged list is sorted again on every load,
                            // so rows from a later page can land between earlier rows.
                            return Long.compare(DateUtil.parseDatetimeToTime(t1.createTime), DateUtil.parseDatetimeToTime(t0.createTime));
                        }
                    });
                    // Binds or refreshes the adapter after the sort, so the recycler shows the
                    // final order.
                    initAdapter();
                    // Load more stays on while any of the four categories returned at least one
                    // row on this page. It turns off only when all four are null or empty.
                    if ( (result.userFriendApplications != null && result.userFriendApplications.content != null && result.userFriendApplications.content.size() != 0) ||
                            (result.serviceStationUserApplications != null && result.serviceStationUserApplications.content != null && result.serviceStationUserApplications.content.size() != 0) ||
                            (result.teamUserApplications != null && result.teamUserApplications.content != null && result.teamUserApplications.content.size() != 0) ||
                            (result.userGroupApplications !=null && result.userGroupApplications.content != null && result.userGroupApplications.content.size() != 0 ) ){
                        proxyLayout.setCanLoadMore(true);
                    }else {
                        proxyLayout.setCanLoadMore(false);
                    }
                    // An empty list after a page-1 load shows the empty view; otherwise the rows
                    // are shown.
                    if (allList.isEmpty()){
                        proxyLayout.showEmptyView();
                    }else {
                        proxyLayout.showContentView();
                    }
                    // Ends the refresh or load-more animation started by the drag.
                    proxyLayout.dragFinish();
                }else {
                    // Rolls back the page raised by a pull-up, so the next pull-up asks for the
                    // same page again. Page 1 is never decremented.
                    if (mPage > 1){
                        mPage --;
                    }
                    // On failure, allList and the adapter are left as they were.
                    proxyLayout.dragFinish();
                }
            }
        });
    }
    /**
     * Appends one category's rows, ignoring a null category, null content or an empty page.
     */
    private void handleAllData(PagerModel<FriendApplyResponse> resultList){
        if (resultList != null && resultList.content!=null && resultList.content.size()>0){
            allList.addAll(resultList.content);
        }
    }
    private void handleData(PagerModel<FriendApplyResponse> resultList){
        if (mPage == 1){
            allList.clear();
        }
        if (resultList != null && resultList.content!=null && resultList.content.size()>0){
            allList.addAll(resultList.content);
        }
        initAdapter();
        if (resultList.content != null && resultList.content.size()>= pageSize){
            proxyLayout.setCanLoadMore(true);
        }else {
            proxyLayout.setCanLoadMore(false);
        }
        if (allList.isEmpty()){
            proxyLayout.showEmptyView();
        }else {
            proxyLayout.showContentView();
        }
        proxyLayout.dragFinish();
    }
}
