/*
 * Base activity for authentication screens; it routes activity results from social sign-in flows
 * back to the matching provider object obtained from UserManager. Facebook results are recognised
 * by the Facebook SDK's request-code check. Twitter and Google results are recognised by their
 * Provider codes, and only the first matching branch runs. doSocialLogin and doLogin have empty
 * bodies here, so calling them on a subclass that does not override them does nothing.
 */
package com.is.android.views.authentication;

import android.content.Intent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.facebook.FacebookSdk;
import com.is.android.domain.user.datasource.UserManager;
import com.is.android.views.authentication.commons.ManagerActivity;
import com.is.android.views.authentication.commons.callbacks.AuthenticationFlowCallback;
import com.is.android.views.authentication.commons.managers.AuthenticationDataManager;
import com.is.android.views.user.Provider;
import com.is.android.views.user.register.SocialFacebook;
import com.is.android.views.user.register.SocialGoogle;
import com.is.android.views.user.register.SocialTwitter;

/**
 * Manages authentication flow.
 */
public abstract class AuthenticationManagerActivity<T extends AuthenticationDataManager> extends ManagerActivity<T>
        implements AuthenticationFlowCallback {

    // region ACTIVITY LIFECYCLE ---------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass handles the result first, and @CallSuper makes subclasses that override
        // this method call it, or the social results would not be forwarded.
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook is tested first by asking its SDK whether the code belongs to it, since its
        // codes are not compared with a Provider code.
        if (FacebookSdk.isFacebookRequestCode(requestCode)) {
            // The instance is looked up twice; a null result means the result is dropped rather
            // than forwarded.
            if (UserManager.getSocialInstance(SocialFacebook.class, this) != null)
                UserManager.getSocialInstance(SocialFacebook.class, this).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Provider.TWITTER.getCode()) {
            if (UserManager.getSocialInstance(SocialTwitter.class, this) != null)
                UserManager.getSocialInstance(SocialTwitter.class, this).onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == Provider.GOOGLE.getCode()) {
            // As in the other branches, the result is forwarded only when a Google instance exists.
            if (UserManager.getSocialInstance(SocialGoogle.class, this) != null)
                UserManager.getSocialInstance(SocialGoogle.class, this).onActivityResult(requestCode, resultCode, data);
        }
    }

    // endregion

    // region AUTHENTICATION MANAGER ---------------------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void doSocialLogin() {
    }

    @Override
    public void doLogin(@NonNull String email, @NonNull String password) {
    }

    // endregion

}
