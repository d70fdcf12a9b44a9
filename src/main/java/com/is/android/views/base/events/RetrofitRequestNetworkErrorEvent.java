/*
 * Holds the RetrofitError of a failed request in a field set once by the constructor and read back
 * through its getter.
 */
package com.is.android.views.base.events;

import retrofit.RetrofitError;

public class RetrofitRequestNetworkErrorEvent {

    private RetrofitError retrofitError;

    public RetrofitRequestNetworkErrorEvent(RetrofitError retrofitError) {
        this.retrofitError = retrofitError;
    }

    public RetrofitError getRetrofitError() {
        return retrofitError;
    }
}
