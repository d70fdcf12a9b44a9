package com.`is`.android.views.base.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.`is`.android.R
import com.ncapdevi.fragnav.NavigationFragment
import com.ncapdevi.fragnav.TabLayoutOptions

/**
 * A screen of swipeable pages; the activity's tab bar (through the NavController) shows one tab
 * per page, and is hidden when there is a single page.
 */
abstract class ViewPagerTabFragment : NavigationFragment() {

    /**
     * Default layout; setLayout must run before onCreateView to replace it.
     */
    @LayoutRes
    private var layout: Int = R.layout.viewpager_tab_fragment

    /**
     * The pager of the layout (id pager); set in onCreateView.
     */
    protected lateinit var pager: ViewPager

    /**
     * Null until onCreateView, so page counts read as 0 before then.
     */
    var pagerAdapter: NavigationAdapter? = null
        private set

    /**
     * Whether the user has swiped to another page; the subclasses then track each page on the
     * swipe instead of on resume.
     */
    var hasSlided: Boolean = false

    /**
     * A layout of the subclass in place of the default one; it must hold a ViewPager with id pager.
     */
    fun setLayout(@LayoutRes layout: Int) {
        // Has no effect once the view is created.
        this.layout = layout
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(layout, container, false)
        pager = view.findViewById(R.id.pager)
        pagerAdapter = buildAdapter()
        pager.adapter = pagerAdapter
        // Icons only with two pages or more, since a single page hides the tab bar. Past three
        // pages, the default options make the bar scrollable: 4 pages scroll, 3 stay fixed.
        if ((pagerAdapter?.count ?: 0) > 1) {
            setUpTabIcons()
        }
        return view
    }

    /**
     * The pages, built when the view is created.
     */
    protected abstract fun buildAdapter(): NavigationAdapter

    /**
     * To override to put icons on the tabs.
     */
    open fun setUpTabIcons() {
    }

    /**
     * The look of the tab bar; the pager is set on it by this class.
     */
    open fun provideTabLayoutOptions(): TabLayoutOptions.Builder =
        TabLayoutOptions.Builder().setMode(
            if ((pagerAdapter?.count ?: 0) > 3) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED
        )

    override fun hasTabLayout(): TabLayoutOptions? {
        // Before onCreateView there is no pager to bind, so no tab bar is asked for yet.
        if (!this::pager.isInitialized) return null
        // A single page needs no tab bar.
        return provideTabLayoutOptions()
            .setEnabled((pagerAdapter?.count ?: 0) > 1)
            .setViewPager(pager)
            .build()
    }

    abstract class NavigationAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm)
}
