/*
 * Tab page with back, city and publish controls, five sub-menu entries and a list that does not
 * scroll by itself. Each sub-menu entry starts HuanZheWanHuHuanShenFenActivity with a fixed
 * "tagTitle" extra, so that activity shows its list under the chosen category title. onViewCreated
 * wires the views before it builds the adapter, because initAdapter attaches to the recycler found
 * in initView. Rows carry a fixed tag label, and tapping one opens HuanZheWanShenFenViewActivity.
 */
package com.tech.connect.huanzhewan;

import android.content.Intent;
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
import com.tech.connect.activity.CityChooseActivity;
import com.tech.connect.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HuanZheWanHuHuanShenFenFragment extends BaseFragment {

    private List<String> allList = new ArrayList<>();
    private BaseAdapter<String, BaseHolder> adapter;
    private RecyclerView recycler;

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        // The layout is inflated with a null parent, so the layout_* attributes on the XML root
        // are not resolved against any container.
        return inflater.inflate(R.layout.fragment_huanzhewan_huhuanshenfen, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAdapter();
    }

    private void initView(View view) {
        view.findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        TextView tvCity = (TextView) view.findViewById(R.id.tvCity);
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same targets as the activity version: the city picker and the publish screen
                // open with plain class jumps that carry no extras.
                jump2Activity(CityChooseActivity.class);
            }
        });


        view.findViewById(R.id.tvPublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(PublishChangeInfoActivity.class);
            }
        });


        // 子菜单
        view.findViewById(R.id.llXiongYinShaoNian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All five entries build the same intent and differ only in the tagTitle string;
                // the activity writes that string into every row's tag label.
                Intent intent = new Intent(activity, HuanZheWanHuHuanShenFenActivity.class);
                intent.putExtra("tagTitle", "雄鹰少年");
                jump2Activity(intent);
            }
        });
        view.findViewById(R.id.llShiShengBianShen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HuanZheWanHuHuanShenFenActivity.class);
                intent.putExtra("tagTitle", "师生变身");
                jump2Activity(intent);
            }
        });
        view.findViewById(R.id.llZhangGuiJiaoShou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HuanZheWanHuHuanShenFenActivity.class);
                intent.putExtra("tagTitle", "掌柜交手");
                jump2Activity(intent);
            }
        });
        view.findViewById(R.id.llZhiYeTiYan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HuanZheWanHuHuanShenFenActivity.class);
                intent.putExtra("tagTitle", "职业体验");
                jump2Activity(intent);
            }
        });
        view.findViewById(R.id.llQiTa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, HuanZheWanHuHuanShenFenActivity.class);
                intent.putExtra("tagTitle", "其他");
                jump2Activity(intent);
            }
        });


        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        // Vertical and not reversed; canScrollVertically returns false, so the RecyclerView never
        // handles vertical drags itself, unlike the activity version, which returns true.
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Draws a horizontal line between rows, as in the activity version.
        recycler.addItemDecoration(new HLineDivider());
    }


    private void initAdapter() {
        // The null check keeps a single adapter; a repeat call skips building and only refreshes.
        if (adapter == null) {
            adapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_huhuanshenfen, allList, 16) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    TextView tvTag = (TextView) holder.getView(R.id.tvTag);
                    TextView tvDate = (TextView) holder.getView(R.id.tvDate);
                    TextView tvExtra = (TextView) holder.getView(R.id.tvExtra);
                    // Unlike the activity, the tag label here is one fixed string and is not taken
                    // from any extra.
                    tvTag.setText("少年雄鹰");
                }
            };
            // 查看身份
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The position is not passed on, so the detail screen receives nothing about
                    // which row was tapped.
                    jump2Activity(HuanZheWanShenFenViewActivity.class);
                }
            });
            recycler.setAdapter(adapter);
        }
        // Runs on every call, including the first one right after setAdapter.
        adapter.notifyDataSetChanged();
    }
}
