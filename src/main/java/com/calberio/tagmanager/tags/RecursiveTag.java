/*
 * A tag whose value is a nested list of tags; formatTags returns null here.
 */
package com.calberio.tagmanager.tags;

import android.content.Context;

import java.util.List;

public class RecursiveTag extends ISTag<List<ISTag>> {

    public RecursiveTag(String key, List<ISTag> value) {
        super(key, value);
    }

    @Override
    protected String formatTags(Context context) {
        return null;
    }
}
