/*
 * Shows the play-items cabinet as a single vertical list inside a fragment that turns on the base
 * class's full status bar and head bar. The head bar gets a back icon that hands off to the host
 * activity and an edit text that opens the cabinet edit activity. The list uses the same row
 * layout as the edit screen, but this one hides the left checkbox rather than the right.
 */
package com.tech.connect.huanzhewan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩品柜 - 展示的fragment
 */

public class HuanZheWanWanPinGuiFragment extends BaseFragment {

    private RecyclerView recycler;

    private List<String> allList = new ArrayList<>();
    private BaseAdapter<String, BaseHolder> adapter;

    @Override
    protected boolean isFullStateBar() {
        // Returns true to the BaseFragment hook that controls the full status bar.
        return true;
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // Inflates with a null parent, so the root's layout params come from the base class's
        // container handling, not from a parent here.
        return inflater.inflate(R.layout.fragment_huanzhewan_wanpingui, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is delegated to the host activity's back handling and not popped here.
                activity.onBackPressed();
            }
        })
                .setTitle("玩品柜")
                .setRightText("编辑", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens HuanZheWanWanPinGuiActivity, where the same rows show the left
                        // checkbox instead.
                        jump2Activity(HuanZheWanWanPinGuiActivity.class);
                    }
                });

        // initView must come first because initAdapter calls setAdapter on recycler.
        initView(view);
        initAdapter();
    }

    private void initView(View view) {

        recycler = ((RecyclerView) view.findViewById(R.id.recycler));

        recycler.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false));

        recycler.addItemDecoration(new HLineDivider());
    }

    private void initAdapter() {
        // Creates and attaches the adapter only once; later calls just refresh it.
        if (adapter == null) {
            adapter = new BaseAdapter<String, BaseHolder>(R.layout.item_huanzhewan_wanpingui, allList, 4) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    CheckBox checkBoxLeft = (CheckBox) holder.getView(R.id.checkboxLeft);
                    CheckBox checkBoxRight = (CheckBox) holder.getView(R.id.checkboxRight);
                    // The display rows hide the left checkbox, which is the opposite of the edit
                    // activity.
                    checkBoxLeft.setVisibility(View.GONE);
                }
            };
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

    }
}
