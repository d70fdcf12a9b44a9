// Stand-in for com.google.firebase.perf.network.FirebasePerfOkHttpClient (firebase-perf, not served).
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

/** Sends OkHttp 3 calls; there is no performance monitoring, so the call is handed on to OkHttp unchanged. */
public final class FirebasePerfOkHttpClient {
    private FirebasePerfOkHttpClient() {
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
