/*
 * A two-level category picker: it fetches the category tree, lists the top-level entries on the
 * left and the children of the highlighted one on the right. Tapping a child, or the optional
 * synthetic "全部分类" entry, returns the choice as "mainCat" (and "subCat" for a child) extras with
 * RESULT_OK and closes the screen. selectPosition is shared state: the main adapter reads it to
 * highlight a row, and the sub click handler reads it to find which parent the tapped child
 * belongs to.
 */
package com.tech.connect.zhaorencai;

import android.app.Activity;
import android.content.Intent;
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
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.ZhuanWaiKuaiHttp;
import com.tech.connect.model.CatChoose;

import java.util.ArrayList;
import java.util.List;

public class ZwkCatChooseActivity extends BaseActivity {

    private RecyclerView mainRecycler;
    private RecyclerView subRecycler;

    private List<CatChoose> mainList = new ArrayList<>();
    private List<CatChoose> subList = new ArrayList<>();

    private int selectPosition; //当前选中的分类index
    private boolean isShowAll; //判断是否显示 全部分类 选项

    private BaseAdapter<CatChoose, BaseHolder> mainAdapter;
    private BaseAdapter<CatChoose, BaseHolder> subAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getHeadBar().setTitle("行业分类");
        setContentView(R.layout.activity_cat_choose);
        // Read before loadData because initMainAdapter checks it when it builds the left list.
        isShowAll = getIntent().getBooleanExtra("isShowAll", false);
        initView();
        loadData();
    }

    private void loadData(){
        ZhuanWaiKuaiHttp.category(new BaseEntityOb<List<CatChoose>>() {
            @Override
            public void onDataDeal(boolean success, List<CatChoose> list, String message) {
                // The success flag is not checked; a null list only leaves the left side empty,
                // apart from the optional "all" entry.
                initMainAdapter(list);
                // With isShowAll set, mainList is never empty here, so the first entry is
                // preselected even when the server returned nothing.
                if (!mainList.isEmpty()){
                    selectPosition = 0;
                    initSubAdapter(mainList.get(0).childs);
                }else{
                    selectPosition = -1;
                }
            }
        });
    }

    private void initView() {
        mainRecycler = (RecyclerView) findViewById(R.id.mainRecycler);
        subRecycler = (RecyclerView) findViewById(R.id.subRecycler);

        mainRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        mainRecycler.addItemDecoration(new HLineDivider());
        subRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));


    }

    private void initMainAdapter(List<CatChoose> list) {
        // The adapter is bound to this same list object, so it is refilled in place rather than
        // replaced; a new list would leave the adapter showing the old one.
        mainList.clear();
        if (list != null){
            mainList.addAll(list);
        }
        //显示 "全部分类"项
        if (isShowAll){
            CatChoose choose = new CatChoose();
            choose.id = "-1";
            choose.name = "全部分类";
            mainList.add(choose);
        }
        // The adapter and its click listener are created only on the first load; later loads only
        // refresh the data.
        if (mainAdapter == null) {
            mainAdapter = new BaseAdapter<CatChoose, BaseHolder>(R.layout.item_layout_cat_choose, mainList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    CatChoose item = mainList.get(position);
                    TextView tvItem = (TextView) holder.getView(R.id.tvItem);
                    View vLine = holder.getView(R.id.vLine);

                    tvItem.setTextColor(getResources().getColor(R.color.common_colorTextGray));
                    tvItem.setText(item.name);
                    // Only the row at selectPosition gets the gray background and the visible
                    // marker line; with selectPosition -1 no row is highlighted.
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
                    // A full refresh repaints both the old and the new highlighted row.
                    mainAdapter.notifyDataSetChanged();
                    CatChoose catChoose = mainList.get(position);
                    // The "all" entry has no children to show, so it is returned on its own
                    // without a "subCat" extra.
                    if ("-1".equals(catChoose.id)) {
                        Intent intent = new Intent();
                        intent.putExtra("mainCat", catChoose);
                        setResult(Activity.RESULT_OK, intent);
                        destroyActivity();
                    } else {
                        List<CatChoose> cats = catChoose.childs;
                        initSubAdapter(cats);
                    }
                }
            });
            mainRecycler.setAdapter(mainAdapter);
        }
        mainAdapter.notifyDataSetChanged();
    }

    private void initSubAdapter(List<CatChoose> list) {
        // A null child list leaves the right side empty.
        subList.clear();
        if (list != null) {
            subList.addAll(list);
        }
        if (subAdapter == null) {
            subAdapter = new BaseAdapter<CatChoose, BaseHolder>(R.layout.item_layout_cat_choose, subList) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    CatChoose item = subList.get(position);
                    TextView tvItem = (TextView) holder.getView(R.id.tvItem);
                    View vLine = holder.getView(R.id.vLine);
                    tvItem.setTextColor(getResources().getColor(R.color.common_colorTextLight));
                    tvItem.setText(item.name);
                    tvItem.setBackgroundResource(R.color.common_colorWhite);
                    vLine.setVisibility(View.INVISIBLE);
                }
            };
            subAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The tapped child is looked up in the selected parent's childs list rather
                    // than in subList; the indices match because subList was filled from that same
                    // list when the parent was selected.
                    CatChoose main = mainList.get(selectPosition);
                    CatChoose subCat = main.childs.get(position);
                    showLog(main);
                    showLog(subCat);
                    Intent intent = new Intent();
                    intent.putExtra("mainCat", main);
                    intent.putExtra("subCat", subCat);
                    setResult(Activity.RESULT_OK, intent);
                    destroyActivity();
                }
            });
            subRecycler.setAdapter(subAdapter);
        }
        subAdapter.notifyDataSetChanged();
    }
}
