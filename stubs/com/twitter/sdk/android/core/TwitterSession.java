// Stand-in for com.twitter.sdk.android.core.TwitterSession (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core;

/** A signed-in Twitter user: token, id and screen name. */
public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        if (authToken == null) throw new IllegalArgumentException("AuthToken must not be null.");
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
