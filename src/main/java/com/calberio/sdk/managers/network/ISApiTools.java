package com.calberio.sdk.managers.network;

import androidx.annotation.NonNull;

import okhttp3.Request;

/**
 * Tools for the API calls.
 */
public final class ISApiTools {

    private ISApiTools() {
    }

    /**
     * Identifies a request by its method and its URL without the query, so that the call adapters
     * and the oauth interceptor find the same entry for the same endpoint.
     */
    public static int identifyRequest(@NonNull Request request) {
        // The query is dropped: GET users/me?page=1 and ?page=2 give the same id.
        String url = request.url().newBuilder().query(null).build().toString();
        // A String hash code, so two different endpoints can share an id.
        return (request.method() + " " + url).hashCode();
    }
}
