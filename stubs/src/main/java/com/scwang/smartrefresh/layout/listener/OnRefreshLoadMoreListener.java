// A replacement for SmartRefreshLayout's OnRefreshLoadMoreListener, written for this project: one
// listener for both refreshing and loading more.
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
