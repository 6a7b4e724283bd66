/*
 * Shows a two-column grid of image cards under a head bar with back, title and search actions.
 * Three filter bars open choosers for city, category and options. onCreate sets the content view
 * and configures the head bar, then runs initView before initAdapter, because initAdapter attaches
 * the adapter to the recycler that initView looks up. Every card loads the same placeholder image,
 * sized from the screen width. Every tap opens HuanZheWanWuPinViewActivity with the same title
 * extra.
 */
package com.tech.connect.huanzhewan;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.utils.AndroidUtil;
import com.ralviria.common.utils.BaseAdapter;
import com.ralviria.common.utils.BaseHolder;
import com.ralviria.common.view.GridOffsetsItemDecoration;
import com.tech.connect.R;
import com.tech.connect.activity.BaseActivity;
import com.tech.connect.activity.CityChooseActivity;
import com.tech.connect.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
* <pre>
*     desc   : 换着玩
* </pre>
*/
public class HuanZheWanActivity extends BaseActivity {
    /**
     * Square card edge in pixels. initView computes it, and each bind in the adapter reads it.
     */
    private int height;
    private RecyclerView recycler;
    private BaseAdapter<String, BaseHolder> adapter;
    private List<String> allList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huanzhewan_main);
        getHeadBar().setLeftIcon(R.drawable.icon_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        }).setTitle("换着玩", 0, R.drawable.icon_arrow_down_white).setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title taps reach titleListener only after setTitleListener has supplied one;
                // until then they do nothing.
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
        initView();
        initAdapter();
    }

    private void initView() {
        // Half of the screen width less 30dp. For example, if getScreenWidth returns 1080 and
        // dip2px(30) returns 90, height is (1080 - 90) / 2 = 495. Integer division drops any odd
        // pixel.
        this.height = (AndroidUtil.getScreenWidth(activity) - AndroidUtil.dip2px(30)) / 2;
        final TextView tvCity = findViewById(R.id.tvCity);
        findViewById(R.id.vCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each chooser starts with its own request code (10001 city, 10002 category, 10003
                // options), so a returned result can be matched to the bar that opened it.
                jump2Activity(CityChooseActivity.class, 10001);
            }
        });
        final TextView tvCat = findViewById(R.id.tvCat);
        findViewById(R.id.vCat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(HuanZheWanCatChooseActivity.class, 10002);
            }
        });
        final TextView tvOptions = findViewById(R.id.tvOptions);
        findViewById(R.id.vOptions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump2Activity(HuanZheWanOptionsChooseActivity.class, 10003);
            }
        });
        this.recycler = findViewById(R.id.recycler);
        // Two columns. The anonymous subclass reports vertical scrolling as allowed, unlike the
        // grid in HuanZheWanHomeFragment, which turns it off.
        recycler.setLayoutManager(new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });
        GridOffsetsItemDecoration itemDecoration = new GridOffsetsItemDecoration(1);
        // Cells get 10dp gaps both across and down.
        itemDecoration.setHorizontalItemOffsets(AndroidUtil.dip2px(10));
        itemDecoration.setVerticalItemOffsets(AndroidUtil.dip2px(10));
        recycler.addItemDecoration(itemDecoration);
    }

    private void initAdapter() {
        // The null check means repeat calls only refresh the data and never build or attach a
        // second adapter.
        if (adapter == null) {
            adapter = new BaseAdapter<String, BaseHolder>(R.layout.item_layout_huanzhewan, allList, 6) {
                @Override
                protected void convert(BaseHolder holder, int position) {
                    ImageView ivImage = holder.getView(R.id.ivImage);
                    // RequestOptions.override with a single size asks Glide for a height-by-height
                    // image, so every card is square.
                    ImageLoader.getInstance().load(activity, R.drawable.common_icon_image_placeholder, ivImage, new RequestOptions().override(height));
                }
            };
            adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The position is ignored. Every card opens the same detail screen with the
                    // same wuPinTitle extra.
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
     * Null until setTitleListener is called. The title click checks it before use.
     */
    private HuanZheWanMainFragment.TitleListener titleListener;

    public void setTitleListener(HuanZheWanMainFragment.TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handed to the superclass and nothing else is done with them here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
