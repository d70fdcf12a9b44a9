/*
 * Sends tracked routes to Mixpanel. init gets a MixpanelAPI instance for the token and identifies
 * its people profile by distinct id. track turns the tag list into a JSON property object and
 * records the route as an event. On login it also pushes the subclass's user properties to the
 * profile. With an empty token no instance is created, so every track and trackPeople call does
 * nothing.
 */
package com.calberio.tagmanager.adapers.mixpanel;

import android.content.Context;
import android.text.TextUtils;

import com.calberio.sdk.models.user.ISUser;
import com.calberio.tagmanager.adapers.TagAdapter;
import com.calberio.tagmanager.interfaces.ISTracker;
import com.calberio.tagmanager.tags.ISTag;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ISMixPanelAdapter extends TagAdapter implements ISTracker {
    public static final String GENERAL_OPEN_APP = "open-app";
    public static final String GENERAL_FIRST_OPEN = "first-open";
    public static final String GENERAL_NOTIFICATIONS = "notifications";
    public static final String GENERAL_LINE_PLANS = "line-plans";
    public static final String GENERAL_LOGIN_SUCCESS = "auth";
    public static final String GENERAL_PROFILE = "profile";

    protected Context context;
    /**
     * Stays null when the token is empty; isInitialized tests exactly this.
     */
    private MixpanelAPI mixPanelInstance;

    private ISUser user;

    public ISMixPanelAdapter(Context context, String token) {
        super(context, token);
    }

    @Override
    protected void init(Context context) {
        this.context = context;
        if (!TextUtils.isEmpty(token)) {
            mixPanelInstance = MixpanelAPI.getInstance(context, token);
            mixPanelInstance.getPeople().identify(mixPanelInstance.getDistinctId());
        }
    }

    @Override
    protected void initDebug(Context context, boolean isDebugMode) {
    }

    @Override
    public String getName() {
        return "MixPanel";
    }

    @Override
    public void track(String route, String viewType, List<ISTag> context, boolean isLogin) {
        if(isInitialized()) {
            // props stays null when the tag list is null, so the event is sent with no properties.
            JSONObject props = null;
            if(context != null) {
                props = new JSONObject();
                for (ISTag tag : context) {
                    try {
                        // A failing put skips only that tag, and a later tag with the same key
                        // overwrites an earlier one.
                        props.put(tag.getKey(), tag.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            mixPanelInstance.track(route, props);
            // People properties are pushed after the event, and only for login tracking.
            if (isLogin) trackPeople();
        }
    }

    boolean isInitialized() {
        if(mixPanelInstance == null) {
            return false;
        }
        return true;
    }

    public void trackPeople() {
        if (!isInitialized()) return;
        // Identifying again before set makes the properties go to the current distinct id.
        mixPanelInstance.getPeople().identify(mixPanelInstance.getDistinctId());
        mixPanelInstance.getPeople().set(getUserProperties());
    }


    public ISUser getUser() {
        return user;
    }

    public void setUser(ISUser user) {
        this.user = user;
    }

    public abstract JSONObject getUserProperties();

    public Context getContext() {
        return context;
    }
}
