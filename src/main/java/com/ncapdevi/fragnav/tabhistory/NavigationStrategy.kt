package com.ncapdevi.fragnav.tabhistory

import com.ncapdevi.fragnav.fragnavcontroller.FragNavSwitchController

/**
 * What going back does once the current tab is at its root fragment.
 */
sealed class NavigationStrategy

/**
 * Back stays within the current tab: at its root there is nothing more to pop.
 */
class CurrentTabStrategy : NavigationStrategy()

/**
 * Back at a tab's root goes to the tab shown before it; each tab is kept once in the history, at
 * the place of its last visit.
 */
class UniqueTabHistoryStrategy(val fragNavSwitchController: FragNavSwitchController) : NavigationStrategy()

/**
 * Back at a tab's root goes to the tab shown before it, through every tab switch made.
 */
class UnlimitedTabHistoryStrategy(val fragNavSwitchController: FragNavSwitchController) : NavigationStrategy()
