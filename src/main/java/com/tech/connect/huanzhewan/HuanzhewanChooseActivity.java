/*
 * Loads item categories from the server and shows them as a left list of top-level categories next
 * to a pinned-header list of their children. The callback flattens the response into parallel
 * arrays: leftStr for the categories, rightStr for each category's children, and flagArray for the
 * highlighted left row. Tapping a left row highlights it and jumps the right list to that
 * section's header. Scrolling the right list moves the highlight back to whichever section is at
 * the top. The isScroll flag keeps these two from fighting over the highlight.
 */
package com.tech.connect.huanzhewan;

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
import com.tech.connect.api.BaowuHttp;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.model.CatChoose;
import com.tech.connect.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class HuanzhewanChooseActivity extends BaseActivity {


    /**
     * Filled by ButterKnife.bind through the generated HuanzhewanChooseActivity_ViewBinding.
     */
    @BindView(R.id.left_listview)
    ListView leftListview;
    @BindView(R.id.pinnedListView)
    PinnedHeaderListView pinnedListView;
    private LeftListAdapter adapter;

    private MainSectionedAdapter sectionedAdapter;
    /**
     * Cleared on a left-row tap so that the scroll event caused by setSelection does not recompute
     * the highlight, then set again by that event.
     */
    private boolean isScroll = true;
    /**
     * leftStr, flagArray and rightStr start empty and are replaced together, so index i refers to
     * the same category in all three.
     */
    private CatChoose[] leftStr = {};
    private boolean[] flagArray = {};
    private CatChoose[][] rightStr = new CatChoose[][]{};
    /**
     * Collects the server categories; addAll appends, so each successful load adds to whatever is
     * already here.
     */
    private List<CatChoose> mainList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_desird);

        getHeadBar().setTitle("宝物分类");
        ButterKnife.bind(this);

        pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
        loadData();
    }

    private void loadData() {

        BaowuHttp.category(new BaseEntityOb<List<CatChoose>>() {

            @Override
            public void onDataDeal(boolean isSuccess, List<CatChoose> category, String desc) {
                // On failure nothing changes, the arrays stay empty and no adapter is attached.
                if (isSuccess) {

                    if (category != null) {
                        mainList.addAll(category);
                    }
                    // With no categories the method returns without building arrays or attaching
                    // adapters.
                    if (!mainList.isEmpty()) {

                        leftStr = new CatChoose[mainList.size()];
                        rightStr = new CatChoose[mainList.size()][];
                        flagArray = new boolean[mainList.size()];

                        for (int i = 0; i < mainList.size(); i++) {
                            CatChoose mainCategory = mainList.get(i);
                            leftStr[i] = mainCategory;

                            // Only the first category starts highlighted.
                            if (i == 0) {
                                flagArray[0] = true;
                            } else {
                                flagArray[i] = false;
                            }

                            // Each category's childs list must be non-null, or size() throws here.
                            int childS = mainCategory.childs.size();
                            rightStr[i] = new CatChoose[childS];
                            for (int j = 0; j < childS; j++) {
                                rightStr[i][j] = mainCategory.childs.get(j);
                            }

                        }
                        initListAdapter();
                    }

                }
            }
        });

    }

    private void initListAdapter() {
        // The right adapter gets the same leftStr and rightStr arrays that the left adapter and
        // the scroll listener index into.
        sectionedAdapter = new MainSectionedAdapter(activity, leftStr, rightStr);
        pinnedListView.setAdapter(sectionedAdapter);

        adapter = new LeftListAdapter(activity, leftStr, flagArray);
        leftListview.setAdapter(adapter);
        leftListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isScroll = false;
                // Exactly one flag, the tapped row's, ends up true.
                for (int i = 0; i < leftStr.length; i++) {
                    if (i == position) {
                        flagArray[i] = true;
                    } else {
                        flagArray[i] = false;
                    }
                }
                adapter.notifyDataSetChanged();

                // each section occupies its items plus one header row
                int rightSection = 0;
                // Worked example: if sections 0 and 1 have 3 and 5 children, tapping position 2
                // gives (3+1)+(5+1)=10, which is the list row of section 2's header.
                for (int i = 0; i < position; i++) {
                    rightSection += sectionedAdapter.getCountForSection(i) + 1;
                }
                pinnedListView.setSelection(rightSection);
            }
        });
        pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Listener-local state: the section last shown as highlighted, the section at the top
            // now, and leftPosition, which stays 0 because nothing here assigns it.
            int lastSection = 0, currentSection = 0, leftPosition = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // When the scroll settles at the bottom of the right list, the left list is
                    // asked for row 130; when it settles at the top, the left list goes to row 0.
                    if (pinnedListView.getLastVisiblePosition() == (pinnedListView.getCount() - 1)) {
                        leftListview.setSelection(130);
                    }
                    if (pinnedListView.getFirstVisiblePosition() == 0) {
                        leftListview.setSelection(0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Skipped exactly once after a left-row tap, because the else branch turns
                // isScroll back on.
                if (isScroll) {
                    if (rightStr != null && rightStr.length > 0) {
                        for (int i = 0; i < rightStr.length; i++) {
                            // The section that owns the first visible right row becomes the only
                            // highlighted one.
                            if (i == sectionedAdapter.getSectionForPosition(pinnedListView
                                    .getFirstVisiblePosition())) {
                                flagArray[i] = true;
                                currentSection = i;
                            } else {
                                flagArray[i] = false;
                            }
                        }
                        // The left adapter is refreshed only when the top section actually
                        // changes, not on every scroll frame.
                        if (currentSection != lastSection) {
                            adapter.notifyDataSetChanged();
                            lastSection = currentSection;

                            // When the highlighted section matches the left list's last or first
                            // visible row, the left list is reset to leftPosition, which is 0.
                            if (lastSection == leftListview.getLastVisiblePosition()) {
                                leftListview.setSelection(leftPosition);
                            }

                            if (currentSection == leftListview.getFirstVisiblePosition()) {
                                leftListview.setSelection(leftPosition);
                            }

                            // This compares against totalItemCount - 1, so it fires when the
                            // visible range ends one row before the end of the list.
                            if (firstVisibleItem + visibleItemCount == totalItemCount - 1) {
                                leftListview.setSelection(130);
                            }
                        }
                    }
                } else {
                    isScroll = true;
                }
            }
        });

    }

}
