// Stands in for XPopup 2.x's PopupAnimation (com.lxj.xpopup), which no registry serves: the way a popup's content
// comes in and goes out. The app only slides content up from the bottom edge.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    TranslateFromBottom
}
