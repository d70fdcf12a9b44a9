package com.calberio.koin.network

/**
 * What the shared HTTP client needs to know about the app: the network (city) id, the app's
 * version code and the base address of the InstantCore services.
 */
data class NetworkParams(
    val networkId: Int,
    val versionCode: Int,
    val baseUrl: String
)
