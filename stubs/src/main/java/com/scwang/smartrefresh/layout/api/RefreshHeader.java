// A replacement for SmartRefreshLayout's RefreshHeader, written for this project: the view shown
// above the content while it is pulled down.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
