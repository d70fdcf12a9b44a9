package com.calberio.sdk.managers.network;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import java.io.IOException;

import retrofit2.Response;

import timber.log.Timber;

/**
 * Class that receives error from the API response when status code has not a success HTTP code.
 * <p>
 * This class simplify code error for each api call. No need to check sub-classes to identify error code.
 * Provide common method to get swagger API error.
 * <p>
 */

public class ISApiError {
    /**
     * HTTP status code return from API response.
     */
    @Expose
    public final int status;

    /**
     * ISxyz api error code.
     */
    @Expose
    @Nullable
    public final String code;

    /**
     * Human readable error messaged return by the API response.
     */
    @Expose
    @Nullable
    public final String message;


    /**
     * Other reason in the case API server is broken and does not return error in swagger format (status, code, message).
     */
    @Expose
    @Nullable
    public final String error;

/* HTTP fail */

    public ISApiError(final int status, final String code, final String message) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.error = null;
    }

    /* Swagger fail*/
    public ISApiError(final int status, final String code, final String message, final String error) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.error = error;
    }

    /**
     * Returns null when the response has no error body or reading it fails. If the body is empty
     * JSON, Gson returns null and an error holding only the HTTP status is built instead. A body
     * that is not JSON makes Gson throw, and this method does not catch that.
     */
    static ISApiError parseError(Response<?> response) {
        String errStr;
        ISApiError apiError = null;
        try {
            if (response.errorBody() != null) {
                errStr = response.errorBody().string();
                apiError = new Gson().fromJson(errStr, ISApiError.class);
                if (apiError == null) {
                    // Only the status is known here, so code and message stay null.
                    apiError = new ISApiError(response.code(), null, null);
                }
                // Logged once per parsed error body; the body can be read only once, so callers
                // must use the returned object instead of reading it again.
                Timber.w(apiError.toString());
            }
        } catch (IOException e) {
            Timber.e(e, "error while parsing response");
        }
        return apiError;
    }

    /**
     * Get Http status code for this error.
     *
     * @return the status code
     */
    public int getStatus() {
        return status;
    }

    /**
     * Get error code.
     *
     * @return the error code
     */
    public String getCode() {
        return code;
    }

    /**
     * Get message.
     *
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Get error.
     *
     * @return the error
     */
    public String getError() {
        return error;
    }

    @Override
    public String toString() {
        return "ISApiError {" +
                "status=" + status + " " +
                "code=" + code + " " +
                "error=" + error + " " +
                "message=" + message +
                "}";
    }
}
