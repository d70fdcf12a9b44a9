package com.is.android.views.authentication.registration;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.is.android.R;
import com.is.android.data.remote.request.RegisterUserRequest;
import com.is.android.views.authentication.AuthenticationManagerActivity;
import com.is.android.views.authentication.registration.callbacks.RegistrationDataManagerCallback;
import com.is.android.views.authentication.registration.callbacks.RegistrationFlowCallback;
import com.is.android.views.authentication.registration.fragments.PhoneFragment;
import com.is.android.views.authentication.registration.fragments.RegisterUserInfoFragment;
import com.is.android.views.authentication.registration.fragments.RegisterUserPhotoFragment;
import com.is.android.views.authentication.registration.fragments.ValidationCodeFragment;
import com.is.android.views.authentication.registration.fragments.communities.CommunitiesFragment;
import com.is.android.views.authentication.registration.manager.RegistrationDataManager;

import java.util.ArrayList;

/**
 * Registration flow: the phone number and the code texted to it, then the user's details (the
 * account is created there, with the phone), then the photo, then the communities to join when
 * there are some. With e-mail validation (has_email_validation) the phone steps are left out and
 * the code is sent to the e-mail address once the account is created. Ends with RESULT_OK.
 */
public class RegistrationManagerActivity extends AuthenticationManagerActivity<RegistrationDataManager>
        implements RegistrationFlowCallback, RegistrationDataManagerCallback {

    /**
     * Extra: the step (1 for the first) the flow opens at.
     */
    public static final String START_POINT = "START_POINT";

    private CommunitiesFragment communitiesFragment;

    /**
     * List order is step order: without e-mail validation phone, code, details, photo,
     * communities; with it details, code, photo, communities.
     */
    protected void initFragments() {
        if (!hasEmailValidation()) {
            fragments.add(PhoneFragment.newInstance(PhoneFragment.class, this));
            fragments.add(ValidationCodeFragment.newInstance(ValidationCodeFragment.class, this));
        }
        fragments.add(RegisterUserInfoFragment.newInstance(RegisterUserInfoFragment.class, this));
        if (hasEmailValidation()) {
            fragments.add(ValidationCodeFragment.newInstance(ValidationCodeFragment.class, this));
        }
        fragments.add(RegisterUserPhotoFragment.newInstance(RegisterUserPhotoFragment.class, this));
        communitiesFragment = CommunitiesFragment.newInstance(this, true);
        fragments.add(communitiesFragment);
    }

    @Override
    protected void initFlow(boolean isFirstStep) {
        // Data manager and steps are rebuilt on every call, so communitiesFragment always points
        // at the one in the list.
        setDataManager(new RegistrationDataManager<>(this));
        fragments = new ArrayList<>();
        initFragments();
        if (isFirstStep) {
            // START_POINT is clamped to the steps there are: 0 gives 1, and 9 with five steps
            // gives 5.
            int startStep = Math.max(1, Math.min(getIntent().getIntExtra(START_POINT, 1), fragments.size()));
            // The index counts from 0 while START_POINT counts from 1; step 1 sets it to -1 before
            // moving forward.
            currentIndexFlow = startStep - 2;
            move(FORWARD);
        }
    }

    private boolean hasEmailValidation() {
        return getResources().getBoolean(R.bool.has_email_validation);
    }

    @Override
    public void onRequestValidationCode(boolean resend) {
        // The same flag that chose the steps picks e-mail or SMS for the code.
        if (hasEmailValidation()) {
            dataManager.callWSSendEmail(resend);
        } else {
            dataManager.callWSSendPhone(resend);
        }
    }

    @Override
    public void checkCode(@NonNull String code) {
        if (hasEmailValidation()) {
            dataManager.callWSCheckEmailCode(code);
        } else {
            dataManager.callWSCheckSmsCode(code);
        }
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
            // Removed at this point, before the photo step hands on, so the flow ends after the
            // photo.
            fragments.remove(communitiesFragment);
        }
        if (hasEmailValidation()) {
            // The code is sent to the address just registered; once sent, the flow moves on to it.
            onRequestValidationCode(false);
        } else {
            onNext();
        }
    }

    @Override
    public void onPhotoUploaded() {
        onNext();
    }

    @Override
    public void onBackPressed() {
        // On the first shown step, back closes the flow without setting RESULT_OK.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
            // Keeps the index in step with the fragment back stack.
            currentIndexFlow--;
        }
    }

    @Override
    public void onFlowEnded() {
        setResult(RESULT_OK);
        finish();
    }
}
