/*
 * Holds the current Network once it is set; check isInitialized before reading id or network.
 */
package com.`is`.android.koin

import com.`is`.android.domain.network.Network

class AppNetworkManager {
    lateinit var network: Network

    val id : Int
        get() = network.id

    val isInitialized : Boolean
        get() = this::network.isInitialized

}
