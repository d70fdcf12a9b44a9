package com.is.android.views.authentication.registration;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.is.android.data.remote.request.RegisterUserRequest;
import com.is.android.views.authentication.AuthenticationManagerActivity;
import com.is.android.views.authentication.registration.callbacks.RegistrationDataManagerCallback;
import com.is.android.views.authentication.registration.callbacks.RegistrationFlowCallback;
import com.is.android.views.authentication.registration.fragments.RegisterUserInfoFragment;
import com.is.android.views.authentication.registration.fragments.RegisterUserPhotoFragment;
import com.is.android.views.authentication.registration.fragments.communities.CommunitiesFragment;
import com.is.android.views.authentication.registration.manager.RegistrationDataManager;

import java.util.ArrayList;

/**
 * Registration flow: the user's details (the account is created there), then the photo, then the
 * communities to join when there are some. Ends with RESULT_OK.
 */
public class RegistrationManagerActivity extends AuthenticationManagerActivity<RegistrationDataManager>
        implements RegistrationFlowCallback, RegistrationDataManagerCallback {

    /**
     * Extra: the step (1 for the first) the flow opens at.
     */
    public static final String START_POINT = "START_POINT";

    private CommunitiesFragment communitiesFragment;

    protected void initFragments() {
        fragments.add(RegisterUserInfoFragment.newInstance(RegisterUserInfoFragment.class, this));
        fragments.add(RegisterUserPhotoFragment.newInstance(RegisterUserPhotoFragment.class, this));
        communitiesFragment = CommunitiesFragment.newInstance(this, true);
        fragments.add(communitiesFragment);
    }

    @Override
    protected void initFlow(boolean isFirstStep) {
        setDataManager(new RegistrationDataManager<>(this));
        fragments = new ArrayList<>();
        initFragments();
        if (isFirstStep) {
            int startStep = Math.max(1, Math.min(getIntent().getIntExtra(START_POINT, 1), fragments.size()));
            currentIndexFlow = startStep - 2;
            move(FORWARD);
        }
    }

    @Override
    public void onRequestValidationCode(boolean resend) {
        dataManager.callWSSendPhone(resend);
    }

    @Override
    public void sendUser() {
        dataManager.sendUserToServer();
    }

    @Override
    public void sendPhoto(@NonNull Bitmap photo, @NonNull String extension) {
        dataManager.sendPhotoToServer(photo, extension);
    }

    @Override
    public void onRegistrationDone() {
        onFlowEnded();
    }

    @Override
    public void onValidationCodeSent() {
        onNext();
    }

    @Override
    public void onCodeValidationSucceeded() {
        onNext();
    }

    @Override
    public void onUserCreated(@NonNull RegisterUserRequest user, boolean hasCommunities) {
        // Without communities to join, the flow ends after the photo.
        if (!hasCommunities) {
            fragments.remove(communitiesFragment);
        }
        onNext();
    }

    @Override
    public void onPhotoUploaded() {
        onNext();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
            currentIndexFlow--;
        }
    }

    @Override
    public void onFlowEnded() {
        setResult(RESULT_OK);
        finish();
    }
}
