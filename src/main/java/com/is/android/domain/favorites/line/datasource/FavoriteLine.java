/*
 * Wraps a Line so it can go in the object cache, using the line's id as its cache key. The
 * no-argument constructor leaves the line null.
 */
package com.is.android.domain.favorites.line.datasource;

import com.is.android.data.local.cachedmanager.ObjectCachable;
import com.is.android.domain.network.location.line.Line;

public class FavoriteLine implements ObjectCachable {

    private Line line;

    public FavoriteLine() {
    }

    public FavoriteLine(Line line) {
        this.line = line;
    }

    public Line getLine() {
        return line;
    }

    @Override
    public String getCacheId() {
        return line.getId();
    }
}
