/*
 * Replacement for BaseRecyclerViewAdapterHelper, which no registry serves: written for this project from
 * its callers. A row that can show its sub-rows below itself (BaseQuickAdapter.expand/collapse).
 */
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {

    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
