/*
 * App-facing navigation callbacks carrying only ids; LifecycleListener relays engine events here.
 */
package com.`is`.android.nornetor.domain

interface NavigationLifecycleListener {

    fun onNavigationStarted(journeyId: String)
    /**
     * pointId arrives as "latitude:longitude".
     */
    fun onNavigationReachedWaypoint(pointId: String)
    fun onNavigationReachedDestination(journeyId: String)
    fun onNavigationResumed()
    fun onNavigationPaused()
    fun onNavigationStopped()
}
