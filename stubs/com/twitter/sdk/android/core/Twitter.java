// Stand-in for com.twitter.sdk.android.core.Twitter (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core;

/** The Twitter Kit set up by initialize; getInstance before that throws IllegalStateException. */
public class Twitter {
    private static volatile Twitter instance;

    private final TwitterConfig config;

    private Twitter(TwitterConfig config) {
        this.config = config;
    }

    public static void initialize(TwitterConfig config) {
        synchronized (Twitter.class) {
            if (instance == null) instance = new Twitter(config);
        }
    }

    public static Twitter getInstance() {
        Twitter twitter = instance;
        if (twitter == null) throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        return twitter;
    }

    public TwitterAuthConfig getTwitterAuthConfig() {
        return config.authConfig;
    }
}
