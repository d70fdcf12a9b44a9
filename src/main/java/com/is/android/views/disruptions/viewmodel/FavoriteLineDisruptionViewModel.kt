/*
 * Backs the favorite-line disruption screen: it exposes the user's favorite lines and handles add
 * and remove requests coming from the layout's action listener. A refresh event is switch-mapped
 * onto the manager's favorite-line stream. When AlertingCompat reports alerting or Stif monitoring
 * enabled for lines, each toggle goes through an AlertingCompat subscription call that is handed
 * the favorites call as a callback; otherwise the favorites call runs directly. Outcomes reach the
 * view through favoriteTogglingInProgress, displayDialog and displayToast.
 */
package com.`is`.android.views.disruptions.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.calberio.sdk.data.commons.SingleLiveEvent
import com.calberio.sdk.data.commons.Status
import com.calberio.tagmanager.interfaces.Trackable
import com.calberio.tagmanager.tags.BaseTag
import com.calberio.tagmanager.tags.ISTag
import com.`is`.android.ISApp
import com.`is`.android.R
import com.`is`.android.domain.alerting.AlertingCompat
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.favorites.FavoritesConfigurationProvidingApp
import com.`is`.android.favorites.repository.remote.api.request.FavoriteLineRequest
import com.`is`.android.helper.tracking.xiti.XitiAdapter
import com.`is`.android.views.disruptions.FavoriteLineDisruptionLayout

class FavoriteLineDisruptionViewModel(application: Application) : AndroidViewModel(application), FavoriteLineDisruptionLayout.FavoriteLineActionListener {

    private val manager = FavoritesManager.getInstance(getApplication<Application>() as FavoritesConfigurationProvidingApp)
    /**
     * Carries no payload; only its emission matters, and favoriteLines emits nothing until
     * refreshFavoriteLines has been called at least once.
     */
    private val refreshSwitch = SingleLiveEvent<Void>()
    // Each refresh event re-queries the favorite lines from the manager
    var favoriteLines = Transformations.switchMap(refreshSwitch) { manager.favoriteLines }

    /**
     * Set to true synchronously when a toggle starts, then cleared either from the observed
     * favorites status or from an AlertingCompat error callback.
     */
    val favoriteTogglingInProgress = MutableLiveData<Boolean>()
    val displayDialog = SingleLiveEvent<DisplayDialog>()
    val displayToast = SingleLiveEvent<String>()

    fun refreshFavoriteLines() {
        refreshSwitch.call()
    }

    /**
     * Builds the favorites removal as a lambda so it can run immediately or be handed to
     * AlertingCompat to run after the monitoring subscription is dropped.
     */
    override fun onFavoriteLineRemove(view: FavoriteLineDisruptionLayout, line: Line) {
        favoriteTogglingInProgress.value = true
        val removeFavoriteLine = {
            val application = getApplication<Application>() as ISApp
            manager.removeFavoriteLine(line.id)
                    .observe(view.activity!!, Observer {
                        // LOADING keeps the flag true; SUCCESS, ERROR or a null resource all clear
                        // it.
                        favoriteTogglingInProgress.value = it?.status == Status.LOADING
                        when {
                            it?.status == Status.SUCCESS ->
                                if (AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines()) {
                                    val message = application.getString(R.string.alert_traffic_monitoring_removed_text)
                                    displayDialog.postValue(DisplayDialog(message = message))
                                }
                            it?.status == Status.ERROR -> {
                                // Falls back to the generic error text when the resource carries
                                // no error message.
                                val message = it.error?.message ?: application.getString(R.string.error_generic)
                                displayToast.postValue(message)
                            }
                        }

                    })
        }
        if (!AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines()) {
            removeFavoriteLine.invoke()
        } else {
            // The trailing lambda uses postValue, which LiveData accepts from any thread, and
            // clears the progress flag itself because the favorites observer never runs on this
            // path.
            AlertingCompat.removeSubscriptionForLineId(line.id, removeFavoriteLine) {
                displayToast.postValue(it?.message)
                favoriteTogglingInProgress.postValue(false)
            }
        }
    }

    override fun onFavoriteLineAdd(view: FavoriteLineDisruptionLayout, line: Line) {
        // Mirrors onFavoriteLineRemove, but on success always shows a dialog and, with monitoring
        // enabled, tracks the subscription before adding the favorite.
        val application = getApplication<Application>() as ISApp
        favoriteTogglingInProgress.value = true
        val addFavoriteLine = {
            manager.addFavoriteLine(FavoriteLineRequest<Line>().apply {
                id = line.id
                data = line
            })
                    .observe(view.activity!!, Observer {
                        favoriteTogglingInProgress.value = it?.status == Status.LOADING
                        when {
                            it?.status == Status.SUCCESS -> {
                                // Picks the success text: a fixed notice for that network,
                                // otherwise a composed line label plus the monitoring notice.
                                val message = if (NetworkIds.isVianavigoLab()) {
                                    application.getString(R.string.notifications_not_available_vianavigolab)
                                } else {
                                    // For example, with lname null and sname "12", the message is
                                    // the uppercased timetable label, a space, "12", a newline,
                                    // then this monitoring text.
                                    val alertTrafficMonitoring = application.getString(R.string.alert_traffic_monitoring_added_text)
                                    "${application.getString(R.string.journey_timetable).uppercase()} ${line.lname
                                            ?: line.sname}\n" + alertTrafficMonitoring
                                }
                                displayDialog.postValue(DisplayDialog(message = message))
                            }
                            it?.status == Status.ERROR -> {
                                val message = it.error?.message ?: application.getString(R.string.error_generic)
                                displayToast.postValue(message)
                            }
                        }

                    })
        }
        if (!AlertingCompat.hasAlertingOrStifMonitoringEnabledForLines()) {
            addFavoriteLine.invoke()
        } else {
            AlertingCompat.addSubscriptionForLine(line, {
                // Tracking happens only after the subscription succeeds and before the favorite is
                // added.
                trackLineNotifAdd(line)
                addFavoriteLine.invoke()
            }) {
                // Matches this error code case-insensitively; that case gets a titled dialog, and
                // every other failure gets a generic toast.
                if (it?.message?.equals("ALREADY_EXISTING_MONITORING_FOR_TCO_OBJECT", true) == true) {
                    val error = application.getString(R.string.error)
                    val message = application.getString(R.string.alert_traffic_monitoring_error_already_added_text)
                    displayDialog.postValue(DisplayDialog(error, message))
                } else {
                    displayToast.postValue(application.getString(R.string.error_generic))
                }
                favoriteTogglingInProgress.postValue(false)
            }
        }
    }

    /**
     * Sends a "notification_add" event under "mes_favoris", tagged with the traffic-info chapter
     * plus the line's mode and id as mapped by XitiAdapter.
     */
    private fun trackLineNotifAdd(mainLine: Line) {
        ISApp.tagManager.track(object : Trackable {
            override fun getMapped(mapped: String?): String {
                return "notification_add"
            }

            override fun getContext(key: String?, type: String?): List<ISTag<*>> {
                return listOf(
                        BaseTag("chapter1", "info_trafic"),
                        BaseTag("chapter2", XitiAdapter.getMode(mainLine.mode)),
                        BaseTag("chapter3", XitiAdapter.getMainLine(mainLine.id))
                )
            }
        }, "mes_favoris", "event")
    }

    /**
     * Title defaults to null, so callers that pass only a message get an untitled dialog.
     */
    data class DisplayDialog(val title: String? = null, val message: String)
}
