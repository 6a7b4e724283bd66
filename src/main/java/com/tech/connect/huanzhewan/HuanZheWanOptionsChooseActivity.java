/*
 * Filter screen with four lists of OptChoose entries; each list highlights a single selected
 * entry. Each initAdapterN copies its data into its own backing list, builds and attaches its
 * adapter once, then refreshes. A tap stores the tapped entry in the matching selectN field and
 * redraws that list, so the tapped entry gets the yellow outline and the others are gray. onCreate
 * sets the head-bar title, inflates the layout, then calls initView and loadData in that order.
 * The recyclerN fields must be assigned before the first call to the matching initAdapterN,
 * because that call attaches the adapter to them.
 */
package com.tech.connect.huanzhewan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.model.OptChoose;

import java.util.ArrayList;
import java.util.List;

// 筛选条件
public class HuanZheWanOptionsChooseActivity extends BaseActivity {

    /**
     * Each recycler receives its adapter on the first call to the matching initAdapterN.
     */
    private RecyclerView recycler1;
    private RecyclerView recycler2;
    private RecyclerView recycler3;
    private RecyclerView recycler4;
    private TextView tvOnLine;
    private TextView tvAll;


    /**
     * Each list is cleared and refilled in place, never replaced, so the adapter built on it
     * always reads the current data.
     */
    private List<OptChoose> all1 = new ArrayList<>();
    private BaseAdapter<OptChoose, BaseHolder> adapter1;
    private List<OptChoose> all2 = new ArrayList<>();
    private BaseAdapter<OptChoose, BaseHolder> adapter2;
    private List<OptChoose> all3 = new ArrayList<>();
    private BaseAdapter<OptChoose, BaseHolder> adapter3;
    private List<OptChoose> all4 = new ArrayList<>();
    private BaseAdapter<OptChoose, BaseHolder> adapter4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title goes to the head bar supplied by BaseActivity, which this screen keeps shown.
        getHeadBar().setTitle("筛选条件");
        setContentView(R.layout.activity_option_choose);
        initView();
        loadData();
    }


    private void initAdapter1(List<OptChoose> datas) {
        // Clearing first means a null argument leaves the list empty instead of keeping the old
        // entries.
        all1.clear();
        if(datas!=null){
            all1.addAll(datas);
        }
        // The adapter is built and attached only once; later calls just refill all1 and refresh.
        if (adapter1 == null) {
            adapter1 = new BaseAdapter<OptChoose, BaseHolder>(R.layout.item_layout_text, all1) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    // Reads from all1, the same list the adapter was given, so the position always
                    // indexes the current data.
                    OptChoose optChoose = all1.get(position);
                    TextView tv = (TextView) holder.getView(R.id.tv);
                    tv.setText(optChoose.description);
                    // Both branches set the selected state and the background, so a recycled row
                    // never keeps a highlight from the entry it showed before. A match is decided
                    // by OptChoose.equals.
                    if (select1 != null && select1.equals(optChoose)) {
                        tv.setSelected(true);
                        tv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                    } else {
                        tv.setSelected(false);
                        tv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
                    }
                }
            };
            adapter1.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Replaces any earlier choice; the full refresh redraws both the old and the
                    // new row, e.g. tapping position 2 after position 0 turns row 0 gray and row 2
                    // yellow.
                    select1 = all1.get(position);
                    adapter1.notifyDataSetChanged();
                }
            });
            recycler1.setAdapter(adapter1);
        }
        // Runs on every call so that the refilled data is shown.
        adapter1.notifyDataSetChanged();
    }

    /**
     * Works like initAdapter1, but for the second list, all2, select2 and recycler2.
     */
    private void initAdapter2(List<OptChoose> datas) {
        all2.clear();
        if(datas!=null){
            all2.addAll(datas);
        }
        if (adapter2 == null) {
            adapter2 = new BaseAdapter<OptChoose, BaseHolder>(R.layout.item_layout_text, all2) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    OptChoose optChoose = all2.get(position);
                    TextView tv = (TextView) holder.getView(R.id.tv);
                    tv.setText(optChoose.description);
                    if (select2 != null && select2.equals(optChoose)) {
                        tv.setSelected(true);
                        tv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                    } else {
                        tv.setSelected(false);
                        tv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
                    }
                }
            };
            adapter2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    select2 = all2.get(position);
                    adapter2.notifyDataSetChanged();
                }
            });
            recycler2.setAdapter(adapter2);
        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * Works like initAdapter1, but for the third list, all3, select3 and recycler3.
     */
    private void initAdapter3(List<OptChoose> datas) {
        all3.clear();
        if(datas!=null){
            all3.addAll(datas);
        }
        if (adapter3 == null) {
            adapter3 = new BaseAdapter<OptChoose, BaseHolder>(R.layout.item_layout_text, all3) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    OptChoose optChoose = all3.get(position);
                    TextView tv = (TextView) holder.getView(R.id.tv);
                    tv.setText(optChoose.description);
                    if (select3 != null && select3.equals(optChoose)) {
                        tv.setSelected(true);
                        tv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                    } else {
                        tv.setSelected(false);
                        tv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
                    }
                }
            };
            adapter3.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    select3 = all3.get(position);
                    adapter3.notifyDataSetChanged();
                }
            });
            recycler3.setAdapter(adapter3);
        }
        adapter3.notifyDataSetChanged();
    }

    /**
     * Works like initAdapter1, but for the fourth list, all4, select4 and recycler4.
     */
    private void initAdapter4(List<OptChoose> datas) {
        all4.clear();
        if(datas!=null){
            all4.addAll(datas);
        }
        if (adapter4 == null) {
            adapter4 = new BaseAdapter<OptChoose, BaseHolder>(R.layout.item_layout_text, all4) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    OptChoose optChoose = all4.get(position);
                    TextView tv = (TextView) holder.getView(R.id.tv);
                    tv.setText(optChoose.description);
                    if (select4 != null && select4.equals(optChoose)) {
                        tv.setSelected(true);
                        tv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                    } else {
                        tv.setSelected(false);
                        tv.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
                    }
                }
            };
            adapter4.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    select4 = all4.get(position);
                    adapter4.notifyDataSetChanged();
                }
            });
            recycler4.setAdapter(adapter4);
        }
        adapter4.notifyDataSetChanged();
    }


    private void initView() {
    }

    private void loadData() {
    }

    /**
     * Null means nothing is chosen in that list, so every row shows the gray outline. These fields
     * are set at construction, before onCreate runs.
     */
    private OptChoose select1 = null;
    private OptChoose select2 = null;
    private OptChoose select3 = null;
    private OptChoose select4 = null;

}
