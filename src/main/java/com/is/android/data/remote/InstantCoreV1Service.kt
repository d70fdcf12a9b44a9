/*
 * Banner and unread-notification endpoints, both returning a Deferred Response that the caller
 * awaits; only the banner call is scoped by network id.
 */
package com.`is`.android.data.remote

import com.`is`.android.data.banners.model.BannersResponse
import com.`is`.android.data.user.model.UnreadNotificationsResponse
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

interface InstantCoreV1Service {

    @GET("networks/{networkId}/banners")
    fun getBanners(@Path("networkId") networkId: Int): Deferred<Response<BannersResponse>>

    @GET("notifications/count_unread")
    fun unreadNotificationsCount(): Deferred<Response<UnreadNotificationsResponse>>
}
