package com.calberio.sdk.tools;

import androidx.annotation.Nullable;

/**
 * Object helpers usable on every API level.
 */
public final class Objects {

    private Objects() {
    }

    /**
     * True when both are null, or when a equals b.
     */
    public static boolean equals(@Nullable Object a, @Nullable Object b) {
        // The identity test covers the case where both are null, so equals() never runs on a null
        // receiver.
        return (a == b) || (a != null && a.equals(b));
    }
}
