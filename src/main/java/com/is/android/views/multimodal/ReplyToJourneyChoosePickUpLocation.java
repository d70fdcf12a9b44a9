/*
 * Pickup-point step of the reply flow. It centres on the matched origin, or on the network
 * position when there is none, shows a toast for points outside the radius, and emits a VALID
 * AdEventModel carrying poiSelected as the meeting point.
 */
package com.is.android.views.multimodal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.ads.AdEventModel;

public class ReplyToJourneyChoosePickUpLocation extends ReplyToJourneyChooseLocationFragment {


    @Override
    protected Drawable getMarkerDrawable() {
        // The marker icon is a bubble in the start-point colour, labelled with the rendezvous text
        // by IconGenerator and wrapped as a drawable.
        IconGenerator iconFactory = new IconGenerator(getActivity());
        iconFactory.setColor(Tools.color(R.color.is_start_point));
        iconFactory.setTextAppearance(R.style.TextDepartureArrival);
        Bitmap icon = iconFactory.makeIcon(getString(R.string.rendez_vous_matching_point_text));
        return new BitmapDrawable(getResources(), icon);
    }

    @Override
    protected LatLng pointToCenter() {
        return (matchedOriginPosition != null) ? matchedOriginPosition : Contents.get().getNetwork().getPosition();
    }

    @Override
    protected AdEventModel validationEvent() {
        // poiSelected is non-null here, because onNextButton asks for the event only after
        // checking it.
        AdEventModel adValidateEvent = new AdEventModel(1);
        adValidateEvent.setAction(AdEventModel.Action.VALID);
        adValidateEvent.setMeetingPoint(poiSelected);
        return adValidateEvent;
    }

    @Override
    protected void pointSelectedOutsideBounds() {
        // The toast needs an attached activity, so it is skipped when the fragment is detached.
        if (isAdded()) {
            Tools.toast(getActivity(), getString(R.string.reply_to_journey_pickup_out_of_radius_text));
        }

    }

    @Override
    public String getTitle(Context context) {
        // Shown as step 1 of 4 in the stepper title.
        return context.getString(R.string.survey_answer_step_title, "1", "4");
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return context.getString(R.string.choice_meeting_point);
    }
}
