/*
 * Keeps fragments in a list in the order addFragments is called and serves them to the pager by
 * that index, so the first fragment added is page 0.
 */
package com.calberio.sdk.bottombar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Pager adapter holding the fragments shown by the bottom bar.
 */

internal class BottomBarAdapter(fragmentManager: FragmentManager) :
    SmartFragmentStatePagerAdapter(fragmentManager) {

    private val fragments: MutableList<Fragment> = mutableListOf()

    fun addFragments(fragment: Fragment) {
        fragments.add(fragment)
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
