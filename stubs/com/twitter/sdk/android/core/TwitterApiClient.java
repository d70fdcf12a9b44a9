// Stand-in for com.twitter.sdk.android.core.TwitterApiClient (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.AccountService;

/** The API services of one session. */
public class TwitterApiClient {
    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return new AccountService(session);
    }
}
