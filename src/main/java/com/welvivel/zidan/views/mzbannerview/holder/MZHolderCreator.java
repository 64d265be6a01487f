/*
 * Factory contract whose createViewHolder returns a view holder of type VH.
 */
package com.welvivel.zidan.views.mzbannerview.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
