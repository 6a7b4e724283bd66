/*
 * Shows three collapsible lists of groups (nearby, owned and joined), all filled from one
 * QunLiaoHttp.relation2Me call that sends the user's coordinates. The data reloads on every
 * onResume, on a pull-down in the wrapped scroll view, and when a child started with request 997
 * or 996 returns RESULT_OK. Each load refills the three backing lists in place and notifies
 * adapters, which are created on the first load. Nearby rows carry a join button that sends an
 * application through QunLiaoHttp.add, while rows in the other two lists open a RongIM group chat.
 */
package com.tech.connect.qunliao;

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

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.QunLiaoHttp;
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

public class QunliaoFragment extends BaseFragment {
    /**
     * Each section has an arrow icon showing whether it is expanded, a text view with its group
     * count, and the recycler holding its rows.
     */
    private ImageView ivNearby;
    private TextView tvNearby;
    private RecyclerView nearbyRecycler;

    private ImageView ivMy;
    private TextView tvMy;
    private RecyclerView myRecycler;
    private ImageView ivJoin;
    private TextView tvJoin;
    private RecyclerView joinRecycler;

    /**
     * Each backing list is passed to its adapter's constructor and also read by that adapter's
     * convert. Loads therefore clear and refill the same object instead of assigning a new list.
     */
    private List<GroupModel> nearbyList = new ArrayList<>();
    private BaseAdapter<GroupModel, BaseHolder> nearAdapter;

    private List<GroupModel> allMyList = new ArrayList<>();
    private BaseAdapter<GroupModel, BaseHolder> myAdapter;
    private List<GroupModel> allJoinList = new ArrayList<>();
    private BaseAdapter<GroupModel, BaseHolder> joinAdapter;

    /**
     * Wraps the scroll view to provide pull-to-refresh. Every load ends by calling dragFinish on
     * it, so initView must run before the first load completes.
     */
    private ProxyLayout<NestedScrollView> proxyLayout;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_qunliao, null);
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                })
                .setTitle("群");
        initView(view);
    }

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here means any return to this fragment refreshes all three lists, on top of
        // the explicit reloads in onActivityResult.
        loadMixListData();
    }

    private void initView(View main) {
        View add = main.findViewById(R.id.llAdd);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 997 is matched in onActivityResult, which reloads when the create
                // screen returns RESULT_OK.
                jump2Activity(CreateQunLiaoActivity.class, 997);
            }
        });

        // Clicking a header flips its recycler between VISIBLE and GONE and its arrow between down
        // and right. The arrow and recycler fields are assigned further below. This works because
        // these listeners only run on later clicks, after initView has finished.
        final View llNearby = main.findViewById(R.id.llNear);
        llNearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nearbyRecycler.getVisibility() == View.VISIBLE) {
                    nearbyRecycler.setVisibility(View.GONE);
                    ivNearby.setImageResource(R.drawable.icon_arrow_right);
                } else {
                    nearbyRecycler.setVisibility(View.VISIBLE);
                    ivNearby.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });

        final View llMy = main.findViewById(R.id.llMy);
        llMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myRecycler.getVisibility() == View.VISIBLE) {
                    myRecycler.setVisibility(View.GONE);
                    ivMy.setImageResource(R.drawable.icon_arrow_right);
                } else {
                    myRecycler.setVisibility(View.VISIBLE);
                    ivMy.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });

        final View llJoin = main.findViewById(R.id.llJoin);
        llJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (joinRecycler.getVisibility() == View.VISIBLE) {
                    joinRecycler.setVisibility(View.GONE);
                    ivJoin.setImageResource(R.drawable.icon_arrow_right);
                } else {
                    joinRecycler.setVisibility(View.VISIBLE);
                    ivJoin.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });
        NestedScrollView scrollView = (NestedScrollView) main.findViewById(R.id.scrollView);
        proxyLayout = new ProxyLayout<NestedScrollView>(activity, scrollView);
        proxyLayout.setCanRefresh(true);
        // Pulling down reloads all three lists; pulling up has no action.
        proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
            @Override
            public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
                loadMixListData();
            }
        });

        ivNearby = (ImageView) main.findViewById(R.id.ivNear);
        tvNearby = (TextView) main.findViewById(R.id.tvNear);
        nearbyRecycler = (RecyclerView) main.findViewById(R.id.nearRecycler);

        ivMy = (ImageView) main.findViewById(R.id.ivMy);
        tvMy = (TextView) main.findViewById(R.id.tvMy);
        myRecycler = (RecyclerView) main.findViewById(R.id.myRecycler);

        ivJoin = (ImageView) main.findViewById(R.id.ivJoin);
        tvJoin = (TextView) main.findViewById(R.id.tvJoin);
        joinRecycler = (RecyclerView) main.findViewById(R.id.joinRecycler);

        // Each recycler sits inside the NestedScrollView with its own vertical scrolling turned
        // off, so the outer view scrolls all three sections as one page.
        nearbyRecycler.addItemDecoration(new HLineDivider());
        nearbyRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        myRecycler.addItemDecoration(new HLineDivider());
        myRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        joinRecycler.addItemDecoration(new HLineDivider());
        joinRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    /**
     * Coordinates here come from CurrentInfo.getUserInfo(). On success the three response lists go
     * to their init methods, which accept null. On failure the server message is shown and the old
     * rows stay. dragFinish runs in both cases, so the refresh indicator closes after every
     * response.
     */
    private void loadMixListData() {
        Map<String, Object> map = new HashMap<>();
        map.put("lat", CurrentInfo.getUserInfo().lat);
        map.put("lng", CurrentInfo.getUserInfo().lng);
        QunLiaoHttp.relation2Me(map, new BaseEntityOb<GroupMixResponse>() {
            @Override
            public void onDataDeal(boolean success, GroupMixResponse data, String msg) {
                if (success) {
                    initNearbyAdapter(data.nearby);
                    initMyAdapter(data.my);
                    initJoinAdapter(data.join);
                } else {
                    showToast(msg);
                }
                proxyLayout.dragFinish();
            }
        });
    }

    /**
     * Refills nearbyList and sets its count label. Both branches print the list size, so an empty
     * or null response shows "0" and five groups show "5". The adapter is built and attached on
     * the first call only; later calls just notify it.
     */
    private void initNearbyAdapter(List<GroupModel> list) {
        nearbyList.clear();
        if (list != null) {
            nearbyList.addAll(list);
        }

        if (nearbyList.isEmpty()) {
            tvNearby.setText("0");
        } else {
            tvNearby.setText(String.valueOf(nearbyList.size()));
        }

        if (nearAdapter == null) {
            nearAdapter = new BaseAdapter<GroupModel, BaseHolder>(R.layout.item_layout_team, nearbyList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final GroupModel model = nearbyList.get(position);
                    ImageView head = (ImageView) helper.getView(R.id.ivHead);
                    TextView name = (TextView) helper.getView(R.id.tvName);
                    TextView count = (TextView) helper.getView(R.id.tvCount);
                    final TextView join = (TextView) helper.getView(R.id.tvJoin);

                    ImageLoader.getInstance().loadHead(activity, model.logo, head);
                    name.setText(model.name);
                    count.setVisibility(View.GONE);
                    join.setVisibility(View.VISIBLE);
                    // Rows are recycled and a click turns the join button gray. To undo that, the
                    // button's original background is saved once as a tag under R.id.tvJoin and
                    // restored on every bind. A gray button therefore returns to normal whenever
                    // the list is rebound, such as after a failed application or the next load.
                    if (join.getTag(R.id.tvJoin) == null) {
                        join.setTag(R.id.tvJoin, join.getBackground());
                    }
                    ViewCompat.setBackground(join, (Drawable) join.getTag(R.id.tvJoin));
                    join.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The gray background is set before the server answers.
                            // applyJoinTeam's failure path rebinds the rows to undo it.
                            join.setBackgroundResource(R.drawable.common_shape_corner5_gray);
                            applyJoinTeam(model);
                        }
                    });
                }
            };
            nearAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
            nearbyRecycler.setAdapter(nearAdapter);
        }
        nearAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same refill-and-count steps as the nearby list, but each row shows the size of the
     * group's userGroupFriends in tvCount. A group with 3 entries shows "3", while a null or empty
     * list leaves the text blank instead of "0".
     */
    private void initMyAdapter(List<GroupModel> list) {
        allMyList.clear();
        if (list != null) {
            allMyList.addAll(list);
        }

        if (allMyList.isEmpty()) {
            tvMy.setText("0");
        } else {
            tvMy.setText(String.valueOf(allMyList.size()));
        }

        if (myAdapter == null) {
            myAdapter = new BaseAdapter<GroupModel, BaseHolder>(R.layout.item_layout_team, allMyList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final GroupModel model = allMyList.get(position);
                    ImageView head = (ImageView) helper.getView(R.id.ivHead);
                    TextView name = (TextView) helper.getView(R.id.tvName);
                    TextView count = (TextView) helper.getView(R.id.tvCount);

                    ImageLoader.getInstance().loadHead(activity, model.logo, head);
                    name.setText(model.name);
                    List<UserGroupFriends> list = model.userGroupFriends;
                    if (list == null || list.isEmpty()) {
                        count.setText("");
                    } else {
                        count.setText(String.valueOf(list.size()));
                    }
                }
            };
            myAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    final GroupModel model = allMyList.get(position);
                    // The chat is opened with model.groupId, whereas a join application in
                    // applyJoinTeam sends model.id as groupId.
                    RongIM.getInstance().startGroupChat(getActivity(), model.groupId, model.name);
                }
            });
            myRecycler.setAdapter(myAdapter);
        }
        myAdapter.notifyDataSetChanged();
    }

    /**
     * Mirrors initMyAdapter for joined groups, with the same count rule and the same click-to-chat
     * behaviour.
     */
    private void initJoinAdapter(List<GroupModel> list) {
        allJoinList.clear();
        if (list != null) {
            allJoinList.addAll(list);
        }

        if (allJoinList.isEmpty()) {
            tvJoin.setText("0");
        } else {
            tvJoin.setText(String.valueOf(allJoinList.size()));
        }

        if (joinAdapter == null) {
            joinAdapter = new BaseAdapter<GroupModel, BaseHolder>(R.layout.item_layout_team, allJoinList) {
                @Override
                protected void convert(BaseHolder helper, int position) {
                    final GroupModel model = allJoinList.get(position);
                    ImageView head = (ImageView) helper.getView(R.id.ivHead);
                    TextView name = (TextView) helper.getView(R.id.tvName);
                    TextView count = (TextView) helper.getView(R.id.tvCount);

                    ImageLoader.getInstance().loadHead(activity, model.logo, head);
                    name.setText(model.name);
                    List<UserGroupFriends> list = model.userGroupFriends;
                    if (list == null || list.isEmpty()) {
                        count.setText("");
                    } else {
                        count.setText(String.valueOf(list.size()));
                    }
                }
            };
            joinAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    final GroupModel model = allJoinList.get(position);
                    RongIM.getInstance().startGroupChat(getActivity(), model.groupId, model.name);
                }
            });
            joinRecycler.setAdapter(joinAdapter);
        }
        joinAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 997 and 996 both trigger a reload, and only when the child returned
        // RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 997) {
                loadMixListData();
            } else if (requestCode == 996) {
                loadMixListData();
            }
        }
    }

    /**
     * Sends a join application for a nearby group. It starts from the map TeamHttp.getMap returns
     * and adds the group's createTime, its id as groupId, and the current user's id. Success only
     * shows a toast. On failure the server message is toasted and the nearby adapter is notified,
     * which rebinds the rows and restores the join button's saved background.
     */
    private void applyJoinTeam(GroupModel model) {
        Map<String, Object> map = TeamHttp.getMap();
        map.put("createTime", model.createTime);
        map.put("groupId", model.id);
        map.put("userId", CurrentInfo.getUserInfo().id);
        QunLiaoHttp.add(map, new BaseEntityOb<String>() {
            @Override
            public void onDataDeal(boolean success, String o, String msg) {
                if (success) {
                    showToast("已发出申请");
                } else {
                    showToast(msg);
                    nearAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
