package com.is.android.data.remote.request;

/**
 * Body asking a community to send its validation code to an email address.
 */
public class SendCommunityCodeRequest {

    /**
     * The community sends its code to this address.
     */
    public String email;
}
