/*
 * Base for tracker adapters: holds a token, a debug flag and a constant-key map, and leaves
 * backend setup to the subclass's init and initDebug. isTracking matches on route alone, against
 * getKeys.
 */
package com.calberio.tagmanager.adapers;

import android.content.Context;

import com.calberio.tagmanager.interfaces.ISTracker;
import com.calberio.tagmanager.tags.ISTag;

import java.util.HashMap;
import java.util.List;

public abstract class TagAdapter implements ISTracker {

    public static final String TYPE_EVENT = "event";
    public static final String TYPE_PAGE = "page";

    protected boolean debugEnable = false;
    protected final String token;

    protected HashMap<String, String> constantKeys;

    public TagAdapter(Context context, String token) {
        this.token = token;
        // init runs inside the constructor, before constantKeys is assigned and before any
        // subclass field initializers, so it must not rely on either.
        init(context);
        constantKeys = new HashMap<>();
    }

    protected abstract void init(Context context);

    protected abstract void initDebug(Context context, boolean isDebugMode);

    public abstract String getName();

    public boolean isTracking(String route, String viewType, List<ISTag> tags) {
        return getKeys().contains(route);
    }

    public void setDebug(Context context, boolean isDebugMode) {
        debugEnable = isDebugMode;
        initDebug(context, isDebugMode);
    }

    public String getToken() {
        return token;
    }

}
