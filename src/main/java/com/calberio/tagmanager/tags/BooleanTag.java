/*
 * A tag holding a Boolean value under a key; formatTags yields null for it.
 */
package com.calberio.tagmanager.tags;

import android.content.Context;

public class BooleanTag extends ISTag<Boolean> {

    public BooleanTag(String key, Boolean value) {
        super(key, value);
    }

    @Override
    protected String formatTags(Context context) {
        return null;
    }
}
