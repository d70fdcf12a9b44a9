package com.is.android.views.communities;

/**
 * The community whose membership code was checked before registration, with the token the server
 * returned for it.
 */
public class CommunityCodeRequest {
    private final String id;
    private final String token;

    /**
     * Both values are stored as given; null is accepted.
     */
    public CommunityCodeRequest(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
