package com.is.android.data.remote.request;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * Body checking the code a community sent to the user's email, or joining an open community.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CheckCommunityCodeRequest {

    /**
     * NON_NULL leaves a null email or code out of the body.
     */
    public String email;
    public String code;
}
