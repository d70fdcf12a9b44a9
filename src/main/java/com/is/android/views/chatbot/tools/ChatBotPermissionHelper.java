/*
 * Handles the microphone permission for the assistant on behalf of a fragment.
 * checkPermissionsGranted asks for any permission not yet held and returns false, so the caller
 * must wait for the answer. The fragment forwards the system's answer to
 * onRequestPermissionsResult, which on a grant calls the fragment's onActivityResult with
 * REQUEST_CODE_RETRY. On a refusal it shows a dialog, and offers the app settings when the system
 * will no longer ask.
 */
package com.is.android.views.chatbot.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.is.android.R;

/**
 * The assistant needs the microphone. Asks for it, and once given (or after a visit to the app
 * settings) hands back to the fragment with REQUEST_CODE_RETRY in onActivityResult.
 */
public class ChatBotPermissionHelper {

    /**
     * Result code under which the fragment tries to listen again.
     */
    public static final int REQUEST_CODE_RETRY = 6;
    /**
     * Private code for the permission request, distinct from REQUEST_CODE_RETRY; results carrying
     * any other code are ignored.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 5;
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    public boolean checkPermissionsGranted(@NonNull Fragment fragment) {
        if (fragment.getContext() == null) {
            return false;
        }
        // The request is made on the first missing permission and asks for the whole list at once.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(fragment.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(PERMISSIONS, REQUEST_CODE_PERMISSIONS);
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionsResult(@NonNull Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS || fragment.getActivity() == null) {
            return;
        }
        // An empty result counts as denied; otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            fragment.onActivityResult(REQUEST_CODE_RETRY, Activity.RESULT_OK, null);
        } else if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
            // Denied for good: only the app settings can give it now.
            new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(R.string.chatbot_permission_record_audio_denied)
                    .setPositiveButton(R.string.chatbot_permission_open_settings, (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", fragment.getActivity().getPackageName(), null));
                        // Coming back from the settings screen calls onActivityResult with
                        // REQUEST_CODE_RETRY whatever the user chose there, so the fragment must
                        // check the permission again.
                        fragment.startActivityForResult(intent, REQUEST_CODE_RETRY);
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            // The system may still ask next time, so a plain notice is enough here.
            new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(R.string.chatbot_permission_record_audio_denied)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
