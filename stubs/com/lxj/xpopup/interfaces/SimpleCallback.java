// Stands in for XPopup 2.x's SimpleCallback (com.lxj.xpopup), which no registry serves: an XPopupCallback to override
// in part; by itself it leaves the back key to the popup.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback implements XPopupCallback {
    @Override
    public void onShow(BasePopupView popupView) {
    }

    @Override
    public void onDismiss(BasePopupView popupView) {
    }

    @Override
    public boolean onBackPressed(BasePopupView popupView) {
        return false;
    }
}
