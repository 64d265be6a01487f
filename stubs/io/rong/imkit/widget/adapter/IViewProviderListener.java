// Stands in for RongCloud's io.rong.imkit.widget.adapter.IViewProviderListener (IM kit, not served): how a
// message template reports clicks on its row to the list that shows it.
package io.rong.imkit.widget.adapter;

import android.view.View;

public interface IViewProviderListener<T> {
    /** @return true if the click was consumed */
    boolean onViewClick(int clickType, View view, T data);

    boolean onViewLongClick(int clickType, View view, T data);
}
