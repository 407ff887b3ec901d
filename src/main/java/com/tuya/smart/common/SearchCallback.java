/*
 * Receives found devices and end-of-search events from BleMeshSearcher.
 */
package com.tuya.smart.common;

import com.tuya.smart.android.blemesh.bean.SearchDeviceBean;

public interface SearchCallback {
    void onDeviceFound(SearchDeviceBean searchDeviceBean);

    void onSearchCanceled();

    void onSearchStopped();

}
