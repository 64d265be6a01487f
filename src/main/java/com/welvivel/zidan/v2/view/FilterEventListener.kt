/*
 * Callback for a sex and time filter choice, where either may be null.
 */
package com.welvivel.zidan.v2.view

import com.welvivel.zidan.v2.home.tab_find.nearby.Sex
import com.welvivel.zidan.v2.home.tab_find.nearby.Time

interface FilterEventListener {
    fun onFilter(sex: Sex?, time: Time?): Unit
}
