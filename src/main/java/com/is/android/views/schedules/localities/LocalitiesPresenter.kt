/*
 * Presents localities for the schedules screen, either as one initial list or as results of a
 * search, and pushes each outcome to an ILocalitiesView. Each request goes through
 * getLocalitiesFromAPI, which records the query in lastApiQuerySent, shows loading and schedules
 * apiCallRunnable on the debouncer. The runnable reads lastApiQuerySent, the device location and
 * the network, then calls the localities service. The callback hands back the query it was sent
 * with, so onAPISuccess and onAPIError can check it before touching the view. attachView must run
 * before init or filter, because localityView is lateinit.
 */
package com.`is`.android.views.schedules.localities

import android.os.Handler
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.LocalitiesResponse
import com.`is`.android.domain.network.location.Locality
import com.`is`.android.views.schedules.base.ISchedulesPresenter
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

/**
 * A null searchEnabled is treated like false, since every check compares it with true.
 */
class LocalitiesPresenter(private val searchEnabled: Boolean? = false) : ISchedulesPresenter<ILocalitiesView, Locality> {

    /**
     * Handler() binds to the looper of the thread that first reads this lazy property.
     */
    override val debouncer: Handler by lazy {
        Handler()
    }
    private lateinit var localityView: ILocalitiesView
    override var lastApiQuerySent: String? = null

    override fun attachView(view: ILocalitiesView) {
        localityView = view
        // With search on, the view starts in its empty-search state rather than empty.
        if (searchEnabled == true) {
            localityView.showEmptySearch()
        }
    }

    override fun cancelAPIRequest() {
        super.cancelAPIRequest()
    }

    override fun doesLastSearchIsCurrentOne(searchConstraint: String?): Boolean {
        return super.doesLastSearchIsCurrentOne(searchConstraint)
    }

    override fun init() {
        // A null query is not blank, so it skips the empty-search branch and reaches the API.
        getLocalitiesFromAPI()
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onPause() {
    }

    /**
     * Without search, queries are ignored and the list from init stays shown.
     */
    override fun filter(query: String?) {
        if (searchEnabled == true) {
            getLocalitiesFromAPI(query)
        }
    }

    /**
     * The query is read when the runnable runs, so typing "pa" then "par" within 300 ms sends only
     * "par". Latitude and longitude are null when no location is known.
     */
    private val apiCallRunnable: () -> Unit = {
        val searchConstraint = lastApiQuerySent
        val location = Contents.get().location
        val lat = location?.latitude
        val lng = location?.longitude

        val instantService = Contents.get().getInstantServicev3()
        val networkId = Contents.get().getNetwork()!!.id

        instantService.getLocalities(
            networkId,
            ISApp.appContext.resources.getInteger(R.integer.schedules_number_of_items),
            searchConstraint,
            lat,
            lng,
            object : Callback<LocalitiesResponse> {
                override fun success(t: LocalitiesResponse?, response: Response) {
                    val resultItems = t?.localities
                    onAPISuccess(resultItems, searchConstraint)
                }

                override fun failure(error: RetrofitError) {
                    onAPIError(error.message, searchConstraint)
                }

            }
        )
    }

    private fun getLocalitiesFromAPI(searchConstraint: String? = null) {
        lastApiQuerySent = searchConstraint
        // "" or "  " shows the empty-search view and sends nothing.
        if (searchConstraint?.isBlank() == true) {
            localityView.showEmptySearch()
            return
        }

        localityView.showLoading()
        // Debounce: only the last query within the delay reaches the API
        debouncer.removeCallbacksAndMessages(null)
        debouncer.postDelayed(apiCallRunnable, 300)
    }

    /**
     * The constraint is the one captured at send time, and doesLastSearchIsCurrentOne decides
     * whether this response is dropped.
     */
    override fun onAPISuccess(resultItems: List<Locality>?, searchConstraint: String?) {
        if (doesLastSearchIsCurrentOne(searchConstraint)) return
        // A null list and an empty list both show the no-results state.
        if (resultItems?.isNotEmpty() == true) {
            localityView.showLocalities(resultItems)
        } else {
            localityView.showEmptySearchResults()

        }
    }

    override fun onAPIError(error: String?, searchConstraint: String?) {
        if (doesLastSearchIsCurrentOne(searchConstraint)) return

        localityView.showError(error)
    }
}
