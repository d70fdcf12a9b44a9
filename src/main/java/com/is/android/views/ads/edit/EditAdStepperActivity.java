/*
 * Hosts the steps for editing an existing ride-sharing ad, which arrives as JSON in the launching
 * intent. The schedules step is included only for ads that are not one-way round trips, and the
 * options step always comes last. For DRIVER ads without road infos, a car journey is requested
 * first, and its road infos are given to the options step before the stepper advances. Step
 * validation events copy values into the ad. Completing the stepper sends the update and returns
 * the edited ad as JSON to the caller.
 */
package com.is.android.views.ads.edit;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.components.view.stepper.StepperActivity;
import com.is.android.components.view.stepper.StepperFragment;
import com.is.android.domain.CreateAdResponse;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.JourneyOptionsDef;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.trip.results.pathinfo.RoadInfos;
import com.is.android.tools.Tools;
import com.is.android.views.ads.AdEventModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class EditAdStepperActivity extends StepperActivity {
    public static final String INTENT_AD = "intent_ad";

    private EditRegularAdSchedulesStepFragment schedulesStep;
    private EditAdFinalStepFragment optionsStep;
    private RideSharingAd ad;
    /**
     * Road infos of the first journey path; null until the toll-cost request succeeds or
     * setRoadInfos is called.
     */
    private RoadInfos roadInfos;
    private Application mApplication;
    /**
     * Kept outside the ad and sent next to it in the update request.
     */
    private int vehicleId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so ad is already set while the superclass
        // creation runs.
        readExtras(getIntent());
        super.onCreate(savedInstanceState);
        mApplication = getApplication();
    }

    /**
     * When parsing fails, the exception is only logged and ad keeps its previous value.
     */
    private void readExtras(Intent intent) {
        if (intent != null) {
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                try {
                    ad = JsonMapper.INSTANCE.mapper().readValue(extras.getString(INTENT_AD), RideSharingAd.class);
                } catch (IOException e) {
                    Timber.w(e);
                }
            }
        }
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        Tools.configureToolbar(this, R.id.toolbar, R.string.edit_ad);
    }

    @Override
    public void initApp(Bundle savedInstanceState) {
        ArrayList<StepperFragment> fragments = new ArrayList<>();
        Bundle args = new Bundle();
        // The ad goes to both steps as a Parcelable in one shared bundle.
        args.putParcelable(INTENT_AD, ad);

        optionsStep = new EditAdFinalStepFragment();
        optionsStep.setArguments(args);

        schedulesStep = new EditRegularAdSchedulesStepFragment();
        schedulesStep.setArguments(args);

        // Ads that are one-way round trips skip the schedules step, so the list holds one or two
        // steps with the options step last.
        if(!ad.isOnewayRoundtrip()) {
            fragments.add(schedulesStep);
        }
        fragments.add(optionsStep);

        setFragment(fragments);

        // For DRIVER ads whose road infos are not loaded, the first nextFragment waits for the
        // journey request. That request calls it only on a zero error code with at least one
        // journey.
        if (ad.getType().equals("DRIVER")){
            if(getRoadInfos() == null){
                callWSJourneyCarWithTollCost();
            } else {
                nextFragment();
            }
        } else {
            nextFragment();
        }
    }

    /**
     * Only VALID actions for step indices 3 and 4 are handled; any other action or index is
     * ignored. Index 3 copies the calendar and the outward and return windows. Index 4 copies
     * price and options, with the vehicle id stored in vehicleId instead of the ad.
     */
    public void onEvent(AdEventModel event) {
        final int validatedStepIndex = event.getIndex();
        switch (event.getAction()) {
            case VALID:
                switch (validatedStepIndex) {
                    case 3:
                        ad.setCalendar(event.getCalendar());
                        ad.setOutwardmindeparturedate(event.getOutwardDateMin());
                        ad.setOutwardmaxdeparturedate(event.getOutwardDateMax());
                        ad.setReturnmindeparturedate(event.getReturnDateMin());
                        ad.setReturnmaxdeparturedate(event.getReturnDateMax());
                        break;
                    case 4:
                        ad.setPrice(event.getPrice());
                        ad.setCommunityid(event.getCommunityId());
                        ad.setPaymentmodesFromEnum(event.getPaymentMode());
                        ad.setComment(event.getComment());
                        ad.setAvoidtolls(event.getAvoidTolls());
                        vehicleId = event.getVehicleid();
                        ad.setMatchingNotifications(event.getMatchingNotifications());
                        break;
                }
                break;
        }
    }

    /**
     * The update is sent only for a logged-in user, with "U" as the first argument followed by the
     * ad id, user id, vehicleId and the ad's edited fields.
     */
    private void callRideSharingAd() {
        Tools.hideKeyboard(this);
        final ProgressDialog dialog = ProgressDialog.show(this, "", getResources().getString(R.string.attempt_edit_ad), true);
        if (Contents.get().getUserManager().userLogged()) {
            final long userId = Contents.get().getUserManager().getUser().getId();

            Contents.get().getInstantService().updateAd(
                    "U",
                    ad.getId(),
                    userId,
                    vehicleId,
                    ad.getOutwardmindeparturedate(),
                    ad.getOutwardmaxdeparturedate(),
                    ad.getReturnmindeparturedate(),
                    ad.getReturnmaxdeparturedate(),
                    ad.getCalendar(),
                    ad.getPrice(),
                    ad.getPaymentmodesAsString(),
                    ad.getCommunityid(),
                    ad.getComment(),
                    ad.getOptions(),
                    ad.getMatchingNotifications(),
                    buildCallback(dialog)
            );
        }
    }

    private Callback<CreateAdResponse> buildCallback(ProgressDialog dialog) {
        return new Callback<CreateAdResponse>() {
            @Override
            public void success(CreateAdResponse createAdResponse, Response response) {
                // The error code is compared as a string, and "0" is the success case.
                switch (createAdResponse.getErrorcode()) {
                    case "0":
                        Tools.toast(EditAdStepperActivity.this, getString(R.string.ad_edit_ad_updated));

                        // Dismissal and finish are delayed 500 ms after the success toast. The
                        // result carries the FULL_DETAILS context and the ad as JSON. If
                        // serialization fails, no result is set, but the activity still finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Intent returnIntent = new Intent();
                                try {
                                    returnIntent.putExtra("intent_context", RideSharingAd.Context.FULL_DETAILS.toString());
                                    returnIntent.putExtra(INTENT_AD, JsonMapper.INSTANCE.mapper().writeValueAsString(ad));
                                    setResult(Activity.RESULT_OK, returnIntent);
                                } catch (JsonProcessingException e) {
                                    Timber.w(e);
                                }
                                finish();
                            }
                        }, 500);
                        break;
                    default:
                        // Any other code shows the generic edit error followed by the response's
                        // errormessagefr text.
                        dialog.dismiss();
                        Tools.toast(EditAdStepperActivity.this, getString(R.string.ad_edit_error) + " : " + createAdResponse.getErrormessagefr());
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                Tools.toast(EditAdStepperActivity.this, getString(R.string.ad_edit_error));
                // Conversion errors are logged at error level, and other failures as warnings.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error);
                }
            }
        };
    }

    /**
     * No via point is sent here: the route is the plain departure-to-arrival journey with the ad's
     * toll setting.
     */
    public void callWSJourneyCarWithTollCost(){

        Timber.d("LPAST: callWSJourneyCarWithTollCost()");

        final ProgressDialog dialog = ProgressDialog.show(
                this, "", getString(R.string.ad_creation_itinerary_compute), true
        );

        Contents.get().getInstantServicev3()
                .getJourneysCar(
                        Tools.getIdPlaceForWS(ad.getFrom()),
                        Tools.getIdPlaceForWS(ad.getTo()),
                        JourneyOptionsDef.isAvoidingTolls(ad.isAvoidingTolls()),
                        getCallback(dialog)
                );
    }

    @NonNull
    public Callback<JourneysReponse> getCallback(ProgressDialog dialog) {
        return new Callback<JourneysReponse>() {

            @Override
            public void success(JourneysReponse reponse, Response response) {

                // The dialog is dismissed before the response is examined. A zero journey count
                // therefore leaves the stepper where it is, with no message.
                dialog.dismiss();
                if (reponse.getErrorcode().intValue() != 0) {
                    // Toasts use the application context captured in onCreate.
                    Tools.toast(mApplication, getString(R.string.ad_creation_road_options_error));
                    return;
                }
                if (reponse.getJourneycount().intValue() > 0) {
                    final Journey firstJourney = (Journey) reponse.getJourneys().get(0);
                    final Path firstPath = (Path) firstJourney.getPaths().get(0);
                    // Road infos from the first path of the first journey are stored here and
                    // handed to the options step before advancing.
                    setRoadInfos(firstPath.getRoadinfos());
                    optionsStep.setRoadInfos(getRoadInfos());
                    nextFragment();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error);
                }
                dialog.dismiss();
                Tools.toast(mApplication, getString(R.string.ad_creation_road_options_error));
            }
        };
    }

    /**
     * Finishing the last step submits the edit.
     */
    @Override
    public void onStepperCompleted() {
        callRideSharingAd();
    }

    public RoadInfos getRoadInfos() {
        return roadInfos;
    }

    public void setRoadInfos(RoadInfos roadInfos) {
        this.roadInfos = roadInfos;
    }
}
