/*
 * Keeps one app-wide record of this device's alert subscriber and its subscriptions, and syncs
 * both with the remote service through InstantService. The subscriber id lives in memory and in
 * default shared preferences. Every remote call reads the id through loadSubscriberIdFromCache,
 * and register or delete writes it back. Most successful update calls replace the local
 * subscriptions list with the server's list, so local queries reflect the last server reply. A
 * caller should first run getSubscriptionsOrAddSubscriber so that an id exists before sending line
 * or sub-network changes.
 */
package com.`is`.android.domain.alerting

import android.preference.PreferenceManager

import com.google.firebase.iid.FirebaseInstanceId
import com.`is`.android.Contents
import com.`is`.android.ISApp
import com.`is`.android.Parameters
import com.`is`.android.data.remote.InstantService
import com.`is`.android.domain.network.SubNetwork
import com.`is`.android.domain.network.location.line.Line
import com.`is`.android.infrastructure.services.FetchNetworkService

import java.net.HttpURLConnection

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

/**
 * The private constructor and getInstance keep one shared instance; subscriptions starts empty and
 * is filled only from server replies.
 */
class AlertingManager private constructor(private val networkId: Int, private val subscriptions: MutableList<AlertingSubscription> = mutableListOf(),
                                          subscriberId: String? = null) {

    /** Subscriber id used to retrieve alerting status */
    var subscriberId: String? = subscriberId
        /**
         * Only this class changes the id: registering sets it, and clearing sets it to null.
         */
        private set

    /**
     * The getter runs Contents.get() on each access, so every call uses whatever service instance
     * Contents holds at that moment.
     */
    private val instantServicev3: InstantService
        get() = Contents.get().instantServicev3

    init {
        // This runs after the property initializer, so an empty or null constructor value is
        // replaced by the stored preference, if there is one.
        this.subscriberId = loadSubscriberIdFromCache()
    }

    /**
     * An empty stored id counts as not subscribed, the same as null.
     */
    fun hasSubscribed() = !subscriberId.isNullOrEmpty()

    fun hasLineEnabledSubscriptions(): Boolean {
        // Returns false on an empty list; sub-network subscriptions and disabled line
        // subscriptions do not count.
        return subscriptions.any { it.type == AlertingSubscription.Type.LINE && it.status == AlertingSubscription.Status.ENABLED }
    }

    /** If we already subscribed to alerting, the subscriptions are fetched
     * If we don't have any subscriber id (or the network type is 2), we ask Firebase for a token and register a new subscriber with it
     *
     * @param fetchNetworkType : current network type - type 2 always registers a new subscriber
     */
    fun getSubscriptionsOrAddSubscriber(fetchNetworkType: Int, successCallback: (() -> Unit)? = null, failureCallback: ((e: Exception?) -> Unit)? = null) {
        // Turns the two optional lambdas into one Retrofit callback so both branches below report
        // the same way.
        val callback = object : Callback<AlertingSubscriberResponse> {
            override fun success(alertingResponse: AlertingSubscriberResponse?, response: Response?) {
                successCallback?.invoke()
            }

            override fun failure(error: RetrofitError?) {
                failureCallback?.invoke(error)
            }
        }
        if (!hasSubscribed() || fetchNetworkType == FetchNetworkService.CHANGERSERVER) {
            // If the Firebase token is null or empty, no request is sent and neither callback
            // runs.
            val instanceId = FirebaseInstanceId.getInstance().token
            if (!instanceId.isNullOrEmpty()) {
                addSubscriber(instanceId, callback)
            }
        } else {
            getSubscriptions(callback)
        }
    }

    fun getSubscriptions(callback: Callback<AlertingSubscriberResponse>? = null) {
        // If the call succeeds with a null body, the local list is left unchanged and the caller's
        // callback is still told of success.
        instantServicev3.getAlertingSubscriber(networkId, subscriberId, object : Callback<AlertingSubscriberResponse> {
            override fun success(alertingResponse: AlertingSubscriberResponse?, response: Response?) {
                alertingResponse?.let {
                    subscriptions.clear()
                    subscriptions.addAll(it.subscriptions)
                }
                callback?.success(alertingResponse, response)
            }

            override fun failure(error: RetrofitError?) {
                callback?.failure(error)
            }
        })
    }

    private fun addSubscriber(deviceToken: String, callback: Callback<AlertingSubscriberResponse>?) {
        // When alerting per sub-network is on, the new subscriber is subscribed to every known
        // sub-network in the same request; if Contents has no list, the list sent is null.
        val subscriptionsList = if (AlertingCompat.hasAlertingEnabledForSubNetwork()) {
            Contents.get().subNetworkList?.map {
                AlertingRequestBodySubscription(AlertingSubscription.Action.ADD, AlertingSubscription.Type.SUB_NETWORK, it.id)
            }
        } else {
            emptyList()
        }
        instantServicev3.addAlertingSubscriber(networkId, AlertingRequestBody(AlertingMedia(id = deviceToken), subscriptionsList), object : Callback<AlertingSubscriberResponse> {
            override fun failure(error: RetrofitError?) {
                Timber.w(error)
                callback?.failure(error)
            }

            override fun success(alertingResponse: AlertingSubscriberResponse?, response: Response) {
                alertingResponse?.let {
                    // The id is kept only after a non-null reply and is saved before the caller is
                    // notified, so callers can rely on hasSubscribed().
                    subscriberId = it.id
                    saveSubscriberIdInPrefs()
                }
                callback?.success(alertingResponse, response)
            }
        })
    }

    fun updateSubscriber(deviceToken: String, callback: Callback<AlertingSubscriberResponse>? = null) {
        // A 404 means the server no longer knows this id: the local id is dropped and a new
        // subscriber is registered, and the caller's callback receives that registration's result
        // instead.
        instantServicev3.updateAlertingSubscriber(networkId, loadSubscriberIdFromCache(), AlertingRequestBody(AlertingMedia(id = deviceToken)), object : Callback<AlertingSubscriberResponse> {
            override fun failure(error: RetrofitError?) {
                Timber.w(error)
                if (error?.response?.status == HttpURLConnection.HTTP_NOT_FOUND) {
                    deleteLocalSubscriberId()
                    addSubscriber(deviceToken, callback)
                } else {
                    callback?.failure(error)
                }
            }

            override fun success(alertingResponse: AlertingSubscriberResponse, response: Response) {
                callback?.success(alertingResponse, response)
            }
        })
    }

    fun deleteSubscriber(successCallback: (() -> Unit)? = null, failureCallback: ((e: Exception?) -> Unit)? = null) {
        // A 404 clears the local id because the server has no such subscriber, but the caller
        // still gets the failure.
        instantServicev3.deleteAlertingSubscriber(networkId, loadSubscriberIdFromCache(), AlertingRequestBody(), object : Callback<AlertingSubscriberResponse> {
            override fun failure(error: RetrofitError?) {
                Timber.w(error)
                if (error?.response?.status == HttpURLConnection.HTTP_NOT_FOUND) {
                    deleteLocalSubscriberId()
                }
                failureCallback?.invoke(error)
            }

            override fun success(alertingResponse: AlertingSubscriberResponse?, response: Response) {
                // The local id is cleared only after the server confirms the deletion.
                deleteLocalSubscriberId()
                successCallback?.invoke()
            }
        })
    }

    fun getSubscriptionsLines(): List<Line> {
        // Subscriptions with no line, such as sub-network ones, are left out.
        return subscriptions.mapNotNull { it.line }
    }

    fun isLineSubscribedForAlerting(lineId: String): Boolean {
        // Any subscription for the line matches, whether it is enabled or disabled.
        return subscriptions.any { it.line?.id == lineId }
    }

    fun removeSubscriptionsForLineId(lineId: String, successCallback: (() -> Unit)? = null, failureCallback: ((e: Exception?) -> Unit)? = null) {
        val subscriptionForLine = subscriptions.filter { it.line?.id == lineId }
        // When nothing local matches, success is reported at once and no request is made.
        if (subscriptionForLine.isEmpty()) {
            successCallback?.invoke()
        } else {
            // Each delete entry carries the subscription's own id, not lineId, so two local
            // subscriptions for one line give two DELETE entries.
            val deleteSubscriptionRequestBody: List<AlertingRequestBodySubscription> = subscriptionForLine.map { AlertingRequestBodySubscription(AlertingSubscription.Action.DELETE, AlertingSubscription.Type.LINE, it.id) }
            instantServicev3.updateAlertingSubscriber(networkId, loadSubscriberIdFromCache(), AlertingRequestBody(subscriptions = deleteSubscriptionRequestBody), object : Callback<AlertingSubscriberResponse> {
                override fun failure(error: RetrofitError?) {
                    Timber.w(error)
                    failureCallback?.invoke(error)
                }

                override fun success(alertingResponse: AlertingSubscriberResponse, response: Response) {
                    // The server reply replaces the local list in full, rather than the deleted
                    // entries being removed one by one.
                    subscriptions.clear()
                    subscriptions.addAll(alertingResponse.subscriptions)
                    successCallback?.invoke()
                }
            })
        }
    }

    fun addSubscriptionsForLine(line: Line, successCallback: (() -> Unit)? = null, failureCallback: ((e: Exception?) -> Unit)? = null) {
        // The local list is not touched until the server replies, so isLineSubscribedForAlerting
        // stays false until success.
        val subscription = AlertingRequestBodySubscription(AlertingSubscription.Action.ADD, AlertingSubscription.Type.LINE, line.id)
        instantServicev3.updateAlertingSubscriber(networkId, loadSubscriberIdFromCache(), AlertingRequestBody(subscriptions = listOf(subscription)), object : Callback<AlertingSubscriberResponse> {
            override fun failure(error: RetrofitError?) {
                Timber.w(error)
                failureCallback?.invoke(error)
            }

            override fun success(alertingResponse: AlertingSubscriberResponse, response: Response) {
                subscriptions.clear()
                subscriptions.addAll(alertingResponse.subscriptions)
                successCallback?.invoke()
            }
        })
    }

    fun toggleLinesSubscriptionsStatus(status: AlertingSubscription.Status, successCallback: (() -> Unit)? = null, failureCallback: ((e: Exception?) -> Unit)? = null) {
        val subscriptionList = subscriptions.asSequence().filter { it.type == AlertingSubscription.Type.LINE }.map {
            // ENABLED maps to ENABLE, and every other status maps to DISABLE; only LINE
            // subscriptions are included.
            AlertingRequestBodySubscription(if (status == AlertingSubscription.Status.ENABLED) AlertingSubscription.Action.ENABLE else AlertingSubscription.Action.DISABLE,
                    AlertingSubscription.Type.LINE, it.id, status)
        }.toList()
        instantServicev3.updateAlertingSubscriber(networkId, loadSubscriberIdFromCache(), AlertingRequestBody(subscriptions = subscriptionList), object : Callback<AlertingSubscriberResponse> {
            override fun failure(error: RetrofitError?) {
                Timber.w(error)
                failureCallback?.invoke(error)
            }

            // The local list is not refreshed here, so each subscription's status stays as it was
            // until the next fetch.
            override fun success(alertingResponse: AlertingSubscriberResponse, response: Response) {
                successCallback?.invoke()
            }
        })
    }

    fun updateSubNetworks(newSubNetworkList: List<SubNetwork>, successCallback: (() -> Unit)? = null, failureCallback: ((e: Exception?) -> Unit)? = null) {
        // Builds a diff: an ADD for every new sub-network, even one already subscribed, then a
        // DELETE for each current one not in the new list.
        val updateSubscriptions = mutableListOf<AlertingRequestBodySubscription>()
        newSubNetworkList.forEach {
            updateSubscriptions.add(AlertingRequestBodySubscription(AlertingSubscription.Action.ADD, AlertingSubscription.Type.SUB_NETWORK, it.id))
        }
        // addAll evaluates the sequence before adding to the list, so the none check sees only the
        // ADD entries. Example: current A and B, new B and C, gives ADD B, ADD C, DELETE A.
        updateSubscriptions.addAll(subscriptions.asSequence()
                .filter { it.type == AlertingSubscription.Type.SUB_NETWORK && updateSubscriptions.none { newSubNetwork -> newSubNetwork.type == AlertingSubscription.Type.SUB_NETWORK && newSubNetwork.id == it.id } }
                .map { AlertingRequestBodySubscription(AlertingSubscription.Action.DELETE, AlertingSubscription.Type.SUB_NETWORK, it.id) }
                .toList())
        instantServicev3.updateAlertingSubscriber(networkId, loadSubscriberIdFromCache(), AlertingRequestBody(subscriptions = updateSubscriptions), object : Callback<AlertingSubscriberResponse> {
            override fun failure(error: RetrofitError?) {
                Timber.w(error)
                failureCallback?.invoke(error)
            }

            override fun success(alertingResponse: AlertingSubscriberResponse, response: Response) {
                subscriptions.clear()
                subscriptions.addAll(alertingResponse.subscriptions)
                successCallback?.invoke()
            }
        })
    }

    private fun loadSubscriberIdFromCache(): String? {
        // The preference is read only when the in-memory id is null or empty; otherwise the
        // in-memory value is returned.
        if (subscriberId.isNullOrEmpty()) {
            subscriberId = PreferenceManager.getDefaultSharedPreferences(ISApp.appContext)
                    .getString(ALERTING_SUBSCRIBER_ID_PREF, null)
        }
        return subscriberId
    }

    private fun saveSubscriberIdInPrefs() {
        // apply writes in the background; writing a null id through putString removes the key, so
        // a later load returns null.
        PreferenceManager.getDefaultSharedPreferences(ISApp.appContext)
                .edit()
                .putString(ALERTING_SUBSCRIBER_ID_PREF, subscriberId)
                .apply()
    }

    private fun deleteLocalSubscriberId() {
        // Clearing memory and preferences together stops loadSubscriberIdFromCache from reloading
        // the old id.
        subscriberId = null
        saveSubscriberIdInPrefs()
    }

    companion object {
        /**
         * Volatile together with the synchronized re-check below means at most one instance is
         * created when threads race.
         */
        @Volatile
        private var INSTANCE: AlertingManager? = null

        private const val ALERTING_SUBSCRIBER_ID_PREF = "alerting_subscriber_id_pref"

        fun isAlertingEnabled(): Boolean {
            return Parameters.hasAlerting(ISApp.appContext)
        }

        fun isLinesAlertingEnabled(): Boolean {
            // Currently uses the same check as isAlertingEnabled.
            return Parameters.hasAlerting(ISApp.appContext)
        }

        fun getInstance(): AlertingManager {
            return INSTANCE ?: synchronized(this) {
                // The network id is read once, at first creation; later network changes do not
                // reach the existing instance.
                INSTANCE ?: AlertingManager(Parameters.getNetwork(ISApp.appContext)).also {
                    INSTANCE = it
                }
            }
        }
    }
}
