/*
 * Describes how alerts reach a subscriber, defaulting to Android push delivery.
 */
package com.`is`.android.domain.alerting

data class AlertingMedia(
        val type: Type? = Type.PUSH,
        val id: String? = null,
        val device: String? = "ANDROID"
) {
    enum class Type {
        PUSH, SMS, EMAIL
    }
}
