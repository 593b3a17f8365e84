// Stand-in for SmartRefreshLayout's api.RefreshLayout, written from the app's calls.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
