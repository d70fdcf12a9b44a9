package com.is.android.data.remote.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.is.android.domain.qrcode.QRCodeAction;

/**
 * Answer of the QR code service: the action the scanned code stands for.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QRCodeActionResponse {

    private QRCodeAction action;

    public QRCodeAction getAction() {
        return action;
    }
}
