// Stands in for BaseRecyclerViewAdapterHelper 2.9.x's BaseItemDraggableAdapter (com.chad.library), which no registry
// serves. The app builds one over a layout and its data and never turns dragging or swiping on, so it is a
// BaseQuickAdapter with that constructor.
package com.chad.library.adapter.base;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
}
