package com.quaderia.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.quaderia.bean.GetSuperClassBean

/** The mall's pages, one per goods class, titled with the class name. */
class TabLayoutAdapter(fm: FragmentManager, private val titleList: List<GetSuperClassBean>, private val fragments: List<Fragment>) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int = fragments.size
    override fun getItem(position: Int): Fragment = fragments[position]
    override fun getPageTitle(position: Int): CharSequence? = titleList[position].name
}
