/*
 * Scrollable view that inflates layout_shenfen into itself and looks up its child views once, at
 * construction. After the lookups it hands the image pager a list of five empty strings, with 0 as
 * the second argument to updateImages.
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

public class ShenFenView extends NestedScrollView {

    private ImageView ivPraise;
    private TextView tvPraise;
    private ImageView ivFavorite;
    private TextView tvFavorite;
    private TextView tvName;
    private ImageView ivSex;
    private TextView tvAge;
    private TextView tvAddress;
    private TextView tvChangeCat;
    private TextView tvChangeTitle;
    private TextView tvChangeExtra;
    private IndexImageLayout viewPager;
    private LinearLayout llPraise;
    private LinearLayout llFavorite;

    /**
     * Instances created in code pass a null AttributeSet to the two-argument constructor, so both
     * paths inflate and look up views the same way.
     */
    public ShenFenView(Context context) {
        this(context, null);
    }

    public ShenFenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot true, the inflated layout is added as this view's child.
        // NestedScrollView takes a single direct child, so the layout needs one root, and the
        // lookups in initView succeed only after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_shenfen,this,true);

        initView();
    }

    private void initView() {
        // Lookups search this view's own subtree. An id absent from layout_shenfen leaves its
        // field null, and for viewPager that means a NullPointerException at the updateImages call
        // below.
        viewPager = (IndexImageLayout) findViewById(R.id.viewPager);
        llPraise = (LinearLayout) findViewById(R.id.llPraise);
        ivPraise = (ImageView) findViewById(R.id.ivPraise);
        tvPraise = (TextView) findViewById(R.id.tvPraise);
        llFavorite = (LinearLayout) findViewById(R.id.llFavorite);
        ivFavorite = (ImageView) findViewById(R.id.ivFavorite);
        tvFavorite = (TextView) findViewById(R.id.tvFavorite);
        tvName = (TextView) findViewById(R.id.tvName);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvAge = (TextView) findViewById(R.id.tvAge);
        tvAddress = (TextView) findViewById(R.id.tvAddress);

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
