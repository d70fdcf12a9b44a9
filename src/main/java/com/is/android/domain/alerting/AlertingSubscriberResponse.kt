/*
 * One subscriber: id, media, and subscriptions defaulting to an empty list.
 */
package com.`is`.android.domain.alerting

data class AlertingSubscriberResponse(
        val id: String? = null,
        val media: AlertingMedia? = null,
        val subscriptions: List<AlertingSubscription> = emptyList()
)
