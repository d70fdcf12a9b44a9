/*
 * Each time the favourite places resource changes, this lifecycle observer sends the
 * MixPanelAdapter four flags (any HOME, WORK, SHOP or SCHOOL favourite) and the total count, then
 * calls updateTrackPeople.
 */
package com.`is`.android.views

import androidx.lifecycle.Observer
import com.calberio.sdk.data.commons.Resource
import com.`is`.android.ISApp
import com.`is`.android.favorites.repository.local.db.entity.FavoritePlace
import com.`is`.android.favorites.repository.local.domain.IFavoritePlace
import com.`is`.android.helper.tracking.mixpanel.MixPanelAdapter

internal object FavoritePlacesObserver : Observer<Resource<List<IFavoritePlace<Any>>>> {
    override fun onChanged(resource: Resource<List<IFavoritePlace<Any>>>) {
        val mixpanel =
            ISApp.tagManager.getTagAdapter(MixPanelAdapter::class.java) as? MixPanelAdapter
        mixpanel?.run {
            // Null data gives false for all four flags and a count of 0; for example, two HOME
            // places and one WORK place give true, true, false, false, 3.
            setFavoriteProperties(
                resource.data?.firstOrNull { it.picto == FavoritePlace.Icon.HOME } != null,
                resource.data?.firstOrNull { it.picto == FavoritePlace.Icon.WORK } != null,
                resource.data?.firstOrNull { it.picto == FavoritePlace.Icon.SHOP } != null,
                resource.data?.firstOrNull { it.picto == FavoritePlace.Icon.SCHOOL } != null,
                resource.data?.size
                    ?: 0
            )
            updateTrackPeople()
        }
    }
}
