/*
 * Holds one received notification: read flag, id, sender, creation time and a string map of
 * payload data. getType, getIntent and hasActivity all resolve the message type from the map's
 * "type" entry through FcmMessageType and delegate to it.
 */
package com.is.android.domain.notification;

import android.content.Context;
import android.content.Intent;

import com.is.android.domain.user.User;
import com.is.android.infrastructure.fcm.FcmMessageType;

import java.util.Map;

public class Notification {

  public boolean read;
  public String id;
  public User sender;
  public long created;
  public Map<String, String> data;

  public FcmMessageType getType() {
    return FcmMessageType.fromEnum(data.get("type"));
  }

  /**
   * used to get intent from notification
   */
  public Intent getIntent(Context context) {
    // The type is resolved again on every call, and the full data map is handed to it so it can
    // read its own keys.
    return this.getType().getIntent(context, this.data);
  }

  public boolean hasActivity() {
    return this.getType().hasActivity();
  }

  public User getSender() {
    return sender;
  }

  public int getNbRequests() {
    // An absent key counts as zero requests; a present value that is not a decimal integer makes
    // Integer.parseInt throw NumberFormatException.
    String nbRequests = data.get("nbRequests");
    if (nbRequests == null) {
      return 0;
    }
    return Integer.parseInt(nbRequests);
  }

  public boolean isRead() {
    return read;
  }
}
