/*
 * Groups the toolbar, tab layout, bottom bar and floating action button hooks a navigable screen
 * implements.
 */
package com.ncapdevi.fragnav

interface NavigationInteractions: ToolbarInteraction, TabLayoutInteraction, BottomBarInteraction, FABInteraction
