/*
 * Update-subscriber reply that adds one string field, read through a getter.
 */
package com.is.android.domain.monitoring;

public class UpdateSubscriberResponse extends BaseMonitoringResponse {

    private String updateSubscriber;

    public String getUpdateSubscriber() {
        return updateSubscriber;
    }
}
