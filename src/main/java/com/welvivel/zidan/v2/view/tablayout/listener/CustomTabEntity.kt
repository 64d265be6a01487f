package com.welvivel.zidan.v2.view.tablayout.listener

/**
 * One tab of a tab layout: the title it shows.
 */
interface CustomTabEntity {
    fun getTabTitle(): String
}
