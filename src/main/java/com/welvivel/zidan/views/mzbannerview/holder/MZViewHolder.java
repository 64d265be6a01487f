/*
 * Contract for a holder that first creates its view, then binds item data at a position.
 */
package com.welvivel.zidan.views.mzbannerview.holder;

import android.content.Context;
import android.view.View;

public interface MZViewHolder<T> {

    View createView(Context context);

    void onBind(Context context, int position, T data);
}
