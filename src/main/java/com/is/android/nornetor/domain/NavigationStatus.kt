/*
 * Lists the states that app-side navigation can be in.
 */
package com.`is`.android.nornetor.domain

enum class NavigationStatus {
    UNAVAILABLE,
    STOPPED,
    READY,
    STARTED,
    PAUSED,
    IN_PROGRESS,
    FINISHED,
    OFF_TRACK,
}
