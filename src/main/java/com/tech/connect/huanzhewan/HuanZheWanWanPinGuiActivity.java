/*
 * Edit screen for the play-items cabinet, with two vertical lists that share one row layout and
 * divider style. onCreate must run initView before the two adapter setups, because those call
 * setAdapter on the RecyclerViews that initView finds. Each adapter is built once over its own
 * list, and its row binding hides the right-hand checkbox so only the left one shows.
 */
package com.tech.connect.huanzhewan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩品柜 - 编辑的activity
 */

public class HuanZheWanWanPinGuiActivity extends BaseActivity {

    private RecyclerView haveRecycler;
    private RecyclerView noRecycler;
    /**
     * Passed below as the data of haveAdapter, so rows for the first list come from here.
     */
    private List<String> allHaveList = new ArrayList<>();
    /**
     * Passed below as the data of noAdapter, for the second list.
     */
    private List<String> allNoList = new ArrayList<>();
    private BaseAdapter<String, BaseHolder> haveAdapter;
    private BaseAdapter<String, BaseHolder> noAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanzhewan_wanpingui);

        getHeadBar().setTitle("玩品柜");

        // Order matters: the adapter setups dereference haveRecycler and noRecycler, which stay
        // null until initView runs.
        initView();
        initHaveAdapter();
        initNoAdapter();
    }

    private void initView() {
        haveRecycler = ((RecyclerView) findViewById(R.id.haveRecycler));
        noRecycler = ((RecyclerView) findViewById(R.id.noRecycler));

        haveRecycler.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false));
        noRecycler.setLayoutManager(new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false));

        haveRecycler.addItemDecoration(new HLineDivider());
        noRecycler.addItemDecoration(new HLineDivider());
    }

    private void initHaveAdapter() {
        // Because of the null check the adapter is created and attached only once, so calling this
        // again only triggers notifyDataSetChanged.
        if (haveAdapter == null) {
            haveAdapter = new BaseAdapter<String, BaseHolder>(R.layout.item_huanzhewan_wanpingui, allHaveList, 4) {

                @Override
                protected void convert(BaseHolder holder, int position) {
                    CheckBox checkBoxLeft = (CheckBox) holder.getView(R.id.checkboxLeft);
                    CheckBox checkBoxRight = (CheckBox) holder.getView(R.id.checkboxRight);
                    // Edit rows keep the left checkbox and hide the right one.
                    checkBoxRight.setVisibility(View.GONE);
                }
            };
            haveRecycler.setAdapter(haveAdapter);
        }
        haveAdapter.notifyDataSetChanged();
    }

    private void initNoAdapter() {
        if (noAdapter == null) {
            // Same row layout as the first list, but the third constructor argument is 2 instead
            // of 4.
            noAdapter = new BaseAdapter<String, BaseHolder>(R.layout.item_huanzhewan_wanpingui, allNoList, 2) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    CheckBox checkBoxLeft = (CheckBox) holder.getView(R.id.checkboxLeft);
                    CheckBox checkBoxRight = (CheckBox) holder.getView(R.id.checkboxRight);
                    checkBoxRight.setVisibility(View.GONE);
                }
            };
            noRecycler.setAdapter(noAdapter);
        }
        noAdapter.notifyDataSetChanged();
    }

}
