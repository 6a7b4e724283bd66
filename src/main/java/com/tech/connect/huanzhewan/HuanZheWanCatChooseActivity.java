/*
 * Shows a two-pane category picker: a left list of main categories with one highlighted row, and a
 * right list of sub-categories. onCreate runs initView before loadData, since the adapters built
 * in loadData attach to the recyclers that initView finds. The highlight lives in the shared field
 * selectPosition. The main list's click listener writes it, and every main-row bind reads it. Row
 * labels come from the position, not from list content.
 */
package com.tech.connect.huanzhewan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
* <pre>
*     desc   : 换着玩分类选择
* </pre>
*/
public class HuanZheWanCatChooseActivity extends BaseActivity {
    private RecyclerView mainRecycler;
    private BaseAdapter<String, BaseHolder> mainAdapter;
    private List<String> mainList = new ArrayList<>();

    private RecyclerView subRecycler;
    private BaseAdapter<String, BaseHolder> subAdapter;
    private List<String> subList = new ArrayList<>();

    /**
     * Index of the highlighted main row. It starts at 0, so the first row is highlighted when the
     * screen opens.
     */
    private int selectPosition = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("选择分类");
        setContentView(R.layout.activity_cat_choose);
        initView();
        loadData();
    }

    private void loadData() {
        initMainAdapter();
        initSubAdapter();
    }

    private void initView() {
        this.mainRecycler = findViewById(R.id.mainRecycler);
        this.subRecycler = findViewById(R.id.subRecycler);
        mainRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mainRecycler.addItemDecoration(new HLineDivider());
        subRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    private void initMainAdapter() {
        if (mainAdapter == null) {
            mainAdapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_cat_choose, mainList, 6) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    TextView tvItem = holder.getView(R.id.tvItem);
                    View vLine = holder.getView(R.id.vLine);
                    // Color, background and line are reset on every bind because holders are
                    // reused and would otherwise keep another row's highlight.
                    tvItem.setTextColor(getResources().getColor(R.color.common_colorTextGray));
                    tvItem.setText("箱包" + position);
                    // Example: after row 2 is tapped, rows 0, 1 and 3 get a white background and a
                    // hidden line, while row 2 gets a gray background and a visible line.
                    if (selectPosition == position) {
                        tvItem.setBackgroundResource(R.color.common_colorGray);
                        vLine.setVisibility(View.VISIBLE);
                    } else {
                        tvItem.setBackgroundResource(R.color.common_colorWhite);
                        vLine.setVisibility(View.INVISIBLE);
                    }
                }
            };
            mainAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectPosition = position;
                    // The whole list is refreshed so the previously highlighted row is rebound and
                    // loses its highlight, not only the tapped row.
                    mainAdapter.notifyDataSetChanged();
                }
            });
            mainRecycler.setAdapter(mainAdapter);
        }
        mainAdapter.notifyDataSetChanged();
    }

    private void initSubAdapter() {
        if (subAdapter == null) {
            // Sub rows have no click listener and bind the same way whatever selectPosition holds.
            subAdapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_cat_choose, subList, 20) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    TextView tvItem = holder.getView(R.id.tvItem);
                    View vLine = holder.getView(R.id.vLine);
                    tvItem.setTextColor(getResources().getColor(R.color.common_colorTextLight));
                    tvItem.setText("手机" + position);
                    tvItem.setBackgroundResource(R.color.common_colorWhite);
                    // INVISIBLE keeps the line's space, so sub rows line up with main rows that
                    // use the same layout.
                    vLine.setVisibility(View.INVISIBLE);
                }
            };
            subRecycler.setAdapter(subAdapter);
        }
        subAdapter.notifyDataSetChanged();
    }
}
