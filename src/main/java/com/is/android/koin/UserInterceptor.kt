/*
 * Sets an Authorization header on each outgoing request from the user's state, then forwards the
 * request along the OkHttp chain.
 */
package com.`is`.android.koin

import com.`is`.android.domain.network.NetworkIds
import com.`is`.android.domain.user.datasource.UserManager
import okhttp3.Interceptor

/**
 * Adds the authorization header to the user service requests built in [remoteDataSourceModule].
 */
internal class UserInterceptor(private val userManager: UserManager) {
    val requestInterceptor = Interceptor { chain ->
        val originalRequest = chain.request()
        val originalHttpUrl = originalRequest.url()

        // Request customization
        val requestBuilder = originalRequest.newBuilder()
            .url(originalHttpUrl.newBuilder().build())
        // A logged-in user wins over a stored OAuth token, and with neither present the request
        // goes out with no header.
        when {
            userManager.userLogged() -> {
                val tokenType = userManager.user.tokenType
                requestBuilder.addHeader(
                    "Authorization",
                    (if ("bearer" == tokenType && NetworkIds.isStif()) "Bearer" else tokenType) + " " + userManager.user.accessToken
                )
            }
            userManager.oauthToken != null -> {
                // The stored OAuth token is sent as the whole header value, with no type prefix
                // added.
                requestBuilder.addHeader(
                    "Authorization",
                    userManager.oauthToken
                )
            }
        }

        val request = requestBuilder.build()
        chain.proceed(request)
    }
}
