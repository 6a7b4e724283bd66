/*
 * Scrollable view that inflates layout_wupin into itself and caches eighteen of its child views at
 * construction. The lookups cover the image pager, the praise and favourite groups, and a set of
 * text and icon fields. Once they are done, the pager is given a fresh list of five empty strings
 * with 0 as the second argument to updateImages.
 */
package com.tech.connect.huanzhewan;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tech.connect.R;
import com.tech.connect.view.IndexImageLayout;

import java.util.ArrayList;
import java.util.List;

public class WuPinView extends NestedScrollView {

    private ImageView ivPraise;
    private TextView tvPraise;
    private ImageView ivFavorite;
    private TextView tvFavorite;
    private TextView tvTitle;
    private TextView tvCat;
    private TextView tvExtra;
    private TextView tvName;
    private ImageView ivSex;
    private TextView tvAge;
    private TextView tvAddress;
    private TextView tvTag;
    private TextView tvChangeCat;
    private TextView tvChangeTitle;
    private TextView tvChangeExtra;
    private IndexImageLayout viewPager;
    private LinearLayout llPraise;
    private LinearLayout llFavorite;

    public WuPinView(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end here, and inflation must come before initView because every lookup
     * searches the inflated subtree.
     */
    public WuPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true the layout becomes this scroll view's only direct child, so
        // layout_wupin needs a single root.
        LayoutInflater.from(context).inflate(R.layout.layout_wupin,this,true);

        initView();
    }

    private void initView() {
        // Any id missing from layout_wupin leaves its field null. Only viewPager is used during
        // construction, so a missing pager fails at updateImages, while other gaps surface only on
        // later use.
        viewPager = (IndexImageLayout) findViewById(R.id.viewPager);
        llPraise = (LinearLayout) findViewById(R.id.llPraise);
        ivPraise = (ImageView) findViewById(R.id.ivPraise);
        tvPraise = (TextView) findViewById(R.id.tvPraise);
        llFavorite = (LinearLayout) findViewById(R.id.llFavorite);
        ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCat = (TextView) findViewById(R.id.tvCat);
        tvExtra = (TextView) findViewById(R.id.tvExtra);
        tvName = (TextView) findViewById(R.id.tvName);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvTag = (TextView) findViewById(R.id.tvTag);
        tvChangeCat = (TextView) findViewById(R.id.tvChangeCat);
        tvChangeTitle = (TextView) findViewById(R.id.tvChangeTitle);
        tvChangeExtra = (TextView) findViewById(R.id.tvChangeExtra);

        // A new list is built for each constructed view, so instances never share the list passed
        // to updateImages.
        List<String> images = new ArrayList<>();
        images.add("");
        images.add("");
        images.add("");
        images.add("");
        images.add("");
        viewPager.updateImages(images,0);
    }

    public void update(){
    }

}
