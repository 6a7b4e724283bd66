/*
 * Shows a vertical list of entries for one category, with back, city-choice and publish buttons.
 * The category title comes from the launching intent's "tagTitle" extra. onCreate reads that title
 * before initView and initAdapter run, so each bound row can put it into its tag label. initView
 * must run before initAdapter, because initAdapter attaches the adapter to the recycler that
 * initView finds. Tapping a row opens HuanZheWanShenFenViewActivity without passing the row
 * position.
 */
package com.tech.connect.huanzhewan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.CityChooseActivity;

import java.util.ArrayList;
import java.util.List;

public class HuanZheWanHuHuanShenFenActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter; the number of rows shown equals its size, so while it is
     * empty the list shows no rows.
     */
    private List<String> allList = new ArrayList<>();
    private BaseAdapter<String, BaseHolder> adapter;
    private RecyclerView recycler;
    /**
     * Null when the intent has no "tagTitle" extra, because getStringExtra returns null then;
     * TextView.setText treats null as empty text.
     */
    private String tagTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanzhewan_huhuanshenfen);
        // Read before initAdapter so that convert sees the title on the very first bind.
        tagTitle = getIntent().getStringExtra("tagTitle");
        initView();
        initAdapter();
    }

    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        TextView tvCity = (TextView) findViewById(R.id.tvCity);
        tvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(CityChooseActivity.class);
            }
        });


        findViewById(R.id.tvPublish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(PublishChangeInfoActivity.class);
            }
        });


        recycler = (RecyclerView) findViewById(R.id.recycler);
        // Vertical and not reversed; canScrollVertically returns true, so this list scrolls by
        // itself, unlike the fragment version, which returns false.
        recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        recycler.addItemDecoration(new HLineDivider());
    }

    private void initAdapter() {
        // The null check makes a repeat call only refresh the existing adapter instead of building
        // and attaching a second one.
        if (adapter == null) {
            adapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_huhuanshenfen, allList, 16) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ImageView ivHead = (ImageView) holder.getView(R.id.ivHead);
                    TextView tvName = (TextView) holder.getView(R.id.tvName);
                    TextView tvTag = (TextView) holder.getView(R.id.tvTag);
                    TextView tvDate = (TextView) holder.getView(R.id.tvDate);
                    TextView tvExtra = (TextView) holder.getView(R.id.tvExtra);
                    // Every row gets the same category title from the intent, whatever its
                    // position.
                    tvTag.setText(tagTitle);
                }
            };
            // 查看身份
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    jump2Activity(HuanZheWanShenFenViewActivity.class);
                }
            });
            recycler.setAdapter(adapter);
        }
        // Runs on every call, including the first one just after attaching.
        adapter.notifyDataSetChanged();
    }

    /**
     * The layout supplies its own back control, ivBack, so the shared head bar from BaseActivity
     * is switched off.
     */
    @Override
    protected boolean isShowHeadBar() {
        return false;
    }
}
