/*
 * Reply listing a subscriber's traffic monitorings, with constants for the error codes it can
 * carry.
 */
package com.is.android.domain.monitoring;

import java.util.List;

public class AllMonitoringsResponse extends BaseMonitoringResponse {

    /**
     * Compare these against getErr_code() to tell the failure cases apart.
     */
    public static final String ERROR_NO_MONITORING_FOR_SUBSCRIBER_FOUND = "NO_MONITORING_FOR_SUBSCRIBER_FOUND";
    public static final String ERROR_ERROR_GETTING_MONITORING = "ERROR_GETTING_MONITORING";
    public static final String ERROR_BAD_PARAMETER_FORMAT = "BAD_PARAMETER_FORMAT";

    private List<TrafficMonitoring> monitorings;

    public List<TrafficMonitoring> getMonitorings() {
        return monitorings;
    }
}
