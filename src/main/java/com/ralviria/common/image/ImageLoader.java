/*
 * Wraps Glide behind a lazily created singleton and offers two kinds of loading. Callback loaders
 * decode a URL or resource into a Bitmap at a fixed target size and hand it to an IAsBitmap,
 * taking the first frame of GIFs and optionally cropping the result to a circle. ImageView loaders
 * do nothing when the context or view is null or the Activity is finishing or destroyed. Otherwise
 * they substitute a default drawable for an empty URL or a negative resource id, apply default
 * options and then the caller's options, and load straight into the view.
 */
package com.ralviria.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralviria.common.R;

/**
 * 显示图片，图片加载框架为Glide
 */

public class ImageLoader {
    private static ImageLoader imageLoader = null;

    private ImageLoader() {
    }

    /**
     * The null check is repeated inside the class lock, so that concurrent first calls build only
     * one instance.
     */
    public static ImageLoader getInstance() {
        if (imageLoader == null)
            synchronized (ImageLoader.class) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader();
                }
            }
        return imageLoader;
    }

    /**
     * Returns true when loading should be skipped: a null context or view, or an Activity context
     * that is finishing or already destroyed, which Glide.with rejects. The callback loaders check
     * only for a null context.
     */
    private boolean contextNull(Context context, ImageView imageView) {
        if (context == null || imageView == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return true;
            }
            if (activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads into a 100 by 100 target and passes a circular crop of the result to the callback; an
     * empty URL loads the default head drawable instead. A GIF yields its first frame as it is,
     * without the circular crop. The callback runs only from onResourceReady, so a failed load
     * never calls it.
     */
    public void loadRoundBitmap(Context context, String url, final IAsBitmap callback) {
        if (context == null) return;//默认100X100像素
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(R.drawable.common_icon_head).into(new SimpleTarget<Drawable>(100, 100) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource instanceof GifDrawable) {
                        callback.onResourceReady(((GifDrawable) resource).getFirstFrame());
                    } else {
                        // Non-GIF results are cast to BitmapDrawable; any other Drawable type
                        // would throw ClassCastException here.
                        BitmapDrawable drawable = (BitmapDrawable) resource;
                        callback.onResourceReady(createCircleImage(drawable.getBitmap()));
                    }
                }
            });
        } else {//默认100X100像素
            Glide.with(context).load(url).into(new SimpleTarget<Drawable>(100, 100) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource instanceof GifDrawable) {
                        callback.onResourceReady(((GifDrawable) resource).getFirstFrame());
                    } else {
                        BitmapDrawable drawable = (BitmapDrawable) resource;
                        callback.onResourceReady(createCircleImage(drawable.getBitmap()));
                    }
                }
            });
        }
    }

    /**
     * Loads a drawable resource into a 100 by 100 target and passes the bitmap on unchanged; a GIF
     * gives its first frame.
     */
    public void loadBitmap(Context context, int rawId, final IAsBitmap callback) {
        if (context == null) return;
        Glide.with(context).load(rawId).into(new SimpleTarget<Drawable>(100, 100) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource instanceof GifDrawable) {
                    callback.onResourceReady(((GifDrawable) resource).getFirstFrame());
                } else {
                    BitmapDrawable drawable = (BitmapDrawable) resource;
                    callback.onResourceReady(drawable.getBitmap());
                }
            }
        });
    }

    /**
     * Same as the resource variant, but from a URL; an empty URL goes to Glide unchanged.
     */
    public void loadBitmap(Context context, String url, final IAsBitmap callback) {
        if (context == null) return;
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>(100, 100) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource instanceof GifDrawable) {
                    callback.onResourceReady(((GifDrawable) resource).getFirstFrame());
                } else {
                    BitmapDrawable drawable = (BitmapDrawable) resource;
                    callback.onResourceReady(drawable.getBitmap());
                }
            }
        });
    }

    /**
     * No target size is given, so the bitmap is not limited to 100 by 100 as in the other callback
     * loaders; the cropper uses this loader for its source image.
     */
    public void loadBitmapToCrop(Context context, String url, final IAsBitmap callback) {
        if (context == null) return;
        Glide.with(context).load(url).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                if (resource instanceof GifDrawable) {
                    callback.onResourceReady(((GifDrawable) resource).getFirstFrame());
                } else {
                    BitmapDrawable drawable = (BitmapDrawable) resource;
                    callback.onResourceReady(drawable.getBitmap());
                }
            }
        });
    }

    /**
     * Requests a 600 by 600 target and returns the bitmap without circular cropping; an empty URL
     * falls back to the default head drawable.
     */
    public void loadBitmap400(Context context, String url, final IAsBitmap callback) {
        if (context == null) return;
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).load(R.drawable.common_icon_head).into(new SimpleTarget<Drawable>(600, 600) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource instanceof GifDrawable) {
                        callback.onResourceReady(((GifDrawable) resource).getFirstFrame());
                    } else {
                        BitmapDrawable drawable = (BitmapDrawable) resource;
                        callback.onResourceReady(drawable.getBitmap());
                    }
                }
            });
        } else {
            Glide.with(context).load(url).into(new SimpleTarget<Drawable>(600, 600) {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    if (resource instanceof GifDrawable) {
                        callback.onResourceReady(((GifDrawable) resource).getFirstFrame());
                    } else {
                        BitmapDrawable drawable = (BitmapDrawable) resource;
                        callback.onResourceReady(drawable.getBitmap());
                    }
                }
            });
        }
    }

    /**
     * An empty URL loads the placeholder itself. ImageOptions sets the same drawable as both the
     * placeholder and the error image, and each caller option is then applied on top in array
     * order, so a caller can override these defaults.
     */
    public void load(Context context, String url, final ImageView view, RequestOptions... options) {
        if (contextNull(context, view)) {
            return;
        }
        RequestBuilder requestBuilder;
        if (TextUtils.isEmpty(url)) {
            requestBuilder = Glide.with(context).load(R.drawable.common_icon_image_placeholder);
        } else {
            requestBuilder = Glide.with(context).load(url);
        }
        requestBuilder = requestBuilder.apply(new ImageOptions()
                .placeholder(R.drawable.common_icon_image_placeholder)
                .error(R.drawable.common_icon_image_placeholder));
        for (int i = 0; i < options.length; i++) {
            requestBuilder = requestBuilder.apply(options[i]);
        }
        // Logs both outcomes and returns false, so Glide still updates the view itself; on failure
        // the listener also sets the placeholder directly.
        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                Log.e("RequestBuilder", "onLoadFailed  onException: " + e.toString() + "  model:" + model + " isFirstResource: " + isFirstResource);
                view.setImageResource(R.drawable.common_icon_image_placeholder);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Log.e("RequestBuilder", "onResourceReady  model:" + model + " isFirstResource: " + isFirstResource);
                return false;
            }
        });
        requestBuilder.into(view);
    }

    /**
     * Follows the same flow as load, but the default options carry no placeholder or error
     * drawable; the placeholder appears only when the listener reports a failure.
     */
    public void loadWithoutPlaceholder(Context context, String url, final ImageView view, RequestOptions... options) {
        if (contextNull(context, view)) {
            return;
        }
        RequestBuilder requestBuilder;
        if (TextUtils.isEmpty(url)) {
            requestBuilder = Glide.with(context).load(R.drawable.common_icon_image_placeholder);
        } else {
            requestBuilder = Glide.with(context).load(url);
        }
        requestBuilder = requestBuilder.apply(new ImageOptions());
        for (int i = 0; i < options.length; i++) {
            requestBuilder = requestBuilder.apply(options[i]);
        }
        requestBuilder.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                Log.e("RequestBuilder", "onLoadFailed  onException: " + e.toString() + "  model:" + model + " isFirstResource: " + isFirstResource);
                view.setImageResource(R.drawable.common_icon_image_placeholder);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                Log.e("RequestBuilder", "onResourceReady  model:" + model + " isFirstResource: " + isFirstResource);
                return false;
            }
        });
        requestBuilder.into(view);
    }

    /**
     * A negative resource id selects the placeholder. Unlike the URL version, no default options
     * or listener are added, only the caller's options.
     */
    public void load(Context context, int imageRes, final ImageView imageView, RequestOptions... options) {
        if (contextNull(context, imageView)) {
            return;
        }
        RequestBuilder requestBuilder;
        if (imageRes < 0) {
            requestBuilder = Glide.with(context).load(R.drawable.common_icon_image_placeholder);
        } else {
            requestBuilder = Glide.with(context).load(imageRes);
        }
        for (int i = 0; i < options.length; i++) {
            requestBuilder = requestBuilder.apply(options[i]);
        }
        requestBuilder.into(imageView);
    }

    /**
     * Head-image variant: the default head drawable stands in for an empty URL and also serves as
     * placeholder and error image, with caller options applied after it. No listener is attached.
     */
    public void loadHead(Context context, String url, final ImageView imageView, RequestOptions... options) {
        if (contextNull(context, imageView)) {
            return;
        }
        RequestBuilder requestBuilder;
        if (TextUtils.isEmpty(url)) {
            requestBuilder = Glide.with(context).load(R.drawable.common_icon_head);
        } else {
            requestBuilder = Glide.with(context).load(url);
        }
        requestBuilder = requestBuilder.apply(new ImageOptions()
                .placeholder(R.drawable.common_icon_head)
                .error(R.drawable.common_icon_head));
        for (int i = 0; i < options.length; i++) {
            requestBuilder = requestBuilder.apply(options[i]);
        }
        requestBuilder.into(imageView);
    }

    /**
     * A negative id loads the default head drawable, and only the caller's options are applied.
     */
    public void loadHead(Context context, int imageRes, final ImageView imageView, RequestOptions... options) {
        if (contextNull(context, imageView)) {
            return;
        }
        RequestBuilder requestBuilder;
        if (imageRes < 0) {
            requestBuilder = Glide.with(context).load(R.drawable.common_icon_head);
        } else {
            requestBuilder = Glide.with(context).load(imageRes);
        }
        for (int i = 0; i < options.length; i++) {
            requestBuilder = requestBuilder.apply(options[i]);
        }
        requestBuilder.into(imageView);
    }

    /**
     * Makes a square with side min(width, height), draws an opaque anti-aliased circle in it, then
     * draws the source with SRC_IN so only pixels inside the circle survive. The source is drawn
     * at the top-left, not centred: a 120 by 100 bitmap gives a 100 by 100 result with the circle
     * at (50, 50) and radius 50, so the right 20 columns fall outside. Because of integer
     * division, an odd side of 99 gives a centre and radius of 49.
     */
    private Bitmap createCircleImage(Bitmap bitmap) {
        int length = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap targetBitmap = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawCircle(length / 2, length / 2, length / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return targetBitmap;
    }

    /**
     * Receives the decoded bitmap; the loaders call it only after a successful load.
     */
    public interface IAsBitmap {
        void onResourceReady(Bitmap bitmap);
    }
}
