// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics, not served).
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/**
 * Crash reporting with no server: once started through Fabric with an enabled core, keys and
 * non-fatal exceptions go to the device log (tag "Crashlytics"); before that, or with the core
 * disabled, they are dropped.
 */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";

    private final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics";
    }

    private static boolean enabled() {
        Crashlytics kit = Fabric.getKit(Crashlytics.class);
        return kit != null && !kit.core.isDisabled();
    }

    public static void logException(Throwable throwable) {
        if (enabled()) Log.w(TAG, "non-fatal exception", throwable);
    }

    public static void setInt(String key, int value) {
        if (enabled()) Log.d(TAG, key + "=" + value);
    }

    public static void setString(String key, String value) {
        if (enabled()) Log.d(TAG, key + "=" + value);
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
