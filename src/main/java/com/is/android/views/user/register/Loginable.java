/*
 * Declares the callbacks an implementer must provide for the login and registration steps,
 * including the results of sending and validating a phone code and of creating a user.
 */
package com.is.android.views.user.register;

import com.is.android.data.remote.request.RegisterUserRequest;

public interface Loginable {
    void joinCommunity();

    void chooseCommunity();

    void ignoreLogin();

    void showHome();

    void onLogin();

    void onRegister();

    void quickCreateAd();

    void onChangePhone();

    void onCodeValid(String phoneNumber);

    void onCodeSendSucceeded(String phoneNumber);

    void onUserCreated(RegisterUserRequest registerUserRequest, boolean registered);
}
