/*
 * Shows a searchable, letter-indexed list of specialties from ProfessionalUtils and hands the
 * tapped one back as the activity result. initView looks up the recycler, search box and side bar
 * and attaches their listeners. loadData then fills allCityList and copies it into cacheCityList,
 * and that copy is what every search filters. The side bar scrolls to the first row of a letter's
 * group, and a tap sets the result and closes the screen.
 */
package com.tech.connect.zhaorencai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.model.ItemCat;
import com.tech.connect.util.ProfessionalUtils;
import com.tech.connect.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class SpecialtyChooseActivity extends BaseActivity {

    private RecyclerView recycler;

    private BaseAdapter<ItemCat, BaseHolder> adapter;

    /**
     * Holds the rows now on screen; convert, the click handler and locationIndex all index into
     * this field, and a search refills it in place.
     */
    private List<ItemCat> allCityList = new ArrayList<>();

    /**
     * Holds an unfiltered copy, filled once when the adapter is set up, so that clearing a search
     * can bring every row back.
     */
    private List<ItemCat> cacheCityList = new ArrayList<>();
    private EditText etSearch;

    private LinearLayoutManager layoutManager;

    /**
     * Returning true keeps the head bar that onCreate gives a title.
     */
    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    /**
     * Turns on ImmersionBar's keyboard handling, which the recycler's layout listener depends on
     * to see the list shrink and grow.
     */
    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar.fitsSystemWindows(false).keyboardEnable(true).init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("选择城市");
        setContentView(R.layout.activity_city_choose);
        // The views must exist before loadData, because initAllCityAdapter attaches the adapter to
        // the recycler found here.
        initView();
        loadData();
    }

    //基础数据加载
    private void loadData() {
        // Swaps the initial empty list for the one ProfessionalUtils returns; initAllCityAdapter
        // caches it next.
        allCityList=  ProfessionalUtils.getInstance().getProfessionalList();
        initAllCityAdapter();
    }

    private void initView() {
        SideBar sideBar = (SideBar) findViewById(R.id.sideBar);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        etSearch = (EditText) findViewById(R.id.etSearch);

        recycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A shrinking bottom edge is read as the keyboard opening, and a growing one as it
                // closing; INVISIBLE keeps the side bar's space so the list width stays the same.
                if (oldBottom > bottom) {
                    //键盘打开
                    sideBar.setVisibility(View.INVISIBLE);
                } else if (bottom > oldBottom) {
                    //键盘关闭
                    sideBar.setVisibility(View.VISIBLE);
                }
            }
        });


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on each change, so deleting the last character shows the full list again.
                String str=s.toString();
                filterSearch(str);
            }
        });





        recycler.addItemDecoration(new HLineDivider());

        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);

        sideBar.setIndexListener(new SideBar.IndexListener() {
            @Override
            public void onIndexAt(String c) {
                showLog(c);
                // Finds the first row in the current list whose sort matches c; when none matches,
                // -1 leaves the scroll position alone.
                int index = locationIndex(c);
                if (index >= 0) {
                    if (adapter.getItemCount() > index) {
                        // Offset 0 aligns the found row with the top edge of the list.
                        layoutManager.scrollToPositionWithOffset(index, 0);
                    }
                }
            }
        });
    }


    /**
     * 过滤
     *
     * @param query
     */
    private void filterSearch(String query) {
        // Refills the existing list object in place, so the adapter and its handlers keep seeing
        // the list they were built with.
        allCityList.clear();
        // A null or empty query copies the whole cache back.
        if (TextUtils.isEmpty(query)) {
            allCityList.addAll(cacheCityList);
        } else {
            for (ItemCat item : cacheCityList) {
                // Matching is a case-sensitive substring test over three fields; for example, "zy"
                // keeps an item if any of name, pinyin or pinyinshort contains "zy".
                if (item.name.contains(query) || item.pinyin.contains(query) || item.pinyinshort.contains(query)) {
                    allCityList.add(item);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Returns the index of the first row whose sort matches c, or -1; since the filtered list is
     * searched, a letter with no remaining rows does not scroll.
     */
    private int locationIndex(String c) {
        for (int i = 0; i < allCityList.size(); i++) {
            if (isSame(allCityList.get(i).sort, c)) {
                return i;
            }
        }
        return -1;
    }

    //所有专业
    private void initAllCityAdapter() {
        // A null or empty list is not cached; this runs once from loadData, and a second call
        // would add duplicate entries.
        if (allCityList != null && !allCityList.isEmpty()) {
            cacheCityList.addAll(allCityList);
        }
        // The adapter is created on the first call only; any later call just refreshes it.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemCat, BaseHolder>(R.layout.item_layout_city_choose, allCityList) {
                @Override
                protected void convert(BaseHolder viewHolder, int position) {
                    ItemCat item = allCityList.get(position);
                    TextView tvHeader = viewHolder.getView(R.id.tvHeader);
                    tvHeader.setText(item.sort);
                    // The header appears only on the first row of each run of equal sorts; for
                    // example, sorts A, B, B show it at positions 0 and 1 and hide it at 2.
                    if (position != 0) {
                        ItemCat preItem = allCityList.get(position - 1);
                        if (isSame(preItem.sort, item.sort)) {
                            tvHeader.setVisibility(View.GONE);
                        } else {
                            tvHeader.setVisibility(View.VISIBLE);
                        }
                    } else {
                        tvHeader.setVisibility(View.VISIBLE);
                    }
                    TextView tvCity = viewHolder.getView(R.id.tvCity);
                    tvCity.setText(item.name);
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    ItemCat item = allCityList.get(position);
                    Intent intent = new Intent();
                    // putExtra needs ItemCat to be Parcelable or Serializable; the item is
                    // returned under the key "data" with RESULT_OK, and then the screen is
                    // destroyed.
                    intent.putExtra("data", item);
                    setResult(RESULT_OK, intent);
                    destroyActivity();
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }
}
