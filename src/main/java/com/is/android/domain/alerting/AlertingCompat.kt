/*
 * Routes alerting and subscription operations to one of two backends: the AlertingManager
 * singleton or the TrafficMonitoringManager taken from Contents. Each dispatching method checks
 * the alerting flag first and the traffic monitoring flag second, so when both are on only the
 * alerting backend is used. When neither is on, reads return false, null or an empty list, and
 * writes do nothing and call no callback. Callers pass optional Kotlin lambdas, which are adapted
 * here to each backend's own callback type, so calling code never handles Retrofit or monitoring
 * callback classes.
 */
package com.`is`.android.domain.alerting

import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.domain.monitoring.AddMonitoringResponse
import com.`is`.android.domain.monitoring.AllMonitoringsResponse
import com.`is`.android.domain.monitoring.BaseMonitoringResponse
import com.`is`.android.domain.monitoring.MonitoringCallback
import com.`is`.android.domain.monitoring.MonitoringErrorException
import com.`is`.android.domain.monitoring.TrafficMonitoringManager
import com.`is`.android.domain.network.SubNetwork
import com.`is`.android.domain.network.location.line.Line
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

object AlertingCompat {

    /**
     * Resolved on every access rather than stored, so each call reads whatever manager Contents
     * holds at that moment.
     */
    private val trafficMonitoringManager: TrafficMonitoringManager
        get() = Contents.get().trafficMonitoringManager

    private val alertingManager: AlertingManager
        get() = AlertingManager.getInstance()

    @JvmStatic
    fun hasAlertingOrStifMonitoringEnabled() =
            AlertingManager.isAlertingEnabled() || TrafficMonitoringManager.isTrafficMonitoringEnabled()

    /**
     * Differs from the method above only in checking the lines-specific alerting flag instead of
     * the general one; traffic monitoring counts the same in both.
     */
    @JvmStatic
    fun hasAlertingOrStifMonitoringEnabledForLines() =
            AlertingManager.isLinesAlertingEnabled() || TrafficMonitoringManager.isTrafficMonitoringEnabled()

    /**
     * Sub-network alerting exists only on the alerting backend and also needs the app parameters
     * to declare sub-networks; traffic monitoring alone never makes this true.
     */
    @JvmStatic
    fun hasAlertingEnabledForSubNetwork() = AlertingManager.isAlertingEnabled() && Parameters.hasSubNetworks(ISApp.appContext)

    @JvmStatic
    fun hasSubscribed() = when {
        AlertingManager.isAlertingEnabled() -> alertingManager.hasSubscribed()
        TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.hasSubscribed()
        else -> false
    }

    /**
     * The two backends expose different identifiers, the alerting subscriber id or the traffic
     * monitoring external code, so callers should not assume one format; null when neither backend
     * is on.
     */
    @JvmStatic
    fun getSubscriberId() = when {
        AlertingManager.isAlertingEnabled() -> alertingManager.subscriberId
        TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.subscriberExtCode
        else -> null
    }

    /**
     * On the traffic backend, any active monitoring stands in for having line subscriptions.
     */
    @JvmStatic
    fun hasLineEnabledSubscriptions() = when {
        AlertingManager.isAlertingEnabled() -> alertingManager.hasLineEnabledSubscriptions()
        TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.hasMonitoringActive()
        else -> false
    }

    @JvmStatic
    fun updateSubscriber(refreshedToken: String) {
        when {
            AlertingManager.isAlertingEnabled() -> alertingManager.updateSubscriber(refreshedToken, null)
            TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.updateSubscriber(refreshedToken, null)
        }
    }

    /**
     * Only the alerting backend receives successCallback; on the traffic path it is dropped and
     * never called.
     */
    @JvmStatic
    fun getSubscriptionsOrInitSubscriber(fetchNetworkType: Int, successCallback: (() -> Unit)? = null) {
        when {
            AlertingManager.isAlertingEnabled() -> alertingManager.getSubscriptionsOrAddSubscriber(fetchNetworkType, successCallback)
            TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.fetchAllMonitoringsOrInitSubscriber(fetchNetworkType)
        }
    }

    /**
     * Acts only on the alerting backend and only when a subscriber exists, so with traffic
     * monitoring or no subscriber the callback is never called.
     */
    @JvmStatic
    fun deleteSubscriber(successCallback: (() -> Unit)? = null) {
        if (AlertingManager.isAlertingEnabled() && alertingManager.hasSubscribed())
            alertingManager.deleteSubscriber(successCallback)
    }

    @JvmStatic
    fun fetchSubscriptions(successCallback: (() -> Unit)? = null, failureCallback: ((Exception?) -> Unit)? = null) {
        when {
            AlertingManager.isAlertingEnabled() -> alertingManager.getSubscriptions(object : Callback<AlertingSubscriberResponse> {
                // The elvis to Unit keeps the override's expression body typed as Unit when no
                // callback was given.
                override fun success(t: AlertingSubscriberResponse?, response: Response?) = successCallback?.invoke() ?: Unit
                // The RetrofitError is handed on as the generic Exception the caller expects.
                override fun failure(error: RetrofitError?) = failureCallback?.invoke(error) ?: Unit
            })
            TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.fetchAllMonitorings(object : MonitoringCallback<AllMonitoringsResponse>() {
                override fun onSuccess(response: AllMonitoringsResponse?, httpResponse: Response?) {
                    successCallback?.invoke()
                }

                override fun onFailure(error: MonitoringErrorException?) {
                    failureCallback?.invoke(error)
                }
            })
        }
    }

    /**
     * Unlike fetchSubscriptions, this takes no callback and returns synchronously from the
     * managers, with an empty list when neither backend is on.
     */
    @JvmStatic
    fun getCachedSubscriptionsLines(): List<Line> = when {
        AlertingManager.isAlertingEnabled() -> alertingManager.getSubscriptionsLines()
        TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.trafficMonitoringsLines
        else -> emptyList()
    }

    @JvmStatic
    fun isLineSubscribedForAlerting(lineId: String) = when {
        AlertingManager.isAlertingEnabled() -> alertingManager.isLineSubscribedForAlerting(lineId)
        TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.isLineSubscribedForAlerting(lineId)
        else -> false
    }

    @JvmStatic
    fun removeSubscriptionForLineId(lineId: String, successCallback: (() -> Unit)? = null, failureCallback: ((Exception?) -> Unit)? = null) {
        when {
            AlertingManager.isAlertingEnabled() -> alertingManager.removeSubscriptionsForLineId(lineId, successCallback, failureCallback)
            // The line's monitoring ids come back as a single string; a null or empty result means
            // there is nothing to remove, and the trailing elvis then reports success without
            // calling removeMonitoring.
            TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.getMonitoringsIdsForLineId(lineId)
                    ?.takeIf(String::isNotEmpty)
                    ?.let {
                        trafficMonitoringManager.removeMonitoring(it, object : MonitoringCallback<BaseMonitoringResponse>() {
                            override fun onSuccess(response: BaseMonitoringResponse, httpResponse: Response) {
                                successCallback?.invoke()
                            }

                            override fun onFailure(error: MonitoringErrorException) {
                                failureCallback?.invoke(error)
                            }
                        })
                    } ?: successCallback?.invoke()
        }
    }

    @JvmStatic
    fun addSubscriptionForLine(line: Line, successCallback: (() -> Unit)? = null, failureCallback: ((Exception?) -> Unit)? = null) {
        when {
            AlertingManager.isAlertingEnabled() -> alertingManager.addSubscriptionsForLine(line, successCallback, failureCallback)
            // On the traffic backend the line gets the manager's default monitorings rather than a
            // chosen set.
            TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.addDefaultMonitorings(line, object : MonitoringCallback<AddMonitoringResponse>() {
                override fun onSuccess(response: AddMonitoringResponse, httpResponse: Response) {
                    successCallback?.invoke()
                }

                override fun onFailure(error: MonitoringErrorException?) {
                    failureCallback?.invoke(error)
                }
            }, null)
        }
    }

    @JvmStatic
    fun toggleLinesSubscriptionsStatus(enabled: Boolean, successCallback: (() -> Unit)? = null, failureCallback: ((Exception?) -> Unit)? = null) {
        when {
            // The boolean becomes an ENABLED or DISABLED status for the alerting backend, while
            // the traffic backend takes it unchanged and applies it to all monitorings.
            AlertingManager.isAlertingEnabled() -> alertingManager.toggleLinesSubscriptionsStatus(if (enabled) AlertingSubscription.Status.ENABLED else AlertingSubscription.Status.DISABLED, successCallback, failureCallback)
            TrafficMonitoringManager.isTrafficMonitoringEnabled() -> trafficMonitoringManager.manageAllMonitoring(enabled, object : MonitoringCallback<BaseMonitoringResponse>() {
                override fun onSuccess(response: BaseMonitoringResponse, httpResponse: Response) {
                    successCallback?.invoke()
                }

                override fun onFailure(error: MonitoringErrorException?) {
                    failureCallback?.invoke(error)
                }
            })
        }
    }

    /**
     * There is no traffic monitoring equivalent, so with alerting off the list is ignored and
     * neither callback fires.
     */
    @JvmStatic
    fun updateSubNetworks(subNetworkList: List<SubNetwork>, successCallback: (() -> Unit)? = null, failureCallback: ((Exception?) -> Unit)? = null) {
        if (AlertingManager.isAlertingEnabled())
            alertingManager.updateSubNetworks(subNetworkList, successCallback, failureCallback)
    }

}
