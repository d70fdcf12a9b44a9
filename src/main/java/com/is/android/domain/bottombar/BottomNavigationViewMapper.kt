/*
 * Picks a fragment class for each bottom navigation menu item and builds one fragment instance per
 * item. addFragmentItems walks the menu in order and asks getFragmentFromMenuItem for each item's
 * class. That method first tries overrideGenericFragment and falls back to a fixed mapping by item
 * id. For the home item, the fallback depends on the current network id read from Parameters.
 */
package com.`is`.android.domain.bottombar

import android.content.Context
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.calberio.util.Features
import com.calberio.util.hasFeature
import com.`is`.android.Parameters
import com.`is`.android.R
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.views.aroundmev3.AroundMeV3Fragment
import com.`is`.android.views.disruptions.GeneralNetworkTrafficTabFragment
import com.`is`.android.views.home.mapline.HomeMapLineFragment
import com.`is`.android.views.home.publictransit.HomePublicTransitFragment
import com.`is`.android.views.home.publictransit.map.HomeMapTransitFragment
import com.`is`.android.views.home.ridesharing.HomeRideSharingFragment
import com.`is`.android.views.menu.MenuFragment
import com.`is`.android.views.schedules.SchedulesTabFragment
import com.ncapdevi.fragnav.NavigationFragment

/**
 * Declared open, together with getFragmentFromMenuItem, so a subclass can replace the mapping
 * while addFragmentItems keeps calling it.
 */
open class BottomNavigationViewMapper {

    /**
     * Returns null for every item except home, and for home too when the HomeAroundMe feature is
     * off; null tells the caller to use its default mapping.
     */
    fun overrideGenericFragment(item: MenuItem, context: Context): Class<out NavigationFragment>? {
        return when (item.itemId) {
            R.id.navigation_home ->
                // Home screen of the feature module, looked up by class name
                if (hasFeature(context, Features.HomeAroundMe)) {
                  "com.calberio.homearoundme.ui.home.HomeFragment".classAsNavigationFragment()
                } else null
            else -> null
        }

    }

    open fun getFragmentFromMenuItem(item: MenuItem, context: Context): Class<out NavigationFragment> {
        // A non-null override always wins. Any id not listed below throws IllegalStateException,
        // which also aborts addFragmentItems.
        return overrideGenericFragment(item, context) ?: when (item.itemId) {
                R.id.navigation_home -> {
                    // The network is tested against the three id sets in this order and the first
                    // match wins, so a network in both MAPVIEWAPP and RIDESHARINGS gets
                    // HomeMapLineFragment.
                    with(Parameters.getNetwork(context)) {
                        when {
                            NetworkIds.MAPVIEWAPP.contains(this) -> HomeMapLineFragment::class.java
                            NetworkIds.RIDESHARINGS.contains(this) -> HomeRideSharingFragment::class.java
                            NetworkIds.MAP_TRANSIT.contains(this) -> HomeMapTransitFragment::class.java
                            else -> HomePublicTransitFragment::class.java
                        }
                    }
                }
                R.id.navigation_schedules -> SchedulesTabFragment::class.java
                R.id.navigation_disruptions -> GeneralNetworkTrafficTabFragment::class.java
                R.id.navigation_proximity -> AroundMeV3Fragment::class.java
                R.id.navigation_menu -> MenuFragment::class.java
                else -> throw IllegalStateException("No fragment associated to this itemId")
            }
    }

    /**
     * The result follows menu order from index 0 to size - 1, and an empty menu gives an empty
     * list. Each fragment is created by reflective newInstance, so its class needs an accessible
     * no-arg constructor.
     */
    fun addFragmentItems(bottomNavigationView: BottomNavigationView): List<Pair<MenuItem, Fragment>> {
        val menuSize = bottomNavigationView.menu.size()
        val list = mutableListOf<Pair<MenuItem, Fragment>>()
        for (i in 0 until menuSize) {
            with(bottomNavigationView.menu.getItem(i)) {
                list.add(this to getFragmentFromMenuItem(this,bottomNavigationView.context).newInstance())
            }
        }
        return list
    }

    /**
     * Class.forName throws ClassNotFoundException when no class with that name can be loaded.
     */
    private fun String.classAsNavigationFragment(): Class<NavigationFragment> {
        return Class.forName(this) as Class<NavigationFragment>
    }
}
