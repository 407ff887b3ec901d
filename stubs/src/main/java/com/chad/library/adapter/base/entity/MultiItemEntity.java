// A replacement for BaseRecyclerViewAdapterHelper's MultiItemEntity, written for this project:
// an item that tells a BaseMultiItemQuickAdapter which row layout it takes.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();
}
