/*
 * Wraps a target view in a pull-to-refresh layout that takes the target's place in its parent and
 * takes over its layout params. Inside, four full-size views are stacked in one RelativeLayout:
 * loading, empty, content holding the target, and error. The show methods switch among these
 * states, and the layout starts on content.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ralviria.common.R;
import com.ralviria.common.utils.LogTool;

/**
 * 额外包裹一层来判断展示
 */
public class ProxyLayout<T extends View> extends PullToRefreshLayout{

    private RelativeLayout contentView;
    private LoadingView loadingView;
    private EmptyView emptyView;
    private ErrorView errorView;

    public ProxyLayout(Context context,T targetView) {
        super(context);

        RelativeLayout proxyContainer = new RelativeLayout(getContext());

        // The RelativeLayout is the refresh layout's only direct child; all four state views go
        // inside it.
        addView(proxyContainer,getParams());

        setEnableAutoLoadmore(false);

        setBackgroundResource(R.color.common_colorBg);
        /**
         * 四个childview
         */
        contentView = new RelativeLayout(getContext());
        emptyView = new EmptyView(getContext());
        errorView = new ErrorView(getContext());
        loadingView = new LoadingView(getContext());

        // All four views exist at this point, so content starts visible and the others hidden.
        showContentView();

        // If targetView has no parent, the caller must attach this layout itself.
        ViewParent viewParent = targetView.getParent();
        if(viewParent != null){
            ViewGroup parent = (ViewGroup) viewParent;
            // The index is read before removal so that this layout takes the exact slot the target
            // left.
            int index = parent.indexOfChild(targetView);
            parent.removeView(targetView);
            parent.addView(this,index);
        }

        // The target's original params move to this layout, so their type must suit the original
        // parent, while the target is set to fill contentView. If the target has no params, both
        // use match-parent.
        ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if(layoutParams == null){
            LogTool.e("layoutParams == null");
            layoutParams = getParams();
        }

        targetView.setLayoutParams(getParams());

        setLayoutParams(layoutParams);

        contentView.addView(targetView);

        // Later children draw over earlier ones, so the error view is on top if several are
        // visible.
        proxyContainer.addView(loadingView,getParams());
        proxyContainer.addView(emptyView,getParams());
        proxyContainer.addView(contentView,getParams());
        proxyContainer.addView(errorView,getParams());
    }

    private ViewGroup.LayoutParams getParams(){
        return new ViewGroup.LayoutParams(-1,-1);
    }

    /**
     * Adds further views next to the target inside the content container.
     */
    public void addContentView(View contentView,ViewGroup.LayoutParams params){
        if(this.contentView != null){
            this.contentView.addView(contentView,params);
        }
    }

    public void addContentView(View contentView){
        if(this.contentView != null){
            this.contentView.addView(contentView);
        }
    }

    /**
     * Hides all four views, leaving only the background color.
     */
    public void showNoneView(){
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        if(emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
        if(errorView != null){
            errorView.setVisibility(View.GONE);
        }
        if(contentView != null){
            contentView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView(){
        if(loadingView != null){
            loadingView.setVisibility(View.VISIBLE);
        }
        if(emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
        if(errorView != null){
            errorView.setVisibility(View.GONE);
        }
        if(contentView != null){
            contentView.setVisibility(View.GONE);
        }
    }
    public void showEmptyView(){
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        if(emptyView != null){
            emptyView.setVisibility(View.VISIBLE);
        }
        if(errorView != null){
            errorView.setVisibility(View.GONE);
        }
        if(contentView != null){
            contentView.setVisibility(View.GONE);
        }
    }
    public void showErrorView(){
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        if(emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
        if(errorView != null){
            errorView.setVisibility(View.VISIBLE);
        }
        if(contentView != null){
            contentView.setVisibility(View.GONE);
        }
    }
    /**
     * Each show method makes one view visible and hides the other three; these methods are the
     * only code here that changes those visibilities.
     */
    public void showContentView(){
        if(loadingView != null){
            loadingView.setVisibility(View.GONE);
        }
        if(emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
        if(errorView != null){
            errorView.setVisibility(View.GONE);
        }
        if(contentView != null){
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
