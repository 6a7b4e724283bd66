/*
 * Shows three collapsible team lists (nearby teams, the user's own teams and joined teams), all
 * filled from one location-based request. That request runs on resume, on pull-down refresh and
 * when team creation returns OK. Each load clears and refills the field lists that the adapters
 * were built on, then updates the section counts and notifies the adapters. Nearby rows carry a
 * join button that sends an application. Rows in the other two lists open a group chat keyed by
 * the team id.
 */
package com.tech.connect.zhaorencai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.tech.connect.api.TeamHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.GroupModel;
import com.tech.connect.model.UserGroupFriends;
import com.tech.connect.model.response.GroupMixResponse;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 人才 -- 团队
 * */
public class RenCaiTeamFragment extends BaseFragment {

    //数据集合
    private List<GroupModel> allNearList = new ArrayList<>();
    /**
     * The three lists are handed to their adapters once and then refilled in place, so replacing a
     * list object would leave its adapter showing the old data.
     */
    private List<GroupModel> allMyList   = new ArrayList<>();
    private List<GroupModel> allJoinList = new ArrayList<>();

    /**
     * Wraps the scroll view to give pull-to-refresh; every finished load calls dragFinish on it to
     * end the refresh state.
     */
    private ProxyLayout<NestedScrollView> proxyLayout;

    //团队
    private ImageView iv1,iv2,iv3;
    /**
     * Count labels for the nearby, own and joined sections, set to each list's size after every
     * load.
     */
    private TextView tv1,tv2,tv3;
    private RecyclerView recycler1,recycler2,recycler3;

    /**
     * Each adapter stays null until its section first loads and is then reused for the fragment's
     * lifetime.
     */
    private BaseAdapter<GroupModel,BaseHolder> adapterNear,adapterMy,adapterJoin;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // Inflated with a null parent, so the layout root gets no parent layout params and is
        // attached by the caller.
        return inflater.inflate(R.layout.fragment_rencai_team,null);
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView,savedInstanceState);
        getHeadBar().setLeftIcon(R.drawable.icon_back,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        }).setTitle("团队之家");

        initView(rootView);
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes all three sections every time the fragment comes back into
        // view, for example after returning from a group chat.
        loadMixListData();
    }

    private void initView(View rootView) {

        rootView.findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 996 is the one onActivityResult checks before reloading.
                jump2Activity(CreateTeamActivity.class,996);
            }
        });

        rootView.findViewById(R.id.llNear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header toggles its list: a collapsed list shows the right arrow and an
                // expanded one shows the down arrow; the recycler fields are read at click time,
                // so assigning them further down this method is early enough.
                if(recycler1.getVisibility() == View.VISIBLE){
                    recycler1.setVisibility(View.GONE);
                    iv1.setImageResource(R.drawable.icon_arrow_right);
                }else{
                    recycler1.setVisibility(View.VISIBLE);
                    iv1.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });

        rootView.findViewById(R.id.llMy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recycler2.getVisibility() == View.VISIBLE){
                    recycler2.setVisibility(View.GONE);
                    iv2.setImageResource(R.drawable.icon_arrow_right);
                }else{
                    recycler2.setVisibility(View.VISIBLE);
                    iv2.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });

        rootView.findViewById(R.id.llJoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recycler3.getVisibility() == View.VISIBLE){
                    recycler3.setVisibility(View.GONE);
                    iv3.setImageResource(R.drawable.icon_arrow_right);
                }else{
                    recycler3.setVisibility(View.VISIBLE);
                    iv3.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });

        NestedScrollView scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollView);

        proxyLayout = new ProxyLayout<>(activity,scrollView);
        proxyLayout.setCanRefresh(true);
        // Only pull-down is handled; pulling up does nothing, so there is no paging.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout layout) {
            }

            @Override
            public void drag2Downer(PullToRefreshLayout layout) {
                // A pull-down refetches all three sections in one request.
                loadMixListData();
            }
        });



        //团队
        iv1 = (ImageView) rootView.findViewById(R.id.ivNear);
        tv1 = (TextView) rootView.findViewById(R.id.tvNear);
        recycler1 = (RecyclerView) rootView.findViewById(R.id.nearRecycler);
        iv2 = (ImageView) rootView.findViewById(R.id.ivMy);
        tv2 = (TextView) rootView.findViewById(R.id.tvMy);
        recycler2 = (RecyclerView) rootView.findViewById(R.id.myRecycler);
        iv3 = (ImageView) rootView.findViewById(R.id.ivJoin);
        tv3 = (TextView) rootView.findViewById(R.id.tvJoin);
        recycler3 = (RecyclerView) rootView.findViewById(R.id.joinRecycler);

        recycler1.addItemDecoration(new HLineDivider());
        // Vertical scrolling is disabled so each list lays out all its rows and the outer
        // NestedScrollView scrolls the whole page as one.
        recycler1.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recycler2.addItemDecoration(new HLineDivider());
        recycler2.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recycler3.addItemDecoration(new HLineDivider());
        recycler3.setLayoutManager(new LinearLayoutManager(activity,RecyclerView.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


    }

    //加载附近团队 我的团队 加入的团队
    private void loadMixListData(){
        Map<String,Object> params = new HashMap<>();
        // The request carries the current user's stored latitude and longitude, and the server
        // uses them for the nearby section.
        params.put("lat", CurrentInfo.getUserInfo().lat);
        params.put("lng",CurrentInfo.getUserInfo().lng);

        TeamHttp.nearAll(params, new BaseEntityOb<GroupMixResponse>() {
            @Override
            public void onDataDeal(boolean success, GroupMixResponse data, String msg) {
                // On success all three sections are rebuilt; on failure the message is toasted and
                // the lists keep their previous contents.
                if(success){
                    initNearAdapter(data.nearby);
                    initMyAdapter(data.my);
                    initJoinAdapter(data.join);
                }else{
                    showToast(msg);
                }
                // Runs on both branches so the refresh indicator always stops.
                proxyLayout.dragFinish();
            }
        });
    }

    private void initNearAdapter(List<GroupModel> datas){
        // Clearing before adding means a null section from the server leaves an empty list, and
        // its count shows "0".
        allNearList.clear();
        if(datas != null){
            allNearList.addAll(datas);
        }

        if(allNearList.isEmpty()){
            tv1.setText("0");
        }else{
            tv1.setText(String.valueOf(allNearList.size()));
        }

        // Built only on the first load; later loads reach only notifyDataSetChanged below.
        if(adapterNear == null){
            adapterNear = new BaseAdapter<GroupModel,BaseHolder>(R.layout.item_layout_team,allNearList) {
                @Override
                protected void convert(BaseHolder baseHolder, int position) {
                    // Rows read from the field list by position, so they always reflect the latest
                    // refill.
                    GroupModel item = allNearList.get(position);

                    ImageView ivHead = (ImageView) baseHolder.getView(R.id.ivHead);
                    TextView tvName = (TextView) baseHolder.getView(R.id.tvName);
                    TextView tvCount = (TextView) baseHolder.getView(R.id.tvCount);
                    TextView tvJoin = (TextView) baseHolder.getView(R.id.tvJoin);

                    ImageLoader.getInstance().loadHead(activity,item.logo,ivHead);
                    tvName.setText(item.name);
                    // Nearby rows hide the member count and show the join button instead.
                    tvCount.setVisibility(View.GONE);
                    tvJoin.setVisibility(View.VISIBLE);

                    tvJoin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item bound to this row is captured, so the tap applies to that
                            // row's team.
                            applyJoinTeam(item);
                        }
                    });


                }
            };
            recycler1.setAdapter(adapterNear);
        }
        adapterNear.notifyDataSetChanged();
    }

    private void initMyAdapter(List<GroupModel> datas){
        allMyList.clear();
        if(datas != null){
            allMyList.addAll(datas);
        }

        if(allMyList.isEmpty()){
            tv2.setText("0");
        }else{
            tv2.setText(String.valueOf(allMyList.size()));
        }

        if(adapterMy == null){
            adapterMy = new BaseAdapter<GroupModel,BaseHolder>(R.layout.item_layout_team,allMyList) {
                @Override
                protected void convert(BaseHolder baseHolder, int position) {
                    GroupModel item = allMyList.get(position);

                    ImageView ivHead = (ImageView) baseHolder.getView(R.id.ivHead);
                    TextView tvName = (TextView) baseHolder.getView(R.id.tvName);
                    TextView tvCount = (TextView) baseHolder.getView(R.id.tvCount);

                    ImageLoader.getInstance().loadHead(activity,item.logo,ivHead);
                    tvName.setText(item.name);
                    // The count is the number of team members, and it is left blank when the
                    // member list is null or empty.
                    List<UserGroupFriends> list = item.teamUsers;
                    if(list != null && !list.isEmpty()){
                        tvCount.setText(String.valueOf(list.size()));
                    }else{
                        tvCount.setText("");
                    }
                }
            };
            recycler2.setAdapter(adapterMy);
        }

        // The listener is set again on every load and replaces the previous one; it looks up the
        // tapped position in the refilled list.
        adapterMy.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GroupModel item = allMyList.get(position);
                // The chat target id is "team_" followed by the team id, for example id 42 gives
                // "team_42".
                RongIM.getInstance().startGroupChat(getActivity(), "team_" + item.id, item.name);
            }
        });
        adapterMy.notifyDataSetChanged();
    }

    private void initJoinAdapter(List<GroupModel> datas){
        allJoinList.clear();
        if(datas != null){
            allJoinList.addAll(datas);
        }

        if(allJoinList.isEmpty()){
            tv3.setText("0");
        }else{
            tv3.setText(String.valueOf(allJoinList.size()));
        }

        if(adapterJoin == null){
            adapterJoin = new BaseAdapter<GroupModel,BaseHolder>(R.layout.item_layout_team,allJoinList) {
                @Override
                protected void convert(BaseHolder baseHolder, int position) {
                    GroupModel item = allJoinList.get(position);

                    ImageView ivHead = (ImageView) baseHolder.getView(R.id.ivHead);
                    TextView tvName = (TextView) baseHolder.getView(R.id.tvName);
                    TextView tvCount = (TextView) baseHolder.getView(R.id.tvCount);

                    ImageLoader.getInstance().loadHead(activity,item.logo,ivHead);
                    tvName.setText(item.name);
                    List<UserGroupFriends> list = item.teamUsers;
                    if(list != null && !list.isEmpty()){
                        tvCount.setText(String.valueOf(list.size()));
                    }else{
                        tvCount.setText("");
                    }
                }
            };
            recycler3.setAdapter(adapterJoin);
        }

        adapterJoin.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GroupModel item = allJoinList.get(position);
                RongIM.getInstance().startGroupChat(getActivity(), "team_" + item.id, item.name);
            }
        });
        adapterJoin.notifyDataSetChanged();
    }



    private void applyJoinTeam(GroupModel item){
        // The application carries the team's createTime and id together with the current user's
        // id; only success gives feedback, and failure is silent.
        Map<String,Object> params = TeamHttp.getMap();
        params.put("createTime",item.createTime);
        params.put("teamId",item.id);
        params.put("userId", CurrentInfo.getUserInfo().id);

        TeamHttp.add(params, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean success, String data, String msg) {
                if(success){
                    showToast("已发出申请");
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the creation screen finished with RESULT_OK under code 996.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == 996){
                loadMixListData();
            }
        }
    }
}
