package com.calberio.sdk.managers.network.interceptors;

import android.app.Application;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import com.calberio.sdk.managers.network.ISApiTools;
import com.calberio.sdk.managers.session.ISSessionManager;

import dagger.Lazy;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This interceptor add oauth token on configured requests
 */
@Singleton
public class ISOauthInterceptor implements Interceptor {

    private static final int ABORT_REQUEST_CODE = 777;

    /**
     * Identifiers of the requests that require oauth
     */
    private final SparseBooleanArray oauthRegistrations;

    /**
     * Lazy so the session manager is built on first intercept rather than when the interceptor is
     * created.
     */
    private Lazy<ISSessionManager> sessionManager;
    private Application app;

    @Inject
    public ISOauthInterceptor(final SparseBooleanArray oauthRegistrations,
                              final Lazy<ISSessionManager> sessionManager,
                              final Application app) {
        this.oauthRegistrations = oauthRegistrations;
        this.sessionManager = sessionManager;
        this.app = app;
    }

    public SparseBooleanArray getOauthRegistrations() {
        return oauthRegistrations;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        // identify the request and check if it is registered to require oauth
        Integer requestIdentifier = ISApiTools.identifyRequest(request);
        // A request whose identifier was never registered reads as false, so it goes out without a
        // token and a 401 on it never logs the user out.
        boolean secureRequest = oauthRegistrations.get(requestIdentifier);

        // identify a token to use
        Request secureRequestWithToken = request;

        // The token is added only when a session exists; a registered request is still sent
        // unauthenticated otherwise, so the server decides.
        if (secureRequest && sessionManager.get().isUserAuthenticated()) {
            try {
                // add token
                secureRequestWithToken = request.newBuilder()
                        .addHeader("Authorization", "Bearer " + sessionManager.get().getOauthToken().getAccessToken())
                        .build();
            } catch (NullPointerException e) {
                // the session ended after the check; the request goes out without a token
                secureRequestWithToken = request;
            }
        }

        Response response = chain.proceed(secureRequestWithToken);

        // if 401 use sessionManager logout
        if (secureRequest && response.code() == 401) sessionManager.get().logout(app);

        return response;
    }

}
