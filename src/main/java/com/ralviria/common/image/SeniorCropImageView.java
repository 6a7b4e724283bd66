/*
 * Implements an interactive square cropper over a bitmap. One Matrix holds all pan and zoom,
 * mapping bitmap pixels to view pixels; drags, pinches and layout changes edit it, and applyMatrix
 * then pulls it back so the image covers the frame. The frame exists only after onSizeChanged, and
 * resetMatrix fits the image once both the bitmap and the frame are known. saveCrop runs the
 * matrix backwards to find the frame's pixels in the original bitmap.
 */
package com.ralviria.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image cropper: a square frame in the middle of the view, over an image the user drags and
 * pinches. The image always covers the frame; saveCrop cuts out what the frame shows.
 */
public class SeniorCropImageView extends ImageView {

    private Bitmap originBitmap;
    /**
     * The only pan and zoom state; gestures change it with post operations, and setImageMatrix
     * makes it visible.
     */
    private final Matrix matrix = new Matrix();
    /**
     * In view coordinates and empty until the first onSizeChanged.
     */
    private final RectF cropRect = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    /**
     * Finger centre and count from the previous touch event, used to turn moves into translations.
     */
    private float lastX, lastY;
    private int lastPointerCount;

    public SeniorCropImageView(Context context) {
        this(context, null);
    }

    public SeniorCropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        // Alpha 0x99 is 153 of 255, a black mask about 60% opaque.
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the fingers' focus point; applyMatrix then undoes any zoom-out or
                // slide that would leave the frame uncovered.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        originBitmap = bm;
        super.setImageBitmap(bm);
        // The new bitmap starts fitted to the frame; before layout the frame is empty and the fit
        // waits for onSizeChanged.
        resetMatrix();
    }

    public Bitmap getOriginBitmap() {
        return originBitmap;
    }

    /**
     * The part of the original bitmap inside the frame, at the bitmap's own resolution.
     */
    public Bitmap saveCrop() {
        // Needs a bitmap to have been set. The inverse maps the frame from view pixels into bitmap
        // pixels; e.g. scale 2 with no translation turns a frame from 100 to 500 into 50 to 250.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        RectF src = new RectF(cropRect);
        inverse.mapRect(src);
        int left = Math.max(0, Math.round(src.left));
        int top = Math.max(0, Math.round(src.top));
        // Clamps to the bitmap's right and bottom edges, since createBitmap rejects a region
        // outside the bitmap; e.g. left 990 and width 20 on a 1000-pixel bitmap gives width 10.
        int width = Math.min(originBitmap.getWidth() - left, Math.round(src.width()));
        int height = Math.min(originBitmap.getHeight() - top, Math.round(src.height()));
        return Bitmap.createBitmap(originBitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame's side is 80% of the view's shorter side.
        float side = Math.min(w, h) * 0.8f;
        // E.g. a 1080×1920 view gives side 864 and frame (108, 528, 972, 1392).
        cropRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        resetMatrix();
    }

    /**
     * Scales the image to just cover the frame and centres it on the frame.
     */
    private void resetMatrix() {
        // Whichever of bitmap or frame arrives second performs the fit.
        if (originBitmap == null || cropRect.isEmpty()) {
            return;
        }
        // The larger ratio makes both sides reach the frame; e.g. a 2000×1000 bitmap on an 864
        // frame gets max(0.432, 0.864) = 0.864, so it is 1728×864 and overhangs sideways.
        float scale = Math.max(cropRect.width() / originBitmap.getWidth(), cropRect.height() / originBitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(cropRect.centerX() - originBitmap.getWidth() * scale / 2,
                cropRect.centerY() - originBitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    /**
     * Pulls the image back so that it still covers the whole frame, then shows it.
     */
    private void applyMatrix() {
        RectF bounds = new RectF(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
        matrix.mapRect(bounds);
        // A value above 1 means the image is narrower or shorter than the frame; scaling about the
        // frame centre enlarges it just enough, and bounds is mapped again for the shift below.
        float scale = Math.max(cropRect.width() / bounds.width(), cropRect.height() / bounds.height());
        if (scale > 1) {
            matrix.postScale(scale, scale, cropRect.centerX(), cropRect.centerY());
            bounds.set(0, 0, originBitmap.getWidth(), originBitmap.getHeight());
            matrix.mapRect(bounds);
        }
        // Once the image is at least frame-sized, at most one edge per axis can sit inside the
        // frame; e.g. image left at 150 with frame left 108 shifts by -42.
        float dx = bounds.left > cropRect.left ? cropRect.left - bounds.left
                : (bounds.right < cropRect.right ? cropRect.right - bounds.right : 0);
        float dy = bounds.top > cropRect.top ? cropRect.top - bounds.top
                : (bounds.bottom < cropRect.bottom ? cropRect.bottom - bounds.bottom : 0);
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches are left to other views and applyMatrix is never reached.
        if (originBitmap == null) {
            return false;
        }
        // The scale detector sees every event, so a pinch can zoom and pan at once.
        scaleDetector.onTouchEvent(event);
        // Drags follow the centre of all fingers; it is re-based whenever a finger goes down or up.
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= count;
        y /= count;
        // Only re-bases when the finger count changes or a new gesture starts, so the jump in the
        // finger centre does not move the image; the ACTION_DOWN check covers a gesture that
        // starts with the same count the last one ended with.
        if (count != lastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastPointerCount = count;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            applyMatrix();
        }
        lastX = x;
        lastY = y;
        // Consumes the event so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dims everything outside the frame, then outlines the frame.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect, borderPaint);
    }
}
