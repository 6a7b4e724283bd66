package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.0.x RefreshHeader: a view shown while refreshing.
public interface RefreshHeader {
}
