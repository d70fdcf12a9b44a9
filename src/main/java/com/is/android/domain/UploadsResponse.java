package com.is.android.domain;

import com.google.gson.annotations.Expose;

/**
 * Answer to an upload: the URL the uploaded file can be read at.
 */
public class UploadsResponse {

    /**
     * Null when the response carries no url.
     */
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }
}
