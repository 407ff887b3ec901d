// A replacement for the pull-to-refresh library's ILoadingLayout, written for this project: the
// texts of the header that shows while a list is pulled.
package com.lib.pullToRefresh;

public interface ILoadingLayout {

    /** A second line under the header's text, e.g. when the list was last refreshed. */
    void setLastUpdatedLabel(CharSequence label);
}
