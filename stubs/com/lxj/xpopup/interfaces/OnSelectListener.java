// Stands in for XPopup 2.x's OnSelectListener (com.lxj.xpopup), which no registry serves: an entry of a list popup
// was tapped, with its index and text.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
