/*
 * Contract for app code that receives converted progress and off-track events.
 */
package com.`is`.android.nornetor.domain

interface NavigationProgressListener {
    fun onNavigationProgressChanged(navigationProgress: BikeNavigationProgress)
    fun onNavigationOffTrack()
}
