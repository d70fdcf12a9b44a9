/*
 * Adds a fixed notification-icon name under the mp_icnm extra to every incoming Mixpanel push
 * intent, then passes the intent to the Mixpanel base service, which builds the notification from
 * it.
 */
package com.is.android.helper.tracking.mixpanel;

import android.content.Context;
import android.content.Intent;

import com.mixpanel.android.mpmetrics.MixpanelFCMMessagingService;

public class MixPanelGCMReceiver extends MixpanelFCMMessagingService {

    private static final String ICON_NAME = "notification_icon";
    private static final String ICON_PARAM = "mp_icnm";

    @Override
    protected void onMessageReceived(Context context, Intent intent) {
        // The extra is set before super.onMessageReceived builds the notification from the intent.
        intent.putExtra(ICON_PARAM, ICON_NAME);
        super.onMessageReceived(context, intent);
    }
}
