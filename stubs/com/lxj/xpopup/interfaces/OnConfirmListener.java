// Stands in for XPopup 2.x's OnConfirmListener (com.lxj.xpopup), which no registry serves: the confirm button of a
// confirm popup was tapped.
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
