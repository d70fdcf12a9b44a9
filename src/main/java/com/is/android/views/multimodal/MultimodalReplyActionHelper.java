/*
 * Starts the reply to a journey's ride-sharing ad from multimodal results. replyToJourney stops
 * with a toast for users who are not logged in, then takes the ad of the journey's first ad
 * result. A non-driver ad opens the manual request screen with the ad as JSON. A driver ad whose
 * owner accepts only PME is refused with a dialog when the user has no wallet. Otherwise the ad
 * opens the reply stepper with the journey as JSON under its INTENT_JOURNEY key. A serialization
 * failure is only logged, so the target activity still starts, with a null extra.
 */
package com.is.android.views.multimodal;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.user.User;
import com.is.android.tools.Tools;
import com.is.android.views.ads.request.AdManualRequestActivity;

import timber.log.Timber;

/**
 * Helper class used to reply from multimodal results activity
 */
public class MultimodalReplyActionHelper {

    public static void replyToJourney(Context context, Journey journey) {
        // The user is read before the login check but only used in the driver branch, for the
        // wallet test.
        User user = Contents.get().getUserManager().getUser();

        // The toast is shown inside anonymous(), so returning here needs no further message.
        if (anonymous()) return;

        // From multimodal we can only reply to RidesharingAd
        RideSharingAd ad = journey.getFirstRideSharingAdResult().getAd();
        if (ad == null) return;

        if (ad.notDriverAd()) {
            // Activity to request manually to announcer
            startAdManualRequest(context, ad);
        } else {
            // Reply to ad with journey
            if (ad.pmeOnly() && !user.isHasWallet()) {
                // In case where the announcer only accepts PME and you don't have a wallet
                new AlertDialog.Builder(context)
                        .setTitle(context.getResources().getString(R.string.reply_to_ad_no_wallet_dialog_title))
                        .setMessage(context.getResources().getString(R.string.reply_to_ad_no_wallet_dialog_message))
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).setCancelable(false).create().show();
            } else {
                // The stepper rebuilds the journey from JSON and reads the same first ad result
                // again.
                startReplyToJourney(context, journey);
            }
        }
    }

    private static boolean anonymous() {
        if (!Contents.get().getUserManager().userLogged()) {
            // The application context is used for the toast, not the caller's context.
            Tools.toast(ISApp.getAppContext(), ISApp.getAppContext().getString(R.string.ad_response_not_allowed));
            return true;
        }
        return false;
    }

    private static void startAdManualRequest(Context context, RideSharingAd ad) {
        String adIntent = null;
        try {
            adIntent = JsonMapper.INSTANCE.mapper().writeValueAsString(ad);
        } catch (JsonProcessingException e) {
            Timber.w(e);
        }
        Intent i = new Intent(context, AdManualRequestActivity.class);
        // The extra is null when serialization failed above, and the activity is started anyway.
        i.putExtra("intent_ad", adIntent);
        context.startActivity(i);
    }

    private static void startReplyToJourney(Context context, Journey journey) {
        String journeyStr = null;
        try {
            journeyStr = JsonMapper.INSTANCE.mapper().writeValueAsString(journey);
        } catch (JsonProcessingException e) {
            Timber.w(e);
        }

        Intent i = new Intent(context, MultimodalReplyToJourneyStepperActivity.class);
        // The stepper parses this key back into a Journey in its readExtras.
        i.putExtra(MultimodalReplyToJourneyStepperActivity.INTENT_JOURNEY, journeyStr);
        context.startActivity(i);
    }
}
