// Stand-in for com.twitter.sdk.android.core.TwitterCore (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core;

/** The session manager and API clients of an initialized Twitter Kit. */
public class TwitterCore {
    private static volatile TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    private TwitterCore() {
    }

    public static TwitterCore getInstance() {
        Twitter.getInstance();
        if (instance == null) {
            synchronized (TwitterCore.class) {
                if (instance == null) instance = new TwitterCore();
            }
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    /**
     * Twitter Kit caches clients per session; stub builds anew.
     */
    public TwitterApiClient getApiClient(TwitterSession session) {
        return new TwitterApiClient(session);
    }
}
