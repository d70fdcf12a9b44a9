package com.is.android.data.remote.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer to a valid community code: the token that proves membership when the account is created.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckCommunityCodeResponse {

    /**
     * Unknown fields in the answer are ignored, so only token is read.
     */
    public String token;
}
