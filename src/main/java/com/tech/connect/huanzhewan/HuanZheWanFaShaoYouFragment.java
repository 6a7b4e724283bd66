/*
 * Builds a screen with two collapsible lists, one under llMy and one under llJoin. Each is a
 * vertical RecyclerView of item_layout_team rows with dividers and scrolling turned off.
 * onViewCreated sets up the head bar, then initView wires the header clicks and looks up the
 * views. Only after that are the two adapters created and attached, because they need the
 * recyclers initView found. Tapping a header flips its list between shown and gone and swaps the
 * arrow icon to match.
 */
package com.tech.connect.huanzhewan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
* <pre>
*     desc   : 发烧友
* </pre>
*/
public class HuanZheWanFaShaoYouFragment extends BaseFragment {
    /**
     * Arrow icon of the first section. The llMy toggle always changes it together with
     * myRecycler's visibility.
     */
    private ImageView ivMy;
    private TextView tvMy;
    private RecyclerView myRecycler;
    private BaseAdapter<String, BaseHolder> myAdapter;
    private List<String> allMyList = new ArrayList<>();

    /**
     * Arrow icon of the second section, kept in step with joinRecycler by the llJoin toggle.
     */
    private ImageView ivJoin;
    private TextView tvJoin;
    private RecyclerView joinRecycler;
    private BaseAdapter<String, BaseHolder> joinAdapter;
    private List<String> allJoinList = new ArrayList<>();

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_huanzhewan_fashaoyou, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        }).setTitle("发烧友").setRightIcon(R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // initView must come before the two adapter calls, which attach adapters to the recyclers
        // it assigns.
        initView(view);
        loadData();
        initMyAdapter();
        initJoinAdapter();
    }

    private void loadData() {

    }

    private void initView(View view) {
        view.findViewById(R.id.llAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // The listener reads ivMy and myRecycler, which are assigned a few lines below. This works
        // because a click can only run after initView returns.
        view.findViewById(R.id.llMy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the current visibility rather than keeping its own flag, so it
                // works from any starting state. A visible list collapses to GONE with a right
                // arrow; a list in any other state expands with a down arrow.
                if (myRecycler.getVisibility() == View.VISIBLE) {
                    myRecycler.setVisibility(View.GONE);
                    ivMy.setImageResource(R.drawable.icon_arrow_right);
                } else {
                    myRecycler.setVisibility(View.VISIBLE);
                    ivMy.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });
        view.findViewById(R.id.llJoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinRecycler.getVisibility() == View.VISIBLE) {
                    joinRecycler.setVisibility(View.GONE);
                    ivJoin.setImageResource(R.drawable.icon_arrow_right);
                } else {
                    joinRecycler.setVisibility(View.VISIBLE);
                    ivJoin.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });
        this.ivMy = view.findViewById(R.id.ivMy);
        this.tvMy = view.findViewById(R.id.tvMy);
        this.myRecycler = view.findViewById(R.id.myRecycler);
        this.ivJoin = view.findViewById(R.id.ivJoin);
        this.tvJoin = view.findViewById(R.id.tvJoin);
        this.joinRecycler = view.findViewById(R.id.joinRecycler);

        myRecycler.addItemDecoration(new HLineDivider());
        // canScrollVertically returns false, so the list does not scroll on its own.
        myRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        joinRecycler.addItemDecoration(new HLineDivider());
        joinRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    private void initMyAdapter() {
        // Built and attached only on the first call. Later calls only refresh.
        if (myAdapter == null) {
            // convert binds nothing, so each row shows item_layout_team exactly as inflated.
            myAdapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_team, allMyList, 6) {
                @Override
                protected void convert(BaseHolder holder, int position) {

                }
            };
            myRecycler.setAdapter(myAdapter);
        }
        myAdapter.notifyDataSetChanged();
    }

    private void initJoinAdapter() {
        if (joinAdapter == null) {
            // Same setup as the first list, except that 3 is passed where the first list passes 6.
            joinAdapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_team, allJoinList, 3) {
                @Override
                protected void convert(BaseHolder holder, int position) {

                }
            };
            joinRecycler.setAdapter(joinAdapter);
        }
        joinAdapter.notifyDataSetChanged();
    }
}
