/*
 * Shows a filter screen with five single-choice groups: gender, age, distance, valid type and user
 * status. The starting picks arrive as Serializable extras. The option lists are fetched from
 * CatUtils by code. The first four groups render as three-column RecyclerView grids, and the
 * status group is a row of TextViews built in code inside container. Each group keeps its full
 * list in allN and its current pick in selectN. Reset moves every pick back to the first option,
 * and confirm returns all five picks as extras with RESULT_OK.
 */
package com.tech.connect.zhaofuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.model.ItemCatSub;
import com.tech.connect.util.CatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZhaoFuWuOptionsChooseActivity extends BaseActivity {

  /**
   * Starting values from the intent. When an extra is absent, the matching initAdapter method
   * fills the field with the first option of its list.
   */
  private ItemCatSub gender;
  private ItemCatSub age;
  private ItemCatSub distance;
  private ItemCatSub validType;
  private ItemCatSub userStatus;//用户状态
  private RecyclerView recycler1;
  private RecyclerView recycler2;
  private RecyclerView recycler3;
  private RecyclerView recycler4;
  /**
   * Current picks, seeded from the fields above and changed by clicks or reset; these are what the
   * confirm button returns.
   */
  private ItemCatSub select1;
  private ItemCatSub select2;
  private ItemCatSub select3;
  private ItemCatSub select4;
  private ItemCatSub select5;
  /**
   * The adapters' convert and click handlers index straight into these lists, so the lists are
   * cleared and refilled in place and never reassigned.
   */
  private List<ItemCatSub> all1 = new ArrayList<>();
  private List<ItemCatSub> all2 = new ArrayList<>();
  private List<ItemCatSub> all3 = new ArrayList<>();
  private List<ItemCatSub> all4 = new ArrayList<>();
  private List<ItemCatSub> all5 = new ArrayList<>();
  private BaseAdapter<ItemCatSub, BaseHolder> adapter1;
  private BaseAdapter<ItemCatSub, BaseHolder> adapter2;
  private BaseAdapter<ItemCatSub, BaseHolder> adapter3;
  private BaseAdapter<ItemCatSub, BaseHolder> adapter4;
  private LinearLayout container;
  /**
   * The status TextViews currently in container; notify5 walks this list to set their selected
   * state.
   */
  private List<TextView> textViews = new ArrayList<>();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getHeadBar().setTitle("筛选条件");
    setContentView(R.layout.activity_option_choose);
    // Must run before loadData, because the initAdapter methods use the recycler fields and
    // container assigned there.
    initView();
    Intent intent = getIntent();
    Serializable gender = intent.getSerializableExtra("gender");
    Serializable age = intent.getSerializableExtra("age");
    Serializable distance = intent.getSerializableExtra("distance");
    Serializable validType = intent.getSerializableExtra("validType");
    Serializable userStatus = intent.getSerializableExtra("userStatus");
    // An extra that is missing or of another type leaves the field null, so the first-option
    // default applies later.
    if (gender != null && gender instanceof ItemCatSub) {
      this.gender = (ItemCatSub) gender;
    }
    if (age != null && age instanceof ItemCatSub) {
      this.age = (ItemCatSub) age;
    }
    if (distance != null && distance instanceof ItemCatSub) {
      this.distance = (ItemCatSub) distance;
    }
    if (validType != null && validType instanceof ItemCatSub) {
      this.validType = (ItemCatSub) validType;
    }
    if (userStatus != null && userStatus instanceof ItemCatSub) {
      this.userStatus = (ItemCatSub) userStatus;
    }
    // Runs after the extras are read, so intent values take precedence over the first-option
    // defaults.
    loadData();
  }

  private void loadData() {
    List<ItemCatSub> validType = CatUtils.getInstance().getCatListByCode("valid-type");
    List<ItemCatSub> distance = CatUtils.getInstance().getCatListByCode("distance");
    List<ItemCatSub> gender = CatUtils.getInstance().getCatListByCode("gender");
    List<ItemCatSub> age = CatUtils.getInstance().getCatListByCode("age");
    List<ItemCatSub> userStatus = CatUtils.getInstance().getCatListByCode("user-status");

    //各种项目类型的集合
    initAdapter1(gender);
    initAdapter2(age);
    initAdapter3(distance);
    initAdapter4(validType);
    initAdapter5(userStatus);
  }

  /**
   * 状态
   *
   * @param userStatus
   */
  private void initAdapter5(List<ItemCatSub> userStatus) {
    // Removes the old views and clears textViews and all5 first, so a second call rebuilds the row
    // instead of appending duplicates.
    container.removeAllViews();
    textViews.clear();
    all5.clear();
    if (userStatus != null) {
      all5.addAll(userStatus);
    }
    // Falls back to the first status only when no extra was given and the list is not empty;
    // otherwise select5 may stay null.
    if (this.userStatus == null && !all5.isEmpty()) {
      this.userStatus = all5.get(0);
    }
    select5 = this.userStatus;
    for (int i = 0; i < all5.size(); i++) {
      ItemCatSub obj = all5.get(i);
      // The status whose description is 隐身 gets no view but stays in all5. If it is first in the
      // list, it can still become the default or the reset pick, and then notify5 highlights no
      // view.
      if (obj.description.equals("隐身")) {
        continue;
      }
      TextView view = generateTextView();
      view.setText(obj.description);
      // The item rides on the view's tag, so the click listener and notify5 can read it back
      // without an index.
      view.setTag(obj);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          Object tag = view.getTag();
          if (tag != null && tag instanceof ItemCatSub) {
            select5 = (ItemCatSub) tag;
            notify5();
          }
        }
      });
      textViews.add(view);
      container.addView(view);
    }
    // Applies the starting highlight for the seeded select5.
    notify5();
  }

  /**
   * Compares each view's tagged item with select5 using ItemCatSub.equals; views without an
   * ItemCatSub tag are always unselected.
   */
  private void notify5() {
    for (TextView view1 : textViews) {
      Object tag = view1.getTag();
      if (tag != null && tag instanceof ItemCatSub) {
        if (((ItemCatSub) tag).equals(select5)) {
          view1.setSelected(true);
        } else {
          view1.setSelected(false);
        }
      } else {
        view1.setSelected(false);
      }
    }
  }

  private TextView generateTextView() {
    TextView view = new TextView(activity);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AndroidUtil.dip2px(80), AndroidUtil.dip2px(35));
    layoutParams.rightMargin = AndroidUtil.dip2px(10);
    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    view.setGravity(Gravity.CENTER);
    view.setSingleLine(true);
    view.setEllipsize(TextUtils.TruncateAt.END);
    view.setLayoutParams(layoutParams);
    view.setBackgroundResource(R.drawable.common_select_corner5_yellow_with_gray);
    view.setTextColor(activity.getResources().getColorStateList(R.color.common_select_white_with_dark));
    return view;
  }

  /**
   * 依次 4个适配器，分别是，性别，年龄，距离，认证
   */
  private void initAdapter1(List<ItemCatSub> list) {
    all1.clear();
    if (list != null) {
      all1.addAll(list);
    }
    if (gender == null && !all1.isEmpty()) {
      gender = all1.get(0);
    }
    select1 = gender;
    if (adapter1 == null) {
      adapter1 = new BaseAdapter<ItemCatSub, BaseHolder>(R.layout.item_layout_text, all1) {
        @Override
        protected void convert(BaseHolder baseHolder, int i) {
          ItemCatSub obj = all1.get(i);
          TextView view = (TextView) baseHolder.getView(R.id.tv);
          view.setText(obj.description);
          // The highlight is decided by equals against the current pick, and the stroke background
          // is swapped explicitly along with the selected flag.
          if (obj.equals(select1)) {
            view.setSelected(true);
            view.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
          } else {
            view.setSelected(false);
            view.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
          }
        }
      };
      adapter1.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int i) {
          // A tap stores the tapped option and redraws every row, so the old highlight clears and
          // the new one appears.
          select1 = all1.get(i);
          adapter1.notifyDataSetChanged();
        }
      });
      recycler1.setAdapter(adapter1);
    }
    // This refresh matters when the adapter already existed and only the list contents were
    // replaced.
    adapter1.notifyDataSetChanged();
  }

  /**
   * 依次 4个适配器，分别是，性别，年龄，距离，认证
   *
   * @param account
   */
  private void initAdapter2(List<ItemCatSub> account) {
    all2.clear();
    if (account != null) {
      all2.addAll(account);
    }
    if (age == null && !all2.isEmpty()) {
      age = all2.get(0);
    }
    select2 = age;
    if (adapter2 == null) {
      adapter2 = new BaseAdapter<ItemCatSub, BaseHolder>(R.layout.item_layout_text, all2) {
        @Override
        protected void convert(BaseHolder baseHolder, int i) {
          ItemCatSub obj = all2.get(i);
          TextView view = (TextView) baseHolder.getView(R.id.tv);
          view.setText(obj.description);
          if (obj.equals(select2)) {
            view.setSelected(true);
            view.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
          } else {
            view.setSelected(false);
            view.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
          }
        }
      };
      adapter2.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int i) {
          select2 = all2.get(i);
          adapter2.notifyDataSetChanged();
        }
      });
      recycler2.setAdapter(adapter2);
    }
    adapter2.notifyDataSetChanged();
  }

  /**
   * 依次 4个适配器，分别是，性别，年龄，距离，认证
   */
  private void initAdapter3(List<ItemCatSub> list) {
    all3.clear();
    if (list != null) {
      all3.addAll(list);
    }
    if (distance == null && !all3.isEmpty()) {
      distance = all3.get(0);
    }
    // With an empty distance list and no extra, distance and select3 stay null and no row is
    // highlighted.
    select3 = distance;
    if (adapter3 == null) {
      adapter3 = new BaseAdapter<ItemCatSub, BaseHolder>(R.layout.item_layout_text, all3) {
        @Override
        protected void convert(BaseHolder baseHolder, int i) {
          ItemCatSub obj = all3.get(i);
          TextView view = (TextView) baseHolder.getView(R.id.tv);
          view.setText(obj.description);
          if (obj.equals(select3)) {
            view.setSelected(true);
            view.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
          } else {
            view.setSelected(false);
            view.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
          }
        }
      };
      adapter3.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int i) {
          select3 = all3.get(i);
          adapter3.notifyDataSetChanged();
        }
      });
      recycler3.setAdapter(adapter3);
    }
    adapter3.notifyDataSetChanged();
  }

  /**
   * 依次 4个适配器，分别是，性别，年龄，距离，认证
   */
  private void initAdapter4(
      List<ItemCatSub> validType) {
    all4.clear();
    if (validType != null) {
      all4.addAll(validType);
    }
    if (this.validType == null && !all4.isEmpty()) {
      this.validType = all4.get(0);
    }
    select4 = this.validType;
    if (adapter4 == null) {
      adapter4 = new BaseAdapter<ItemCatSub, BaseHolder>(R.layout.item_layout_text, all4) {
        @Override
        protected void convert(BaseHolder baseHolder, int i) {
          ItemCatSub obj = all4.get(i);
          TextView view = (TextView) baseHolder.getView(R.id.tv);
          view.setText(obj.description);
          if (obj.equals(select4)) {
            view.setSelected(true);
            view.setBackgroundResource(R.drawable.common_shape_corner5_stroke_yellow);
          } else {
            view.setSelected(false);
            view.setBackgroundResource(R.drawable.common_shape_corner5_stroke_gray);
          }
        }
      };
      adapter4.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int i) {
          select4 = all4.get(i);
          adapter4.notifyDataSetChanged();
        }
      });
      recycler4.setAdapter(adapter4);
    }
    adapter4.notifyDataSetChanged();
  }

  private void initView() {
    container = (LinearLayout) findViewById(R.id.container);
    TextView tvTag1 = (TextView) findViewById(R.id.tvTag1);
    TextView tvTag2 = (TextView) findViewById(R.id.tvTag2);
    TextView tvTag3 = (TextView) findViewById(R.id.tvTag3);
    TextView tvTag4 = (TextView) findViewById(R.id.tvTag4);
    tvTag1.setText("性别");
    tvTag2.setText("年龄");
    tvTag3.setText("距离");
    tvTag4.setText("认证");
    recycler1 = (RecyclerView) findViewById(R.id.recycler1);
    recycler2 = (RecyclerView) findViewById(R.id.recycler2);
    recycler3 = (RecyclerView) findViewById(R.id.recycler3);
    recycler4 = (RecyclerView) findViewById(R.id.recycler4);
    // Reset changes only the selectN picks, not the starting fields, and nothing is returned until
    // the confirm button is pressed.
    findViewById(R.id.btReset).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (all1 != null && !all1.isEmpty()) {
          select1 = all1.get(0);
        }
        if (all2 != null && !all2.isEmpty()) {
          select2 = all2.get(0);
        }
        if (all3 != null && !all3.isEmpty()) {
          select3 = all3.get(0);
        }
        if (all4 != null && !all4.isEmpty()) {
          select4 = all4.get(0);
        }
        if (all5 != null && !all5.isEmpty()) {
          select5 = all5.get(0);
        }
        // By the time a button can be tapped, onCreate has already run loadData, so all four
        // adapters exist here.
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        adapter3.notifyDataSetChanged();
        adapter4.notifyDataSetChanged();
        notify5();
      }
    });
    findViewById(R.id.btEnter).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A pick can be null when its list was empty and no starting extra was given, and it is
        // then put into the result as null.
        Intent intent = new Intent();
        intent.putExtra("gender", select1);
        intent.putExtra("age", select2);
        intent.putExtra("distance", select3);
        intent.putExtra("validType", select4);
        intent.putExtra("userStatus", select5);
        setResult(Activity.RESULT_OK, intent);
        destroyActivity();
      }
    });
    // One decoration instance with 8 dp offsets both ways is shared by all four grids.
    final GridOffsetsItemDecoration gridOffsetsItemDecoration = new GridOffsetsItemDecoration(1);
    gridOffsetsItemDecoration.setVerticalItemOffsets(AndroidUtil.dip2px(8));
    gridOffsetsItemDecoration.setHorizontalItemOffsets(AndroidUtil.dip2px(8));
    recycler1.addItemDecoration(gridOffsetsItemDecoration);
    recycler2.addItemDecoration(gridOffsetsItemDecoration);
    recycler3.addItemDecoration(gridOffsetsItemDecoration);
    recycler4.addItemDecoration(gridOffsetsItemDecoration);
    // Each grid lays out its options three per row.
    recycler1.setLayoutManager(new GridLayoutManager(activity, 3));
    recycler2.setLayoutManager(new GridLayoutManager(activity, 3));
    recycler3.setLayoutManager(new GridLayoutManager(activity, 3));
    recycler4.setLayoutManager(new GridLayoutManager(activity, 3));
  }
}
