package com.`is`.android.nornetor.domain.feedback

import fr.nornetor.core.navigation.NavigationManager

/**
 * Gives the user feedback (voice, notification...) on the events of a navigation.
 */
interface INavigationFeedbackManager :
    NavigationManager.NavigationLifecycleListener,
    NavigationManager.NavigationProgressListener,
    NavigationManager.NavigationRecalculationListener {

    /** True when the feedback can be given on this device now */
    val isAvailable: Boolean

    /** False when the feedback cannot work on this device */
    val isEnabled: Boolean

    /** A muted manager gives no feedback */
    var isMuted: Boolean

    /** Drops any feedback under way and its state */
    fun clear()
}
