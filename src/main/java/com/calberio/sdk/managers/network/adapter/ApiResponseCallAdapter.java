/*
 * Adapts a Retrofit Call into an ApiResponse.ApiCall whose callback receives an ApiResponse
 * wrapping either the HTTP response or the thrown failure. Before returning the wrapper, adapt
 * records in the shared oauthRegistrations array whether the request needs authentication, keyed
 * by ISApiTools.identifyRequest, so the flag is visible to anything else holding the same array
 * instance. ApiCallImpl forwards enqueue, cancel and clone to the underlying Retrofit call.
 */
package com.calberio.sdk.managers.network.adapter;

import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.sdk.managers.network.ApiResponse;
import com.calberio.sdk.managers.network.ISApiTools;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiResponseCallAdapter<R> implements CallAdapter<R, ApiResponse.ApiCall<ApiResponse<R>>> {
    private Executor callbackExecutor;
    private final Type responseType;
    private final Boolean needAuth;
    /**
     * The same array instance is passed in by the factory to every adapter; each adapt call writes
     * an entry, so a second request with the same identity overwrites the earlier flag.
     */
    private final SparseBooleanArray oauthRegistrations;

    public ApiResponseCallAdapter(final Type responseType, final Boolean needAuth, final SparseBooleanArray oauthRegistrations, Executor callbackExecutor) {
        this.responseType = responseType;
        this.needAuth = needAuth;
        this.oauthRegistrations = oauthRegistrations;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    @Override
    public ApiResponse.ApiCall<ApiResponse<R>> adapt(@NonNull final Call<R> call) {
        final Request request = call.request();
        // The flag is stored before the wrapper is handed back, so it is in place before the
        // request can be enqueued.
        oauthRegistrations.put(ISApiTools.identifyRequest(request), this.needAuth);
        return new ApiCallImpl<>(call, callbackExecutor);
    }

    public static class ApiCallImpl<T> implements ApiResponse.ApiCall<ApiResponse<T>> {
        private final Call<T> call;
        private final Executor callbackExecutor;

        ApiCallImpl(Call<T> call, Executor callbackExecutor) {
            this.call = call;
            this.callbackExecutor = callbackExecutor;
        }

        @Override
        public void enqueue(@Nullable final ApiResponse.ApiResponseCallback<ApiResponse<T>> callback) {
            call.enqueue(new Callback<T>() {
                @Override
                public void onResponse(@NonNull final Call<T> call, @NonNull final Response<T> response) {
                    // A null callback is accepted; the request still runs, but its response or
                    // failure is then dropped.
                    if (callback != null) {
                        callback.onResult(new ApiResponse<>(response));
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<T> call, final Throwable throwable) {

                    if (callback != null) {
                        callback.onResult(new ApiResponse<>(throwable));
                    }
                }
            });
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public ApiResponse.ApiCall<ApiResponse<T>> clone() {
            // Retrofit calls run only once, so cloning the inner call gives a copy that can be
            // enqueued again; the auth flag is not re-registered here.
            return new ApiCallImpl<>(call.clone(), callbackExecutor);
        }
    }

}
