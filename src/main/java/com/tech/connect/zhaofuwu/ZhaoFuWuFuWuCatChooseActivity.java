/*
 * Two-pane category picker. The left list holds top-level categories from FuWuHttp.catChooseList,
 * and the right list shows the children of the selected one. selectPosition links the two panes:
 * it marks the highlighted left row and tells the right pane's click which parent to read. Picking
 * a child returns both parent and child as "mainCat" and "subCat" with RESULT_OK. When the
 * "isShowAll" extra is true, an entry named "全部分类" with id "-1" is appended, and picking it
 * returns only mainCat.
 */
package com.tech.connect.zhaofuwu;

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
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.model.CatChoose;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ZhaoFuWuFuWuCatChooseActivity extends BaseActivity {
  private RecyclerView mainRecycler;
  private RecyclerView subRecycler;
  private BaseAdapter<CatChoose, BaseHolder> mainAdapter;
  private BaseAdapter<CatChoose, BaseHolder> subAdapter;
  private List<CatChoose> mainList = new ArrayList<>();
  private List<CatChoose> subList = new ArrayList<>();
  /**
   * Index in mainList of the highlighted parent, or -1 when mainList is empty so that no row is
   * highlighted.
   */
  private int selectPosition;
  /**
   * Read from the "isShowAll" extra and false by default.
   */
  private boolean isShowAll;//是否显示“全部分类”

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getHeadBar().setTitle("选择分类");

    setContentView(R.layout.activity_cat_choose);

    isShowAll = getIntent().getBooleanExtra("isShowAll", false);

    initView();
    loadData();
  }


  private void loadData() {
    FuWuHttp.catChooseList(new BaseEntityOb<List<CatChoose>>() {
      @Override
      public void onDataDeal(boolean isSuccess, List<CatChoose> data, String errorMsg) {
        // Runs whether or not the request succeeded. A null list becomes an empty mainList, plus
        // the all-categories entry when isShowAll is set.
        initMainAdapter(data);

        if (!mainList.isEmpty()) {
          // The first parent is preselected, and its children fill the right pane at once.
          selectPosition=0;
          initSubAdapter(mainList.get(0).childs);
        } else {
          selectPosition = -1;
        }
      }
    });

  }

  private void initView() {
    mainRecycler = findViewById(R.id.mainRecycler);
    subRecycler = findViewById(R.id.subRecycler);
    mainRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    mainRecycler.addItemDecoration(new HLineDivider());
    subRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
  }

  private void initMainAdapter(List<CatChoose> currentList) {
    mainList.clear();
    if (currentList != null) mainList.addAll(currentList);

    // Appended after the server entries, so it is always the last row. Its id "-1" is what the
    // click handler checks.
    if (isShowAll) {
      CatChoose choose = new CatChoose();
      choose.id = "-1";
      choose.name = "全部分类";
      mainList.add(choose);
    }

    if (mainAdapter == null) {
      mainAdapter = new BaseAdapter<CatChoose, BaseHolder>(R.layout.item_layout_cat_choose, mainList) {
        @Override
        protected void convert(BaseHolder holder, int position) {
          CatChoose choose = mainList.get(position);
          TextView tvItem = holder.getView(R.id.tvItem);
          View vLine = holder.getView(R.id.vLine);
          // Color, background and line visibility are set on every bind because holders are reused
          // across rows.
          tvItem.setTextColor(getResources().getColor(R.color.common_colorTextGray));
          tvItem.setText(choose.name);

          // The selected parent gets a gray background and a visible marker line. The others get
          // white and an INVISIBLE line, which still keeps its space.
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
          // The highlight moves first. The "-1" entry then returns at once, and any other parent
          // refills the right pane with its children.
          selectPosition = position;
          mainAdapter.notifyDataSetChanged();

          CatChoose choose = mainList.get(position);
          if ("-1".equals(choose.id)) {
            Intent intent = new Intent();
            intent.putExtra("mainCat", choose);
            setResult(Activity.RESULT_OK, intent);
            destroyActivity();
          } else {
            List<CatChoose> childs = choose.childs;
            initSubAdapter(childs);
          }
        }
      });
      mainRecycler.setAdapter(mainAdapter);
    }

    mainAdapter.notifyDataSetChanged();
  }

  private void initSubAdapter(List<CatChoose> currentList) {
    // subList is copied from the parent's childs in the same order, which lets the click below
    // index childs directly by position.
    subList.clear();
    if (currentList != null) subList.addAll(currentList);

    if (subAdapter == null) {
      subAdapter = new BaseAdapter<CatChoose, BaseHolder>(R.layout.item_layout_cat_choose, subList) {
        @Override
        protected void convert(BaseHolder holder, int position) {
          CatChoose choose = subList.get(position);
          TextView tvItem = holder.getView(R.id.tvItem);
          View vLine = holder.getView(R.id.vLine);
          tvItem.setTextColor(getResources().getColor(R.color.common_colorTextLight));
          tvItem.setText(choose.name);
          tvItem.setBackgroundResource(R.color.common_colorWhite);
          vLine.setVisibility(View.INVISIBLE);

        }
      };
      subAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          // selectPosition still names the parent whose children are showing, because only the
          // initial load or a left-pane click refills the right pane.
          CatChoose mainCat = mainList.get(selectPosition);
          CatChoose subCat = mainCat.childs.get(position);
          showLog(mainCat);
          showLog(subCat);

          Intent intent = new Intent();
          intent.putExtra("mainCat", mainCat);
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
