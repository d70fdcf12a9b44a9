package com.is.android.domain.qrcode;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * What a scanned QR code leads to: action "WEB" opens url, "STOPPOINTS_ID_SCHEDULES" the schedules
 * of stopPointId, any other the schedules of stopAreaId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QRCodeAction {

    /**
     * Any value other than the two named ones leads to the stop area schedules, so stopAreaId is
     * needed then.
     */
    private String action;
    private String url;
    private String stopPointId;
    private String stopAreaId;

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getStopPointId() {
        return stopPointId;
    }

    public String getStopAreaId() {
        return stopAreaId;
    }
}
