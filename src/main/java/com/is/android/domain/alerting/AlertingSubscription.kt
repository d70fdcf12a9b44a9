/*
 * A subscription record whose nullable type, id, status and line all default to null.
 */
package com.`is`.android.domain.alerting

import com.`is`.android.domain.network.location.line.Line

data class AlertingSubscription(val type: Type? = null, val id: String? = null, val status: Status? = null, val line: Line? = null) {
    enum class Status {ENABLED, DISABLED }
    /**
     * Action is used by request bodies; this class itself holds no action field.
     */
    enum class Action { ADD, UPDATE, DELETE, ENABLE, DISABLE }
    enum class Type { LINE, SUB_NETWORK, NETWORK }
}
