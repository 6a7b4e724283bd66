// Stand-in for SmartRefreshLayout 1.0.x RefreshLayout: the layout handed to the refresh and
// load-more listeners (SmartRefreshLayout implements it).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
