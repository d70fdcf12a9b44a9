/*
 * A tag holding an Integer value under a key; formatTags yields null for it.
 */
package com.calberio.tagmanager.tags;

import android.content.Context;

public class IntegerTag extends ISTag<Integer> {

    public IntegerTag(String key, Integer value) {
        super(key, value);
    }

    @Override
    protected String formatTags(Context context) {
        return null;
    }
}
