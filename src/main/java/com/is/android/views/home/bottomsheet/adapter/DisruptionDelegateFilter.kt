/*
 * Returns true only for HomeItem.Disruption; every other HomeItem gives false.
 */
package com.`is`.android.views.home.bottomsheet.adapter

internal val DisruptionDelegateFilter: (HomeItem) -> Boolean = { it is HomeItem.Disruption }
