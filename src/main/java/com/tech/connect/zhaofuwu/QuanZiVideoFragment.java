/*
 * Shows a two-column grid of video posts from the service circle, fifteen per page. It shows
 * either everyone's posts or only those of the user whose id arrives in the "uid" argument.
 * onViewCreated reads that argument, sets isAllQuanzi, adds a publish button for the all-posts
 * feed or the current user's own feed, then builds the grid and fetches page 1. loadData picks the
 * endpoint from isAllQuanzi, and setListAdapterData clears allList on page 1, appends the result
 * through initAdapter and sets the load-more and empty states. allList is the one list the adapter
 * renders, so every refresh and every result from the detail or publish screens goes through it.
 */
package com.tech.connect.zhaofuwu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.ProxyLayout;
import com.ralviria.common.view.PullToRefreshLayout;
import com.tech.connect.R;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.CurrentInfo;
import com.tech.connect.api.QuznZiHttp;
import com.tech.connect.fragment.BaseFragment;
import com.tech.connect.model.ItemQuznZi;
import com.tech.connect.model.PagerModel;
import com.tech.connect.util.ChatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* 服务圈视频列表
* */
public class QuanZiVideoFragment extends BaseFragment {
  private RecyclerView recycler;
  private ProxyLayout<RecyclerView> proxyLayout;
  private BaseAdapter<ItemQuznZi, BaseHolder> adapter;
  /**
   * Backing list shared with the adapter; it is cleared and refilled in place rather than
   * replaced, so the adapter keeps rendering the same object.
   */
  private List<ItemQuznZi> allList = new ArrayList<>();
  /**
   * Page number sent as pageNumber. Pull-up increments it before the request, and a failed request
   * steps it back.
   */
  private int page = 1;// 分页
  /**
   * Also the load-more threshold: a page shorter than this means there are no further pages.
   */
  private int pageSize = 15;
  private String mUserId;
  /**
   * True when no uid was given; it selects QuznZiHttp.list instead of otherList and leaves out the
   * userId parameter.
   */
  private boolean isAllQuanzi;

  /**
   * Stores the uid in the arguments, which onViewCreated reads back; an empty uid gives the
   * all-users feed.
   */
  public static QuanZiVideoFragment getInstance(String uid){
    QuanZiVideoFragment fragment = new QuanZiVideoFragment();
    Bundle data = new Bundle();
    data.putString("uid", uid);
    fragment.setArguments(data);
    return fragment;
  }
  @Override
  public View onCreateView(LayoutInflater inflater) {
    return inflater.inflate(R.layout.layout_recycler, null);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (activity != null)activity.onBackPressed();
      }
    }).setTitle("服务圈");

    // getArguments() has to be non-null here, so the fragment must be created through getInstance.
    mUserId = getArguments().getString("uid");
    if (isEmpty(mUserId)) {
      isAllQuanzi=true;
      getHeadBar().setRightText("发布", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent =new Intent(activity, PublishQuanZiActivity.class);
          intent.putExtra("isVideo",true);
          // Request code 996 sends a successful publish back to onActivityResult, which reloads
          // from page 1.
          jump2Activity(intent, 996);
        }
      });
    } else {
      isAllQuanzi=false;
      // The ids are compared as strings, so a uid of "42" matches a current user id of 42. Other
      // users' feeds get no publish button.
      if (mUserId.equals(""+CurrentInfo.getUserInfo().id)) {
        getHeadBar().setRightText("发布", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent =new Intent(activity, PublishQuanZiActivity.class);
            intent.putExtra("isVideo",true);
            jump2Activity(intent, 996);
          }
        });
      }
    }

    initView(view);
    loadData();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A successful publish resets to page 1 and reloads, so allList is cleared before the new data
    // is shown.
    if (requestCode==996&&resultCode == Activity.RESULT_OK) {
      page = 1;
      loadData();
    } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
      // The detail screen returns the edited item and its position. The item replaces the entry in
      // place only while that position is still inside allList; for example, position 3 with 2
      // items loaded is ignored.
      if (data == null)return;
      Serializable object = data.getSerializableExtra("data");
      int position = data.getIntExtra("position", 0);
      if (object instanceof ItemQuznZi && !allList.isEmpty() && allList.size() > position) {
        allList.set(position, (ItemQuznZi) object);
        adapter.notifyDataSetChanged();
      }
    } else if (requestCode == 1001 && resultCode == 1001) {
      page = 1;
      loadData();
    }

  }

  private void initView(View contentView) {
    recycler = contentView.findViewById(R.id.recycler);
    recycler.setLayoutManager(new GridLayoutManager(activity, 2) {
      @Override
      public boolean canScrollVertically() {
        return true;
      }
    });

    proxyLayout = new ProxyLayout<>(activity, recycler);
    proxyLayout.setCanRefresh(true);
    proxyLayout.setDragListener(new PullToRefreshLayout.DragListener() {
      @Override
      public void drag2Upper(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-up asks for the next page; because page is no longer 1, the result is appended to
        // allList.
        page++;
        loadData();
      }

      @Override
      public void drag2Downer(PullToRefreshLayout pullToRefreshLayout) {
        // Pull-down restarts at page 1, so setListAdapterData clears the list before appending.
        page = 1;
        loadData();
      }
    });
  }

  private void initAdapter(List<ItemQuznZi> currentList) {
    // A null result adds nothing but still refreshes the view.
    if (currentList != null)allList.addAll(currentList);

    // The adapter and its click listener are created once; later calls only notify it that allList
    // changed.
    if (adapter == null) {
      adapter = new BaseAdapter<ItemQuznZi, BaseHolder>(R.layout.item_layout_quanzi_video,
              allList) {
        @Override
        protected void convert(BaseHolder holder, int position) {
          final ItemQuznZi item = allList.get(position);
          ImageView ivCover = holder.getView(R.id.ivCover);
          ImageView ivHead = holder.getView(R.id.ivHead);
          TextView tvContent = holder.getView(R.id.tvContent);
          TextView tvName = holder.getView(R.id.tvName);
          TextView tvPraise = holder.getView(R.id.tvPraise);

          ImageLoader.getInstance().load(activity, item.videoCover, ivCover);
          String headImage = "";
          String name = "";
          String isPraise="赞";
          // The avatar, nickname, like count and avatar chat click all need item.obj.user. Without
          // it the row shows an empty name, a plain "赞" and a head that does nothing. Clearing the
          // listener keeps a recycled holder from carrying the previous row's handler.
          if (item.obj != null && item.obj.user != null) {
            headImage = item.obj.user.headImage;
            name = item.obj.user.getNickName();
            // For example, a likeCount of 12 shows "12赞".
            isPraise = item.obj.likeCount+"赞";
            ivHead.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ChatUtil.toUsesrMessage(activity, item.obj.user);
              }
            });
          } else {
            ivHead.setOnClickListener(null);
          }
          ImageLoader.getInstance().loadHead(activity, headImage, ivHead);
          tvContent.setText(item.content);
          tvName.setText(name);
          tvPraise.setText(isPraise);

        }
      };
      adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          Intent intent = new Intent(activity, QuanZiVideoDetailActivity.class);
          // The position travels with the item, so the detail screen's result can be written back
          // to the same slot in allList.
          intent.putExtra("data", (Serializable) allList.get(position));
          intent.putExtra("position", position);
          //点击item，界面跳转 VIDEO详情界面
          jump2Activity(intent, 1001);//1001: 详情页回传数据到此列表的请求码
        }
      });
      recycler.setAdapter(adapter);
    }
    adapter.notifyDataSetChanged();
  }

  private void loadData() {
    Map<String, Object> map = QuznZiHttp.getMap();
    map.put("containsImage", 0);
    map.put("containsVideo", 1);
    map.put("pageNumber", page);
    map.put("pageSize", pageSize);

    if (isAllQuanzi) {
      QuznZiHttp.list(map, new BaseEntityOb<PagerModel<ItemQuznZi>>() {
        @Override
        public void onDataDeal(boolean isSuccess, PagerModel<ItemQuznZi> data, String errorMsg) {
          // Both callers pass isSuccess as true, so setListAdapterData only sees a null result
          // when data is null.
          if (isSuccess) setListAdapterData(isSuccess, data);
          else {
            // On failure, a page advanced by pull-up is stepped back (page 3 becomes 2), so the
            // next pull-up retries the same page. Page 1 stays 1.
            if (page > 1) page--;
            showToast(errorMsg);
            proxyLayout.dragFinish();
          }
        }
      });
    } else {
      // Only the per-user feed sends userId, and it calls otherList instead of list.
      map.put("userId", mUserId);
      QuznZiHttp.otherList(map, new BaseEntityOb<PagerModel<ItemQuznZi>>() {
        @Override
        public void onDataDeal(boolean isSuccess, PagerModel<ItemQuznZi> data, String errorMsg) {
          if (isSuccess) setListAdapterData(isSuccess, data);
          else {
            if (page > 1) page--;
            showToast(errorMsg);
            proxyLayout.dragFinish();
          }
        }
      });
    }
  }

  private void setListAdapterData(boolean isSuccess, PagerModel<ItemQuznZi> data) {
    final List<ItemQuznZi> result;
    if (isSuccess && data != null) {
      result = data.content;
    } else {
      result = null;
    }

    // The clear has to come before initAdapter appends, so page 1 replaces the list and later
    // pages add to it.
    if (page == 1) allList.clear();
    initAdapter(result);

    // A full page suggests another one exists. For example, 15 items enable pull-up and 9 items
    // disable it.
    if (result != null && result.size() >= pageSize) {
      proxyLayout.setCanLoadMore(true);
    } else {
      proxyLayout.setCanLoadMore(false);
    }

    // The empty view is chosen from the whole of allList, so an empty later page still leaves the
    // content already loaded on screen.
    if (allList.isEmpty()) proxyLayout.showEmptyView();
    else proxyLayout.showContentView();
    // dragFinish ends the pull animation on every successful path; the failure branches call it
    // themselves.
    proxyLayout.dragFinish();
  }

  @Override
  protected boolean isFullStateBar() {
    return true;
  }

  @Override
  protected boolean isShowHeadBar() {
    return true;
  }
}
