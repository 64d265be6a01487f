// Stands in for XPopup 2.x's PopupInfo (com.lxj.xpopup), which no registry serves: the settings an XPopup.Builder
// gives the popup it builds.
package com.lxj.xpopup.core;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    /** Whether the built-in popups (confirm, list) close themselves once their choice is made. */
    public boolean autoDismiss = true;
    public boolean hasShadowBg = true;
    /** Shown as a view in the window rather than in a dialog; the stand-in always shows popups that way. */
    public boolean isViewMode;
    /** Whether a bottom popup can be dragged down to close it. */
    public boolean enableDrag = true;
    /** The largest height of the popup's content in pixels; 0 sets none. */
    public int maxHeight;
    /** Whether dismissing throws the content away, so the next show builds it afresh. */
    public boolean isDestroyOnDismiss;
    public PopupAnimator customAnimator;
    public XPopupCallback xPopupCallback;
}
