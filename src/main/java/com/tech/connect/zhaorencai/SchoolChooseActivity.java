/*
 * Shows a searchable list of schools with a letter side bar and returns the tapped school to the
 * caller. onCreate builds the views in initView first, then loadData fills allCityList from
 * SchoolUtils and keeps a full copy in cacheCityList. Typing in etSearch rebuilds allCityList from
 * that copy. Picking a side-bar letter scrolls to the first row of that letter's group, and
 * tapping a row finishes the screen with that row's item as the result.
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
import com.tech.connect.util.SchoolUtils;
import com.tech.connect.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class SchoolChooseActivity extends BaseActivity {

    private RecyclerView recycler;

    private BaseAdapter<ItemCat, BaseHolder> adapter;

    /**
     * Holds the rows currently shown; the adapter's convert method and the click handler both
     * index into this field, and filterSearch refills it in place.
     */
    private List<ItemCat> allCityList = new ArrayList<>();

    /**
     * Holds the full, unfiltered list; it is filled once in initAllCityAdapter, and every search
     * rebuilds allCityList from it.
     */
    private List<ItemCat> cacheCityList = new ArrayList<>();
    private EditText etSearch;

    private LinearLayoutManager layoutManager;

    /**
     * Returning true keeps the head bar whose title onCreate sets.
     */
    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    /**
     * Turns on ImmersionBar's keyboard handling; the layout listener in initView relies on the
     * recycler's bottom edge moving when the keyboard shows.
     */
    @Override
    protected void initImmersionBar(ImmersionBar immersionBar) {
        immersionBar.fitsSystemWindows(false).keyboardEnable(true).init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("选择学校");
        setContentView(R.layout.activity_city_choose);
        // initView must run before loadData, because initAllCityAdapter calls setAdapter on the
        // recycler that initView looks up.
        initView();
        loadData();
    }

    //基础数据加载
    private void loadData() {
        // Replaces the field's initial empty list with the one SchoolUtils returns;
        // initAllCityAdapter then copies it into the cache.
        allCityList=  SchoolUtils.getInstance().getSchoolList();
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
                // A bottom edge that moved up means the recycler shrank, which is taken as the
                // keyboard opening; INVISIBLE hides the side bar but keeps its space in the
                // layout.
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
                // Every edit, including clearing the field, reruns the filter on the whole text.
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
                // Maps letter c to the first row whose sort matches it; a result of -1 (no match)
                // or an index past the adapter's count leaves the list where it is.
                int index = locationIndex(c);
                if (index >= 0) {
                    if (adapter.getItemCount() > index) {
                        // An offset of 0 puts the matched row at the very top, so index 12 becomes
                        // the first visible row.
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
        // Clears and refills the same list object instead of assigning a new one, so the adapter
        // and its handlers keep reading the list they were built with.
        allCityList.clear();
        // An empty query restores the full list from the cache.
        if (TextUtils.isEmpty(query)) {
            allCityList.addAll(cacheCityList);
        } else {
            for (ItemCat item : cacheCityList) {
                // String.contains is case-sensitive and needs only a substring of name, pinyin or
                // pinyinshort; for example, query "ab" keeps an item whose pinyinshort is "xab".
                if (item.name.contains(query) || item.pinyin.contains(query) || item.pinyinshort.contains(query)) {
                    allCityList.add(item);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * A linear scan that returns the first match, which is the top row of c's group when rows with
     * equal sorts sit together; it returns -1 when no row matches.
     */
    private int locationIndex(String c) {
        for (int i = 0; i < allCityList.size(); i++) {
            if (isSame(allCityList.get(i).sort, c)) {
                return i;
            }
        }
        return -1;
    }

    //所有学校
    private void initAllCityAdapter() {
        // Only a non-empty list is copied; this runs once from loadData, and a second call would
        // put duplicates in the cache.
        if (allCityList != null && !allCityList.isEmpty()) {
            cacheCityList.addAll(allCityList);
        }
        // The adapter is built once; later calls only refresh it.
        if (adapter == null) {
            adapter = new BaseAdapter<ItemCat, BaseHolder>(R.layout.item_layout_city_choose, allCityList) {
                @Override
                protected void convert(BaseHolder viewHolder, int position) {
                    ItemCat item = allCityList.get(position);
                    TextView tvHeader = viewHolder.getView(R.id.tvHeader);
                    tvHeader.setText(item.sort);
                    // A row shows its sort header only when it is first or when its predecessor's
                    // sort differs; for example, sorts A, A, B show headers at positions 0 and 2
                    // and hide the one at 1.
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
                    // putExtra needs ItemCat to be Parcelable or Serializable; the result carries
                    // the item under the key "data" with RESULT_OK before the screen closes.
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
