// Stand-in for com.twitter.sdk.android.core.Callback (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core;

import retrofit2.Call;
import retrofit2.Response;

/** Receives a Twitter answer: success with its Result, or failure with a TwitterException. */
public abstract class Callback<T> implements retrofit2.Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            success(new Result<>(response.body(), response));
        } else {
            // Twitter Kit sends TwitterApiException; this stub, plain TwitterException.
            failure(new TwitterException("HTTP " + response.code()));
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        failure(new TwitterException("Request Failure", t));
    }
}
