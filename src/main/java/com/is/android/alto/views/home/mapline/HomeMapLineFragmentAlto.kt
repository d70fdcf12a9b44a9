/*
 * Home map line fragment variant whose only change is its map options, which turn off lite mode,
 * pinch zoom, the bottom bar and the zoom controls.
 */
package com.`is`.android.alto.views.home.mapline

import com.`is`.android.views.base.fragments.GenericMapFragment
import com.`is`.android.views.home.mapline.HomeMapLineFragment

class HomeMapLineFragmentAlto : HomeMapLineFragment() {

    override fun getMapOptions(): GenericMapFragment.MapOptions? {
        return GenericMapFragment.MapOptions().apply {
            isLiteModeActive = false
            isPinchZoomActive = false
            setBottomBarActive(false)
            setZoomControlsActive(false)
        }
    }
}
