/*
 * Request payload pairing an optional delivery media with subscription entries.
 */
package com.`is`.android.domain.alerting

data class AlertingRequestBody(val media: AlertingMedia? = null, val subscriptions: List<AlertingRequestBodySubscription>? = emptyList())
