// Stands in for XPopup 2.x's OnSrcViewUpdateListener (com.lxj.xpopup), which no registry serves: the image viewer
// has moved to another page.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface OnSrcViewUpdateListener {
    void onSrcViewUpdate(ImageViewerPopupView popupView, int position);
}
