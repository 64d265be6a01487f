/*
 * Wraps a mutable title string as a select-dialog item whose title is that string.
 */
package com.welvivel.zidan.v2.view

class SimpleSelectDialogItemDataBeanImple(var title: String) : SelectDialog.SelectDialogItemDataBean {

    override fun getItemTitle(): String {
        return title
    }

}
