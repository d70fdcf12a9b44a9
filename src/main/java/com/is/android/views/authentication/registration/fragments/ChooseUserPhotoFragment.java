/*
 * Lets the user choose a profile photo during registration and uploads it as PNG.
 * ImagePickerHelper does the picking, using this fragment as its host: it launches the source and
 * asks for permissions through openSourceForResult and requestPermission. The results then come
 * back through onActivityResult and onRequestPermissionsResult, which pass them on to the helper.
 * The helper reports the result through imageOperationCallback, which keeps the bitmap, shows it
 * and re-checks the submit button. The subclass decides when to call updateUserPhoto.
 */
package com.is.android.views.authentication.registration.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.is.android.R;
import com.is.android.tools.photo.ImageOperationCallback;
import com.is.android.tools.photo.ImagePickerHelper;
import com.is.android.views.authentication.registration.callbacks.RegistrationFlowCallback;

/**
 * Step where the user picks a photo (gallery or camera); the step can be skipped unless the
 * subclass hides ignoreStepPhoto.
 */
public abstract class ChooseUserPhotoFragment extends RegistrationFlowBaseFragment<RegistrationFlowCallback>
        implements ImagePickerHelper.ImagePickerHelperInterface {

    private static final String PHOTO_EXTENSION = "png";

    protected ImageView userPhoto;
    protected View ignoreStepPhoto;
    protected boolean setPic;
    @Nullable
    private Bitmap photo;
    private ImagePickerHelper<Bitmap> pickerHelper;

    /**
     * On success the photo is stored, setPic is raised and the submit button is enabled according
     * to validate(). On failure only a toast is shown, and only while the fragment is attached.
     */
    private final ImageOperationCallback<Bitmap> imageOperationCallback = new ImageOperationCallback<Bitmap>() {
        @Override
        public void onSuccess(@NonNull Bitmap image) {
            photo = image;
            setPic = true;
            userPhoto.setImageBitmap(image);
            if (submitButton != null) {
                submitButton.setEnabled(validate());
            }
        }

        @Override
        public void onFailure(@Nullable Throwable e) {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.pick_user_photo_error, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void init() {
        // Created only once, so the helper is kept when the view is rebuilt and init runs again.
        if (pickerHelper == null) {
            pickerHelper = new ImagePickerHelper<>(this);
        }
        userPhoto = rootView.findViewById(R.id.user_photo);
        ignoreStepPhoto = rootView.findViewById(R.id.ignore_step_photo);
        userPhoto.setOnClickListener(v -> pickerHelper.show(this, null, imageOperationCallback));
        ignoreStepPhoto.setOnClickListener(v -> {
            // Skipping moves the flow on without sending anything.
            if (manager != null) {
                manager.onNext();
            }
        });
        // Shows the photo again when the view is rebuilt.
        if (photo != null) {
            userPhoto.setImageBitmap(photo);
        }
    }

    /**
     * Sends the chosen photo; the flow goes on once it is uploaded.
     */
    protected void updateUserPhoto() {
        // With no photo, or with no manager, nothing is sent.
        if (photo != null && manager != null) {
            manager.sendPhoto(photo, PHOTO_EXTENSION);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getContext() != null) {
            // The helper compares the request code with its own to decide whether the result is a
            // picked image.
            pickerHelper.getBitmapFromResult(getContext(), requestCode, resultCode, data, imageOperationCallback);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getActivity() != null) {
            // Passes the permission answer back to the helper, which can then go on opening the
            // camera or gallery.
            pickerHelper.handleRequestPermissionResult(getActivity(), requestCode, permissions, grantResults);
        }
    }

    @Override
    public void openSourceForResult(@NonNull Intent intent, int code) {
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, code);
    }

    @Override
    public void requestPermission(@NonNull String permission, int requestCode) {
        // Asked through the fragment, so the answer arrives in onRequestPermissionsResult above.
        requestPermissions(new String[]{permission}, requestCode);
    }
}
