/*
 * Registration step for choosing a profile photo, built on the shared photo chooser: submitting
 * calls the inherited updateUserPhoto, and the step is valid only once the inherited setPic flag
 * is true.
 */
package com.is.android.views.authentication.registration.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.is.android.R;

public class RegisterUserPhotoFragment extends ChooseUserPhotoFragment {

    @Override
    protected void onSubmit() {
        updateUserPhoto();
    }

    @Override
    protected String getSubmitLabel() {
        return getString(R.string.next);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.register_chooseuserphoto_fragment;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_choose_photo);
    }

    @Override
    protected void init() {
        super.init();
        // When the resource flag requires a photo, the option to skip this step is hidden.
        if(getResources().getBoolean(R.bool.registration_photo_required)) {
            ignoreStepPhoto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected boolean validate() {
        return setPic;
    }
}
