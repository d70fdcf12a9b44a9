/*
 * Drives login through the Facebook SDK. init creates the callback manager and starts a profile
 * tracker, so it must run before initView, which hands that manager to the login button.
 * onActivityResult must forward activity results to the manager for the login callback to fire. A
 * successful login stores the user id and token; when the SDK reports a new current profile, the
 * tracker builds a User from it and fetchOtherDetails asks the Graph API for email, gender and
 * birthday before passing the User to the listener. isAvailable checks the manifest metadata for
 * an application id.
 */
package com.is.android.views.user.register;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.domain.user.User;
import com.is.android.tools.StringTools;
import com.is.android.views.user.Provider;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SocialFacebook extends SocialLogger<LoginButton> {

    /**
     * Manifest metadata key that isAvailable reads.
     */
    private static final String APPLICATION_ID = "com.facebook.sdk.ApplicationId";

    private CallbackManager callbackManager;
    /**
     * Set only by a successful login and used by fetchOtherDetails for the Graph request, so it
     * stays null until then.
     */
    private AccessToken accessToken;
    private ProfileTracker profileTracker;

    @Override
    public void init(@NonNull Context context) {
        callbackManager = CallbackManager.Factory.create();

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // A null current profile clears the stored social id instead of building a user.
                if (currentProfile == null) {
                    setSocialId(null);
                } else {
                    User user = new User();
                    user.setFirstname(currentProfile.getFirstName());
                    user.setLastname(currentProfile.getLastName());
                    // Requests a 128 by 128 pixel profile picture.
                    user.setImageUrl(currentProfile.getProfilePictureUri(128, 128).toString());
                    // Username and password take whatever id and token the login callback stored,
                    // so they are null if the profile changes before a login succeeds.
                    user.setUsername(getId());
                    user.setPassword(getToken());

                    fetchOtherDetails(user);
                }
            }
        };
        // Tracking starts right away so profile changes after login are seen; onDestroy stops it.
        startTracking();
    }

    @Override
    public void initView(@NonNull LoginButton loginButton) {
        // Email and birthday appear in the Graph response only when these permissions are granted,
        // which is why fetchOtherDetails checks each field with has.
        loginButton.setReadPermissions("public_profile", "email", "user_birthday");
        // Callback registration
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                accessToken = loginResult.getAccessToken();
                // No listener call here; success reaches the listener only through the profile
                // tracker and fetchOtherDetails.
                setSocialId(accessToken.getUserId());
                setToken(accessToken.getToken());
            }

            @Override
            public void onCancel() {
                getListener().onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                getListener().onFailure(error);
            }
        });
    }

    public void setFragment(Fragment fragment) {
        // Does nothing until attachView or setView has stored a button.
        if (getView() != null) {
            getView().setFragment(fragment);
        }
    }

    /**
     * Fills in the given user asynchronously and reports it through the listener; a null JSON body
     * is reported as a failure.
     */
    private void fetchOtherDetails(User user) {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                (object, response) -> {
                    try {
                        JSONObject json = response.getJSONObject();

                        if (json != null) {
                            // add email if permission requested
                            if (json.has("email")) {
                                user.setEmail(json.getString("email"));
                            }

                            // add gender
                            if (json.has("gender")) {
                                // Any value other than "male" maps to FEMALE, e.g. "female" or
                                // "custom"; if the field is absent, gender stays unset.
                                if ("male".equals(json.getString("gender"))) {
                                    user.setGender(User.Gender.MALE);
                                } else {
                                    user.setGender(User.Gender.FEMALE);
                                }
                            }

                            // add birthdate if permission requested
                            if (json.has("birthday")) {
                                // response is MM/dd/yyyy
                                // required date format is dd-MM-yyyy
                                String originDate = json.getString("birthday");
                                SimpleDateFormat sdfSrc = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

                                // A birthday without the year or in another shape makes parse
                                // throw, so the birthdate is left unset; otherwise, e.g.
                                // "03/25/1990" becomes "25-03-1990".
                                try {
                                    Date jDate = sdfSrc.parse(originDate);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                                    user.setBirthdate(sdf.format(jDate));
                                } catch (ParseException e) {
                                    // optional field, left unset
                                }
                            }

                            // With no listener set, the filled user is dropped.
                            if (getListener() != null) {
                                getListener().onSuccess(user);
                            }
                        } else if (getListener() != null) {
                            // Prefers the response's own error exception and falls back to a new
                            // FacebookException when the response carries none.
                            getListener().onFailure(response.getError() != null
                                    ? response.getError().getException()
                                    : new FacebookException("Empty profile details response"));
                        }
                    } catch (Exception ex) {
                        // A JSONException from getString, or any other exception, is reported as a
                        // failure.
                        if (getListener() != null) {
                            getListener().onFailure(ex);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        // Names and picture come from the Profile, so only these fields are requested.
        parameters.putString("fields", "id,email,gender,birthday");

        request.setParameters(parameters);
        // The callback runs later, so the user is not yet filled when this method returns.
        request.executeAsync();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // Returns whether the callback manager handled this request code.
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Stops profile change callbacks from reaching this logger after destroy.
        profileTracker.stopTracking();
    }

    @NonNull
    @Override
    public Provider getProvider() {
        return Provider.FACEBOOK;
    }

    public void fetchUserDetails() {
        // Refills the user currently held by the user manager, using the access token stored by
        // the last login.
        fetchOtherDetails(Contents.get().getUserManager().getUser());
    }

    public void startTracking() {
        profileTracker.startTracking();
    }

    public static boolean isAvailable() {
        Context context = ISApp.getAppContext();
        String appId = null;

        try {
            // A missing package lookup is only printed, leaving appId null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle b = ai.metaData;
            if (b != null) {
                appId = b.getString(APPLICATION_ID);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // True only when the metadata holds a non-empty application id.
        return StringTools.isNotEmpty(appId);
    }
}
