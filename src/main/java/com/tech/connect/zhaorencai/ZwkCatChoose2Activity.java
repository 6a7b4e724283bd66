/*
 * Two-pane category picker: the left list shows the top-level CatChoose entries, and the
 * pinned-header list on the right shows each entry as a section of its childs. loadData fetches
 * the tree through ZhuanWaiKuaiHttp.category and flattens it into leftStr, rightStr and flagArray,
 * and only then does initListAdapter wire up both lists. Tapping a left row scrolls the right list
 * to that section, and scrolling the right list moves the left highlight to the section at its
 * top. The isScroll flag keeps these two paths from acting on each other.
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
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.model.CatChoose;
import com.tech.connect.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class ZwkCatChoose2Activity extends BaseActivity {


    @BindView(R.id.pinnedListView)
    PinnedHeaderListView pinnedListView;
    private MainSectionedAdapter sectionedAdapter;
    private LeftListAdapter adapter;
    @BindView(R.id.left_listview)
    ListView leftListview;
    /**
     * A left-row tap clears this flag so that the scroll its setSelection causes does not
     * recompute the highlight; the next onScroll call sets it back to true.
     */
    private boolean isScroll = true;

    /**
     * These start as empty arrays so length checks work before the request returns; leftStr[i] is
     * a parent, rightStr[i] holds its children, and flagArray[i] is true only for the highlighted
     * left row.
     */
    private CatChoose[] leftStr=new CatChoose[0];
    private boolean[] flagArray=new  boolean[0];
    private  CatChoose[][] rightStr=new CatChoose[0][] ;

    private List<CatChoose> mainList=new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_desird);
        getHeadBar().setTitle("行业分类");
        // setContentView has to run before this call, so that the bound views already exist in the
        // content view.
        ButterKnife.bind(this);
        pinnedListView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);

        loadData();
    }

    //加载数据
    private void loadData() {
        ZhuanWaiKuaiHttp.category(new BaseEntityOb<List<CatChoose>>() {
            @Override
            public void onDataDeal(boolean bSuccess, List<CatChoose> bean, String msg) {
                // A failed request or an empty result leaves both lists without adapters.
                if(bSuccess){
                    if(bean!=null){
                        // This appends to mainList, so entries would accumulate if the callback
                        // ran more than once.
                        mainList.addAll(bean);
                    }

                    if(!mainList.isEmpty()){
                        leftStr=new CatChoose[mainList.size()];
                        rightStr=new CatChoose[mainList.size()][];
                        flagArray=new boolean[mainList.size()];

                       for(int i=0;i<mainList.size();i++){
                           CatChoose catChoose=mainList.get(i);
                           leftStr[i]=catChoose;
                           // Only the first category starts highlighted.
                           if (i == 0) {
                               flagArray[0] = true;
                           } else {
                               flagArray[i] = false;
                           }

                           // Each category's childs must be non-null, because size() is called on
                           // it.
                           int size=catChoose.childs.size();
                           rightStr[i]=new CatChoose[size];
                           for(int j=0;j<size;j++){
                               rightStr[i][j]=catChoose.childs.get(j);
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
                isScroll = false;
                // Moves the single true flag to the tapped row.
                for (int i = 0; i < leftStr.length; i++) {
                    if (i == position) {
                        flagArray[i] = true;
                    } else {
                        flagArray[i] = false;
                    }
                }
                adapter.notifyDataSetChanged();
                // Each earlier section takes its child count plus one header row; with sections of
                // 3 and 2 children, tapping position 2 selects right-list row (3+1)+(2+1)=7, which
                // is the third section's header.
                int rightSection = 0;
                for (int i = 0; i < position; i++) {
                    rightSection += sectionedAdapter.getCountForSection(i) + 1;
                }
                pinnedListView.setSelection(rightSection);
            }
        });


        pinnedListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastSection = 0;
            int currentSection = 0;
            int selectionOffset = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the first right-hand row visible, the left list also
                // goes back to its first row.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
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
                // A false isScroll means this call came from the tap-driven setSelection, so it is
                // skipped and the flag is reset.
                if (isScroll && rightStr != null && rightStr.length > 0) {
                    for (int i = 0; i < rightStr.length; i++) {
                        // The section that holds the right list's first visible row becomes the
                        // only highlighted one.
                        if (i == sectionedAdapter.getSectionForPosition(pinnedListView.getFirstVisiblePosition())) {
                            flagArray[i] = true;
                            currentSection = i;
                        } else {
                            flagArray[i] = false;
                        }
                    }
                    // The left adapter is refreshed only when the section actually changes, not on
                    // every scroll frame.
                    if (currentSection != lastSection) {
                        adapter.notifyDataSetChanged();
                        lastSection = currentSection;
                        if (lastSection == leftListview.getLastVisiblePosition()) {
                            // Scrolls just far enough to keep the highlighted category in view.
                            leftListview.smoothScrollToPosition(lastSection);
                        }
                        // Nothing reassigns selectionOffset, so it stays 0, and this moves the
                        // left list to row 0 whenever the highlight reaches its first visible row.
                        if (currentSection == leftListview.getFirstVisiblePosition()) {
                            leftListview.setSelection(selectionOffset);
                        }
                        if (firstVisibleItem + visibleItemCount == totalItemCount - 1) {
                            leftListview.setSelection(130);
                        }
                    }
                } else {
                    isScroll = true;
                }

            }


        });

    }
}
