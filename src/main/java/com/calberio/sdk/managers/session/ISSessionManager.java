package com.calberio.sdk.managers.session;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.calberio.sdk.data.repositories.ISUserRepository;
import com.calberio.sdk.managers.network.ISApiError;
import com.calberio.sdk.models.ISOauthToken;
import com.calberio.sdk.tools.ISSharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class ISSessionManager {

    public static final String LOGOUT_BROADCAST_INTENT = "ISSMLogoutBroadcastIntent";

    private static final String PREF_OAUTH_TOKEN = "ISSMPrefOauthToken";

    /**
     * Shared Preferences used to save and retrieve the current session's oauth token
     */
    private ISSharedPreferences prefs;
    private ISUserRepository userRepository;

    /**
     * The current user authentication token
     */
    private ISOauthToken oauthToken;

    @Inject
    public ISSessionManager(final ISSharedPreferences sharedPrefs,
                            final ISUserRepository userRepository) {
        this.prefs = sharedPrefs;
        this.userRepository = userRepository;

        // Restores a saved session at construction, so isUserAuthenticated can be true before any
        // login.
        loadSavedOauthToken();
    }

    public LiveData<Resource<ISLoginResponse>> login(final String email, final String password) {
        final LiveData<Resource<ISOauthToken>> responseLiveData = userRepository.loginUser(email, password);

        final MediatorLiveData<Resource<ISLoginResponse>> loginLiveData = new MediatorLiveData<>();
        // here we subscribe to the repo livedata and transform the response into something adequate for the user
        // also define an observer loginLiveData that will be returned to the activity which has attempted to log in
        return Transformations.switchMap(responseLiveData, oauthTokenResource -> {
            // A success with no token data falls to the loading branch, not to an error.
            if (oauthTokenResource.status == Status.SUCCESS && oauthTokenResource.data != null) {
                // the login has succeeded
                setOauthToken(oauthTokenResource.data); // oauthToken, which has been created by the repository call, is now stored in session manager
                // we inform the observer that the login is a success / we can now navigate out of the screen
                loginLiveData.setValue(Resource.success(new ISLoginResponse(true, null)));
            } else if (oauthTokenResource.status == Status.ERROR) {
                // we push the error to the calling activity
                loginLiveData.setValue(Resource.error(oauthTokenResource.error, new ISLoginResponse(false, oauthTokenResource.error)));
            } else {
                loginLiveData.setValue(Resource.loading(null));
            }
            return loginLiveData;
        });

    }

    public void logout(Context context) {
        // Clearing the token also removes it from preferences, so the session does not come back
        // on next start.
        setOauthToken(null);

        // send the logout broadcast
        Intent intent = new Intent(LOGOUT_BROADCAST_INTENT);
        // Local broadcast: only receivers inside this app hear the logout.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public boolean isUserAuthenticated() {
        // A token object without an access token counts as logged out.
        return getOauthToken() != null && getOauthToken().getAccessToken() != null;
    }

    /**
     * Set the oauth token and save it
     *
     * @param oauthToken an {@link ISOauthToken}
     */
    public void setOauthToken(@Nullable final ISOauthToken oauthToken) {
        this.oauthToken = oauthToken;
        saveOauthToken(oauthToken);
    }

    @Nullable
    public ISOauthToken getOauthToken() {
        return oauthToken;
    }

    private void saveOauthToken(@Nullable ISOauthToken token) {
        // A token without an access token is never written; the stored entry is removed instead,
        // matching isUserAuthenticated.
        if (token != null && token.getAccessToken() != null) {
            final Gson gson = new Gson();
            final String tokenString = gson.toJson(token);
            prefs.putString(PREF_OAUTH_TOKEN, tokenString);
        } else {
            prefs.remove(PREF_OAUTH_TOKEN);
        }
    }

    private void loadSavedOauthToken() {
        if (prefs.contains(ISSessionManager.PREF_OAUTH_TOKEN)) {
            final String tokenString = prefs.getString(ISSessionManager.PREF_OAUTH_TOKEN);
            if (tokenString != null) {
                try {
                    final Gson gson = new Gson();
                    // Only JSON syntax errors are caught; a parse that yields null simply leaves
                    // no session.
                    oauthToken = gson.fromJson(tokenString, ISOauthToken.class);
                } catch (JsonParseException e) {
                    // An unreadable saved token is erased so the same failure is not repeated on
                    // every start.
                    setOauthToken(null);
                    Timber.e(e);
                }
            }
        }
    }

    public ISUserRepository getUserRepository() {
        return userRepository;
    }

    /**
     * Result of a login attempt, with the {@link com.calberio.sdk.managers.network.ISApiError} on failure
     **/
    public class ISLoginResponse {

        private Boolean success;
        private ISApiError error;

        public ISLoginResponse(Boolean success, ISApiError error) {
            this.success = success;
            this.error = error;
        }

        public Boolean getSuccess() {
            return success;
        }

        public ISApiError getError() {
            return error;
        }
    }
}
