/*
 * Pager adapter base that records each fragment the pager creates in a sparse array keyed by
 * position and drops it when the pager destroys that page, so callers can reach live fragments by
 * index.
 */
package com.calberio.sdk.bottombar

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 *
 *
 * Keeps track of the instantiated Fragments so they can be retrieved by position
 *
 */

abstract class SmartFragmentStatePagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager) {

    private val registeredFragments = SparseArray<Fragment>()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Only positions that are instantiated and not yet destroyed have an entry, so pages the pager
     * has not built are absent.
     */
    fun getRegisteredFragment(position: Int): Fragment = registeredFragments.get(position)

}
