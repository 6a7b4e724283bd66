/*
 * Adds preset behavior to SmartRefreshLayout: a classic header and footer, no over-scroll, and
 * pull-down refresh and pull-up load-more both off until enabled. Both gestures are forwarded to a
 * single DragListener, which gets this layout and must call dragFinish when its work is done to
 * end the animations.
 */
package com.ralviria.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralviria.common.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class PullToRefreshLayout extends SmartRefreshLayout {

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Lighter and Darker swap which of gray and black is the accent color and which is the primary
     * color.
     */
    public enum ColorModel{
        Lighter,Darker
    }

    private ClassicsHeader classicsHeader;
    private ClassicsFooter classicsFooter;

    private DragListener dragListener;

    public PullToRefreshLayout(Context context) {
        this(context,null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setEnableAutoLoadmore(false);
        // Pull-down refresh is routed to drag2Downer and pull-up load-more to drag2Upper; with no
        // listener set, nothing reacts until dragFinish is called.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if(dragListener != null){
                    dragListener.drag2Downer(PullToRefreshLayout.this);
                }
            }
        });
        setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                if(dragListener != null){
                    dragListener.drag2Upper(PullToRefreshLayout.this);
                }
            }
        });

        // Both gestures start disabled; callers turn them on through setCanRefresh and
        // setCanLoadMore.
        setCanRefresh(false);
        setCanLoadMore(false);

        // The header and footer must exist before setLoaderColorMode, which dereferences them.
        classicsHeader = new ClassicsHeader(getContext());

        classicsFooter = new ClassicsFooter(getContext());
        setRefreshHeader(classicsHeader);

        setRefreshFooter(classicsFooter);

        setEnableOverScrollBounce(false);
        setEnableOverScrollDrag(false);

        setLoaderColorMode(ColorModel.Lighter);
    }

    public void setLoaderColorMode(ColorModel model){
        if(model == ColorModel.Darker){
            classicsHeader.setAccentColorId(R.color.common_colorGray);
            classicsHeader.setPrimaryColorId(R.color.common_colorBlack);

            classicsFooter.setAccentColorId(R.color.common_colorGray);
            classicsFooter.setPrimaryColorId(R.color.common_colorBlack);
        }else{
            classicsHeader.setAccentColorId(R.color.common_colorBlack);
            classicsHeader.setPrimaryColorId(R.color.common_colorGray);

            classicsFooter.setAccentColorId(R.color.common_colorBlack);
            classicsFooter.setPrimaryColorId(R.color.common_colorGray);
        }

    }

    public void setCanLoadMore(boolean canLoadMore){
        setEnableLoadmore(canLoadMore);
    }

    public void setCanRefresh(boolean canRefresh){
        setEnableRefresh(canRefresh);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed, boolean success) {
        return super.finishRefresh(delayed, success);
    }

    private void drag2DownerFinish(){
        finishRefresh();
    }
    private void drag2UpperFinish(){
        finishLoadmore();
    }

    /**
     * Ends both the refresh and the load-more animation at once, whichever of them was running.
     */
    public void dragFinish(){
        drag2DownerFinish();
        drag2UpperFinish();
    }


    public interface DragListener{
        void drag2Downer(PullToRefreshLayout pullLayout);
        void drag2Upper(PullToRefreshLayout pullLayout);
    }

    private ViewGroup.LayoutParams getParams(){
        return new ViewGroup.LayoutParams(-1,-1);
    }



}
