package com.scwang.smartrefresh.layout.api;

// Stand-in for SmartRefreshLayout 1.0.x RefreshFooter: a view shown while loading more.
public interface RefreshFooter {
}
