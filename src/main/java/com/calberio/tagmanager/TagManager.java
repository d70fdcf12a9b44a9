/*
 * Sends tracking events out to registered TagAdapter objects, keyed by their simple class name.
 * The track overloads that take a page name end in the four-argument form, which calls isTracking
 * on each adapter and, when it returns true, passes the event to that adapter's track. trackXiti
 * skips that check and calls only adapters whose getName is "Xiti". An exception from any adapter
 * is caught outside the loop and logged, so the remaining adapters miss that event. setUser passes
 * the user only to ISMixPanelAdapter instances.
 */
package com.calberio.tagmanager;

import com.calberio.sdk.models.user.ISUser;
import com.calberio.tagmanager.adapers.TagAdapter;
import com.calberio.tagmanager.adapers.mixpanel.ISMixPanelAdapter;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.ISTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class TagManager {

  /**
   * Because the key is the simple class name, adding a second adapter of the same class replaces
   * the first; HashMap gives no order among adapters.
   */
  private Map<String, TagAdapter> tagAdapters = new HashMap<>();

  public void track(Trackable trackable, String pageName, String actionName) {

    try {
      // Errors thrown by getMapped or getContext are caught and logged in the same way as adapter
      // errors.
      track(trackable.getMapped(pageName), actionName, trackable.getContext(pageName, actionName));
    } catch (Exception e) {
      Timber.e(TagManager.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Exception on track()");
    }
  }

  public void trackXiti(String pageName, String actionName, List<ISTag> tags) {
    try {
      for (Map.Entry<String, TagAdapter> adapterEntry : tagAdapters.entrySet()) {
        final TagAdapter adapterProcess = adapterEntry.getValue();
        if(adapterProcess.getName().equals("Xiti")) {
          adapterProcess.track(pageName, actionName, tags, false);
        }
      }
    } catch (Exception e) {
      Timber.e(TagManager.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Exception on track()");
    }
  }

  public void track(String pageName) {
    track(pageName, null, null, false);
  }

  public void track(String pageName, boolean forceTrack) {
    track(pageName, null, null, forceTrack);
  }

  public void track(String pageName, String actionName, List<ISTag> additionalTags) {
    track(pageName, actionName, additionalTags, false);
  }

  public void track(String pageName, List<ISTag> additionalTags) {
    track(pageName, null, additionalTags, false);
  }


  public void track(String pageName, String actionName, List<ISTag> additionalTags, boolean force) {

    try {
      for (Map.Entry<String, TagAdapter> adapterEntry : tagAdapters.entrySet()) {
        final TagAdapter adapterProcess = adapterEntry.getValue();
        if(adapterProcess.isTracking(pageName, actionName, additionalTags)) {
          // force is passed through unchanged; the simpler overloads always pass false unless
          // track(pageName, true) is used.
          adapterProcess.track(pageName, actionName, additionalTags, force);
        }
      }
    } catch (Exception e) {
      Timber.e(TagManager.class.getSimpleName(), e.getMessage() != null ? e.getMessage() : "Exception on track()");
    }
  }

  public void addAdapter(TagAdapter tagAssistant) {
    tagAdapters.put(tagAssistant.getClass().getSimpleName(), tagAssistant);
  }

  public Map<String, TagAdapter> getTagAdapters() {
    return tagAdapters;
  }

  public TagAdapter getTagAdapter(Class<? extends TagAdapter> tagAdapterClass) {
    // Uses the same simple-name key as addAdapter and returns null if no adapter of that class was
    // added.
    return tagAdapters.get(tagAdapterClass.getSimpleName());
  }


  public void setUser(ISUser user) {
    // Unlike the track methods, there is no try block here, so an exception from an adapter's
    // setUser reaches the caller.
    for (Map.Entry<String, TagAdapter> adapterEntry : tagAdapters.entrySet()) {
      final TagAdapter adapterProcess = adapterEntry.getValue();
      if(adapterProcess instanceof ISMixPanelAdapter) {
        ((ISMixPanelAdapter) adapterProcess).setUser(user);
      }
    }
  }

}
