/*
 * Reply to a subscriber registration, giving the subscriber code or an inherited error code.
 */
package com.is.android.domain.monitoring;

public class AddSubscriberResponse extends BaseMonitoringResponse {

    private String subscriberExtCode;

    public String getSubscriberExtCode() {
        return subscriberExtCode;
    }
}
