package com.calberio.sdk.managers.network;

import androidx.annotation.Nullable;

import retrofit2.Response;

/**
 * Answer of a Retrofit call: the body on success, otherwise the API error (parsed from the error
 * body, or built from the transport failure).
 *
 * @param <T> type of the body
 */
public class ApiResponse<T> {

    /**
     * HTTP status code; 500 when the call failed before any response came.
     */
    public final int code;

    @Nullable
    public final T body;

    @Nullable
    public final ISApiError error;

    public ApiResponse(Throwable error) {
        // Stands for a failure with no response, so isSuccessful() is false.
        code = 500;
        body = null;
        this.error = new ISApiError(500, null, error.getMessage());
    }

    public ApiResponse(Response<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            error = null;
        } else {
            body = null;
            ISApiError parsed = ISApiError.parseError(response);
            // If the error body cannot be parsed, falls back to the status code and the HTTP
            // message.
            error = parsed != null ? parsed : new ISApiError(response.code(), null, response.message());
        }
    }

    public boolean isSuccessful() {
        // Any 2xx counts, including one with a null body.
        return code >= 200 && code < 300;
    }

    /**
     * Callback receiving the result of an {@link ApiCall}.
     */
    public interface ApiResponseCallback<T> {
        void onResult(T result);
    }

    /**
     * A call that can be run asynchronously once, cancelled, or cloned to be run again.
     */
    public interface ApiCall<T> extends Cloneable {
        /**
         * The callback may be null. The call then runs without anyone receiving its result.
         */
        void enqueue(@Nullable ApiResponseCallback<T> callback);

        void cancel();

        ApiCall<T> clone();
    }
}
