/*
 * Refreshes the signed-in user's profile each time the service handles an intent, sharing state
 * through the user manager and services returned by Contents.get(). The profile request runs
 * asynchronously. On success the user is stored and a local connected broadcast is sent, with
 * loyalty points fetched on a separate thread if the network enables them. A 401 leads to a token
 * refresh; if that succeeds, the new token is saved onto the stored user and fetchUser runs again.
 * A missing refresh token, a 4xx refresh failure, or no logged user at all clears the user and
 * sends a local disconnected broadcast.
 */
package com.`is`.android.infrastructure.services

import android.app.IntentService
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.`is`.android.Contents
import com.`is`.android.data.remote.response.OauthTokenResponse
import com.`is`.android.domain.user.User
import com.`is`.android.domain.user.UserLoyalty
import com.`is`.android.helper.SharedPreferencesHelper
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

class FetchUserService : IntentService {
    constructor() : super("FetchUserService")
    constructor(name: String?) : super(name ?: "FetchUserService")

    /**
     * me(cb) is asynchronous, so this returns before the profile is known, and the outcome is
     * handled in the callbacks.
     */
    override fun onHandleIntent(intent: Intent?) {
        fetchUser()
    }

    /**
     * Makes a blocking request, so it must run off the main thread, which is why success starts it
     * on its own thread.
     */
    internal fun getLoyaltyPoints(user: User) {
        try {
            val loyalty = Contents.get().userService.getLoyaltyPoints(user.email)
            Contents.get().userManager.setLoyaltyPoints(loyalty)
        } catch (error: RetrofitError) {
            // A CONVERSION error means the response body could not be parsed. It is logged once
            // here and skipped in the branch below.
            val unexpectedError = error.kind === RetrofitError.Kind.CONVERSION
            if (unexpectedError) {
                Timber.e(error)
            }
            // A 404 means the user has no loyalty record, so zero points are stored instead of
            // leaving the old value in place.
            if (error.response != null && error.response.status == 404) {
                Contents.get().userManager.setLoyaltyPoints(UserLoyalty.noPoints())
            } else if (!unexpectedError) {
                Timber.e(error, "Failed to fetch current user points %s", error.message)
            }
        }
    }

    internal fun fetchUser() {
        val userManager = Contents.get().userManager
        if (userManager.userLogged()) {
            val cb = object : Callback<User> {
                override fun success(user: User, response: Response) {
                    val networkConfig = Contents.get().network
                    if (networkConfig.enableLoyaltyPoints()) {
                        // This runs alongside userConnected, so the points may be stored before or
                        // after the user is set.
                        Thread { getLoyaltyPoints(user) }.start()
                    }

                    userConnected(user)
                }

                override fun failure(error: RetrofitError) {
                    val unexpectedError = error.kind === RetrofitError.Kind.CONVERSION
                    if (unexpectedError) {
                        Timber.e(error)
                    }

                    val response = error.response
                    val status = response?.status ?: 0
                    // A 401 on the profile is treated as an expired access token, so a refresh
                    // is tried before giving up; without a response the status is 0 and no refresh
                    // happens.
                    if (error.response != null && status == 401) {
                        refreshToken()
                    } else if (!unexpectedError) {
                        Timber.d(error, "Failed to fetch current user %s", error.message)
                    }
                }
            }
            val userService = Contents.get().userService
            userService.me(cb)
        } else {
            userDisconnected()
        }
    }

    internal fun refreshToken() {
        val refreshToken = SharedPreferencesHelper.getRefreshTokenOrNull(this.baseContext)
        if (refreshToken == null) {
            userDisconnected()
            return
        }
        val cb = object : Callback<OauthTokenResponse> {
            override fun success(oauthTokenResponse: OauthTokenResponse, response: Response) {
                SharedPreferencesHelper.saveToken(baseContext, oauthTokenResponse)

                val user = Contents.get().userManager.user
                user.accessToken = oauthTokenResponse.access_token
                Contents.get().userManager.update()
                fetchUser()
            }

            override fun failure(error: RetrofitError) {
                val response = error.response
                val status = response?.status ?: 0
                // Only a 4xx rejection of the refresh token signs the user out. Network errors
                // (status 0) and 5xx responses leave the stored user and tokens unchanged.
                if (status >= 400 && status <= 499) {
                    userDisconnected()
                }
            }
        }
        val oauthService = Contents.get().oauthService
        oauthService.refreshToken(refreshToken, cb)
    }

    private fun userDisconnected() {
        // The user is cleared before the broadcast so that receivers reading the user manager
        // already see the signed-out state.
        Contents.get().userManager.clearUser()
        val broadcastIntent = Intent(INTENT_USER_DISCONNECTED)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent)
    }

    private fun userConnected(user: User) {
        // The user is stored before broadcasting so that listeners see the fetched profile.
        Contents.get().userManager.setUser(user)
        val broadcastIntent = Intent(INTENT_USER_CONNECTED)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastIntent)
    }

    companion object {
        const val INTENT_USER_CONNECTED = "INTENT_USER_CONNECTED"
        const val INTENT_USER_DISCONNECTED = "INTENT_USER_DISCONNECTED"
    }
}
