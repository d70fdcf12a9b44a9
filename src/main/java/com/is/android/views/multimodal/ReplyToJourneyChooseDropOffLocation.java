/*
 * Supplies the drop-off version of the location step: its marker, the map centre, the event posted
 * on validation and the message for a point out of range. Each one is a hook that the inherited
 * ReplyToJourneyChooseLocationFragment calls.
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

public class ReplyToJourneyChooseDropOffLocation extends ReplyToJourneyChooseLocationFragment {

    @Override
    protected Drawable getMarkerDrawable() {
        // The marker is a bitmap bubble in the end-point colour, labelled with the drop-off text
        // and wrapped as a drawable for the map.
        IconGenerator iconGenerator = new IconGenerator(getActivity());
        iconGenerator.setColor(Tools.color(R.color.is_end_point));
        iconGenerator.setTextAppearance(R.style.TextDepartureArrival);
        Bitmap bitmap = iconGenerator.makeIcon(getString(R.string.depose_matching_point_text));
        return new BitmapDrawable(getResources(), bitmap);
    }

    @Override
    protected LatLng pointToCenter() {
        // If matched destination has a location, it will be displayed ; if not, we display Network position
        return matchedDestinationPosition != null ? matchedDestinationPosition : Contents.get().getNetwork().getPosition();
    }

    @Override
    protected AdEventModel validationEvent() {
        // Sends the POI selected in the parent fragment as the infeed point.
        AdEventModel model = new AdEventModel(2);
        model.setAction(AdEventModel.Action.VALID);
        model.setInfeedPoint(poiSelected);
        return model;
    }

    @Override
    protected void pointSelectedOutsideBounds() {
        // The toast is skipped when the fragment is detached, since getActivity and getString need
        // an attached fragment.
        if (isAdded()) {
            Tools.toast(getActivity(), getString(R.string.reply_to_journey_dropoff_out_of_radius_text));
        }
    }

    @Override
    public String getTitle(Context context) {
        // The title places this step as number 2 of 4 in the survey.
        return context.getString(R.string.survey_answer_step_title, "2", "4");
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return context.getString(R.string.choice_infeed_point);
    }
}
