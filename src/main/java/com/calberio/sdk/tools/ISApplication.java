package com.calberio.sdk.tools;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Application-wide helpers of the sdk.
 */
public final class ISApplication {

    private ISApplication() {
    }

    /**
     * The locale the application's resources currently use (the first of its locale list on
     * Android N and later), so that formats follow a change of language.
     */
    @NonNull
    public static Locale getCurrentLocale(@NonNull Application application) {
        Configuration configuration = application.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        //noinspection deprecation
        return configuration.locale;
    }
}
