/*
 * Declares one asynchronous Retrofit POST that sends a JSON log body to a network's frontendLogs
 * path, with chateauId filling {networkId}.
 */
package com.is.android.data.remote;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedOutput;

public interface InstantLog {

    @POST("/networks/{networkId}/frontendLogs")
    @Headers("Content-Type: application/json")
    void log(@Path("networkId") int chateauId,
             @Body TypedOutput logs,
             Callback<Void> callback);
}
