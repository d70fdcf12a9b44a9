/*
 * Reply to a request to start monitoring, carrying the new monitoring id or an inherited error
 * code.
 */
package com.is.android.domain.monitoring;

public class AddMonitoringResponse extends BaseMonitoringResponse {

    private String monitoringId;

    public static final String ERROR_ALREADY_MONITORED = "ALREADY_EXISTING_MONITORING_FOR_TCO_OBJECT";

    public String getMonitoringId() {
        return monitoringId;
    }

    /**
     * Returns false when err_code is null, because equals is called on the constant.
     */
    public boolean hasErrorCodeAlreadyMonitored() {
        return ERROR_ALREADY_MONITORED.equals(err_code);
    }

}
