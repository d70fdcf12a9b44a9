/*
 * Called once a social login has found the matching user and stored it.
 */
package com.is.android.views.authentication.login.callbacks;

public interface SocialLoginCallback {
    void onUserFound();

}
