/*
 * Request body that pairs a device token with the fixed device type "Android".
 */
package com.is.android.domain.monitoring;

public class AddSubscriberRequest {

    private String deviceType = "Android";
    private String deviceToken;

    public AddSubscriberRequest(String deviceToken) {this.deviceToken = deviceToken;}
}
