package com.is.android.views;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * Posted on the EventBus to ask the main activity to open the section of the given type code
 * (see Section), with optional extras for the target screen.
 */
public class MainSectionEvent {

    /**
     * Section type code the main activity looks up to pick the screen to open.
     */
    private final int type;
    /**
     * Null when the target screen needs no extras, as the one-argument constructor passes.
     */
    @Nullable
    private final Bundle options;

    public MainSectionEvent(int type) {
        this(type, null);
    }

    public MainSectionEvent(int type, @Nullable Bundle options) {
        this.type = type;
        this.options = options;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public Bundle getOptions() {
        return options;
    }
}
