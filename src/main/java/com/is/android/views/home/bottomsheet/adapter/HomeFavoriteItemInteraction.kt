/*
 * Callbacks that home bottom sheet items fire when tapped, one per item kind and gesture; next
 * departures pass their NextDepartures domain object rather than a HomeItem.
 */
package com.`is`.android.views.home.bottomsheet.adapter

import com.`is`.android.domain.schedules.nextdepartures.NextDepartures

interface HomeFavoriteItemInteraction {
    /**
     * Taps on an item and taps on its menu arrive through separate methods, so an implementer must
     * handle both.
     */
    fun onFavoriteItemClick(modelView: HomeItem.Favorite)
    fun onFavoriteScheduleItemClick(modelView: HomeItem.FavoriteSchedule)
    fun onFavoriteLineItemClick(modelView: HomeItem.FavoriteLine)
    fun onFavoriteItemMenuClick(modelView: HomeItem.Favorite)
    fun onFavoriteScheduleMenuItemClick(modelView: HomeItem.FavoriteSchedule)
    fun onFavoriteItemAddClick(modelView: HomeItem.UnsetFavorite)
    fun onJourneyItemMenuClick(modelView: HomeItem.Journey)
    fun onJourneyItemClick(modelView: HomeItem.Journey)
    fun onGuidingRoadMapItemClick(modelView: HomeItem.GuidingRoadMapJourney)
    fun onNextDepartureItemClick(modelView: NextDepartures)
    fun onProximityItemClick(modelView: HomeItem.Proximity)
    fun onRecentItemMenuClick(modelView: HomeItem.Recent)
    fun onRecentItemClick(modelView: HomeItem.Recent)
    fun onDisruptionItemClick(modelView: HomeItem.Disruption)
}
