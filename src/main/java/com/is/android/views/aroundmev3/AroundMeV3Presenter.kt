/*
 * Fetches nearby proximity points for a device location and reports the outcome to the attached
 * view. The view is held as a nullable reference set by attachView, so reports are skipped while
 * none is attached. getProximityPoints first checks the location against the current network's
 * bounds, then shows loading and starts an asynchronous request whose success or failure goes back
 * to the view.
 */
package com.`is`.android.views.aroundmev3

import android.location.Location
import android.preference.PreferenceManager

import com.google.android.gms.maps.model.LatLng
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.domain.ProximitiesResponse
import com.`is`.android.tools.Tools
import com.`is`.android.views.base.BasePresenter

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class AroundMeV3Presenter : BasePresenter<AroundMeV3MVP.View> {
    private var aroundMeView: AroundMeV3MVP.View? = null

    override fun onStart() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }

    override fun attachView(view: AroundMeV3MVP.View) {
        aroundMeView = view
    }

    fun getProximityPoints(location: Location) {
        // An out-of-bounds location returns here, with no request and no loading state.
        if (!isLocationInBounds(location)) {
            aroundMeView?.locOutsideBounds()
            return
        }

        aroundMeView?.showLoading()

        // Reads false when the preference has never been set.
        val showForDisabledUsers = PreferenceManager.getDefaultSharedPreferences(ISApp.appContext).getBoolean("pref_display_for_disabled_aroundme", false)

        // The current network must be set, or the non-null assertion throws before any request
        // starts.
        Contents.get().instantServicev3.getProximities(Contents.get().network!!.id, showForDisabledUsers, location.latitude, location.longitude, 0.0, Tools.scholar(ISApp.appContext), object : Callback<ProximitiesResponse> {
            override fun success(proximities: ProximitiesResponse, response: Response) {
                aroundMeView?.showProximities(proximities)
            }

            override fun failure(error: RetrofitError) {

                // Only conversion errors are logged, but every failure kind still reaches
                // showError.
                if (error.kind == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error)
                }

                aroundMeView?.showError(error)
            }
        })
    }

    /**
     * Returns true only when the coordinates fall inside the current network's bounds, which also
     * needs a non-null network.
     */
    private fun isLocationInBounds(location: Location): Boolean {
        val gmapLoc = LatLng(location.latitude, location.longitude)
        return Contents.get().network!!.bounds.latLonBounds.contains(gmapLoc)
    }
}
