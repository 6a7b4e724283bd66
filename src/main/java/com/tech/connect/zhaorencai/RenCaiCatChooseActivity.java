/*
 * Two-level category picker. It fetches a category tree over HTTP, lists the top-level categories
 * on the left, lists the children of the highlighted one on the right, and returns the chosen pair
 * to the caller through setResult. Data flows from loadData into initMainAdapter and
 * initSubAdapter, which refill the shared mainList and subList in place so the adapters, created
 * once, keep reading them. selectPosition links the two lists: a main-list click writes it, and a
 * sub-list click reads mainList at it. initView must run before loadData because the adapters
 * attach to the recyclers it configures.
 */
package com.tech.connect.zhaorencai;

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
import com.tech.connect.api.JianLiHttp;
import com.tech.connect.model.CatChoose;

import java.util.ArrayList;
import java.util.List;

public class RenCaiCatChooseActivity extends BaseActivity {

    private RecyclerView mainRecycler, subRecycler;
    private BaseAdapter<CatChoose, BaseHolder> mainAdapter, subAdapter;

    private List<CatChoose> mainList = new ArrayList<>();
    private List<CatChoose> subList = new ArrayList<>();

    /**
     * Index in mainList of the highlighted top-level row. It is 0 after a non-empty load, -1 when
     * the list is empty, and replaced on each main-list click.
     */
    private int selectPosition;

    /**
     * When true, an extra "全部分类" entry with id "-1" is appended after the fetched categories, so
     * it always sits last.
     */
    private boolean isShowAll;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getHeadBar().setTitle("行业分类");
        setContentView(R.layout.activity_cat_choose);

        isShowAll = getIntent().getBooleanExtra("isShowAll", false);

        initView();

        loadData();
    }

    private void loadData() {

        JianLiHttp.catChooseList(new BaseEntityOb<List<CatChoose>>() {

            @Override
            public void onDataDeal(boolean success, List<CatChoose> data, String msg) {

                // The success flag and msg are not consulted. A null data still gives a list that
                // holds only the optional all-categories entry.
                initMainAdapter(data);

                // For example, with isShowAll set and an empty response, mainList holds just the
                // all entry, index 0 is selected, and its childs go to initSubAdapter, which
                // accepts null.
                if (!mainList.isEmpty()) {
                    selectPosition = 0;
                    // This local shadows the subList field; initSubAdapter copies it into the
                    // field.
                    List<CatChoose> subList = mainList.get(0).childs;
                    initSubAdapter(subList);
                } else {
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

        // The list is cleared and refilled rather than replaced, because the adapter was built
        // over this same list instance.
        mainList.clear();

        if (list != null) {
            mainList.addAll(list);
        }

        if (isShowAll) {
            CatChoose all = new CatChoose();
            all.id = "-1";
            all.name = "全部分类";
            mainList.add(all);
        }

        // The adapter and its click listener are built only on the first call; later calls only
        // refresh the rows.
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
                    // line. The else branch resets recycled holders.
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
                    // A full refresh is needed so the previously highlighted row turns white
                    // again.
                    mainAdapter.notifyDataSetChanged();

                    final CatChoose main = mainList.get(position);
                    // The "-1" id marks the all-categories entry. It is returned as mainCat with
                    // no subCat, and the screen closes without showing children.
                    if ("-1".equals(main.id)) {
                        Intent data = new Intent();
                        data.putExtra("mainCat", main);
                        setResult(RESULT_OK, data);
                        destroyActivity();
                    } else {
                        List<CatChoose> sub = main.childs;
                        initSubAdapter(sub);
                    }
                }
            });
            mainRecycler.setAdapter(mainAdapter);
        }

        mainAdapter.notifyDataSetChanged();
    }

    private void initSubAdapter(List<CatChoose> list) {
        // Same clear-and-refill as the main list, since subAdapter keeps the subList reference.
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

                    // Sub rows are never highlighted. Background and line are set on every bind
                    // because holders are reused.
                    tvItem.setTextColor(getResources().getColor(R.color.common_colorTextLight));
                    tvItem.setText(item.name);
                    tvItem.setBackgroundResource(R.color.common_colorWhite);
                    vLine.setVisibility(View.INVISIBLE);
                }
            };
            subAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    // Uses the main category from the last main-list click, or index 0 after
                    // loading, so the sub item is looked up in the same childs list that filled
                    // the right column.
                    CatChoose main = mainList.get(selectPosition);
                    CatChoose sub = main.childs.get(position);

                    // sub 就是选中的类别

                    showLog(main);
                    showLog(sub);

                    // The caller receives both the top-level category and the chosen child under
                    // "mainCat" and "subCat".
                    Intent data = new Intent();
                    data.putExtra("mainCat", main);
                    data.putExtra("subCat", sub);
                    setResult(RESULT_OK, data);

                    destroyActivity();
                }
            });
            subRecycler.setAdapter(subAdapter);
        }

        subAdapter.notifyDataSetChanged();
    }

}
