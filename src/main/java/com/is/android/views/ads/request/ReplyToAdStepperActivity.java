/*
 * Runs the four-step flow for answering a ride-sharing ad: pick a pickup point, pick a drop-off
 * point, choose the days (skipped for one-way trips), then confirm payment. The ad and any preset
 * places arrive as intent extras. Each step posts an AdEventModel whose index names the step, and
 * onEvent copies the chosen value into the activity and into the confirmation fragment. When the
 * stepper completes, the gathered points, days, payment mode and toll setting are sent as one
 * request, with a progress dialog and then a snackbar or a toast for the outcome. The nested
 * classes are the pickup, drop-off and confirmation steps.
 */
package com.is.android.views.ads.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.domain.PaymentSelection;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.RideSharingRequestAd;
import com.is.android.domain.ridesharing.ad.AdDayChoice;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.ads.AdEventModel;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.ResponseCallback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ReplyToAdStepperActivity extends StepperActivity {
    private RideSharingAd ad;
    /**
     * Pickup point, filled by the step-1 event.
     */
    private POI from;
    /**
     * Drop-off point, filled by the step-2 event.
     */
    private POI to;
    private ReplyToAdConfirmationImpl replyToAdConfirmationFragment;
    /**
     * Set in initApp for one-way ads, otherwise by the step-3 event.
     */
    private List<AdDayChoice> choices;
    /**
     * Set only by the step-4 event and read by name when the request is built.
     */
    private PaymentModeEnum paymentModes;
    private int avoidTolls;
    public static final String INTENT_AD = "intent_ad";

    /**
     * Optional Stop extras that center the pickup and drop-off maps.
     */
    public static final String INTENT_PICKUP_PLACE = "intent_pickup_place";
    public static final String INTENT_DROPOFF_PLACE = "intent_dropoff_place";

    private Stop pickupPlace;
    private Stop dropoffPlace;

    @Override
    protected void initToolbar(Toolbar toorbar) {
        Tools.configureToolbar(this, R.id.toolbar, R.string.optionadformat);
    }

    /**
     * The ad arrives as a JSON string parsed with the shared mapper, and the places as
     * Parcelables. The extras bundle is cleared after a successful read, while a parse failure is
     * only logged.
     */
    private void readExtras(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                try {
                    this.ad = JsonMapper.INSTANCE.mapper().readValue(extras.getString(INTENT_AD), RideSharingAd.class);
                    this.pickupPlace = extras.getParcelable(INTENT_PICKUP_PLACE);
                    this.dropoffPlace = extras.getParcelable(INTENT_DROPOFF_PLACE);
                    extras.clear();
                } catch (IOException e) {
                    Timber.w(e);
                }
            }
        }
    }

    /**
     * Builds the steps in order. from and to are still null here, and choices is null unless the
     * ad is one-way, so the confirmation fragment is created without them and receives them later
     * through its setters from onEvent.
     */
    @Override
    public void initApp(Bundle savedInstanceState) {
        readExtras(getIntent());

        List<StepperFragment> list = new ArrayList<>();

        ReplyToAdChoosePickUpLocation pickUpLocation = new ReplyToAdChoosePickUpLocation();
        pickUpLocation.setPlace(this.pickupPlace);
        pickUpLocation.setArguments(ReplyToAdChooseLocation.bundle(ad, R.string.pickup_location));

        ReplyToAdChooseDropOffLocation dropOffLocation = new ReplyToAdChooseDropOffLocation();
        dropOffLocation.setPlace(this.dropoffPlace);
        dropOffLocation.setArguments(ReplyToAdChooseLocation.bundle(ad, R.string.dropoff_location));

        ReplyToAdChooseDatesFragment replyToAdChooseDatesFragment = ReplyToAdChooseDatesFragment.createInstance(ad);

        list.add(pickUpLocation);
        list.add(dropOffLocation);
        // A one-way ad has one possible day, so the dates step is left out and a single choice
        // built from the departure date takes its place.
        if ("ONEWAY".equals(ad.getTriptype())) {
            choices = new ArrayList<>();
            AdDayChoice choice = new AdDayChoice(ad.getDepartureDateFormatted(), true, false);
            choices.add(choice);
        } else {
            list.add(replyToAdChooseDatesFragment);
        }
        replyToAdConfirmationFragment = ReplyToAdConfirmationImpl.createInstance(ad, from, to, choices);
        list.add(replyToAdConfirmationFragment);
        setFragment(list);

        nextFragment();
    }

    /**
     * Sends the reply; both callbacks dismiss the dialog before reporting the result.
     */
    private void finishOptions() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getString(R.string.reply_to_ad_journey_creation), true);
        progressDialog.show();
        // The body comes from getRideSharingRequestAd, so from, to, choices and paymentModes must
        // already be set by onEvent.
        Contents.get().getInstantService().sendRideSharingRequest("C", ad.getId(), getRideSharingRequestAd(), new ResponseCallback() {
            @Override
            public void success(Response response) {
                progressDialog.dismiss();
                Tools.showSnack(coordinatorLayoutView, getString(R.string.success_replytoad_text), Snackbar.LENGTH_SHORT);

                Intent intent = getIntentOrDefault("MAIN", MainCalbeRio.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
                // instance of the target, so this stepper closes if it sits above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void failure(RetrofitError error) {
                progressDialog.dismiss();
                Tools.toast(ReplyToAdStepperActivity.this, getString(R.string.reply_to_ad_journey_creation_fail));
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.d(error);
                }
            }
        });
    }

    @NonNull
    private RideSharingRequestAd getRideSharingRequestAd() {
        // For a return-matching ad the two chosen points are passed in reverse order. In both
        // cases the payment carries the mode name and the ad's own price, not the price fetched in
        // the confirmation step.
        if (ad.isReturnMatching()) {
            return new RideSharingRequestAd(to, from, choices, new PaymentSelection(paymentModes.name(), ad.getPrice()), avoidTolls);
        } else {
            return new RideSharingRequestAd(from, to, choices, new PaymentSelection(paymentModes.name(), ad.getPrice()), avoidTolls);
        }
    }


    /**
     * EventBus delivers posted AdEventModel objects here by the onEvent method name. Only VALID
     * actions count, and the index tells which step sent the event. Steps 1 to 3 also forward
     * their value to the confirmation fragment so its recap uses the latest choice, and each step
     * sends its own tracking tag.
     */
    public void onEvent(AdEventModel adEventModel) {
        int index = adEventModel.getIndex();
        if (adEventModel.getAction() == AdEventModel.Action.VALID) {
            switch (index) {
                case 1:
                    from = adEventModel.getMeetingPoint();
                    replyToAdConfirmationFragment.setFrom(from);
                    ISApp.Companion.getTagManager().track("ad-response-take", null, null, false);

                    break;
                case 2:
                    to = adEventModel.getInfeedPoint();
                    replyToAdConfirmationFragment.setTo(to);
                    ISApp.Companion.getTagManager().track("ad-response-drop", null, null, false);

                    break;
                case 3:
                    choices = adEventModel.getChoices();
                    replyToAdConfirmationFragment.setChoices(choices);
                    ISApp.Companion.getTagManager().track("ad-response-time", null, null, false);

                    break;
                case 4:
                    // Last step
                    paymentModes = adEventModel.getPaymentMode().get(0);
                    avoidTolls = adEventModel.getAvoidTolls();
                    ISApp.Companion.getTagManager().track("ad-response-ok", null, null, true);

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStepperCompleted() {
        finishOptions();
    }

    /**
     * Step 1 shows a pickup map with a blue marker labelled as the origin. The map centers on the
     * preset place when it has a position, otherwise on the network's position.
     */
    public static class ReplyToAdChoosePickUpLocation extends ReplyToAdChooseLocation {

        private Place place;

        public void setPlace(Place place) {
            this.place = place;
        }

        @Override
        protected Drawable getMarkerDrawable() {
            IconGenerator iconGenerator = new IconGenerator(getActivity());
            iconGenerator.setColor(Tools.color(R.color.is_blue));
            iconGenerator.setTextAppearance(R.style.TextDepartureArrival);
            Bitmap pickupIcon = iconGenerator.makeIcon(getString(R.string.reply_to_ad_from));
            return new BitmapDrawable(getResources(), pickupIcon);
        }

        @Override
        protected LatLng pointToCenter() {
            if (place != null && place.getPosition() != null) {
                return place.getPosition();
            } else {
                return Contents.get().getNetwork().getPosition();
            }
        }

        @Override
        protected AdEventModel validationEvent() {
            // Index 1 routes this event to the pickup case of onEvent, carrying the selection as
            // the meeting point.
            AdEventModel adEventModel = new AdEventModel(1);
            adEventModel.setAction(AdEventModel.Action.VALID);
            adEventModel.setMeetingPoint(poiSelected);
            return adEventModel;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.survey_answer_step_title, "1", "4");
        }

        @Override
        public CharSequence getSubTitle(Context context) {
            return context.getString(R.string.choice_meeting_point);
        }
    }


    /**
     * Step 2 works like the pickup step, but with a magenta destination marker and an index-2
     * event that carries the selection as the infeed point.
     */
    public static class ReplyToAdChooseDropOffLocation extends ReplyToAdChooseLocation {

        private Place place;

        public void setPlace(Place place) {
            this.place = place;
        }

        @Override
        protected Drawable getMarkerDrawable() {
            IconGenerator iconGenerator = new IconGenerator(getActivity());
            iconGenerator.setColor(Tools.color(R.color.is_magenta));
            iconGenerator.setTextAppearance(R.style.TextDepartureArrival);
            Bitmap pickupIcon = iconGenerator.makeIcon(getString(R.string.reply_to_ad_to));
            return new BitmapDrawable(getResources(), pickupIcon);
        }

        @Override
        protected LatLng pointToCenter() {
            if (place != null && place.getPosition() != null) {
                return place.getPosition();
            } else {
                return Contents.get().getNetwork().getPosition();
            }
        }

        @Override
        protected AdEventModel validationEvent() {
            AdEventModel adEventModel = new AdEventModel(2);
            adEventModel.setAction(AdEventModel.Action.VALID);
            adEventModel.setInfeedPoint(poiSelected);
            return adEventModel;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(R.string.survey_answer_step_title, "2", "4");
        }

        @Override
        public CharSequence getSubTitle(Context context) {
            return context.getString(R.string.choice_infeed_point);
        }
    }


    /**
     * Step 4 keeps the ad, the points and the days the recap needs; the activity updates them
     * through the setters as earlier steps validate.
     */
    public static class ReplyToAdConfirmationImpl extends ReplyToAdConfirmationFragment {
        private POI from;
        private POI to;
        private List<AdDayChoice> choices;

        /**
         * The points and choices may be null here and are filled in later by the activity.
         */
        public static ReplyToAdConfirmationImpl createInstance(RideSharingAd ad, POI from, POI to, List<AdDayChoice> choices) {
            ReplyToAdConfirmationImpl replyToAdConfirmationFragment = new ReplyToAdConfirmationImpl();
            replyToAdConfirmationFragment.setAd(ad);
            replyToAdConfirmationFragment.setFrom(from);
            replyToAdConfirmationFragment.setTo(to);
            replyToAdConfirmationFragment.setChoices(choices);
            return replyToAdConfirmationFragment;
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

        /**
         * Both remote requests start as soon as the view exists, because fetchAllRemoteData needs
         * the views found by super.onCreateView.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            View root = super.onCreateView(inflater, container, savedInstanceState);
            fetchAllRemoteData();
            return root;
        }

        /**
         * Returning false keeps the stepper on this step. price stays -1 until a price response
         * succeeds, and a failed price request leaves it at -1.
         */
        @Override
        public boolean onNextButton() {
            if (price == -1) {
                // wait data to be complete
                return false;
            }
            if (validSettlement()) {
                // The index-4 event hands the chosen payment mode to the activity for the final
                // request.
                AdEventModel adEventModel = new AdEventModel(4);
                adEventModel.setAction(AdEventModel.Action.VALID);
                List<PaymentModeEnum> paymentMode = new ArrayList<>();
                paymentMode.add(getPaymentMode());
                adEventModel.setPaymentMode(paymentMode);
                EventBus.getDefault().post(adEventModel);
                return true;
            } else {
                Tools.toast(getContext(), getString(R.string.reply_to_ad_inapropriate_settlement));
                return false;
            }
        }

        /**
         * Cash always passes, and online payment passes only when the price fits in the wallet.
         * For example, price 1500 with wallet 1000 and the switch checked gives 1500 <= 1000,
         * which is false, so a toast shows and the step stays; with the switch off it passes.
         */
        private boolean validSettlement() {
            if (!pmeCheck.isChecked() || price <= walletAmount) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected ArrayList<AdDayChoice> getChoices() {
            // Cast to the ArrayList type the parent's signature needs.
            return (ArrayList) choices;
        }

        @Override
        protected String getCurrency() {
            return ad.getCurrency();
        }

        @Override
        protected int getPrice() {
            // Returns the fetched price, so the recap shows the server's value rather than the
            // ad's.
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
            // The drop-off step's selection serves as the infeed point.
            return to;
        }

        @Override
        protected POI getMeetingPoint() {
            // The pickup step's selection serves as the meeting point.
            return from;
        }

        @Override
        protected String getTo() {
            return ad.getTo().getDisplayName();
        }

        @Override
        protected String getFrom() {
            return ad.getFrom().getDisplayName();
        }

        @Override
        public RideSharingAd getAd() {
            return this.ad;
        }
    }

}
