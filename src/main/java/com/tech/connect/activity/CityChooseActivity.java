/*
 * Shows a searchable, indexed list of cities and returns the tapped one to the caller. City data
 * is read from the asset city.json on a pool thread, parsed with Gson and posted back to the main
 * thread. There initAllCityAdapter puts four fixed hot cities first and fills two lists:
 * cacheCityList keeps every city, and allCityList is what the adapter displays. A second pool task
 * adds pinyin fields to the cached cities, and filterSearch matches typed text against them. The
 * SideBar scrolls to the first row of a chosen group.
 */
package com.tech.connect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.ralviria.common.model.City;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.utils.ThreadManager;
import com.ralviria.common.view.HLineDivider;
import com.tech.connect.R;
import com.tech.connect.view.SideBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityChooseActivity extends BaseActivity {
    private RecyclerView recycler;
    private EditText etSearch;
    private BaseAdapter<City, BaseHolder> adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Hot cities all use the sort key "☆", so they form one group at the top and the side bar key
     * "☆" jumps to row 0.
     */
    private List<City> allHotCity = new ArrayList();
    /**
     * This is the list instance handed to the adapter; it is cleared and refilled in place rather
     * than replaced, so the adapter always sees the current contents.
     */
    private List<City> allCityList = new ArrayList();
    /**
     * Holds the full set of loaded cities; filterSearch rebuilds allCityList from it.
     */
    private List<City> cacheCityList = new ArrayList<>();
    /**
     * Bound to the main looper so results from pool threads can touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isSelectAll;

    @Override
    protected void initImmersionBar(ImmersionBar mImmersionBar) {
        mImmersionBar.fitsSystemWindows(false).keyboardEnable(true).init();
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("选择城市");
        setContentView(R.layout.activity_city_choose);
        Intent intent = getIntent();
        isSelectAll = intent.getBooleanExtra("isSelectAll", false);
        initView();
        // loadData starts before the hot cities below are added. Its result is posted to the main
        // thread, so it runs only after onCreate returns, and by then allHotCity holds all four
        // entries.
        loadData();

        City city1 = new City();
        city1.sort = "☆";
        city1.name = "北京市";
        city1.lng = 116.40717;
        city1.lat = 39.90469;
        city1.id = 110000L;
        City city2 = new City();
        city2.sort = "☆";
        city2.name = "上海市";
        city2.lng = 121.4737;
        city2.lat = 31.23037;
        city2.id = 310000L;
        City city3 = new City();
        city3.sort = "☆";
        city3.name = "成都市";
        city3.lng = 104.06476;
        city3.lat = 30.5702;
        city3.id = 510100L;
        City city4 = new City();
        city4.sort = "☆";
        city4.name = "杭州市";
        city4.lng = 120.15515;
        city4.lat = 30.27415;
        city4.id = 330100L;
        // Added in the order Shanghai, Hangzhou, Beijing, Chengdu, which is the order they appear
        // on screen.
        allHotCity.add(city2);
        allHotCity.add(city4);
        allHotCity.add(city1);
        allHotCity.add(city3);
    }

    private void loadData() {
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream inputStream = getAssets().open("city.json");
                    // The buffer is sized from available() and filled by a single read, then
                    // decoded as UTF-8.
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();
                    String json = new String(buffer, "UTF-8");
                    Gson gson = new Gson();
                    final List<City> areas = gson.fromJson(json, new TypeToken<List<City>>() {
                    }.getType());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            initAllCityAdapter(areas);
                        }
                    });
                } catch (IOException e) {
                    // On an I/O failure nothing is posted, so the adapter is never created and the
                    // list stays empty.
                    e.printStackTrace();
                }
            }
        });
    }

    private void convertPinyin() {
        ThreadManager.getNormalPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Mutates the same City objects held in both lists; until this finishes,
                    // pinyin and pinyinshort can still be null, which filterSearch guards against.
                    for (City city : cacheCityList) {
                        String name = city.name;
                        // Full pinyin without tone marks and with no separator between syllables;
                        // getShortPinyin gives the short form used as a second search key.
                        String pinyin = PinyinHelper.convertToPinyinString(name, "", PinyinFormat.WITHOUT_TONE);
                        String pinyinshort = PinyinHelper.getShortPinyin(name);
                        city.pinyin = pinyin;
                        city.pinyinshort = pinyinshort;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initView() {
        SideBar sideBar = findViewById(R.id.sideBar);
        recycler = findViewById(R.id.recycler);
        etSearch = findViewById(R.id.etSearch);
        recycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the recycler's bottom edge moves up, as when the soft keyboard enabled
                // through keyboardEnable takes space, the side bar is hidden. When the edge moves
                // back down, the bar shows again.
                if (oldBottom > bottom) {
                    sideBar.setVisibility(View.INVISIBLE);
                } else if (bottom > oldBottom) {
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
                String keyword = s.toString();
                filterSearch(keyword);
            }
        });
        recycler.addItemDecoration(new HLineDivider());
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        sideBar.setIndexListener(new SideBar.IndexListener() {
            @Override
            public void onIndexAt(String key) {
                showLog(key);
                int position = locationIndex(key);
                // locationIndex returns -1 when no row has the key, and the position test comes
                // first, so an empty list never reaches adapter.getItemCount() before the adapter
                // exists.
                if (position >= 0 && adapter.getItemCount() > position) {
                    // Offset 0 puts the group's first row, which carries its header, at the top of
                    // the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
    }

    private void filterSearch(String keyword) {
        // Rebuilds the displayed list from cacheCityList. An empty keyword restores everything;
        // otherwise a city stays only if its name, full pinyin or short pinyin contains the
        // keyword as a case-sensitive substring.
        allCityList.clear();
        if (TextUtils.isEmpty(keyword)) {
            allCityList.addAll(cacheCityList);
        } else {
            for (City city : cacheCityList) {
                String pinyin = city.pinyin;
                String pinyinshort = city.pinyinshort;
                if (city.name.contains(keyword) || (pinyin != null && pinyin.contains(keyword))
                        || (pinyinshort != null && pinyinshort.contains(keyword))) {
                    allCityList.add(city);
                }
            }
        }
        // The adapter may not exist yet if the user types before city.json has loaded.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private int locationIndex(String key) {
        // Scans for the first row whose sort matches the key by isSame; this lands on a group's
        // start only when its rows are adjacent, as the header logic also assumes.
        for (int i = 0; i < allCityList.size(); i++) {
            if (isSame(allCityList.get(i).sort, key)) {
                return i;
            }
        }
        return -1;
    }

    private void initAllCityAdapter(List<City> districts) {
        allCityList.clear();
        // Hot cities come first, then the parsed list in file order; a null parse result leaves
        // only the hot cities.
        allCityList.addAll(allHotCity);
        if (districts != null) {
            allCityList.addAll(districts);
        }
        if (allCityList != null) {
            // cacheCityList receives the same City objects, so pinyin added later is visible
            // through both lists.
            cacheCityList.addAll(allCityList);
        }
        // Pinyin conversion starts only now, after cacheCityList is filled, because it iterates
        // that list.
        convertPinyin();
        if (adapter == null) {
            adapter = new BaseAdapter<City, BaseHolder>(R.layout.item_layout_city_choose, allCityList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    City city = allCityList.get(position);
                    TextView tvHeader = (TextView) holder.getView(R.id.tvHeader);
                    tvHeader.setText(city.sort);
                    // A header shows on the first row and on any row whose sort differs from the
                    // row above. For example, rows with keys ☆, ☆, A show headers at positions 0
                    // and 2 only.
                    if (position == 0) {
                        tvHeader.setVisibility(View.VISIBLE);
                    } else {
                        City preCity = allCityList.get(position - 1);
                        if (isSame(preCity.sort, city.sort)) {
                            tvHeader.setVisibility(View.GONE);
                        } else {
                            tvHeader.setVisibility(View.VISIBLE);
                        }
                    }
                    ((TextView) holder.getView(R.id.tvCity)).setText(city.name);
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View itemView, int position) {
                    // The click position indexes allCityList, so after a search it picks from the
                    // filtered rows; the City goes back under the "data" extra with RESULT_OK.
                    City city = allCityList.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("data", city);
                    setResult(Activity.RESULT_OK, intent);
                    destroyActivity();
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

}
