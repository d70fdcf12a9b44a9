// Stand-in for com.crashlytics.android.core.CrashlyticsCore (Crashlytics, not served).
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

/** The crash-reporting core; a disabled core reports nothing. */
public class CrashlyticsCore extends Kit {
    private final boolean disabled;

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics-core";
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean isDisabled) {
            this.disabled = isDisabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
