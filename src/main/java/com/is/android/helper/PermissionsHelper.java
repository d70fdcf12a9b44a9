/*
 * Shows a non-cancelable dialog that explains why permissions are needed, from an Activity or from
 * a Fragment. On OK it either requests the permissions or opens the app's system details settings
 * page. Every showRationale overload fills in defaults (no fragment, no settings redirect, no
 * negative listener, a single permission wrapped in an array) and ends in the seven-argument
 * version. addPermission gathers permissions that are not yet granted into a caller's list and
 * reports whether a rationale should be shown first. A caller can therefore collect permissions,
 * then either call showRationale or request them directly.
 */
package com.is.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

public class PermissionsHelper {

    /**
     * In the Activity form, context must be an Activity, because the OK handler casts it to start
     * the request.
     */
    public static void showRationale(Context context, String permission,
                                     int requestCode, String message) {
        showRationale(context, null, permission, requestCode, message);
    }

    public static void showRationale(Context context, String permission,
                                     int requestCode, String message,
                                     DialogInterface.OnClickListener onNegativeButtonListener) {
        // The single permission is wrapped in an array, and no settings redirect is used.
        showRationale(context, null, new String[]{permission},
                requestCode, message, false, onNegativeButtonListener);
    }

    public static void showRationale(Context context, String[] permissions,
                                     int requestCode, String message) {
        showRationale(context, null, permissions,
                requestCode, message);
    }

    public static void showRationale(Context context, String permission,
                                     int requestCode, String message,
                                     boolean isForAppSettings) {
        showRationale(context, null, permission,
                requestCode, message, isForAppSettings);
    }

    public static void showRationale(Context context, String permission,
                                     int requestCode, String message,
                                     boolean isForAppSettings,
                                     DialogInterface.OnClickListener onNegativeButtonListener) {
        showRationale(context, null, new String[]{permission}, requestCode,
                message, isForAppSettings, onNegativeButtonListener);
    }

    public static void showRationale(Context context, String[] permissions,
                                     int requestCode, String message,
                                     boolean isForAppSettings) {
        showRationale(context, null, permissions,
                requestCode, message, isForAppSettings);
    }

    public static void showRationale(Context context, Fragment fragment, String permission,
                                     int requestCode, String message) {
        showRationale(context, fragment, permission, requestCode, message, false);
    }

    public static void showRationale(Context context, Fragment fragment, String[] permissions,
                                     int requestCode, String message) {
        showRationale(context, fragment, permissions, requestCode, message, false);
    }

    public static void showRationale(Context context, Fragment fragment, String permission,
                                     int requestCode, String message, boolean isForAppSettings) {
        showRationale(context, fragment, new String[]{permission}, requestCode, message, isForAppSettings);
    }

    public static void showRationale(Context context, Fragment fragment, String[] permissions,
                                     int requestCode, String message, boolean isForAppSettings) {
        showRationale(context, fragment, permissions, requestCode, message, isForAppSettings, null);
    }

    /**
     * requestCode serves both the permission request and startActivityForResult, so it comes back
     * to whichever Activity or Fragment launched the request. onNegativeButtonListener may be
     * null, in which case Cancel only dismisses the dialog.
     */
    public static void showRationale(Context context, Fragment fragment, String[] permissions,
                                     int requestCode, String message, boolean isForAppSettings,
                                     DialogInterface.OnClickListener onNegativeButtonListener) {
        // setCancelable(false) stops back presses and outside taps from dismissing the dialog, so
        // the user must pick OK or Cancel.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a fragment the request goes through the Activity, so the results
                        // arrive in the Activity's callbacks.
                        if (fragment == null) {
                            if (isForAppSettings) {
                                Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package: URI tells the settings screen which app's details
                                // to open.
                                appSettings.setData(Uri.fromParts("package", context.getPackageName(), null));
                                ((Activity) context).startActivityForResult(appSettings, requestCode);
                            } else {
                                ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
                            }
                        } else {
                            if (isForAppSettings) {
                                Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                appSettings.setData(Uri.fromParts("package", context.getPackageName(), null));
                                // A fragment that is not attached to an activity cannot start
                                // activities or request permissions, so in that case OK does
                                // nothing.
                                if (fragment != null && fragment.isAdded()) {
                                    fragment.startActivityForResult(appSettings, requestCode);
                                }
                            } else {
                                if (fragment != null && fragment.isAdded()) {
                                    fragment.requestPermissions(permissions, requestCode);
                                }
                            }
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, onNegativeButtonListener)
                .setCancelable(false)
                .create()
                .show();
    }

    public static boolean addPermission(Context context, List<String> result, String permission) {
        return addPermission(context, null, result, permission);
    }

    /**
     * Appends permission to result whenever it is not granted, even when the method then returns
     * false. It returns false only if the permission is not granted and the system says a
     * rationale should be shown. For example, a granted permission gives true and leaves result
     * unchanged, while a denied one that the system wants explained is added and gives false.
     */
    public static boolean addPermission(Context context, Fragment fragment, List<String> result, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            result.add(permission);
            if (fragment == null) {
                // With no fragment, context is cast to Activity, so a non-Activity context throws
                // ClassCastException here.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission))
                    return false;
            } else {
                if (fragment.shouldShowRequestPermissionRationale(permission)) return false;
            }
        }
        return true;
    }
}
