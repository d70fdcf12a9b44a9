// Stand-in for com.twitter.sdk.android.core.TwitterAuthToken (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core;

/** An OAuth token and its secret. */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
