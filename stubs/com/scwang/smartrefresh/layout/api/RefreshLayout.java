package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.0.x RefreshLayout: the layout handed to the refresh and
// load-more listeners (SmartRefreshLayout implements it).
public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
