/*
 * Signs in with Google Sign-In. init builds options that request the account id, an id token and
 * the email, plus a GoogleApiClient auto-managed by the hosting activity, which must be a
 * FragmentActivity because the context is cast to one. getGoogle exposes that client, and the
 * sign-in result comes back through onActivityResult, which turns the account into a User for the
 * listener.
 */
package com.is.android.views.user.register;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.is.android.R;
import com.is.android.domain.user.User;
import com.is.android.views.user.Provider;

public class SocialGoogle extends SocialLogger<Button> {

    private GoogleApiClient google;

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, @NonNull Intent data) {
        // The request code is ignored, so every result handed here is parsed as a sign-in result.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            setSocialId(acct.getId());
            // The id token serves both as the stored token and as the user's password.
            setToken(acct.getIdToken());

            User user = new User();
            user.setUsername(acct.getId());
            user.setPassword(acct.getIdToken());
            user.setEmail(acct.getEmail());
            user.setFirstname(acct.getGivenName());
            user.setLastname(acct.getFamilyName());
            // accounts without a profile photo have no photo url
            user.setImageUrl(acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null);

            // True is returned only on success with a listener present; cancellation, failure or a
            // missing listener all fall through to false.
            if (getListener() != null) {
                getListener().onSuccess(user);
                return true;
            }
        } else if (result.getStatus().isCanceled()) {
            if (getListener() != null) {
                getListener().onCancel();
            }
        } else {
            if (getListener() != null) {
                // Failures other than cancellation are reported as an Exception with no message.
                getListener().onFailure(new Exception());
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Provider getProvider() {
        return Provider.GOOGLE;
    }

    @Override
    public void init(@NonNull Context context) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestIdToken(context.getResources().getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        google = new GoogleApiClient.Builder(context)
                .enableAutoManage((FragmentActivity) context, connectionResult -> {
                    if (getListener() != null) {
                        getListener().onFailure(new Exception("Google social login failed"));
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    @NonNull
    public GoogleApiClient getGoogle() {
        return google;
    }

    @Override
    public void initView(@NonNull Button view) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
