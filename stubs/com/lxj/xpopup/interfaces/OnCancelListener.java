// Stands in for XPopup 2.x's OnCancelListener (com.lxj.xpopup), which no registry serves: the cancel button of a
// confirm popup was tapped.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
