/*
 * Builds a screen with a head bar (back, a title that reports taps to an optional TitleListener,
 * and search) and five entry rows. The rows open publishing, search or HuanZheWanActivity. Below
 * them is a two-column grid of square placeholder cards. onViewCreated wires the head bar, then
 * initView computes the card size and sets up the grid, then initAdapter attaches the adapter.
 * That order matters because initAdapter uses the recycler and height that initView sets. The grid
 * does not scroll on its own, and every card tap opens HuanZheWanWuPinViewActivity with the same
 * title extra.
 */
package com.tech.connect.huanzhewan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.tech.connect.R;
import com.tech.connect.activity.SearchActivity;
import com.tech.connect.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 换着玩首页
 */
public class HuanZheWanHomeFragment extends BaseFragment {
    /**
     * Card edge in pixels, set in initView before any bind reads it.
     */
    private int height;
    private RecyclerView recycler;
    private BaseAdapter<String, BaseHolder> adapter;
    private List<String> allList = new ArrayList<>();

    @Override
    protected boolean isFullStateBar() {
        return true;
    }

    @Override
    protected boolean isShowHeadBar() {
        return true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_huanzhewan_main, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        }).setTitle("换着玩", 0, R.drawable.icon_arrow_down_white).setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title taps are dropped until setTitleListener supplies a listener.
                if (titleListener != null) {
                    titleListener.onFragmentTitleClick();
                }
            }
        }).setRightIcon(R.drawable.icon_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(SearchActivity.class);
            }
        });
        initView(view);
        initAdapter();
    }

    private void initView(View view) {
        // Half of the screen width minus 30dp, computed as in HuanZheWanActivity. For example,
        // with 720 from getScreenWidth and 60 from dip2px(30), height is (720 - 60) / 2 = 330.
        this.height = (AndroidUtil.getScreenWidth(activity) - AndroidUtil.dip2px(30)) / 2;
        view.findViewById(R.id.llWoYouShenMe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(PublishBaoWuActivity.class);
            }
        });
        view.findViewById(R.id.llWoHuanShenMe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // llWoHuanShenMe opens the same SearchActivity as the head bar's search icon.
                jump2Activity(SearchActivity.class);
            }
        });
        view.findViewById(R.id.llShiYongShuoMing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.llHuanZheWan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // llHuanZheWan and llYongJiuHuan both start HuanZheWanActivity with no extras, so
                // that screen cannot tell which row opened it.
                jump2Activity(HuanZheWanActivity.class);
            }
        });
        view.findViewById(R.id.llYongJiuHuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(HuanZheWanActivity.class);
            }
        });
        this.recycler = view.findViewById(R.id.recycler);
        // Unlike the grid in HuanZheWanActivity, this one reports no vertical scroll, so the grid
        // does not scroll by itself.
        recycler.setLayoutManager(new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        GridOffsetsItemDecoration itemDecoration = new GridOffsetsItemDecoration(1);
        // Cells get 10dp gaps both across and down.
        itemDecoration.setHorizontalItemOffsets(AndroidUtil.dip2px(10));
        itemDecoration.setVerticalItemOffsets(AndroidUtil.dip2px(10));
        recycler.addItemDecoration(itemDecoration);
    }

    private void initAdapter() {
        // Built once. Later calls only notify the existing adapter.
        if (adapter == null) {
            adapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_huanzhewan, allList, 6) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ImageView ivImage = holder.getView(R.id.ivImage);
                    // override(height) requests a height-by-height image, and the drawable is the
                    // same placeholder for every position.
                    ImageLoader.getInstance().load(activity, R.drawable.common_icon_image_placeholder, ivImage, new RequestOptions().override(height));
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position is not used, so each card opens the same screen with the same
                    // wuPinTitle extra.
                    Intent intent = new Intent(activity, HuanZheWanWuPinViewActivity.class);
                    intent.putExtra("wuPinTitle", "苹果6s");
                    jump2Activity(intent);
                }
            });
            recycler.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Optional callback for title taps, null until setTitleListener sets it.
     */
    private HuanZheWanMainFragment.TitleListener titleListener;

    public void setTitleListener(HuanZheWanMainFragment.TitleListener titleListener) {
        this.titleListener = titleListener;
    }
}
