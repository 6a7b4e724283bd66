/*
 * A filter screen where the user picks one option in each of four categories, which are then
 * returned to the caller. onCreate runs initView to find views and wire the buttons, reads earlier
 * choices from the extras "salary", "education", "work" and "userStatus", then loadData fetches
 * each option list from CatUtils by code. Three categories are shown as 3-column RecyclerView
 * grids; the fourth is a row of TextViews built in code inside container. Each category keeps the
 * incoming value (defaulted to the first option when absent) and a current choice, select1/2/3/5,
 * which taps and reset change. The enter button returns the current choices with RESULT_OK.
 */
package com.tech.connect.zhaorencai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.util.CatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RenCaiOptionsChooseActivity extends BaseActivity {

    private LinearLayout container;
    /**
     * The adapters are built over these same list objects, so the lists are cleared and refilled
     * in place, never replaced.
     */
    private List<ItemCatSub> all1 = new ArrayList<>();
    private List<ItemCatSub> all2 = new ArrayList<>();
    private List<ItemCatSub> all3 = new ArrayList<>();
    private List<ItemCatSub> all5 = new ArrayList<>();
    /**
     * The chip views of the fourth category, in display order. notify5 walks this list to set
     * their highlight.
     */
    private List<TextView> textViews = new ArrayList<>();
    private RecyclerView recycler1;
    private RecyclerView recycler2;
    private RecyclerView recycler3;
    /**
     * Looked up only to be hidden; it gets no adapter.
     */
    private RecyclerView recycler4;
    private BaseAdapter<ItemCatSub, BaseHolder> adapter1;
    private BaseAdapter<ItemCatSub, BaseHolder> adapter2;
    private BaseAdapter<ItemCatSub, BaseHolder> adapter3;

    // 薪资
    private ItemCatSub salary;
    /**
     * Current salary choice, read by adapter1's convert to pick the highlighted cell and sent back
     * by the enter button.
     */
    private ItemCatSub select1;
    // 学历
    private ItemCatSub education;
    private ItemCatSub select2;
    // 工作年经验
    private ItemCatSub work;
    private ItemCatSub select3;
    /**
     * Incoming status choice; select5 holds the current one and is what the enter button returns.
     */
    private ItemCatSub userStatus;
    private ItemCatSub select5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("筛选条件");
        setContentView(R.layout.activity_option_choose);
        initView();
        // Extras are read after initView but before loadData, so values passed in are already set
        // when the init methods pick defaults.
        Intent getIntent = getIntent();
        Serializable salaryS = getIntent.getSerializableExtra("salary");
        Serializable educationS = getIntent.getSerializableExtra("education");
        Serializable workS = getIntent.getSerializableExtra("work");
        Serializable userStatusS = getIntent.getSerializableExtra("userStatus");
        // A missing extra or one of another type leaves the field null, and the matching init
        // method then falls back to the first option of its list.
        if (null != salaryS && salaryS instanceof ItemCatSub) {
            salary = (ItemCatSub) salaryS;
        }
        if (null != educationS && educationS instanceof ItemCatSub) {
            education = (ItemCatSub) educationS;
        }
        if (null != workS && workS instanceof ItemCatSub) {
            work = (ItemCatSub) workS;
        }
        if (null != userStatusS && userStatusS instanceof ItemCatSub) {
            userStatus = (ItemCatSub) userStatusS;
        }
        loadData();
    }

    private void loadData() {
        // Any of these lookups may return null. Each init method then treats it as an empty list.
        List<ItemCatSub> catListByCode = CatUtils.getInstance().getCatListByCode("salary");
        List<ItemCatSub> catListByCode1 = CatUtils.getInstance().getCatListByCode("education");
        List<ItemCatSub> catListByCode2 = CatUtils.getInstance().getCatListByCode("work");
        List<ItemCatSub> catListByCode3 = CatUtils.getInstance().getCatListByCode("user-status");
        initAdapter1(catListByCode);
        initAdapter2(catListByCode1);
        initAdapter3(catListByCode2);
        initAdapter5(catListByCode3);
    }

    /**
     * Rebuilds the chip row from scratch. Because container and textViews are cleared first, a
     * second call does not duplicate chips.
     */
    private void initAdapter5(List<ItemCatSub> catListByCode3) {
        container.removeAllViews();
        textViews.clear();
        all5.clear();
        if (catListByCode3 != null) {
            all5.addAll(catListByCode3);
        }
        // Example: no extra passed and options [A, B, C] give userStatus = A and select5 = A. An
        // empty list leaves both null.
        if (userStatus == null && !all5.isEmpty()) {
            userStatus = all5.get(0);
        }
        select5 = userStatus;
        for (int i = 0; i < all5.size(); i++) {
            ItemCatSub itemCatSub = all5.get(i);
            // An option described as "隐身" gets no chip but stays in all5. If it is the first
            // entry, the default and the reset choice are this option and no chip shows as
            // selected.
            if (itemCatSub.description.equals("隐身")) {
                continue;
            }
            TextView textView = generateTextView();
            textView.setText(itemCatSub.description);
            textView.setTag(itemCatSub);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = v.getTag();
                    if (tag == null || !(tag instanceof ItemCatSub)) {
                        return;
                    }
                    // A tap only changes select5 and repaints the chips. Nothing is returned until
                    // the enter button.
                    select5 = (ItemCatSub) tag;
                    notify5();
                }
            });
            textViews.add(textView);
            container.addView(textView);
        }
        // Sets the first highlight to match the default or passed-in choice.
        notify5();
    }

    /**
     * Highlights a chip when its tagged ItemCatSub equals select5. Matching uses equals, not
     * reference identity.
     */
    private void notify5() {
        for (int i = 0; i < textViews.size(); i++) {
            TextView textView = textViews.get(i);
            Object tag = textView.getTag();
            if (tag == null || !(tag instanceof ItemCatSub)) {
                textView.setSelected(false);
                continue;
            }
            ItemCatSub itemCatSub = (ItemCatSub) tag;
            if (itemCatSub.equals(select5)) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    /**
     * Creates one chip for the fourth category. The text color is loaded as a ColorStateList, so
     * it follows the selected state that notify5 sets.
     */
    private TextView generateTextView() {
        TextView textView = new TextView(activity);
        // Width 80, height 35 and right margin 10 are each passed through AndroidUtil.dip2px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidUtil.dip2px(80), AndroidUtil.dip2px(35));
        layoutParams.rightMargin = AndroidUtil.dip2px(10);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.common_select_corner5_yellow_with_gray);
        textView.setTextColor(activity.getResources().getColorStateList(R.color.common_select_white_with_dark));
        return textView;
    }

    /**
     * initAdapter2 and initAdapter3 follow the same steps: refill the list in place, default the
     * incoming value to the first option, copy it into the current choice, create the adapter once
     * and refresh it.
     */
    private void initAdapter1(List<ItemCatSub> catList) {
        all1.clear();
        if (catList != null) {
            all1.addAll(catList);
        }
        if (salary == null && !all1.isEmpty()) {
            salary = all1.get(0);
        }
        select1 = salary;
        // The adapter is created only on the first call and is bound to all1 by reference. Later
        // calls only need the notifyDataSetChanged below.
        if (null == adapter1) {
            adapter1 = new BaseAdapter<ItemCatSub, BaseHolder>(R.layout.item_layout_text, all1) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemCatSub purposeCityModel = all1.get(position);
                    TextView textView = (TextView) holder.getView(R.id.tv);
                    textView.setText(purposeCityModel.description);
                    // Both the selected state and the background change, so the previously
                    // selected cell has to be rebound; that is why clicks call
                    // notifyDataSetChanged.
                    if (purposeCityModel.equals(select1)) {
                        textView.setSelected(true);
                        textView.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                    } else {
                        textView.setSelected(false);
                        textView.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
                    }
                }
            };
            adapter1.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // The position indexes all1 directly, the same list the adapter draws from.
                    select1 = all1.get(position);
                    adapter1.notifyDataSetChanged();
                }
            });
            recycler1.setAdapter(adapter1);
        }
        adapter1.notifyDataSetChanged();
    }

    /**
     * Same steps as initAdapter1, for the education list all2 and select2.
     */
    private void initAdapter2(List<ItemCatSub> catList) {
        all2.clear();
        if (catList != null) {
            all2.addAll(catList);
        }
        if (education == null && !all2.isEmpty()) {
            education = all2.get(0);
        }
        select2 = education;
        if (null == adapter2) {
            adapter2 = new BaseAdapter<ItemCatSub, BaseHolder>(R.layout.item_layout_text, all2) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemCatSub purposeCityModel = all2.get(position);
                    TextView textView = (TextView) holder.getView(R.id.tv);
                    textView.setText(purposeCityModel.description);
                    if (purposeCityModel.equals(select2)) {
                        textView.setSelected(true);
                        textView.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                    } else {
                        textView.setSelected(false);
                        textView.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
                    }
                }
            };
            adapter2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    select2 = all2.get(position);
                    adapter2.notifyDataSetChanged();
                }
            });
            recycler2.setAdapter(adapter2);
        }
        adapter2.notifyDataSetChanged();
    }

    /**
     * Same steps as initAdapter1, for the work list all3 and select3.
     */
    private void initAdapter3(List<ItemCatSub> catList) {
        all3.clear();
        if (catList != null) {
            all3.addAll(catList);
        }
        if (work == null && !all3.isEmpty()) {
            work = all3.get(0);
        }
        select3 = work;
        if (null == adapter3) {
            adapter3 = new BaseAdapter<ItemCatSub, BaseHolder>(R.layout.item_layout_text, all3) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ItemCatSub purposeCityModel = all3.get(position);
                    TextView textView = (TextView) holder.getView(R.id.tv);
                    textView.setText(purposeCityModel.description);
                    if (purposeCityModel.equals(select3)) {
                        textView.setSelected(true);
                        textView.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
                    } else {
                        textView.setSelected(false);
                        textView.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
                    }
                }
            };
            adapter3.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    select3 = all3.get(position);
                    adapter3.notifyDataSetChanged();
                }
            });
            recycler3.setAdapter(adapter3);
        }
        adapter3.notifyDataSetChanged();
    }

    private void initView() {
        container = findViewById(R.id.container);
        TextView tvTag1 = findViewById(R.id.tvTag1);
        TextView tvTag2 = findViewById(R.id.tvTag2);
        TextView tvTag3 = findViewById(R.id.tvTag3);
        TextView tvTag4 = findViewById(R.id.tvTag4);
        View line4 = findViewById(R.id.line4);
        tvTag1.setText("薪资");
        tvTag2.setText("学历");
        tvTag3.setText("工作经验");
        // The fourth section of this layout is hidden. The fourth category is shown in container
        // instead, built by initAdapter5.
        tvTag4.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        recycler1 = findViewById(R.id.recycler1);
        recycler2 = findViewById(R.id.recycler2);
        recycler3 = findViewById(R.id.recycler3);
        recycler4 = findViewById(R.id.recycler4);
        recycler4.setVisibility(View.GONE);
        findViewById(R.id.btReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset moves each current choice back to its first option, not to the value
                // passed in. An empty list leaves that choice as it was.
                if (all1 != null && !all1.isEmpty()) {
                    select1 = all1.get(0);
                }
                if (all2 != null && !all2.isEmpty()) {
                    select2 = all2.get(0);
                }
                if (all3 != null && !all3.isEmpty()) {
                    select3 = all3.get(0);
                }
                if (all5 != null && !all5.isEmpty()) {
                    select5 = all5.get(0);
                }
                // The adapters exist by now because onCreate runs loadData, which creates them
                // before any click can reach this handler.
                adapter1.notifyDataSetChanged();
                adapter2.notifyDataSetChanged();
                adapter3.notifyDataSetChanged();
                notify5();
            }
        });
        findViewById(R.id.btEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The keys match the ones onCreate reads, so the caller can pass these results
                // back in when it opens the screen again. A choice can be null when its list was
                // empty and nothing was passed in.
                intent.putExtra("salary", select1);
                intent.putExtra("education", select2);
                intent.putExtra("work", select3);
                intent.putExtra("userStatus", select5);
                setResult(RESULT_OK, intent);
                destroyActivity();
            }
        });
        // One decoration object is shared by all three grids, with vertical and horizontal offsets
        // of 8 through dip2px.
        GridOffsetsItemDecoration gridOffsetsItemDecoration = new GridOffsetsItemDecoration(1);
        gridOffsetsItemDecoration.setVerticalItemOffsets(AndroidUtil.dip2px(8));
        gridOffsetsItemDecoration.setHorizontalItemOffsets(AndroidUtil.dip2px(8));
        recycler1.addItemDecoration(gridOffsetsItemDecoration);
        recycler2.addItemDecoration(gridOffsetsItemDecoration);
        recycler3.addItemDecoration(gridOffsetsItemDecoration);
        // Each grid lays out three options per row.
        recycler1.setLayoutManager(new GridLayoutManager(activity, 3));
        recycler2.setLayoutManager(new GridLayoutManager(activity, 3));
        recycler3.setLayoutManager(new GridLayoutManager(activity, 3));
    }
}
