/*
 * Receives the SDK's progress and off-track callbacks and logs each one. It then notifies every
 * registered app listener, followed by the optional feedback manager. On off track during a
 * pedestrian section, it first asks the manager to continue on the next section, then notifies.
 */
package com.`is`.android.nornetor.domain

import com.`is`.android.nornetor.domain.feedback.INavigationFeedbackManager

import fr.nornetor.core.navigation.NavigationManager
import fr.nornetor.core.navigation.NavigationProgress

import timber.log.Timber

class ProgressListener(private val navManager: NavigationManager) : NavigationManager.NavigationProgressListener {

        /**
         * A set, so a listener added twice is notified only once.
         */
        internal var listeners = mutableSetOf<NavigationProgressListener>()

        override fun onNavigationProgressChanged(navigationProgress: NavigationProgress) {

            Timber.d("onNavigationProgressChanged: $navigationProgress ")

            listeners.forEach {
                // The conversion runs once for each listener.
                it.onNavigationProgressChanged(navigationProgress.toBikeNavigationProgress())
            }

            feedBackManager?.onNavigationProgressChanged(navigationProgress)
        }

        override fun onNavigationOffTrack() {

            Timber.d("onNavigationOffTrack: ")

            val currentSection = navManager.getCurrentSection()
            // Pedestrian sections are skipped instead of being treated as a deviation; listeners
            // are notified either way.
            if (currentSection?.isPedestrian == true) {
                Timber.d("continueOnNextSection: ${navManager.getCurrentItinerary()}")
                navManager.continueOnNextSection()
            }

            listeners.forEach {
                it.onNavigationOffTrack()
            }
            feedBackManager?.onNavigationOffTrack()
        }

        /**
         * Assigned after construction by the wrapper; when null, feedback is skipped.
         */
        internal var feedBackManager: INavigationFeedbackManager? = null

    }
