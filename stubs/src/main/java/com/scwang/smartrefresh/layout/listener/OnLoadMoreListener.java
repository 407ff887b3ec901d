// A replacement for SmartRefreshLayout's OnLoadMoreListener, written for this project: told when the
// user has pulled the layout up far enough to load the next page.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {

    void onLoadMore(RefreshLayout refreshLayout);
}
