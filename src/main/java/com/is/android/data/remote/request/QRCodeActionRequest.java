package com.is.android.data.remote.request;

/**
 * Body asking the network what a scanned QR code stands for; the raw text is sent as read.
 */
public class QRCodeActionRequest {

    private String code;

    /**
     * The scanned text is stored as given, without trimming or checks.
     */
    public QRCodeActionRequest(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
