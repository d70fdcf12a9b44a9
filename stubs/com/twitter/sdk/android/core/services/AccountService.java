// Stand-in for com.twitter.sdk.android.core.services.AccountService (Twitter Kit twitter-core 3.x, not served).
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The account API of one session, answered in-process: verifyCredentials gives the session's user
 * (id and screen name; no profile image is known) while that session is the signed-in one, and an
 * HTTP 401 otherwise.
 */
public class AccountService {
    private final TwitterSession session;

    public AccountService(TwitterSession session) {
        this.session = session;
    }

    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        return new VerifyCall(session, includeEntities, skipStatus, includeEmail);
    }

    private static final class VerifyCall implements Call<User> {
        private final TwitterSession session;
        private final Boolean includeEntities;
        private final Boolean skipStatus;
        private final Boolean includeEmail;
        private final Request request;
        private boolean executed;
        private boolean canceled;

        VerifyCall(TwitterSession session, Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
            this.session = session;
            this.includeEntities = includeEntities;
            this.skipStatus = skipStatus;
            this.includeEmail = includeEmail;
            this.request = new Request.Builder()
                    .url("https://api.twitter.com/1.1/account/verify_credentials.json?include_entities=" + includeEntities
                            + "&skip_status=" + skipStatus + "&include_email=" + includeEmail)
                    .build();
        }

        @Override
        public synchronized Response<User> execute() throws IOException {
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            if (canceled) throw new IOException("Canceled");
            if (session != null && session == TwitterCore.getInstance().getSessionManager().getActiveSession()) {
                return Response.success(new User(session.getUserId(), session.getUserName(), true, null));
            }
            return Response.error(401, ResponseBody.create(null, "not signed in"));
        }

        @Override
        public void enqueue(final Callback<User> callback) {
            // enqueue runs the check at once on the calling thread and only posts the answer to
            // the main thread, while Retrofit runs the request on a background thread.
            Handler main = new Handler(Looper.getMainLooper());
            try {
                final Response<User> response = execute();
                main.post(() -> callback.onResponse(this, response));
            } catch (final IOException | IllegalStateException e) {
                main.post(() -> callback.onFailure(this, e));
            }
        }

        @Override
        public synchronized boolean isExecuted() {
            return executed;
        }

        @Override
        public synchronized void cancel() {
            canceled = true;
        }

        @Override
        public synchronized boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call<User> clone() {
            return new VerifyCall(session, includeEntities, skipStatus, includeEmail);
        }

        @Override
        public Request request() {
            return request;
        }
    }
}
