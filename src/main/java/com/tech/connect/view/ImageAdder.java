/*
 * Keeps the chosen image paths in images and rebuilds every child view from that list whenever it
 * changes. bindContext must be called first, since it supplies the activity that picking and
 * preview start from and the maxCount that limits the list; until then the view has no children.
 * Picked results arrive through onImagePickResult and deletions through each thumbnail's delete
 * button, and both end in refresh.
 */
package com.tech.connect.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralviria.common.image.ImageLoader;
import com.ralviria.common.image.ImagePickActivity;
import com.ralviria.common.image.ImageShowActivity;
import com.tech.connect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked images as thumbnails, each with a delete button, followed by an "add" tile until
 * maxCount is reached. The tile opens ImagePickActivity for a result under requestCode (991 unless
 * given); the host activity hands that result to onImagePickResult. A thumbnail tap previews all.
 */
public class ImageAdder extends FlowLayout {

    private final ArrayList<String> images = new ArrayList<>();
    private Activity activity;
    private int maxCount;
    /**
     * Default request code, also used by the two-argument bindContext.
     */
    private int requestCode = 991;

    public ImageAdder(Context context) {
        super(context);
    }

    public ImageAdder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindContext(Activity activity, int maxCount) {
        bindContext(activity, maxCount, 991);
    }

    /**
     * Rebuilds at once so the add tile appears. Images picked earlier are kept, even beyond a
     * smaller new maxCount.
     */
    public void bindContext(Activity activity, int maxCount, int requestCode) {
        this.activity = activity;
        this.maxCount = maxCount;
        this.requestCode = requestCode;
        refresh();
    }

    /**
     * Adds the paths in "Data_selectImages" (local files or http urls) for a matching OK result,
     * up to maxCount.
     */
    public void onImagePickResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> picked = data.getStringArrayListExtra(ImagePickActivity.Data_selectImages);
        // Paths beyond the remaining room are dropped: with maxCount 9 and 7 images, a pick of 4
        // adds only the first 2.
        if (picked != null) {
            for (String path : picked) {
                if (images.size() < maxCount) {
                    images.add(path);
                }
            }
        }
        refresh();
    }

    /**
     * A copy of the current images in display order.
     */
    public List<String> getImages() {
        return new ArrayList<>(images);
    }

    private void refresh() {
        // Every thumbnail is recreated, so the index captured for each one always matches its
        // current position in images.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < images.size(); i++) {
            final int index = i;
            // Inflated with this as parent but not attached, so the item's XML margins become
            // FlowLayout's MarginLayoutParams.
            View item = inflater.inflate(R.layout.item_layout_image_adder, this, false);
            ImageView ivImage = (ImageView) item.findViewById(R.id.ivImage);
            ImageLoader.getInstance().load(getContext(), images.get(i), ivImage);
            ivImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes a copy, so later deletions do not change the list the preview was
                    // given.
                    ImageShowActivity.showImages(activity, new ArrayList<>(images), index);
                }
            });
            item.findViewById(R.id.ivDelete).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    images.remove(index);
                    refresh();
                }
            });
            addView(item);
        }
        if (images.size() < maxCount) {
            View add = inflater.inflate(R.layout.item_layout_image_adder, this, false);
            ((ImageView) add.findViewById(R.id.ivImage)).setImageResource(R.drawable.icon_image_adder);
            add.findViewById(R.id.ivDelete).setVisibility(GONE);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks for no more than the remaining room, the same limit that
                    // onImagePickResult enforces.
                    ImagePickActivity.comeIn(activity, true, maxCount - images.size(), requestCode);
                }
            });
            addView(add);
        }
    }
}
