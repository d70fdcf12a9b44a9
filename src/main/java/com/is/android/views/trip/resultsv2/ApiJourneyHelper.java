/*
 * Chooses which journey types each results tab asks for, and turns a journey type into one routing
 * request. getJourneyTypes maps a tab type to an ordered list of JourneyType values, using the
 * TripParameter flags and the network's disable switches; every value it can return has a case in
 * getJourney. getJourney builds a JourneysParametersRequest with the matching mode, logs it as
 * JSON and sends it asynchronously through the v3 instant service with the caller's callback. The
 * boolean result only tells whether a request was sent or deliberately skipped; the journeys
 * themselves arrive later through the callback. Shared state is the global Contents singleton and,
 * for public transport, the default shared preferences.
 */
package com.is.android.views.trip.resultsv2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.data.remote.request.journey.JourneysParametersRequest;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.RideSharingSearchMode;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.results.JourneyType;
import com.is.android.tools.Tools;
import com.is.android.views.trip.results.TripResultsTabType;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;

import timber.log.Timber;

public class ApiJourneyHelper {
    /**
     * Static helpers only; the private constructor blocks instantiation.
     */
    private ApiJourneyHelper() {
    }

    /**
     * Requests the journeys for the given journey type.
     * Returns false when the journey type is unknown or the request is not valid.
     */
    public static boolean getJourney(final int journeyType, @NonNull TripParameter tripParameter, Callback<JourneysReponse> callback) {

        // Each case follows the same pattern: build the request from tripParameter plus a mode,
        // log it, and send it only if valid() accepts it. An invalid request returns false at once
        // and the callback is never called, so the caller must handle that result itself.
        switch (journeyType) {
            case JourneyType.BIKESHARING: // bike
                // Bike sharing and private bike differ only in the mode passed, Modes.BIKE versus
                // Modes.PBIKE.
                JourneysParametersRequest journeysParams = new JourneysParametersRequest.Builder().tripParameter(tripParameter).mode(Modes.BIKE).build();
                Timber.d(journeysParams.toJson());
                if (journeysParams.valid()) {
                    // The call returns at once and results or failures reach callback later, so
                    // true here only means the request was sent.
                    Contents.get().getInstantServicev3().getJourneys(journeysParams, callback);
                } else {
                    return false;
                }
                break;
            case JourneyType.PRIVATE_BIKE: // private bike
                JourneysParametersRequest journeysParamsPrivateBike = new JourneysParametersRequest.Builder().tripParameter(tripParameter).mode(Modes.PBIKE).build();
                Timber.d(journeysParamsPrivateBike.toJson());
                if (journeysParamsPrivateBike.valid()) {
                    Contents.get().getInstantServicev3().getJourneys(journeysParamsPrivateBike, callback);
                } else {
                    return false;
                }
                break;
            case JourneyType.TYPE_DRIVE: // car
                JourneysParametersRequest journeysParamsCar = new JourneysParametersRequest.Builder().tripParameter(tripParameter).mode(Modes.CAR).build();
                Timber.d(journeysParamsCar.toJson());
                if (journeysParamsCar.valid()) {
                    Contents.get().getInstantServicev3().getJourneys(journeysParamsCar, callback);
                } else {
                    return false;
                }
                break;
            case JourneyType.RIDESHARING_AD: // ridesharing ads
                // Both ridesharing variants add ridesharing options from the trip's ridesharing
                // type, with search mode RS1 and a null middle argument. They differ only in the
                // mode: RIDESHARINGAD here, RIDESHARING for MULTIMODAL.
                JourneysParametersRequest journeysParamsRidesharing = new JourneysParametersRequest.Builder().tripParameter(tripParameter)
                        .mode(Modes.RIDESHARINGAD)
                        .ridesharing(tripParameter.getRideSharingtype(), null, RideSharingSearchMode.RS1)
                        .build();
                Timber.d(journeysParamsRidesharing.toJson());
                if (journeysParamsRidesharing.valid()) {
                    Contents.get().getInstantServicev3().getJourneys(journeysParamsRidesharing, callback);
                } else {
                    return false;
                }
                break;
            case JourneyType.MULTIMODAL: // multimodal ridesharing
                JourneysParametersRequest journeysParamsRidesharingMultimodal = new JourneysParametersRequest.Builder().tripParameter(tripParameter)
                        .mode(Modes.RIDESHARING)
                        .ridesharing(tripParameter.getRideSharingtype(), null, RideSharingSearchMode.RS1)
                        .build();
                Timber.d(journeysParamsRidesharingMultimodal.toJson());
                if (journeysParamsRidesharingMultimodal.valid()) {
                    Contents.get().getInstantServicev3().getJourneys(journeysParamsRidesharingMultimodal, callback);
                } else {
                    return false;
                }
                break;
            case JourneyType.PRIVATE_TAXI: // private taxi
                JourneysParametersRequest journeysParamsPrivateTaxi = new JourneysParametersRequest.Builder().tripParameter(tripParameter)
                        .mode(Modes.PRIVATETAXI)
                        .build();
                Timber.d(journeysParamsPrivateTaxi.toJson());
                if (journeysParamsPrivateTaxi.valid()) {
                    Contents.get().getInstantServicev3().getJourneys(journeysParamsPrivateTaxi, callback);
                } else {
                    return false;
                }
                break;
            // Public transport is the only case that takes its modes from the trip instead of a
            // fixed mode. Each mode in tripParameter.getModes() that Modes.Companion.isPT accepts
            // is added, so modes it rejects never reach the request.
            case JourneyType.PUBLIC_TRANSPORT: // public transport
                JourneysParametersRequest.Builder builder = new JourneysParametersRequest.Builder();
                for (Modes mode : tripParameter.getModes()) {
                    if (Modes.Companion.isPT(mode.getMode())) {
                        // Example: a trip holding TRAIN_RAPIDTRANSIT and one other accepted mode
                        // gives a request with three modes: that other mode, TRAIN and RER.
                        if (mode.equals(Modes.TRAIN_RAPIDTRANSIT)) {
                            // TRAIN_RAPIDTRANSIT is replaced by TRAIN and RER
                            builder.mode(Modes.TRAIN);
                            builder.mode(Modes.RER);
                        } else {
                            builder.mode(mode);
                        }
                    }
                }
                // Optional via point, sent as the place id produced by Tools.getIdPlaceForWS; a
                // null via is skipped.
                if (tripParameter.getVia() != null) {
                    builder.via(Tools.getIdPlaceForWS(tripParameter.getVia()));
                }

                // Excluded lines are added as whole Line objects and excluded stops by their
                // external id. Null lists are skipped and empty lists add nothing.
                if (tripParameter.getEvictLines() != null) {
                    for (Line line : tripParameter.getEvictLines()) {
                        builder.evictLine(line);
                    }
                }
                if (tripParameter.getEvictPoints() != null) {
                    for (Stop stop : tripParameter.getEvictPoints()) {
                        builder.evictPoint(stop.getExtId());
                    }
                }

                // tripParameter is applied after the modes, via and exclusions are already on the
                // builder. The algorithm name comes from the user preference read by
                // getAlgorithmName.
                JourneysParametersRequest request = builder.tripParameter(tripParameter).algorithmName(getAlgorithmName()).build();

                Timber.d(request.toJson());
                if (request.valid()) {
                    Contents.get().getInstantServicev3().getJourneys(request, callback);
                } else {
                    return false;
                }
                break;
            // Both park-and-ride journey types send the same PARKANDRIDE request; which tab asked
            // for it is not part of the request.
            case JourneyType.PARKANDRIDE:
            case JourneyType.PTANDPARKANRIDE: // park and ride

                JourneysParametersRequest walkParams = new JourneysParametersRequest.Builder().tripParameter(tripParameter)
                        .mode(Modes.PARKANDRIDE)
                        .build();
                Timber.d(walkParams.toJson());
                if (walkParams.valid()) {
                    Contents.get().getInstantServicev3().getJourneys(walkParams, callback);
                } else {
                    return false;
                }

                break;
            // Likewise PARKS and WALKANDPARKS share one PARK request.
            case JourneyType.PARKS:
            case JourneyType.WALKANDPARKS: // park
                JourneysParametersRequest parkParams = new JourneysParametersRequest.Builder().tripParameter(tripParameter)
                        .mode(Modes.PARK)
                        .build();
                Timber.d(parkParams.toJson());
                if (parkParams.valid()) {
                    Contents.get().getInstantServicev3().getJourneys(parkParams, callback);
                } else {
                    return false;
                }
                break;
            // These two types send nothing yet still reach the final return true, so the callback
            // is not invoked for them by this method.
            case JourneyType.RIDESHARING_DRIVER:
            case JourneyType.RIDESHARING_PASSENGER:
                // no request is sent for these types
                break;
            case JourneyType.WALK: // walk
                JourneysParametersRequest paParams = new JourneysParametersRequest.Builder().tripParameter(tripParameter)
                        .mode(Modes.WALK)
                        .build();
                Timber.d(paParams.toJson());
                if (paParams.valid()) {
                    Contents.get().getInstantServicev3().getJourneys(paParams, callback);
                } else {
                    return false;
                }
                break;

            // Any value without a case above is reported as not requested.
            default:
                return false;
        }

        return true;
    }

    /**
     * Reads the "pref_csa_activation" flag from the default shared preferences on every call,
     * defaulting to false. True gives "CSA"; otherwise an empty string is returned.
     */
    private static String getAlgorithmName() {
        Context context = ISApp.getAppContext();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPref.getBoolean("pref_csa_activation", false)) {
            return "CSA";
        } else {
            return "";
        }
    }

    /**
     * Get the journey types to be displayed in a particular tab depending on the network and user parameters
     */
    public static List<Integer> getJourneyTypes(final int curTabType, @NonNull TripParameter tripParameter) {
        // A new list is built on every call. Tab types without a case, such as UNKNOWN, yield an
        // empty list, never null.
        List<Integer> journeyTypes = new ArrayList<>();

        switch (curTabType) {
            // The ridesharing tab asks for exactly one type: MULTIMODAL when the trip is a
            // multimodal search, otherwise RIDESHARING_AD.
            case TripResultsTabType.RIDESHARING:
                if (!tripParameter.isMultimodalSearch()) {
                    journeyTypes.add(JourneyType.RIDESHARING_AD);
                } else {
                    journeyTypes.add(JourneyType.MULTIMODAL);
                }

                break;
            case TripResultsTabType.TRANSPORT:
                journeyTypes.add(JourneyType.PUBLIC_TRANSPORT);
                break;
            // Each bike flag adds its own type on its own. Both active gives [BIKESHARING,
            // PRIVATE_BIKE]; neither gives an empty list.
            case TripResultsTabType.BIKE:
                if (tripParameter.isTpBikeActive()) {
                    journeyTypes.add(JourneyType.BIKESHARING);
                }
                if (tripParameter.isTpPrivateBikeActive()) {
                    journeyTypes.add(JourneyType.PRIVATE_BIKE);
                }
                break;
            // Nothing is added unless the car is active. After that the order is TYPE_DRIVE,
            // PARKANDRIDE, PARKS, each gated by its own network switch; for example, with no
            // switch disabling anything and no FLIGHT end point, all three are added.
            case TripResultsTabType.CAR:
                if (tripParameter.isCarActive()) {
                    if (!Contents.get().getNetwork().disableDriveTpJourney()) {
                        journeyTypes.add(JourneyType.TYPE_DRIVE);
                    }
                    // park and ride is not offered when an end point has mode 7
                    boolean isWalkableNode = tripParameter.getFrom().getMode() == POI.POIMode.FLIGHT || tripParameter.getTo().getMode() == POI.POIMode.FLIGHT;
                    if (!Contents.get().getNetwork().disableViewParkAndRide() && !isWalkableNode) {
                        journeyTypes.add(JourneyType.PARKANDRIDE);
                    }
                    if (!Contents.get().getNetwork().disableViewPark()) {
                        journeyTypes.add(JourneyType.PARKS);
                    }
                }
                break;
            // Same gating as the car tab but without the direct drive, and using the walk variants
            // PTANDPARKANRIDE and WALKANDPARKS, which getJourney maps to the same requests as
            // their car-tab counterparts.
            case TripResultsTabType.WALKTOCAR:
                if (tripParameter.isCarActive()) {
                    boolean isWalkableNode = tripParameter.getFrom().getMode() == POI.POIMode.FLIGHT || tripParameter.getTo().getMode() == POI.POIMode.FLIGHT;
                    if (!Contents.get().getNetwork().disableViewParkAndRide() && !isWalkableNode) {
                        journeyTypes.add(JourneyType.PTANDPARKANRIDE);
                    }
                    if (!Contents.get().getNetwork().disableViewPark()) {
                        journeyTypes.add(JourneyType.WALKANDPARKS);
                    }

                }
                break;

            case TripResultsTabType.WALK:
                journeyTypes.add(JourneyType.WALK);
                break;
            case TripResultsTabType.PRIVATETAXI:
                journeyTypes.add(JourneyType.PRIVATE_TAXI);
                break;


        }

        return journeyTypes;
    }


}
