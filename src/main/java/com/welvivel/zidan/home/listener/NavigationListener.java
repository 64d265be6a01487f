/*
 * Callback that receives the index of the tapped bottom navigation item.
 */
package com.welvivel.zidan.home.listener;

/**
 * 底部单击监听
 */
public interface NavigationListener {

    void onClickCurrBang(int index);

}
