/*
 * Signs in through Twitter Kit. init reads a key and secret from the twitter.properties asset and
 * initializes the SDK, initView registers a login callback on the button, and onActivityResult
 * forwards every result to that button. On login success the token and secret are stored, a User
 * is filled from the session, and an account verification call adds the profile image before the
 * User goes to the listener; the User is passed on even when that call fails.
 */
package com.is.android.views.user.register;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.domain.user.User;
import com.is.android.views.user.Provider;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import timber.log.Timber;

public class SocialTwitter extends SocialLogger<TwitterLoginButton> {

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Forwards without checking the request code and always returns true; attachView must have
        // stored the button first, since getView is null until then.
        getView().onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @NonNull
    @Override
    public Provider getProvider() {
        return Provider.TWITTER;
    }

    @Override
    public void init(@NonNull Context context) {
        // The stream is closed by try-with-resources; a missing asset or read error is logged and
        // the SDK stays uninitialized, in which case getTwitter returns null.
        try (InputStream inputStream = context.getAssets().open("twitter.properties")) {
            Properties properties = new Properties();
            properties.load(inputStream);

            TwitterConfig.Builder config = new TwitterConfig.Builder(context);
            // A missing key or secret property is passed on as null.
            config.twitterAuthConfig(new TwitterAuthConfig(
                    properties.getProperty("key"),
                    properties.getProperty("secret")
            ));

            Twitter.initialize(config.build());

        } catch (IOException e) {
            Timber.e(e);
        }
    }

    @Override
    public void initView(@NonNull TwitterLoginButton view) {
        // One User per initView call, shared by both callbacks, so a second login through the same
        // button overwrites the same object.
        final User user = new User();

        view.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
                TwitterAuthToken authToken = session.getAuthToken();

                // Session, id & token
                setSocialId(authToken.token);
                setToken(authToken.secret);

                user.setFirstname(session.getUserName());
                user.setUsername(authToken.token);
                user.setPassword(authToken.secret);
                user.setEmail(session.getUserId() + "@twitter.com");

                TwitterCore.getInstance().getApiClient(session).getAccountService()
                        .verifyCredentials(true, false, false)
                        .enqueue(new Callback<com.twitter.sdk.android.core.models.User>() {
                            @Override
                            public void success(Result<com.twitter.sdk.android.core.models.User> userResult) {
                                // Only a custom profile image is used; the default avatar leaves
                                // the image url unset.
                                if (!userResult.data.defaultProfileImage) {
                                    String url = userResult.data.profileImageUrl;
                                    // Dropping "_normal" asks for the full-size image, e.g.
                                    // "abc_normal.jpg" becomes "abc.jpg".
                                    url = url.replace("_normal", "");
                                    user.setImageUrl(url);
                                }

                                getListener().onSuccess(user);
                            }

                            @Override
                            public void failure(TwitterException exc) {
                                // The verification failure is not reported; the user goes to the
                                // listener without an image.
                                getListener().onSuccess(user);
                            }
                        });
            }

            @Override
            public void failure(TwitterException exception) {
                Timber.e(exception, "Login with Twitter failure");

                getListener().onFailure(exception);
            }
        });
    }

    @Nullable
    public Twitter getTwitter() {
        // Twitter.getInstance throws IllegalStateException before Twitter.initialize has run; that
        // case is logged and null returned.
        Twitter twitter = null;
        try {
            twitter = Twitter.getInstance();
        } catch (IllegalStateException e) {
            Timber.e(e);
        }
        return twitter;
    }
}
