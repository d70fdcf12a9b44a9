/*
 * Wraps a list of subscribers, defaulting to empty when none are given.
 */
package com.`is`.android.domain.alerting

data class AlertingSubscribersResponse(val subscribers: List<AlertingSubscriberResponse> = emptyList())
