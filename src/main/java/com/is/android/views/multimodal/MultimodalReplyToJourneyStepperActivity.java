/*
 * Runs the step-by-step reply to a ride-sharing ad from a multimodal journey and sends it to the
 * server. initApp parses the journey from the intent and chains pick-up, drop-off, an optional
 * dates step and a confirmation step. Each validated step posts an AdEventModel on EventBus.
 * onEvent copies the chosen points, date choices or payment into rideSharingRequestAd and mirrors
 * them onto the confirmation fragment, swapping from and to for return-matching ads. When the
 * stepper completes, finishOptions sends one ReplyToJourneyRequest built from
 * rideSharingRequestAd, with a progress dialog until the callback returns.
 */
package com.is.android.views.multimodal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.data.remote.request.ReplyToJourneyRequest;
import com.is.android.data.remote.request.journey.JourneysParametersRequest;
import com.is.android.domain.PaymentSelection;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.RideSharingRequestAd;
import com.is.android.domain.ridesharing.ad.AdDayChoice;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.trip.results.Journey;
import com.is.android.tools.Tools;
import com.is.android.views.ads.AdEventModel;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * This class manages steps to reply to ad from multimodal results
 */
public class MultimodalReplyToJourneyStepperActivity extends StepperActivity {

    /**
     * MultimodalReplyActionHelper writes the journey JSON under this key.
     */
    public static final String INTENT_JOURNEY = "intent_journey";

    /**
     * Kept as a field so that onEvent can push later step results into the confirmation page after
     * it has been built.
     */
    private ReplyToJourneyConfirmationImpl replyToJourneyConfirmationFragment;

    /**
     * Accumulates everything sent by finishOptions. It is created in initApp before
     * needToChooseDates, which writes the one-way choice into it.
     */
    private RideSharingRequestAd rideSharingRequestAd;
    private Journey journey;
    /**
     * Both stay null until steps 1 and 2 are validated, so the confirmation fragment is created
     * with nulls and filled later through its setters.
     */
    private POI from, to;
    /**
     * Holds the single one-way choice from needToChooseDates, or null until the dates step sends
     * the user's choices.
     */
    private List<AdDayChoice> choices;

    @Override
    protected void initToolbar(Toolbar toolbar) {
        Tools.configureToolbar(this, R.id.toolbar, R.string.optionadformat);
    }


    private void readExtras(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {

                try {
                    this.journey = JsonMapper.INSTANCE.mapper().readValue(extras.getString(INTENT_JOURNEY), Journey.class);
                    // The extras are cleared only after the journey has parsed successfully.
                    extras.clear();
                } catch (IOException e) {
                    Timber.w(e);
                }
            }
        }
    }

    @Override
    public void initApp(Bundle savedInstanceState) {
        readExtras(getIntent());
        List<StepperFragment> fragments = new ArrayList<>();

        rideSharingRequestAd = new RideSharingRequestAd();
        rideSharingRequestAd.setJourneyId(journey.getId());

        ReplyToJourneyChoosePickUpLocation replyToJourneyChoosePickUpLocation = new ReplyToJourneyChoosePickUpLocation();
        // Pick-up and drop-off are always the first two steps, matching event indexes 1 and 2
        // handled in onEvent.
        replyToJourneyChoosePickUpLocation.setArguments(ReplyToJourneyChooseLocationFragment.bundleRendezVousPoint(R.string.pickup_location, journey));
        fragments.add(replyToJourneyChoosePickUpLocation);


        ReplyToJourneyChooseDropOffLocation replyToJourneyChooseDropOffLocation = new ReplyToJourneyChooseDropOffLocation();
        replyToJourneyChooseDropOffLocation.setArguments(ReplyToJourneyChooseLocationFragment.bundleInfeedPoint(R.string.dropoff_location, journey));
        fragments.add(replyToJourneyChooseDropOffLocation);

        RideSharingAd ad = journey.getFirstRideSharingAdResult().getAd();
        // The dates step is added only for ads that are not one-way, and index 3 is only ever sent
        // from it.
        if (needToChooseDates(ad)) {
            fragments.add(ReplyToJourneyChooseDatesFragment.createInstance(ad, journey.getId()));
        }

        // At this point from and to are still null, and choices holds either the one-way choice or
        // null.
        replyToJourneyConfirmationFragment = ReplyToJourneyConfirmationImpl.createInstance(ad, from, to, choices);
        fragments.add(replyToJourneyConfirmationFragment);

        this.setFragment(fragments);
        nextFragment();
    }

    private boolean needToChooseDates(RideSharingAd ad) {
        // Comparing against the literal avoids a null check on the trip type; a one-way ad fixes a
        // single choice on its departure date, so no dates step is needed.
        if ("ONEWAY".equals(ad.getTriptype())) {
            AdDayChoice choice = new AdDayChoice(ad.getDepartureDateFormatted(), true, false);
            choices = new ArrayList<>();
            choices.add(choice);
            rideSharingRequestAd.setChoices(choices);
            return false;
        }
        return true;
    }


    private void finishOptions() {
        final ProgressDialog dialog = ProgressDialog.show(MultimodalReplyToJourneyStepperActivity.this, "", MultimodalReplyToJourneyStepperActivity.this.getString(R.string.reply_to_ad_journey_creation), true);
        dialog.show();

        List<ReplyToJourneyRequest> requests = getReplyToJourneyRequest();

        // Both callbacks dismiss the progress dialog before reporting the outcome.
        Contents.get().getInstantServicev2().replyToJourney(requests, new retrofit.Callback<List<UserJourney>>() {
            @Override
            public void success(List<UserJourney> userJourneys, Response response) {
                dialog.dismiss();
                Tools.showSnack(coordinatorLayoutView, getString(R.string.success_replytoad_text), Snackbar.LENGTH_SHORT);

                Intent intent = getIntentOrDefault();
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above the target if it is
                // already running, so this stepper does not stay in the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MultimodalReplyToJourneyStepperActivity.this.startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Tools.toast(MultimodalReplyToJourneyStepperActivity.this, MultimodalReplyToJourneyStepperActivity.this.getString(R.string.reply_to_ad_journey_creation_fail));

                // Response conversion errors are logged as errors, and other failures (network or
                // HTTP) are logged at debug level.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.d(error);
                }
            }
        });
    }

    @NonNull
    private List<ReplyToJourneyRequest> getReplyToJourneyRequest() {
        // The list always holds one request, whose endpoints are read from the public from and to
        // fields of rideSharingRequestAd.
        ReplyToJourneyRequest request = new ReplyToJourneyRequest();
        request.journeyid = rideSharingRequestAd.getJourneyid();
        request.choices = rideSharingRequestAd.getChoices();
        request.payment = rideSharingRequestAd.getPaymentSelection();
        request.from = new JourneysParametersRequest.JourneyFromTo(rideSharingRequestAd.from);
        request.to = new JourneysParametersRequest.JourneyFromTo(rideSharingRequestAd.to);
        List<ReplyToJourneyRequest> requests = new ArrayList<>();
        requests.add(request);
        return requests;
    }


    /**
     * Called when a step of the options fragments is validated
     */
    public void onEvent(AdEventModel event) {
        // The ad is taken from the journey again on every event to check isReturnMatching.
        RideSharingAd rideSharingAd = journey.getFirstRideSharingAdResult().getAd();
        int index = event.getIndex();
        if (event.getAction() == AdEventModel.Action.VALID) {
            switch (index) {
                // Pick-up step. For a return-matching ad with meeting point M, both request
                // endpoints first become M, and step 2 later overwrites from with the infeed point
                // I, giving from=I, to=M; otherwise the result is from=M, to=I.
                case 1:
                    from = event.getMeetingPoint();
                    rideSharingRequestAd.setFrom(event.getMeetingPoint());
                    if (rideSharingAd.isReturnMatching()) {
                        replyToJourneyConfirmationFragment.setTo(from);
                        rideSharingRequestAd.setTo(from);
                    } else {
                        replyToJourneyConfirmationFragment.setFrom(from);
                        rideSharingRequestAd.setFrom(from);
                    }
                    ISApp.Companion.getTagManager().track("ad-response-take", null, null, false);
                    break;
                // Drop-off step: the infeed point fills whichever endpoint the pick-up step did
                // not settle as final.
                case 2:
                    to = event.getInfeedPoint();
                    if (rideSharingAd.isReturnMatching()) {
                        replyToJourneyConfirmationFragment.setFrom(to);
                        rideSharingRequestAd.setFrom(to);
                    } else {
                        replyToJourneyConfirmationFragment.setTo(to);
                        rideSharingRequestAd.setTo(to);
                    }
                    ISApp.Companion.getTagManager().track("ad-response-drop", null, null, false);

                    break;
                case 3:
                    // Replaces the one-way default if one was set, and updates the confirmation
                    // page too.
                    choices = event.getChoices();
                    rideSharingRequestAd.setChoices(event.getChoices());
                    replyToJourneyConfirmationFragment.setChoices(choices);
                    ISApp.Companion.getTagManager().track("ad-response-time", null, null, false);
                    break;
                case 4:
                    // Only the first payment mode is used; the confirmation step posts a
                    // one-element list, and the price comes from the event.
                    PaymentModeEnum pme = event.getPaymentMode().get(0);
                    PaymentSelection paymentSelection = new PaymentSelection(pme.name(), event.getPrice());
                    rideSharingRequestAd.setPaymentMode(paymentSelection);
                    ISApp.Companion.getTagManager().track("ad-response-ok", null, null, true);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStepperCompleted() {
        // The reply is sent only once every step has been validated, so all the fields written in
        // onEvent are set by then.
        finishOptions();
    }


    /**
     * Confirmation step. The activity sets the ad, the endpoints and the choices from outside, the
     * price is fetched when the view is created, and validating posts the index-4 event that
     * records the payment.
     */
    public static class ReplyToJourneyConfirmationImpl extends ReplyToJourneyConfirmationFragment {
        private POI from, to;
        private List<AdDayChoice> choices;

        public ReplyToJourneyConfirmationImpl() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            fetchPrice();
            return view;
        }

        public static ReplyToJourneyConfirmationImpl createInstance(RideSharingAd ad, POI from, POI to, List<AdDayChoice> choices) {
            ReplyToJourneyConfirmationImpl replyToJourneyConfirmationFragment = new ReplyToJourneyConfirmationImpl();
            replyToJourneyConfirmationFragment.setAd(ad);
            replyToJourneyConfirmationFragment.setFrom(from);
            replyToJourneyConfirmationFragment.setTo(to);
            replyToJourneyConfirmationFragment.setChoices(choices);
            return replyToJourneyConfirmationFragment;
        }

        public void setAd(RideSharingAd ad) {
            this.ad = ad;
        }

        public void setFrom(POI from) {
            this.from = from;
        }

        public void setTo(POI to) {
            this.to = to;
        }

        public void setChoices(List<AdDayChoice> choices) {
            this.choices = choices;
        }

        @Override
        public boolean onNextButton() {
            // A price of -1 means it has not loaded yet.
            if (price == -1) return false; // Cannot call next button if price hasn't loaded.

            // Index 4 is the payment case in the activity's onEvent.
            AdEventModel event = new AdEventModel(4);
            event.setAction(AdEventModel.Action.VALID);

            PaymentModeEnum paymentModeEnum = getPaymentMode();

            ArrayList<PaymentModeEnum> paymentModeEnums = new ArrayList<>();
            paymentModeEnums.add(paymentModeEnum);
            event.setPaymentMode(paymentModeEnums);
            EventBus.getDefault().post(event);
            return true;
        }

        @Override
        protected ArrayList<AdDayChoice> getChoices() {
            // The cast succeeds only when the stored list is an ArrayList or null; the one-way
            // list built by needToChooseDates is an ArrayList.
            return (ArrayList<AdDayChoice>) choices;
        }

        @Override
        protected String getCurrency() {
            return ad.getCurrency();
        }

        @Override
        protected int getPrice() {
            return price;
        }

        @Override
        protected boolean adCashOnly() {
            return ad.cashOnly();
        }

        @Override
        protected boolean adIsFree() {
            return ad.isFree();
        }

        @Override
        protected boolean adPmeOnly() {
            return ad.pmeOnly();
        }

        @Override
        protected POI getInfeedPoint() {
            // The infeed point is the drop-off chosen in step 2, or null before that.
            return to;
        }

        @Override
        protected POI getMeetingPoint() {
            // The meeting point is the pick-up chosen in step 1, or null before that.
            return from;
        }

        @Override
        protected String getTo() {
            // Returns the ad's own endpoint names, not the points the user chose.
            return ad.getTo().getDisplayName();
        }

        @Override
        protected String getFrom() {
            return ad.getFrom().getDisplayName();
        }

        @Override
        public RideSharingAd getAd() {
            return ad;
        }
    }
}
