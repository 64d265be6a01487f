// Stands in for XPopup 2.x's XPopupCallback (com.lxj.xpopup), which no registry serves: told when a popup has shown
// and dismissed, and asked first when the back key reaches it (true keeps the popup from handling it).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public interface XPopupCallback {
    void onShow(BasePopupView popupView);

    void onDismiss(BasePopupView popupView);

    boolean onBackPressed(BasePopupView popupView);
}
