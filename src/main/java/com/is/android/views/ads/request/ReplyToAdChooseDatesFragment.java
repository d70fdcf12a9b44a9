/*
 * Date step of replying to a ride-sharing ad, shown as step 3 of 4. createInstance stores the ad
 * as JSON in the arguments, and onCreateView parses it into `ad`, which every later method reads.
 * A round-trip ad gets two checkboxes, one for the outward trip and one for the return. A regular
 * ad gets a CalendarView filled from an asynchronous calendar request. On Next, the chosen days
 * are packed into an AdEventModel and posted on the EventBus; if nothing is chosen, the step stays
 * put.
 */
package com.is.android.views.ads.request;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ReplyToAdChooseDatesFragment extends StepperFragment {

    /**
     * Argument key shared by createInstance and onCreateView.
     */
    private static final String AD_ARGUMENT = "AD";
    private CalendarView regularCalendarView;
    private LinearLayout calendarSelectionRoundTrip;
    private ProgressBar progressBar;

    /**
     * The validation event is posted on the default bus, so whoever handles it must be registered
     * there.
     */
    private EventBus bus = EventBus.getDefault();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.replytoad_choosedates_fragment, container, false);

        regularCalendarView = (CalendarView) view.findViewById(R.id.calendarSelectionRegular);

        calendarSelectionRoundTrip = (LinearLayout) view.findViewById(R.id.calendarSelectionRoundTrip);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        try {
            // If parsing throws, the error is only logged, no branch below runs, and the view is
            // returned as inflated.
            ad = JsonMapper.INSTANCE.mapper().readValue(getArguments().getString(AD_ARGUMENT), RideSharingAd.class);

            // Trip types other than ROUNDTRIP and REGULAR (ONEWAY, for instance) change neither
            // view here.
            if ("ROUNDTRIP".equals(ad.getTriptype())) {
                regularCalendarView.setVisibility(View.GONE);
                calendarSelectionRoundTrip.setVisibility(View.VISIBLE);
                showRoundTripAd(ad);

            } else if ("REGULAR".equals(ad.getTriptype())) {
                calendarSelectionRoundTrip.setVisibility(View.GONE);
                // INVISIBLE keeps the calendar's space while the request runs; the success
                // callback makes it visible.
                regularCalendarView.setVisibility(View.INVISIBLE);
                fetchRideSharingAdCalendar();
                // The header is set right away, before the request returns, using whether the ad
                // matched a return.
                updateSelection();
            }

        } catch (IOException e) {
            Timber.e(e);
        }

        return view;
    }

    private void updateSelection() {
        regularCalendarView.updateSelection(ad.isReturnMatching());
    }

    private void fetchRideSharingAdCalendar() {
        progressBar.setVisibility(View.VISIBLE);

        // Results arrive on the callback. showAd handles an empty list itself, with a toast and no
        // calendar.
        Contents.get().getInstantService().getAdCalendar(ad.getId(), Tools.positionForWs(), new Callback<List<RideSharingAdCalendarDay>>() {
            @Override
            public void success(List<RideSharingAdCalendarDay> rideSharingAdCalendarDays, Response response) {
                progressBar.setVisibility(View.GONE);
                regularCalendarView.showAd(ad, rideSharingAdCalendarDays);
                regularCalendarView.setVisibility(View.VISIBLE);
            }

            @Override
            public void failure(RetrofitError error) {
                progressBar.setVisibility(View.GONE);
                // Conversion failures are logged as errors and others as warnings; both then hide
                // the progress bar and toast the raw response.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error);
                }
                Tools.toast(getActivity(), "Failed to retrieve ad calendar_view " + error.getResponse());
            }
        });
    }

    /**
     * Each day block shows its formatted date, and its checkbox is tinted with the network colour
     * and given empty text, so only the box shows. The checkboxes are later read again through the
     * same nested ids.
     */
    private void showRoundTripAd(RideSharingAd ad) {
        ((TextView) calendarSelectionRoundTrip.findViewById(R.id.outwardDay).findViewById(R.id.dayText)).setText(ad.getDepartureFormatted());
        ((TextView) calendarSelectionRoundTrip.findViewById(R.id.returnDay).findViewById(R.id.dayText)).setText(ad.getArrivalFormatted());

        AppCompatCheckBox checkBoxOutward = (AppCompatCheckBox) calendarSelectionRoundTrip.findViewById(R.id.outwardDay).findViewById(R.id.hour).findViewById(R.id.checkHour);
        checkBoxOutward.setSupportButtonTintList(ColorStateList.valueOf(Contents.get().getNetwork().getFirstColor()));
        checkBoxOutward.setText("");

        AppCompatCheckBox checkBoxReturn = (AppCompatCheckBox) calendarSelectionRoundTrip.findViewById(R.id.returnDay).findViewById(R.id.hour).findViewById(R.id.checkHour);
        checkBoxReturn.setSupportButtonTintList(ColorStateList.valueOf(Contents.get().getNetwork().getFirstColor()));
        checkBoxReturn.setText("");
    }

    /**
     * ONEWAY always passes. ROUNDTRIP needs at least one box ticked. REGULAR needs a non-empty
     * calendar selection. Any other type fails.
     */
    private boolean atLeastOneDateChosen() {
        if ("ONEWAY".equals(ad.getTriptype())) {
            return true;
        } else if ("ROUNDTRIP".equals(ad.getTriptype())) {
            return isOutwardChecked() || isReturnChecked();
        } else if ("REGULAR".equals(ad.getTriptype())) {
            return ! regularCalendarView.getChoices().isEmpty();
        } else {
            return false;
        }
    }

    public boolean isOutwardChecked() {
        return ((AppCompatCheckBox) calendarSelectionRoundTrip.findViewById(R.id.outwardDay).findViewById(R.id.hour).findViewById(R.id.checkHour)).isChecked();
    }

    public boolean isReturnChecked() {
        return ((AppCompatCheckBox) calendarSelectionRoundTrip.findViewById(R.id.returnDay).findViewById(R.id.hour).findViewById(R.id.checkHour)).isChecked();
    }

    public static ReplyToAdChooseDatesFragment createInstance(RideSharingAd ad) {
        Bundle bundle = new Bundle();
        try {
            // If serialization throws, the bundle is left without AD_ARGUMENT and the fragment is
            // still returned.
            bundle.putString(AD_ARGUMENT, JsonMapper.INSTANCE.mapper().writeValueAsString(ad));
        } catch (JsonProcessingException e) {
            Timber.w(e);
        }
        ReplyToAdChooseDatesFragment fragment= new ReplyToAdChooseDatesFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onNextButton() {
        if (atLeastOneDateChosen()) {
            AdEventModel event = new AdEventModel(3);
            event.setAction(AdEventModel.Action.VALID);
            switch (ad.getTriptype()) {
                case "ROUNDTRIP":
                    // Two possibilities:
                    // case_1 : the outward and the return are on different days,
                    //          so they need two distinct choices.
                    // case_2 : the outward and the return are on the same day,
                    //          so a single choice is used for both.
                    // case_2 is assumed only if the departure date and the
                    // return min departure date are on the same day.
                    List<AdDayChoice> adDayChoices = new ArrayList<>();
                    // The pattern keeps only year, month and day, so the comparison ignores times.
                    // For example, a departure at 08:00 and a minimum return at 18:00 on the same
                    // day give equal strings, which leads to one choice carrying both flags.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String departureDay = sdf.format(ad.getDepartureDateFormatted());
                    String returnDay = sdf.format(ad.getReturnMinDepartureDate());
                    if (departureDay.equals(returnDay)) {
                        // We are in the case_2
                        adDayChoices.add(new AdDayChoice(ad.getDepartureDateFormatted(), isOutwardChecked(), isReturnChecked()));
                    }else{
                        // We are in the case_1
                        if (isOutwardChecked()) {
                            // Each choice is added only for a ticked box, so the list holds one or
                            // two entries. atLeastOneDateChosen has already ensured it is not
                            // empty.
                            adDayChoices.add(new AdDayChoice(ad.getDepartureDateFormatted(), isOutwardChecked(), false));
                        }
                        if (isReturnChecked()) {
                            adDayChoices.add(new AdDayChoice(ad.getReturnMinDepartureDate(), false, isReturnChecked()));
                        }
                    }
                    event.setChoices(adDayChoices);
                    break;
                case "REGULAR":
                    // Sorted, non-empty list from CalendarView.getChoices.
                    event.setChoices(regularCalendarView.getChoices());
                    break;
                // Other trip types post the event without setting choices.
                default:
                    break;
            }
            bus.post(event);

            return true;
        } else {
            Tools.toast(getContext(), getString(R.string.map_proposal_no_date));
            // Returning false keeps the stepper on this step.
            return false;
        }
    }

    @Override
    public String getTitle(Context context) {
        // Fills the step counter as "3" of "4".
        return context.getString(R.string.survey_answer_step_title, "3", "4") ;
    }

    @Override
    public CharSequence getSubTitle(Context context) {
        return context.getString(R.string.choice_carpooling_date);
    }
}
