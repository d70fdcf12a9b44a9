/*
 * Registers the app's remote data sources as Koin singletons: network parameters plus three
 * Retrofit service interfaces, each bound to a base URL made from the configured server address
 * and an endpoint path. The shared OkHttpClient and the UserManager are resolved from the Koin
 * graph. Only the user service gets a derived client that adds an authorization header through
 * UserInterceptor.
 */
package com.`is`.android.koin

import android.content.Context
import com.google.gson.GsonBuilder
import com.calberio.koin.network.NetworkParams
import com.`is`.android.Parameters
import com.`is`.android.data.remote.InstantCoreService
import com.`is`.android.data.remote.InstantCoreV1Service
import com.`is`.android.data.remote.InstantUserService
import com.`is`.android.domain.user.datasource.UserManager
import com.`is`.android.tools.Tools
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val remoteDataSourceModule = module {

    single { createNetworkParams(androidContext()) }

    single {
        val okHttpClient = get<OkHttpClient>()
        val url = androidContext().getServerAddress("InstantCore/v1")
        createWebService<InstantCoreV1Service>(okHttpClient, url)
    }

    single {
        val okHttpClient = get<OkHttpClient>()
        val url = androidContext().getServerAddress("InstantCore/v3")
        createWebService<InstantCoreService>(okHttpClient, url)
    }

    single {
        val okHttpClient = get<OkHttpClient>()
        val userManager = get<UserManager>()
        val url = androidContext().getServerAddress("InstantUser/v1")
        createUserWebService<InstantUserService>(okHttpClient, userManager, url)
    }
}

internal fun Context.getServerAddress(endpoint: String): String {
    // The trailing "/" is required because Retrofit rejects a base URL that does not end in a
    // slash; for an address A and "InstantCore/v1" the result is A + "InstantCore/v1/".
    return Parameters.getOrConfigureAddress(this) + endpoint + "/"
}

internal fun createNetworkParams(context: Context): NetworkParams {
    // Bundles the network id, the app version code and the same v3 base URL that
    // InstantCoreService uses.
    return NetworkParams(
        Parameters.getNetwork(context),
        Tools.getVersion(context).versionCode,
        context.getServerAddress("InstantCore/v3")
    )
}

private inline fun <reified T> createWebService(
    okHttpClient: OkHttpClient,
    url: String
): T {
    val retrofit = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .client(okHttpClient)
        .build()
    // The reified T lets T::class.java name the interface that Retrofit implements as a proxy.
    return retrofit.create(T::class.java)
}

private inline fun <reified T> createUserWebService(
    okHttpClient: OkHttpClient,
    userManager: UserManager,
    url: String
): T {
    return Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
        .addCallAdapterFactory(CoroutineCallAdapterFactory())
        .client(
            okHttpClient.newBuilder()
                .addInterceptor(UserInterceptor(userManager).requestInterceptor)
                .build()
        )
        .build().create(T::class.java)
}
