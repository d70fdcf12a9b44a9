// Stand-in for com.twitter.sdk.android.core.identity.TwitterLoginButton (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core.identity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * The "Log in with Twitter" button. There is no Twitter app or web page to authorize with, so a
 * tap signs in only with the session already set on TwitterCore's session manager (a test sets
 * one); without it the callback gets a failure. The answer comes on the main thread's next turn.
 */
public class TwitterLoginButton extends Button {
    private Callback<TwitterSession> callback;

    public TwitterLoginButton(Context context) {
        this(context, null);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public TwitterLoginButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(v -> logIn());
    }

    public void setCallback(Callback<TwitterSession> callback) {
        if (callback == null) throw new IllegalArgumentException("Callback cannot be null");
        this.callback = callback;
    }

    private void logIn() {
        final Callback<TwitterSession> target = callback;
        if (target == null) throw new IllegalStateException("Callback must not be null, did you call setCallback?");
        final TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (session != null) {
                target.success(new Result<>(session, null));
            } else {
                target.failure(new TwitterException("Authorize failed."));
            }
        });
    }

    /**
     * Authorization never leaves the app here (no activity is started for a result), so no result
     * belongs to this button and nothing is done with it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
