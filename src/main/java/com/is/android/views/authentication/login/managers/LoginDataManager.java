/*
 * Runs the login, social login and password-reset calls for LoginManagerActivity and reports the
 * results through its callback methods. A successful login or social login stores the token on the
 * credentials user and then chains into userInfo. userInfo fetches the profile, saves the user and
 * finally calls onLogin. The loading state opened by onPreExecute is closed in userInfo or in the
 * failure paths. When Firebase is enabled, the push token is re-sent after login.
 */
package com.is.android.views.authentication.login.managers;

import android.text.TextUtils;

import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.data.remote.request.UserLoginRequest;
import com.is.android.data.remote.response.RegisterUserResponse;
import com.is.android.domain.user.User;
import com.is.android.domain.user.datasource.UserManager;
import com.is.android.infrastructure.fcm.FcmListenerService;
import com.is.android.tools.Tools;
import com.is.android.views.authentication.commons.managers.AuthenticationDataManager;
import com.is.android.views.authentication.login.LoginManagerActivity;
import com.is.android.views.authentication.login.callbacks.LoginDataManagerCallback;
import com.is.android.views.user.Provider;

import retrofit.Callback;
import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LoginDataManager<T extends LoginManagerActivity & LoginDataManagerCallback> extends AuthenticationDataManager<T> {

    public LoginDataManager(T manager) {
        super(manager);
    }


    /**
     * Protected, so a subclass can change how the request is built. Here the username and password
     * are sent unchanged.
     */
    protected UserLoginRequest getLoginRequest(String username, String password) {
        return new UserLoginRequest(username, password);
    }

    public void login(final String username, final String password) {
        manager.onPreExecute(R.string.attempt_login);
        final UserLoginRequest request = getLoginRequest(username, password);
        Contents.get().getUserService().login(request, new Callback<RegisterUserResponse>() {
            @Override
            public void success(final RegisterUserResponse token, Response response) {
                // The entered username is also stored as the email, and the password is kept on
                // the credentials user before the profile fetch.
                final User user = getCurrentUser();
                user.setUsername(username);
                user.setEmail(username);
                user.setPassword(password);
                user.setToken(token);

                Contents.get().getUserManager().setUser(user);
                userInfo(token);
                if (ISApp.Companion.getFirebaseEnable()) {
                    FcmListenerService.updateTokenToServer();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                //Not found or wrong credentials
                if (error.getKind().equals(RetrofitError.Kind.HTTP)) {
                    if (error.getResponse().getStatus() == 404) {
                        manager.onNotExist(username, password);
                        return;
                    }
                    manager.onMessage(R.string.error_connection_invalid_login);
                } else {
                    manager.onMessage(R.string.error_connection);
                }
                manager.onPostExecute();
            }
        });
    }


    public void socialLogin() {
        manager.onPreExecute(R.string.attempt_login);
        final User user = getCurrentUser();
        // Takes the username and password already stored on the credentials user, plus the current
        // provider name. The social logger and those fields must therefore be set before this
        // call.
        final UserLoginRequest request = new UserLoginRequest(user.getUsername(), user.getPassword(), UserManager.getCurrentSocial().getProvider().toString());
        Contents.get().getUserService().login(request, new Callback<RegisterUserResponse>() {
            @Override
            public void success(final RegisterUserResponse token, Response response) {
                // The id is read from the response headers. A user with no email gets a
                // placeholder built from it, so id 42 gives socialEmail42.
                user.setId(RegisterUserResponse.findUserIdFromHeaders(response));
                user.setToken(token);
                if (TextUtils.isEmpty(user.getEmail())) {
                    user.setEmail("socialEmail" + user.getId());
                }
                Contents.get().getUserManager().setCredentialsUser(user);
                userInfo(token);
                if (ISApp.Companion.getFirebaseEnable()) {
                    FcmListenerService.updateTokenToServer();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                manager.onPostExecute();
                // Conversion failures are only logged, with no message to the user.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    handleSocialLoginFailure(error);
                }
            }
        });
    }

    private void handleSocialLoginFailure(RetrofitError error) {
        // 404 opens the registration offer, 400 shows the wrong-credentials message, and any other
        // status shows the connection error. A failure without an HTTP response shows nothing.
        if (error.getResponse() != null) {
            int status = error.getResponse().getStatus();
            switch (status) {
                case 404:
                    manager.onNoSocialLogin();
                    break;
                case 400:
                    Timber.wtf("Wrong credentials connection " + UserManager.getCurrentSocial().toString(), error);
                    manager.onMessage(R.string.error_credentials);
                    break;
                default:
                    Timber.wtf("Error connection " + UserManager.getCurrentSocial().toString(), error);
                    manager.onMessage(R.string.error_connection);
            }
        }
    }


    private void userInfo(final RegisterUserResponse token) {
        Contents.get().getUserService().me(new Callback<User>() {
            @Override
            public void success(User user, Response response) {
                manager.onPostExecute();
                User oldUser = getCurrentUser();
                // For any provider other than CLASSIC or DIVIA, and also when no social logger is
                // set, the fetched profile is merged into the existing credentials user with
                // cherryPick, and that user is saved. For those two providers the server user is
                // saved as fetched.
                if (UserManager.getCurrentSocial() == null || !UserManager.getCurrentSocial().getProvider().toString().equals(Provider.CLASSIC.toString()) && !UserManager.getCurrentSocial().getProvider().toString().equals(Provider.DIVIA.toString())) {
                    oldUser.cherryPick(user);
                    user = oldUser;
                }
                // The token is set again because the saved object may be the fresh server user.
                user.setToken(token);
                Contents.get().getUserManager().setUser(user);
                manager.onLogin();
            }

            @Override
            public void failure(RetrofitError error) {
                manager.onPostExecute();
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                manager.onMessage(R.string.error_connection);
            }
        });
    }

    public void resetPassword(String username) {
        manager.onPreExecute(R.string.attempt_forget_ad);
        Contents.get().getUserService().resetPassword(username, Tools.emptyBody(), new ResponseCallback() {
            @Override
            public void success(Response response) {
                manager.onPostExecute();
                manager.onMessage(R.string.reset_password_ok_message);
                // After a successful reset, the flow steps back with onPrevious.
                manager.onPrevious();
            }

            @Override
            public void failure(RetrofitError error) {
                manager.onPostExecute();
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                // A 404 means no account has this mobile or email. Every other failure, including
                // one without a response, gets the generic reset error.
                if (error.getResponse() != null && error.getResponse().getStatus() == 404) {
                    manager.onMessage(R.string.forgot_password_mobile_or_email_not_found);
                } else {
                    manager.onMessage(R.string.forgot_password_error_ws_message);
                }
            }
        });
    }


}
