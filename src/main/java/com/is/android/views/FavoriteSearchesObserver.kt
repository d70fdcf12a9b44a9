/*
 * Lifecycle observer that tells the MixPanelAdapter whether any favourite search exists, then
 * calls updateTrackPeople.
 */
package com.`is`.android.views

import androidx.lifecycle.Observer
import com.calberio.sdk.data.commons.Resource
import com.`is`.android.ISApp
import com.`is`.android.favorites.repository.local.domain.IFavoriteSearch
import com.`is`.android.helper.tracking.mixpanel.MixPanelAdapter

internal object FavoriteSearchesObserver : Observer<Resource<List<IFavoriteSearch<Any>>>> {
    override fun onChanged(resource: Resource<List<IFavoriteSearch<Any>>>?) {
        // A null resource is ignored entirely, while a resource with null data reports false.
        if (resource == null) return
        val mixpanel =
            ISApp.tagManager.getTagAdapter(MixPanelAdapter::class.java) as? MixPanelAdapter
        mixpanel?.run {
            setFavoriteJourneys(resource.data?.isNotEmpty() ?: false)
            updateTrackPeople()
        }
    }
}
