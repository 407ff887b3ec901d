// A replacement for SmartRefreshLayout's RefreshFooter, written for this project: the view shown
// below the content while it is pulled up to load more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /** Shows that nothing more is left to load; returns whether the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);
}
