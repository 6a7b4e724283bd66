/*
 * Shows the image urls in allList page by page in a ViewPager and keeps a small label updated with
 * the 1-based position. updateImages replaces the list, makes the adapter rebuild every page and
 * jumps to the start index. Swipes update the label through the page-change listener. Both paths
 * go through showIndex, which hides the label when there are no images.
 */
package com.tech.connect.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipeable image gallery with a "current/total" index in the bottom-right corner.
 */
public class IndexImageLayout extends FrameLayout {

    private final List<String> allList = new ArrayList<>();
    private final ViewPager viewPager;
    private final TextView tvIndex;

    public IndexImageLayout(Context context) {
        this(context, null);
    }

    public IndexImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager is added first so that the label, added after it, draws on top.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tvIndex = new TextView(context);
        tvIndex.setTextColor(Color.WHITE);
        tvIndex.setBackgroundColor(Color.parseColor("#66000000"));
        // 6dp in pixels; at density 2 that is 12px to the sides and 4px above and below the text.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        tvIndex.setPadding(pad, pad / 3, pad, pad / 3);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        lp.setMargins(pad, pad, pad, pad);
        addView(tvIndex, lp);
        // adapter is set by a field initializer, so it already exists here even though it is
        // declared below the constructor.
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    /**
     * Replaces the images (null clears them) and shows the one at startIndex.
     */
    public void updateImages(List<String> images, int startIndex) {
        allList.clear();
        if (images != null) {
            allList.addAll(images);
        }
        adapter.notifyDataSetChanged();
        // Jumps without smooth scrolling. The index is shown directly afterwards so the label is
        // correct even if no page-selected callback arrives.
        viewPager.setCurrentItem(startIndex, false);
        showIndex(viewPager.getCurrentItem());
    }

    /**
     * The images shown now; an empty list, never null.
     */
    public List<String> getAllList() {
        // The internal list itself, not a copy.
        return allList;
    }

    private void showIndex(int position) {
        tvIndex.setVisibility(allList.isEmpty() ? GONE : VISIBLE);
        // Example: position 0 of 5 images shows 1/5.
        tvIndex.setText((position + 1) + "/" + allList.size());
    }

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return allList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView cropped to fill the pager. The view itself is the key
            // object, which isViewFromObject compares by identity.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().load(container.getContext(), allList.get(position), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, so
            // replaced urls are loaded again instead of old pages staying.
            return POSITION_NONE;
        }
    };
}
