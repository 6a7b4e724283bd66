/*
 * Opens a swipeable, full-screen gallery over a list of image strings passed in the launching
 * Intent. showImages packs the list and start index into extras, and onCreate reads them back and
 * feeds an inner PagerAdapter that reads the same list. A page-change listener and the initial
 * call keep the "n/total" indicator in step with the pager. Each page is a fresh ImageView, added
 * on instantiate and removed on destroy, that loads its image and closes the screen when tapped.
 */
package com.ralviria.common.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralviria.common.R;
import com.ralviria.common.activity.CommonBaseActivity;

import java.util.ArrayList;

/**
 * Full-screen viewer that pages through the given images (local paths or URLs), opening at the
 * given index. A tap on an image closes it.
 */
public class ImageShowActivity extends CommonBaseActivity {

    /**
     * Extra keys shared by showImages, which writes them, and onCreate, which reads them back.
     */
    private static final String Data_images = "Data_images";
    private static final String Data_index = "Data_index";

    private ArrayList<String> images;
    private TextView indicator;

    public static void showImages(Activity activity, ArrayList<String> images, int index) {
        Intent intent = new Intent(activity, ImageShowActivity.class);
        intent.putStringArrayListExtra(Data_images, images);
        intent.putExtra(Data_index, index);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isShowHeadBar() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_image_show);
        images = getIntent().getStringArrayListExtra(Data_images);
        // A missing extra becomes an empty list, so the adapter reports zero pages and showIndex
        // clears the indicator instead of failing on null.
        if (images == null) {
            images = new ArrayList<>();
        }
        indicator = (TextView) findViewById(R.id.indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        // Keeps the indicator in step as the user swipes.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra(Data_index, 0);
        // ViewPager clamps an out-of-range index, so reading getCurrentItem back shows the page
        // actually opened; e.g. index 7 with five images opens the last page and shows "5/5".
        pager.setCurrentItem(index, false);
        showIndex(pager.getCurrentItem());
    }

    /**
     * Shows "current/total", e.g. "2/5" on the second of five images.
     */
    private void showIndex(int position) {
        indicator.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key object for each page is the ImageView returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages are never reused: each position gets a new ImageView, and destroyItem drops it
            // once the pager lets it go.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    destroyActivity();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.getInstance().loadWithoutPlaceholder(ImageShowActivity.this, images.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }
}
