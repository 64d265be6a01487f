/*
 * Pages over a fixed fragment array: the count is the array size, and getItem throws if the entry
 * at that position is null.
 */
package com.welvivel.zidan.v2.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class HomePagerAdapter(val fragments: Array<out Fragment?>, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]!!
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
