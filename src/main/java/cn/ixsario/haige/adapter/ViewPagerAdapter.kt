/*
 * Hands a fixed fragment list to a ViewPager: page n is fragments[n], and the page count is the
 * list size.
 */
package cn.ixsario.haige.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 主页 ViewPager 的 Fragment 适配器
 */
class ViewPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
