package com.is.android.domain.disruptions;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Detail of a disruption a monitoring notification points to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationDisruption {

    /**
     * Null when the notification's answer carries no disruption field.
     */
    private LinesDisruption disruption;

    public NotificationDisruption() {
    }

    public LinesDisruption getDisruption() {
        return disruption;
    }
}
