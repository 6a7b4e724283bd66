/*
 * Lists the services of one user, passed in the "user" extra, as a vertical list with dividers.
 * loadData requests that user's services by id, replaces userInfo with the returned record, copies
 * its serviceList into allList, and then builds or refreshes the adapter. Every row shows the same
 * owner's avatar, and tapping a row opens the service detail screen with only that item and its
 * owner. The whole list comes in one request, so load-more stays off and both pull gestures repeat
 * the same fetch.
 */
package com.tech.connect.zhaofuwu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.HLineDivider;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.FuWuHttp;
import com.tech.connect.api.UserInfo;
import com.tech.connect.model.ItemFuWu;
import com.tech.connect.util.ChatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuanZiYueDanListActivity extends BaseActivity {
  private RecyclerView recycler;
  private ProxyLayout<RecyclerView> proxyLayout;
  private BaseAdapter<ItemFuWu, BaseHolder> adapter;
  private List<ItemFuWu> allList = new ArrayList<>();
  /**
   * Must be supplied by the caller: loadData reads its id and every row reads its avatar. After
   * each successful load it is replaced by the server's copy.
   */
  private UserInfo userInfo;
  private int page = 1;// 分页
  private int pageSize = 15;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getHeadBar().setTitle("服务约单");

    setContentView(R.layout.activity_comment_list);
    userInfo = (UserInfo) getIntent().getSerializableExtra("user");

    initView();
    loadData();
  }


  private void initView() {
    recycler = findViewById(R.id.recycler);
    recycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    recycler.addItemDecoration(new HLineDivider());

    proxyLayout = new ProxyLayout<>(activity, recycler);
    proxyLayout.setCanRefresh(true);
    // Both gestures end in loadData, which fetches the whole list again.
    proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
      @Override
      public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
        page++;
        loadData();
      }

      @Override
      public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
        page = 1;
        loadData();
      }
    });
  }

  private void initAdapter(List<ItemFuWu> currentList) {
    // Created once over allList; later calls only notify it of the changed contents.
    if (adapter == null) {
      adapter = new BaseAdapter<ItemFuWu, BaseHolder>(R.layout.item_layout_yuedan_list, currentList) {
        @Override
        protected void convert(BaseHolder holder, final int position) {
          final ItemFuWu item = allList.get(position);
          ImageView ivHead = holder.getView(R.id.ivHead);
          TextView tvName = holder.getView(R.id.tvName);
          TextView tvInfo = holder.getView(R.id.tvInfo);
          LinearLayout llYueDanRoot = holder.getView(R.id.llYueDanRoot);

          // All the services belong to userInfo, so each row uses the owner's avatar and opens a
          // chat with the owner.
          ImageLoader.getInstance().loadHead(activity, userInfo.headImage, ivHead);
          ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              ChatUtil.toUsesrMessage(activity, userInfo);
            }
          });

          tvName.setText(item.title);
          // The category text joins the parent and child names. For example, parent "Repair" and
          // name "Plumbing" give "Repair/Plumbing"; with no parent it is "/Plumbing", and with no
          // name it is just "Repair".
          if (item.serviceCategoryName != null) {
            String info = "";
            if (isNotEmpty(item.serviceCategoryName.parentName))
              info += item.serviceCategoryName.parentName;
            if (isNotEmpty(item.serviceCategoryName.name))
              info += "/" + item.serviceCategoryName.name;
            tvInfo.setText(info);
          } else {
            tvInfo.setText("");
          }

          llYueDanRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              Intent intent = new Intent(activity, ZhaoFuWuFuWuViewActivity.class);

              // The detail screen takes parallel item and user lists plus a start index. A
              // one-element list at index 0 shows just this service.
              ArrayList<ItemFuWu> dataList = new ArrayList<>();
              ArrayList<UserInfo> userList = new ArrayList<>();
              dataList.add(allList.get(position));
              userList.add(userInfo);

              intent.putExtra("index", 0);
              intent.putExtra("dataList", dataList);
              intent.putExtra("userList", userList);
              jump2Activity(intent);
            }
          });
        }
      };
      recycler.setAdapter(adapter);
    }

    adapter.notifyDataSetChanged();
  }

  private void loadData() {
    Map<String, Object> map = FuWuHttp.getMap();
    map.put("id", userInfo.id);
    FuWuHttp.serviceList(map, new BaseEntityOb<UserInfo>() {
      @Override
      public void onDataDeal(boolean isSuccess, UserInfo data, String errorMsg) {
        // On failure allList keeps its previous contents, and the empty or content state below is
        // chosen from them.
        if (isSuccess && data != null) {
          userInfo = data;
          allList.clear();
          allList.addAll(userInfo.serviceList);

          initAdapter(allList);

          // The whole list arrives at once, so pull-up for more is turned off.
          proxyLayout.setCanLoadMore(false);
        }
        if (allList.isEmpty()) proxyLayout.showEmptyView();
        else proxyLayout.showContentView();
        proxyLayout.dragFinish();
      }
    });
  }
}
