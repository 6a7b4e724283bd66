/*
 * Shows a two-level category picker, with the top categories from the server on the left and, on
 * the right, a pinned-header list that has one section per top category whose single row is a grid
 * of its sub-categories. loadData fills leftStr, rightStr and flagArray from the response, and
 * initListAdapter then passes those same arrays to both adapters, so flag changes made here appear
 * after notifyDataSetChanged. Tapping a left row scrolls the right list to that section, and
 * scrolling the right list highlights the matching left row. isScroll keeps a tap-driven scroll
 * from being synced back. Choosing a sub-category is handled inside MainSectionedAdapter.
 */
package com.tech.connect.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tech.connect.R;
import com.tech.connect.adapter.LeftListAdapter;
import com.tech.connect.adapter.MainSectionedAdapter;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.model.CatChoose;
import com.tech.connect.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class ZhaoFuwuChooseActivity extends BaseActivity {

    @BindView(R.id.left_listview)
    ListView leftListview;
    @BindView(R.id.pinnedListView)
    PinnedHeaderListView pinnedListView;
    private LeftListAdapter adapter;		// 左侧的listView的适配器
    private MainSectionedAdapter sectionedAdapter;
    /**
     * Set to false by a left-row tap; the next onScroll skips syncing and sets it back to true.
     */
    private boolean isScroll = true;		// 右listView的滚动是否同步到左listView

    private CatChoose[] leftStr = new CatChoose[]{};
    /**
     * Marks the highlighted left row; shared by reference with LeftListAdapter, which styles each
     * row from it.
     */
    private boolean[] flagArray = new boolean[]{};		// 设置左listView的文字颜色变化的时候使用的标志数组

    /**
     * rightStr[i] holds the children of leftStr[i], in the same order as that category's childs
     * list.
     */
    private CatChoose[][] rightStr = new CatChoose[][]{};		// 右listView的数据

    /**
     * Collects every category received; loadData only appends to it.
     */
    private List<CatChoose> mainList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_desird);

        getHeadBar().setTitle("选择分类");
        ButterKnife.bind(this);

        pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);

        loadData();
    }

    /**
     * Only a successful response that leaves mainList non-empty builds the arrays and adapters;
     * otherwise both lists stay without adapters. Each category's childs must be non-null, since
     * its size is read without a check.
     */
    private void loadData() {
        FuWuHttp.catChooseList(new BaseEntityOb<List<CatChoose>>() {
            @Override
            public void onDataDeal(boolean b, List<CatChoose> catChoose, String msg) {
                if (b) {
                    if (catChoose != null) {
                        mainList.addAll(catChoose);
                    }
                    if (!mainList.isEmpty()) {
                        // The arrays are reallocated to mainList's size so that index i in
                        // leftStr, rightStr and flagArray always refers to the same category, with
                        // the first category starting highlighted.
                        leftStr = new CatChoose[mainList.size()];
                        rightStr = new CatChoose[mainList.size()][];
                        flagArray = new boolean[mainList.size()];

                        for (int i = 0; i < mainList.size(); i++) {
                            CatChoose cc = mainList.get(i);
                            leftStr[i] = cc;
                            if (i == 0) {
                                flagArray[0] = true;
                            } else {
                                flagArray[i] = false;
                            }

                            int length1 = cc.childs.size();
                            rightStr[i] = new CatChoose[length1];
                            for (int j = 0; j < length1; j++) {
                                rightStr[i][j] = cc.childs.get(j);
                            }
                        }
                        initListAdapter();
                    }
                }
            }
        });
    }

    /**
     * 初始化ListView的适配器
     */
    private void initListAdapter() {

        sectionedAdapter = new MainSectionedAdapter(activity, leftStr, rightStr);
        pinnedListView.setAdapter(sectionedAdapter);

        adapter = new LeftListAdapter(activity, leftStr, flagArray);
        leftListview.setAdapter(adapter);
        leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Keeps the scroll caused by this tap from running the right-to-left sync in
                // onScroll.
                isScroll = false;

                for (int i = 0; i < leftStr.length; i++) {
                    if (i == position) {
                        flagArray[i] = true;
                    } else {
                        flagArray[i] = false;
                    }
                }
                adapter.notifyDataSetChanged();

                // 计算position对应section在右侧listView中的位置（每个section含一个标题）
                int rightSection = 0;
                // Each section takes its rows plus one header row, and getCountForSection returns
                // 1. Tapping position 3 therefore gives 3 × (1 + 1) = 6, the header row of section
                // 3.
                for (int i = 0; i < position; i++) {
                    rightSection += sectionedAdapter.getCountForSection(i) + 1;
                }

                pinnedListView.setSelection(rightSection);

            }
        });

        pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // y keeps the last synced section and x the one found on this pass. z stays 0, so
            // the setSelection call for the first visible row goes to the first row.
            int y = 0, x = 0, z = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // 判断滚动到底部
                    if (pinnedListView.getLastVisiblePosition() == (pinnedListView.getCount() - 1)) {
                        // When the right list rests on its last row, the left list jumps to a
                        // fixed position.
                        leftListview.setSelection(130);
                    }
                    // 判断滚动到顶部
                    if (pinnedListView.getFirstVisiblePosition() == 0) {
                        leftListview.setSelection(0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // 点击左侧项引起的滚动不再反向同步一次
                if (isScroll && rightStr != null && rightStr.length > 0) {
                    for (int i = 0; i < rightStr.length; i++) {
                        // The section holding the right list's first visible row decides the
                        // highlight; x changes only when that section is an index of rightStr.
                        if (i == sectionedAdapter.getSectionForPosition(pinnedListView.getFirstVisiblePosition())) {
                            flagArray[i] = true;
                            x = i;
                        } else {
                            flagArray[i] = false;
                        }
                    }

                    // 要更新adapter， 否则左侧的listView不会“即使更新”
                    if (x != y) {
                        adapter.notifyDataSetChanged();
                        // y remembers the last synced section, so scrolling within one section
                        // causes no further refreshes or left-list moves.
                        y = x;

                        // 滚动左侧的listView到底部
                        if (y == leftListview.getLastVisiblePosition()) {
                            leftListview.setSelection(y);
                        }
                        // 滚动左侧的listView至顶部
                        if (x == leftListview.getFirstVisiblePosition()) {
                            leftListview.setSelection(z);
                        }
                        // 滚动左侧的listView至底部
                        if (firstVisibleItem + visibleItemCount == totalItemCount - 1) {
                            leftListview.setSelection(130);
                        }
                    }
                } else {
                    // Uses up the skip set by a left-row tap, so later scroll events sync again.
                    isScroll = true;
                }
            }
        });
    }

}
