// Stand-in for com.twitter.sdk.android.core.Result (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core;

/** A successful answer: its data and the response it came in. */
public class Result<T> {
    public final T data;
    public final retrofit2.Response response;

    public Result(T data, retrofit2.Response response) {
        this.data = data;
        this.response = response;
    }
}
