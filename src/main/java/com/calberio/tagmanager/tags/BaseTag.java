/*
 * A tag pairing a string key with a string value; formatTags returns null.
 */
package com.calberio.tagmanager.tags;

import android.content.Context;

public class BaseTag extends ISTag<String>{
    public BaseTag(String key, String value) {
        super(key, value);
    }

    @Override
    protected String formatTags(Context context) {
        return null;
    }
}
