/*
 * Serves a fixed array of fragments to a ViewPager by index; the page count is the array length,
 * and requesting a page whose slot is null throws.
 */
package com.welvivel.zidan.v2.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import me.yokeyword.fragmentation.SupportFragment

class RoomRankingPagerAdapter(val fragments: Array<SupportFragment?>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return fragments[position]!!
    }

    override fun getCount(): Int {
        return fragments.size
    }
}
