/*
 * Loads the industry category tree from JianLiHttp.catChooseList and shows it as two linked lists.
 * Top-level categories go on the left, and the right side is a PinnedHeaderListView with one
 * section per category holding its children. Tapping a left item highlights it and jumps the right
 * list to that section; scrolling the right list highlights the left item for the section at its
 * top. flagArray holds the highlight and is passed to LeftListAdapter, and both listeners rewrite
 * it in place before notifying that adapter.
 */
package com.tech.connect.zhaorencai;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.adapter.LeftListAdapter;
import com.tech.connect.adapter.MainSectionedAdapter;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.JianLiHttp;
import com.tech.connect.model.CatChoose;
import com.tech.connect.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业分类页面
 */
public class RenCaiCatChoose2Activity extends BaseActivity {

    @BindView(R.id.left_listview)
    ListView leftListview;
    @BindView(R.id.pinnedListView)
    PinnedHeaderListView pinnedListView;

    private LeftListAdapter adapter;
    private MainSectionedAdapter sectionedAdapter;
    /**
     * Normally true. A left tap sets it false, so the next onScroll call skips resyncing the
     * highlight and sets it back to true.
     */
    private boolean isScroll = true;
    /**
     * Parallel arrays indexed by category: leftStr[i] is category i, rightStr[i] holds its
     * children and flagArray[i] marks whether it is highlighted.
     */
    private CatChoose[] leftStr = {};
    private boolean[] flagArray = {};
    private CatChoose[][] rightStr = {};
    private List<CatChoose> mainList = new ArrayList<>();

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_desird);
        getHeadBar().setTitle("行业分类");
        ButterKnife.bind(this);
        pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
        loadData();
    }

    private void loadData() {
        JianLiHttp.catChooseList(new BaseEntityOb<List<CatChoose>>() {
            @Override
            public void onDataDeal(boolean isDataReal, List<CatChoose> myData, String message) {
                // Results are appended to mainList. The lists get adapters only when the call
                // succeeds with at least one category; otherwise neither list gets an adapter.
                if (isDataReal) {
                    if (myData != null) {
                        mainList.addAll(myData);
                    }

                    if (!mainList.isEmpty()) {
                        leftStr = new CatChoose[mainList.size()];
                        rightStr = new CatChoose[mainList.size()][];
                        flagArray = new boolean[mainList.size()];

                        for (int i = 0, len = mainList.size(); i < len; i++) {
                            CatChoose catChoose = mainList.get(i);
                            leftStr[i] = catChoose;
                            // The first category starts highlighted.
                            if (i == 0) {
                                flagArray[0] = true;
                            } else {
                                flagArray[i] = false;
                            }

                            // Each category's childs list is read without a null check, so every
                            // category must carry one, even if it is empty.
                            int size = catChoose.childs.size();
                            rightStr[i] = new CatChoose[size];
                            for (int j = 0; j < size; j++) {
                                rightStr[i][j] = catChoose.childs.get(j);
                            }
                        }

                        initListAdapter();
                    }
                }
            }
        });
    }

    private void initListAdapter() {
        sectionedAdapter = new MainSectionedAdapter(activity, leftStr, rightStr);
        pinnedListView.setAdapter(sectionedAdapter);
        adapter = new LeftListAdapter(activity, leftStr, flagArray);
        leftListview.setAdapter(adapter);
        leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Suppresses the resync in the next onScroll call, so the scroll caused by
                // setSelection below cannot move the highlight off the tapped item.
                isScroll = false;

                // 改变状态
                for (int i = 0; i < leftStr.length; i++) {
                    if (i == position) {
                        flagArray[i] = true;
                    } else {
                        flagArray[i] = false;
                    }
                }
                adapter.notifyDataSetChanged();

                // Finds the tapped section's position in the right list by adding, for each
                // earlier section, its getCountForSection value plus one. With counts 3 and 2 for
                // sections 0 and 1, tapping position 2 selects row (3+1)+(2+1)=7.
                int rightSection = 0;

                for (int i = 0; i < position; i++) {
                    rightSection += sectionedAdapter.getCountForSection(i) + 1;
                }
                pinnedListView.setSelection(rightSection);
            }
        });

        pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 当前组的ID
            int currentSection = 0;
            // 上一组的ID
            int previousSection = 0;
            int offset = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops, the left list is repositioned when the right list's last
                // row is visible, and reset to its first row when the right list is at the top.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (pinnedListView.getLastVisiblePosition() == pinnedListView.getCount() - 1) {
                        leftListview.setSelection(130);
                    }

                    // 当滑到顶部时
                    if (pinnedListView.getFirstVisiblePosition() == 0) {
                        leftListview.setSelection(0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Finds the section of the right list's first visible row and marks only that
                // index in flagArray. The left list is refreshed only when that section differs
                // from the one seen on the previous call, which avoids a redraw on every scroll
                // frame.
                if (isScroll && rightStr != null && rightStr.length > 0) {
                    // 设置选中状态
                    for (int i = 0; i < rightStr.length; i++) {
                        if (i == sectionedAdapter.getSectionForPosition(pinnedListView.getFirstVisiblePosition())) {
                            flagArray[i] = true;
                            currentSection = i;
                        } else {
                            flagArray[i] = false;
                        }
                    }

                    if (currentSection != previousSection) {
                        adapter.notifyDataSetChanged();
                        previousSection = currentSection;

                        // 选中项位于左侧可见区域边缘时重新定位
                        if (previousSection == leftListview.getLastVisiblePosition()) {
                            leftListview.smoothScrollToPosition(previousSection);
                        }
                        if (currentSection == leftListview.getFirstVisiblePosition()) {
                            leftListview.setSelection(offset);
                        }

                        // 当滑到倒数第二条时
                        if (firstVisibleItem + visibleItemCount == totalItemCount - 1) {
                            leftListview.setSelection(130);
                        }
                    }

                } else {
                    // Reached on the call after a left tap and also whenever there are no
                    // sections; either way the next call resumes syncing.
                    isScroll = true;
                }
            }
        });
    }
}
