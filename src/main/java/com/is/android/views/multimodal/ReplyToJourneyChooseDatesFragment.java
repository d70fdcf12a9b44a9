/*
 * Lets the user pick which dates of a ride-sharing ad to answer, then posts that choice on the
 * default EventBus. The ad travels as a JSON string in the fragment arguments: createInstance
 * writes it and onCreate reads it back, so onCreate must run before onCreateView reads the ad. A
 * round-trip ad shows two check boxes, outward and return. A regular ad loads its calendar days
 * from the instant service in the background and keeps the calendar hidden until they arrive.
 * onNextButton checks the choice with atLeastOneDateChosen, then either posts an AdEventModel and
 * moves on or shows a toast and stays on this step.
 */
package com.is.android.views.multimodal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.domain.ridesharing.ad.AdDayChoice;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAdCalendarDay;
import com.is.android.tools.Tools;
import com.is.android.views.ads.AdEventModel;
import com.is.android.views.ads.request.CalendarView;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ReplyToJourneyChooseDatesFragment extends StepperFragment {

    /**
     * Argument keys written by createInstance and read by onCreate; both sides must use the same
     * keys.
     */
    private static final String AD_ARGUMENT = "AD";
    private static final String INTENT_JOURNEY_ID = "INTENT_JOURNEY_ID";

    private CalendarView regularCalendarView;

    private RideSharingAd ad;

    private String journeyId;

    private LinearLayout calendarSelectionRoundTrip;

    private ProgressBar progressBar;

    private EventBus bus = EventBus.getDefault();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If parsing fails the exception is only logged, ad stays null, and journeyId is not
            // read either because it comes later in the same try block.
            ad = JsonMapper.INSTANCE.mapper().readValue(getArguments().getString(AD_ARGUMENT), RideSharingAd.class);
            journeyId = getArguments().getString(INTENT_JOURNEY_ID, null);
        } catch (IOException e) {
            Timber.e(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.replytoad_choosedates_fragment, container, false);
        regularCalendarView = rootView.findViewById(R.id.calendarSelectionRegular);
        calendarSelectionRoundTrip = rootView.findViewById(R.id.calendarSelectionRoundTrip);
        progressBar = rootView.findViewById(R.id.progressBar);

        // The trip type picks the visible widget; any other type, such as ONEWAY, leaves both
        // widgets as the layout inflates them and loads nothing.
        if ("ROUNDTRIP".equals(ad.getTriptype())) {
            regularCalendarView.setVisibility(View.GONE);
            calendarSelectionRoundTrip.setVisibility(View.VISIBLE);
            showRoundTripAd(ad);
        } else if ("REGULAR".equals(ad.getTriptype())) {
            calendarSelectionRoundTrip.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the calendar's space in the layout while the days
            // load; the success callback makes it visible.
            regularCalendarView.setVisibility(View.INVISIBLE);
            fetchRideSharingAdCalendar();
            // Runs right away, before the fetch has returned, using the ad's return-matching flag.
            updateSelection();
        }
        return rootView;
    }

    private void updateSelection() {
        regularCalendarView.updateSelection(this.ad.isReturnMatching());
    }

    private void fetchRideSharingAdCalendar() {
        progressBar.setVisibility(View.VISIBLE);
        // The request is keyed by journeyId, and the callback runs later, so the view fields may
        // be used after the user has moved on.
        Contents.get().getInstantService().getRideSharingAdCalendar(journeyId, new Callback<List<RideSharingAdCalendarDay>>() {
            @Override
            public void success(List<RideSharingAdCalendarDay> days, Response response) {
                progressBar.setVisibility(View.GONE);
                regularCalendarView.showAd(ad, days, true);
                regularCalendarView.setVisibility(View.VISIBLE);
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                // Conversion errors, meaning a response that could not be parsed, are logged as
                // errors; network and HTTP failures only at debug level.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.d(error);
                }
                // The toast is shown only while the fragment is still attached: the user may have
                // left the step before the callback runs.
                if (isAdded()) {
                    Tools.toast(getActivity(), getString(R.string.error_retrieve_calendar));
                }
            }
        });
    }

    private void showRoundTripAd(RideSharingAd ad) {
        // The outward and return rows reuse one inner layout with the same dayText, hour and
        // checkHour ids, so each lookup goes through its outwardDay or returnDay container first.
        TextView outwardDate = calendarSelectionRoundTrip.findViewById(R.id.outwardDay).findViewById(R.id.dayText);
        outwardDate.setText(ad.getDepartureFormatted());

        TextView returnDate = calendarSelectionRoundTrip.findViewById(R.id.returnDay).findViewById(R.id.dayText);
        returnDate.setText(ad.getArrivalFormatted());

        AppCompatCheckBox checkBoxOutward = calendarSelectionRoundTrip.findViewById(R.id.outwardDay).findViewById(R.id.hour).findViewById(R.id.checkHour);
        // The check box takes the network's first colour as its tint, and its text is cleared so
        // only the box shows.
        checkBoxOutward.setSupportButtonTintList(ColorStateList.valueOf(Contents.get().getNetwork().getFirstColor()));
        checkBoxOutward.setText("");
        AppCompatCheckBox checkBoxReturn = calendarSelectionRoundTrip.findViewById(R.id.returnDay).findViewById(R.id.hour).findViewById(R.id.checkHour);
        checkBoxReturn.setSupportButtonTintList(ColorStateList.valueOf(Contents.get().getNetwork().getFirstColor()));
        checkBoxReturn.setText("");

    }

    /**
     * Example: a ROUNDTRIP ad with only the return box checked passes, and a REGULAR ad with an
     * empty choice list fails. An unknown trip type always returns false, which blocks Next.
     */
    private boolean atLeastOneDateChosen() {
        if ("ONEWAY".equals(ad.getTriptype())) {
            return true;
        }
        if ("ROUNDTRIP".equals(ad.getTriptype())) {
            return isOutwardChecked() || isReturnChecked();
        }
        if ("REGULAR".equals(ad.getTriptype())) {
            return !regularCalendarView.getChoices().isEmpty();
        }
        return false;
    }

    /**
     * The check box is looked up on every call, not cached, so this reads the view's current
     * state.
     */
    public boolean isOutwardChecked() {
        return ((AppCompatCheckBox) calendarSelectionRoundTrip.findViewById(R.id.outwardDay).findViewById(R.id.hour).findViewById(R.id.checkHour)).isChecked();
    }

    public boolean isReturnChecked() {
        return ((AppCompatCheckBox) calendarSelectionRoundTrip.findViewById(R.id.returnDay).findViewById(R.id.hour).findViewById(R.id.checkHour)).isChecked();
    }

    public static ReplyToJourneyChooseDatesFragment createInstance(RideSharingAd ad, String journeyId) {
        Bundle arguments = new Bundle();
        // If serialization fails the error is only logged, and the fragment is still built with
        // whatever arguments were already put.
        try {
            arguments.putString(AD_ARGUMENT, JsonMapper.INSTANCE.mapper().writeValueAsString(ad));
            arguments.putString(INTENT_JOURNEY_ID, journeyId);
        } catch (JsonProcessingException e) {
            Timber.w(e);
        }
        ReplyToJourneyChooseDatesFragment fragment = new ReplyToJourneyChooseDatesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public boolean onNextButton() {
        if (atLeastOneDateChosen()) {

            AdEventModel model = new AdEventModel(3);
            model.setAction(AdEventModel.Action.VALID);
            // A ONEWAY ad passes validation but matches no case, so the posted model carries no
            // choices.
            switch (ad.getTriptype()) {
                case "ROUNDTRIP":
                    List<AdDayChoice> choices = new ArrayList<>();
                    // A round trip gives a single choice, dated with the ad's departure date and
                    // carrying both the outward and the return flag.
                    choices.add(new AdDayChoice(ad.getDepartureDateFormatted(), isOutwardChecked(), isReturnChecked()));
                    model.setChoices(choices);
                    break;
                case "REGULAR":
                    model.setChoices(regularCalendarView.getChoices());
                    break;
            }
            bus.post(model);
            return true;
        } else {
            // Returning false keeps the stepper on this step.
            Tools.toast(getContext(), getString(R.string.map_proposal_no_date));
            return false;
        }
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.survey_answer_step_title, "3", "4");
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return context.getString(R.string.choice_carpooling_date);
    }
}
