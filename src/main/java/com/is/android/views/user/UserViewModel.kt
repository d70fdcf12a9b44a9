package com.`is`.android.views.user

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.calberio.sdk.result.CoroutinesDispatcherProvider
import com.`is`.android.Parameters
import com.`is`.android.domain.alerting.AlertingManager
import com.`is`.android.domain.favorites.FavoritesManager
import com.`is`.android.domain.usecases.GetUnreadNotificationCountUseCase
import com.`is`.android.domain.user.datasource.UserManager
import com.`is`.android.favorites.FavoritesConfigurationProvidingApp
import com.`is`.android.infrastructure.services.FetchUserService
import com.`is`.android.views.settings.UserPreferencesRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UserViewModel(
    application: Application,
    private val preferences: SharedPreferences,
    private val userManager: UserManager,
    private val getNotificationCount: GetUnreadNotificationCountUseCase,
    dispatcherProvider: CoroutinesDispatcherProvider
) : AndroidViewModel(application) {
    /**
     * Cancelled in onCleared, which stops every coroutine started in scope.
     */
    private val parentJob = Job()
    /**
     * Main dispatcher because LiveData.value may only be set on the main thread.
     */
    private val scope = CoroutineScope(dispatcherProvider.main + parentJob)

    private val _userConnected = MutableLiveData<Boolean>()
    private val _userChanged = MutableLiveData<Boolean>()
    private val _notificationCount = MutableLiveData<Int>()

    private val _manager: FavoritesManager =
        FavoritesManager.getInstance(getApplication<Application>() as FavoritesConfigurationProvidingApp)

    val userConnected: LiveData<Boolean>
        get() = _userConnected
    val userChanged: LiveData<Boolean>
        get() = _userChanged
    val notificationCount: LiveData<Int>
        get() = _notificationCount

    private val notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A refresh broadcast always bypasses the cached count.
            requestNotificationCounter(false)
        }
    }
    private val userConnectReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateUserState(true)
        }
    }

    private val userDisconnectReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateUserState(false)
        }
    }

    companion object {
        const val NOTIFICATION_REFRESH_ACTION = "notification-refresh-action"
    }

    init {
        // Each receiver registered here must be unregistered in onCleared, or the app-wide
        // LocalBroadcastManager keeps this ViewModel alive.
        LocalBroadcastManager.getInstance(application).apply {
            registerReceiver(notificationReceiver, IntentFilter(NOTIFICATION_REFRESH_ACTION))

            registerReceiver(
                userConnectReceiver, IntentFilter(
                    "INTENT_USER_CONNECTED"
                )
            )
            registerReceiver(
                userDisconnectReceiver, IntentFilter(
                    "INTENT_USER_DISCONNECTED"
                )
            )
        }

        // Logged-in users only start FetchUserService here; the connected state is not set in this
        // branch.
        scope.launch {
            if (userManager.userLogged()) {
                application.startService(
                    Intent(
                        application,
                        FetchUserService::class.java
                    )
                )
            } else {
                // No user: publish a known disconnected state and a zero count.
                _userConnected.value = false
                _notificationCount.value = 0
            }
        }
    }

    override fun onCleared() {
        // Cancel first so no pending launch writes to LiveData after clearing.
        parentJob.cancel()

        LocalBroadcastManager.getInstance(getApplication()).apply {
            unregisterReceiver(notificationReceiver)
            unregisterReceiver(userConnectReceiver)
            unregisterReceiver(userDisconnectReceiver)
        }

        super.onCleared()
    }

    fun updateUserState(isUserConnected: Boolean) {
        _userConnected.value = isUserConnected

        if (isUserConnected) {
            userConnected()
        } else {
            userDisconnected()
        }
    }

    fun updateUserChanged(isUserChanged: Boolean) {
        _userChanged.value = isUserChanged
    }

    private fun userConnected() {
        if (Parameters.hasUserFavoritesFeature(getApplication())) {
            // Migrate local favorites; the observer detaches itself after the first result
            val repo = _manager.migrate(UserConnectedOwner(UserConnectedLifecycle()))
            // observeForever has no lifecycle; only UserConnectedObserver removing itself detaches
            // it.
            repo.observeForever(UserConnectedObserver(repo))
        }

        // Copies the user's trip planner preferences into local SharedPreferences.
        userManager.getUser().also { user ->
            UserPreferencesRepository
                .localSaveUserTripPlanner(preferences, user.preferences)
        }

        requestNotificationCounter()
    }

    fun requestNotificationCounter(withCache: Boolean = true) {
        // Runs only in ridesharing mode and once connection state has been set; false also passes.
        if (Parameters.isRidesharingMode(getApplication()) && userConnected.value != null) {
            scope.launch {
                // A null result or null count is shown as 0.
                _notificationCount.value =
                    getNotificationCount.invoke(withCache)?.count ?: 0
            }
        }
    }

    private fun userDisconnected() {

        // Unsubscribe alerting
        if (AlertingManager.isAlertingEnabled() && AlertingManager.getInstance()
                .hasSubscribed()
        ) {
            AlertingManager.getInstance().deleteSubscriber(null, null)
        }

        // A disconnected user always shows zero notifications.
        _notificationCount.value = 0
    }
}
