// Stands in for BaseRecyclerViewAdapterHelper 2.9.x's MultiItemEntity (com.chad.library), which no registry serves:
// a row that names its own view type, from which BaseMultiItemQuickAdapter picks the row layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
