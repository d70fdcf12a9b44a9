/*
 * Describes one subscription change for a request body; status defaults to ENABLED, other fields
 * null.
 */
package com.`is`.android.domain.alerting

data class AlertingRequestBodySubscription(
        val action: AlertingSubscription.Action? = null,
        val type: AlertingSubscription.Type? = null,
        val id: String? = null,
        val status: AlertingSubscription.Status? = AlertingSubscription.Status.ENABLED
)
