package com.calberio.homearoundme.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.calberio.homearoundme.data.proximity.model.AroundMeItem
import com.calberio.homearoundme.data.proximity.model.AroundMeMapItem
import com.google.android.gms.maps.model.CameraPosition

/**
 * State of the home map, kept while the fragment's view is destroyed and created again: the
 * markers to show for the around-me results (each with the result it stands for) and the last
 * camera position.
 */
class HomeMapViewModel : ViewModel() {

    /**
     * Each set replaces the whole list, so results that are gone lose their markers.
     */
    private val _markers = MutableLiveData<List<Pair<AroundMeMapItem, AroundMeItem.Result>>>()

    /** One marker per result id, in list order. */
    val markers: LiveData<List<Pair<AroundMeMapItem, AroundMeItem.Result>>> get() = _markers

    /** Where the camera was when the map was last left; null before the first move. */
    var cameraPosition: CameraPosition? = null

    /**
     * Builds the markers of the results of [items]; the other rows (categories, "more" cards)
     * have no marker.
     */
    fun setAroundMeItems(items: List<AroundMeItem>) {
        // Only Result rows get a marker. distinctBy keeps the first result of each id, so a
        // repeated id yields one marker.
        _markers.value = items
            .filterIsInstance<AroundMeItem.Result>()
            .distinctBy { it.id }
            .map { AroundMeMapItem(it) to it }
    }
}
