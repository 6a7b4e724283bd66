/*
 * A title bar widget built from an inflated layout with three LinearLayout slots: left, center and
 * right. Callers chain setters that fill each slot. The center gets a text title, optionally
 * flanked by icons, or an inflated custom layout. The left and right slots get an icon or a text
 * button. Child views are created lazily on first use and then reused, and each slot is cleared
 * before they are re-added. Several setters also reset the bar's own size to full width with
 * wrap-content height, or to zero height to hide it.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralviria.common.R;

public class HeadBar extends LinearLayout{

    private LinearLayout ll_leftContainer;
    private LinearLayout ll_centerContainer;
    private LinearLayout ll_rightContainer;
    private ImageView iv_left;
    private ImageView iv_right;
    /**
     * Holds the return value of inflating with attachToRoot true, which is the HeadBar itself, so
     * setLayoutParams on it sets this bar's own params.
     */
    private LinearLayout headBar_root;
    private TextView tv_title;
    /**
     * Remembered so that a title TextView created later picks this color up; generateRightTextView
     * also reads it.
     */
    private int colorResId = R.color.common_colorTextDark;
    private TextView tv_right;
    private BackClickListener backClickListener;
    /**
     * Title icons are created only on demand and kept for reuse across setTitle calls.
     */
    private ImageView iv_titleLeft,iv_titleRight;
    private int titleLeftResId;
    private int titleRightResId;
    private Context context;

    public HeadBar(Context context) {
        this(context,null);
    }

    public HeadBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        headBar_root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_layout_headbar,this,true);
        // The layout must contain these three ids, and the setTitle methods cast the center slot's
        // params to RelativeLayout.LayoutParams, so that slot has to sit inside a RelativeLayout.
        ll_leftContainer = (LinearLayout) findViewById(R.id.ll_leftContainer);
        ll_centerContainer = (LinearLayout) findViewById(R.id.ll_centerContainer);
        ll_rightContainer = (LinearLayout) findViewById(R.id.ll_rightContainer);
    }

    /**
     * 设置标题
     * @param titleRes
     * @return
     */
    public HeadBar setTitle(String titleRes){
        return setTitle(titleRes,false);
    }

    /**
     * isAlignLeft only matters when the title TextView is first created; later calls reuse that
     * view with its original gravity.
     */
    public HeadBar setTitle(String titleRes,boolean isAlignLeft){
        // Shows both side slots again, undoing a custom-layout title that hid them.
        ll_leftContainer.setVisibility(VISIBLE);
        ll_rightContainer.setVisibility(VISIBLE);
        //清空中间的所有view
        ll_centerContainer.removeAllViews();
        // The center slot was just emptied, so the cached tv_title has no parent and can be added
        // again; adding a view that still has a parent throws IllegalStateException.
        if(tv_title == null){
            tv_title = generateTitleTextView(isAlignLeft);
            setTv_titleColor(colorResId);
        }
        //设置容器的居中对齐方式
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_centerContainer.getLayoutParams();
        // 55dp on each side keeps the title clear of the side slots; for example, at density 2.0
        // this is 110 px per side.
        params.leftMargin = dp2Px(55);
        params.rightMargin = dp2Px(55);
        //设置文字
        tv_title.setText(titleRes);
        //显示中间标题
        ll_centerContainer.addView(tv_title);
        // The values -1 and -2 are MATCH_PARENT and WRAP_CONTENT; this undoes the zero height that
        // setTitle(int) applies for a non-positive id.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(-1,-2);
        }
        layoutParams.width = -1;
        layoutParams.height = -2;
        headBar_root.setLayoutParams(layoutParams);
        return this;
    }

    /**
     * 设置标题,带上左右icon(非背景色)
     * @param titleRes
     * @param leftImageRes
     * @param rightImageRes
     * @return
     */
    public HeadBar setTitle(String titleRes,int leftImageRes,int rightImageRes){
        ll_leftContainer.setVisibility(VISIBLE);
        ll_rightContainer.setVisibility(VISIBLE);
        //清空中间的所有view
        ll_centerContainer.removeAllViews();
        if(tv_title == null){
            tv_title = generateTitleTextView(false);
            setTv_titleColor(colorResId);
        }
        //添加标题左边的imageview
        if(leftImageRes > 0){
            if(iv_titleLeft == null){
                iv_titleLeft = generateTitleImageView();
            }
            // The icon id is applied as the view's background, not as its image source.
            setTitleLeftImage(leftImageRes);

            ll_centerContainer.addView(iv_titleLeft);
        }
        //设置容器的居中对齐方式
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_centerContainer.getLayoutParams();
        params.leftMargin = dp2Px(55);
        params.rightMargin = dp2Px(55);
        ll_centerContainer.setLayoutParams(params);
        //设置文字
        tv_title.setText(titleRes);
        //显示中间标题
        ll_centerContainer.addView(tv_title);
        //添加标题右边的imageview
        if(rightImageRes > 0){
            if(iv_titleRight == null){
                iv_titleRight = generateTitleImageView();
            }
            setTitleRightImage(rightImageRes);

            ll_centerContainer.addView(iv_titleRight);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(-1,-2);
        }
        layoutParams.width = -1;
        layoutParams.height = -2;
        headBar_root.setLayoutParams(layoutParams);
        return this;
    }
    /**
     * 配置标题TextView属性
     * @param isAlignLeft
     * @return
     */
    @NonNull
    private TextView generateTitleTextView(boolean isAlignLeft) {
        // Height is fixed at 40dp, on a single line with an end ellipsis; gravity is left plus
        // center-vertical when isAlignLeft is true, otherwise centered.
        final TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,dp2Px(40));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
        textView.setGravity(isAlignLeft ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(layoutParams);
        return textView;
    }
    /**
     * 配置右边文字TextView属性
     * @return
     */
    @NonNull
    private TextView generateRightTextView() {
        final TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = dp2Px(12);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        // Gives an initial color from colorResId; setRightText then overrides it with white when
        // it creates this view.
        if(colorResId >= 0){
            textView.setTextColor(getResources().getColor(colorResId));
        }
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * The id is stored even when no title exists yet, so the next title created uses it; it is
     * applied as a ColorStateList.
     */
    public HeadBar setTv_titleColor(int colorResId) {
        this.colorResId = colorResId;
        if(tv_title != null){
            tv_title.setTextColor(getResources().getColorStateList(colorResId));
        }
        return this;
    }

    public HeadBar setTitleLeftImage(int leftIconResId){
        titleLeftResId = leftIconResId;
        if(iv_titleLeft != null){
            iv_titleLeft.setBackgroundResource(leftIconResId);
        }
        return this;
    }

    public HeadBar setTitleRightImage(int rightIconResId){
        titleRightResId = rightIconResId;
        if(iv_titleRight != null){
            iv_titleRight.setBackgroundResource(rightIconResId);
        }
        return this;
    }

    /**
     * Replaces whatever the right slot held, icon or text, with the shared text view and its new
     * text and listener.
     */
    public HeadBar setRightText(String text, OnClickListener listener){
        ll_rightContainer.removeAllViews();
        if(tv_right == null){
            tv_right = generateRightTextView();
            // White is set only when the view is first created, so a color set later through
            // setRightTextColor survives later setRightText calls.
            tv_right.setTextColor(getResources().getColorStateList(R.color.common_colorWhite));
        }
        tv_right.setText(text);
        tv_right.setOnClickListener(listener);
        ll_rightContainer.addView(tv_right);
        ll_rightContainer.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Does nothing until setRightText has created the text view; the 8dp horizontal and 3dp
     * vertical padding lets the background frame the text.
     */
    public HeadBar setRightTextBg(int bgResId){
        if(tv_right != null){
            tv_right.setPadding(dp2Px(8),dp2Px(3),dp2Px(8),dp2Px(3));
            tv_right.setBackgroundResource(bgResId);
        }
        return this;
    }

    public HeadBar setRightTextColor(int textColorResId){
        if(tv_right != null){
            tv_right.setTextColor(getResources().getColorStateList(textColorResId));
        }
        return this;
    }

    /**
     * Changes the text only; unlike setTitle, it neither creates the title view nor touches
     * layout, so it has no effect before a setTitle call.
     */
    public HeadBar setTitleText(String titleRes){
        if(tv_title != null){
            tv_title.setText(titleRes);
        }
        return this;
    }
    /**
     * Does nothing before a text title has been created by setTitle.
     */
    public HeadBar setTitleClickListener(OnClickListener listener){
        if(tv_title != null){
            tv_title.setOnClickListener(listener);
        }
        return this;
    }

    /**
     * Swaps the center for an inflated custom layout, hides both side slots and drops the 55dp
     * margins so that the layout spans the bar. A non-positive id instead collapses the bar to
     * zero height and returns null.
     */
    public View setTitle(@LayoutRes int layoutRes){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(-1,-2);
        }
        if(layoutRes <= 0){
            layoutParams.width = -1;
            layoutParams.height = 0;
            headBar_root.setLayoutParams(layoutParams);
            return null;
        }
        layoutParams.width = -1;
        layoutParams.height = -2;
        headBar_root.setLayoutParams(layoutParams);
        ll_centerContainer.removeAllViews();
        //设置容器的居中对齐方式
        View view = LayoutInflater.from(context).inflate(layoutRes,ll_centerContainer,false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_centerContainer.getLayoutParams();
        ll_leftContainer.setVisibility(GONE);
        ll_rightContainer.setVisibility(GONE);
        params.leftMargin = 0;
        params.rightMargin = 0;
        ll_centerContainer.setLayoutParams(params);
        // The view was inflated with attachToRoot false, so it joins the center slot only here,
        // and the returned view is the layout's own root.
        ll_centerContainer.addView(view);
        return view;
    }

    /**
     * Works like setTitle(int), except that side slots and margins are cleared only when
     * isClearSide is true; otherwise they keep the state from earlier calls.
     */
    public View setTitle(@LayoutRes int layoutRes, boolean isClearSide){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(-1,-2);
        }
        if(layoutRes <= 0){
            layoutParams.width = -1;
            layoutParams.height = 0;
            headBar_root.setLayoutParams(layoutParams);
            return null;
        }
        layoutParams.width = -1;
        layoutParams.height = -2;
        headBar_root.setLayoutParams(layoutParams);
        ll_centerContainer.removeAllViews();
        //设置容器的居中对齐方式
        View view = LayoutInflater.from(context).inflate(layoutRes,ll_centerContainer,false);
        if(isClearSide){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_centerContainer.getLayoutParams();
            ll_leftContainer.setVisibility(GONE);
            ll_rightContainer.setVisibility(GONE);
            params.leftMargin = 0;
            params.rightMargin = 0;
            ll_centerContainer.setLayoutParams(params);
        }
        ll_centerContainer.addView(view);
        return view;
    }

    /**
     * Converts dp to pixels by display density and truncates; the metrics are fetched once and
     * cached. For example, at density 2.75, 55dp gives 151.25, which becomes 151.
     */
    private int dp2Px(int dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,displayMetrics == null ? displayMetrics = context.getResources().getDisplayMetrics() : displayMetrics);
    }
    private DisplayMetrics displayMetrics;

    /**
     * Shares the right slot with setRightText; each call clears the slot so that only the icon
     * remains.
     */
    public HeadBar setRightIcon(int iconRes, OnClickListener listener){
        ll_rightContainer.removeAllViews();
        if(iv_right == null){
            iv_right = generateLeftOrRightImageView();
        }
        iv_right.setImageResource(iconRes);
        iv_right.setOnClickListener(listener);
        ll_rightContainer.addView(iv_right);
        ll_rightContainer.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Removes the right-side views but leaves the slot visible and keeps the cached views for
     * reuse.
     */
    public HeadBar clearRight(){
        ll_rightContainer.removeAllViews();
        return this;
    }

    /**
     * iv_left is non-null after the delegate call, so the listener can be attached directly.
     */
    public HeadBar setLeftIcon(int iconRes, OnClickListener listener){
        setLeftIcon(iconRes);
        iv_left.setOnClickListener(listener);
        return this;
    }

    public HeadBar setLeftIcon(int iconRes){
        ll_leftContainer.removeAllViews();
        if(iv_left == null){
            iv_left = generateLeftOrRightImageView();
        }
        iv_left.setImageResource(iconRes);
        ll_leftContainer.addView(iv_left);
        ll_leftContainer.setVisibility(VISIBLE);
        return this;
    }
    /**
     * height is in dp; for example, 48 becomes 96 px at density 2.0. A later text setTitle call
     * resets it to wrap-content.
     */
    public HeadBar setHeadBarHeight(int height){
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(-1,-2);
        }
        layoutParams.width = -1;
        layoutParams.height = dp2Px(height);
        headBar_root.setLayoutParams(layoutParams);
        return this;
    }
    public HeadBar setBackClickListener(BackClickListener listener){
        this.backClickListener = listener;

        return this;
    }


    public interface BackClickListener {
        void onBackClick();
    }

    /**
     * Shows or hides only the left icon, not its slot, and does nothing before setLeftIcon has
     * run.
     */
    public HeadBar setIv_LeftVisible(boolean visible){
        if(iv_left != null){
            iv_left.setVisibility(visible ? VISIBLE : GONE);
        }
        return this;
    }

    /**
     * Callers may add their own views here, but later setters clear these slots.
     */
    public LinearLayout getLl_leftContainer() {
        return ll_leftContainer;
    }

    public LinearLayout getCenterContainer() {
        return ll_centerContainer;
    }

    public LinearLayout getLl_rightContainer() {
        return ll_rightContainer;
    }

    public LinearLayout getRootContainer() {
        return headBar_root;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }
    /**
     * 配置左右ImageView属性
     * @return
     */
    @NonNull
    private ImageView generateLeftOrRightImageView() {
        // A fixed 45 by 40 dp area, centered vertically; CENTER_INSIDE shrinks large icons and
        // never enlarges small ones.
        LinearLayout.LayoutParams layoutParamsRight = new LinearLayout.LayoutParams(dp2Px(45),dp2Px(40));
        layoutParamsRight.gravity = Gravity.CENTER_VERTICAL;
        ImageView view = new ImageView(getContext());
        view.setLayoutParams(layoutParamsRight);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        return view;
    }

    @NonNull
    private ImageView generateTitleImageView() {
        // Title icons wrap their content with a 5dp margin on every side.
        LinearLayout.LayoutParams layoutParamsRight = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParamsRight.gravity = Gravity.CENTER_VERTICAL;
        layoutParamsRight.setMargins(dp2Px(5),dp2Px(5),dp2Px(5),dp2Px(5));
        ImageView view = new ImageView(getContext());
        view.setMaxHeight(dp2Px(40));
        view.setMaxWidth(dp2Px(80));
        view.setLayoutParams(layoutParamsRight);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return view;
    }
}
