package com.calberio.tagmanager.tags;

import android.content.Context;

/**
 * A tracking tag: a key and its value, sent with a tracked screen or event to the tag adapters.
 *
 * @param <T> type of the value
 */
public abstract class ISTag<T> {

    private final String key;
    private final T value;

    /**
     * Key and value are set once and never change, so a tag can be shared after it is built.
     */
    public ISTag(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /**
     * Typed as T, so callers need no cast; formatTags gives the text form.
     */
    public T getValue() {
        return value;
    }

    /**
     * The value formatted as text for a tracker that needs it, or null when the tag has no such
     * form.
     */
    protected abstract String formatTags(Context context);
}
