/*
 * A FragmentStatePagerAdapter over a fixed list: page i is fragments[i], and the page count is the
 * list size. Creating and destroying pages is left to the base class.
 */
package com.welvivel.zidan.v2.rank.fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

// ViewPager 使用的 Fragment 适配器
class GiftCountFragment(fragments: List<Fragment>, fm: FragmentManager) :
    FragmentStatePagerAdapter(fm) {
    val fragments: List<Fragment> = fragments

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }
}
