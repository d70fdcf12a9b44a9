// Stand-in for com.twitter.sdk.android.core.models.User (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core.models;

/** A Twitter account as the API describes it (the fields the app reads). */
public class User {
    public final long id;
    public final String screenName;
    public final boolean defaultProfileImage;
    public final String profileImageUrl;

    public User(long id, String screenName, boolean defaultProfileImage, String profileImageUrl) {
        this.id = id;
        this.screenName = screenName;
        this.defaultProfileImage = defaultProfileImage;
        this.profileImageUrl = profileImageUrl;
    }
}
