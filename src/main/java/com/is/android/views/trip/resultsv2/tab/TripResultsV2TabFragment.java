/*
 * Shows one tab of trip search results as a RecyclerView list built from per-journey-type results.
 * onCreate and loadJourneys rebuild a SparseArray of JourneyTypeResult from the stored trip
 * parameters, and loadJourneys sends one ApiJourneyHelper request per journey type. Each success
 * or failure fills its JourneyTypeResult and calls refreshAdapter, which flattens the whole map
 * again through getAdapterItems into kinds of adapter items that the registered delegates render.
 * Every load replaces the map, and each callback keeps the map it was created for, so replies from
 * an earlier load are dropped. Click listeners find the clicked item through its view holder, then
 * navigate, start an activity, or ask the TripSearcher to show a road map or search again.
 */
package com.is.android.views.trip.resultsv2.tab;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.data.transport.Modes;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BooleanTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.itemdecoration.VerticalSpaceItemDecoration;
import com.is.android.data.remote.exception.ErrorResponse;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAdResult;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.TripResultCriteria;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.JourneyType;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateTools;
import com.is.android.tools.date.JourneyDateFormatRequest;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.ads.AdDetailFragment;
import com.is.android.views.multimodal.MultimodalJourneyDetailFragment;
import com.is.android.views.trip.TripSearchViewModel;
import com.is.android.views.trip.results.TripResultsTabType;
import com.is.android.views.trip.resultsv2.ApiJourneyHelper;
import com.is.android.views.trip.resultsv2.TripResultsTabTypeHelper;
import com.is.android.views.trip.resultsv2.TripResultsV2PagerTabsFragment;
import com.is.android.views.trip.resultsv2.TripSearcher;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2DatesFooterAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2ErrorAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2ExternalRideSharingAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2FilterAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2GoNowWithAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2JourneyAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2LoadingAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2MultimodalAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2NoJourneysForModeAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2PrivateTaxiAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2RideSharingAdAdapterDelegate;
import com.is.android.views.trip.resultsv2.tab.adapterdelegates.TripResultsV2SectionAdapterDelegate;
import com.is.android.views.userjourneys.waitingroom.WaitingRoomActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class TripResultsV2TabFragment extends Fragment implements Trackable {

    /**
     * Bundle key under which newInstance stores the tab type and onCreate reads it back.
     */
    public static final String EXTRA_TAB_TYPE = "tripResultsTabType";
    /**
     * Request code used when starting ExternalRidesharingFilterActivity from the filter item.
     */
    public static final int REQUEST_FILTER = 0;
    /**
     * Request code for the private taxi detail screen; onActivityResult acts on it only together
     * with RESULT_OK.
     */
    private static final int PRIVATE_TAXI_REQUEST_CODE = 301;

    private RecyclerView recyclerView;
    private TripResultsV2TabAdapter adapter;
    /**
     * Results keyed by journey type. It stays null until initData finds trip parameters. The
     * callbacks also compare its identity to tell the current load from an older one.
     */
    private SparseArray<JourneyTypeResult> journeyTypeResultHashMap;
    /**
     * Tab type read from the arguments. It selects which journey types are requested, which item
     * delegates apply and which no-result event is tracked.
     */
    private int tripResultsTabType;
    /**
     * Set to true whenever getAdapterItems runs with a map, even while every type is still
     * loading. It goes back to false when all types loaded with errors.
     */
    private boolean hasResult = false;
    private TripSearcher tripSearcher;
    private TripSearchViewModel tripSearchViewModel;

    /**
     * Stores the tab type in the arguments, but tripSearcher only as a field, not in the bundle,
     * so every use of tripSearcher first checks it for null.
     */
    public static TripResultsV2TabFragment newInstance(int tripResultsTabType, TripSearcher tripSearcher) {
        Timber.d("newInstance ");
        Bundle args = new Bundle();
        args.putInt(EXTRA_TAB_TYPE, tripResultsTabType);
        TripResultsV2TabFragment tripResultsV2TabFragment = new TripResultsV2TabFragment();
        tripResultsV2TabFragment.setArguments(args);
        tripResultsV2TabFragment.tripSearcher = tripSearcher;
        return tripResultsV2TabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so this fragment shares the instance with other fragments
        // of that activity.
        tripSearchViewModel = ViewModelProviders.of(requireActivity()).get(TripSearchViewModel.class);
        Bundle arguments = getArguments();
        if (arguments != null) {
            tripResultsTabType = arguments.getInt(EXTRA_TAB_TYPE);
        }
        // Creates the map before onCreateView, so the first adapter already shows an unloaded item
        // for each requested type.
        initData();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.trip_results_v2_tab_fragment, container, false);
        recyclerView = root.findViewById(android.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds 16 dp of vertical spacing between rows, converted to pixels for this device.
        recyclerView.addItemDecoration(new VerticalSpaceItemDecoration((int) Tools.convertDpToPixel(16, getActivity())));
        initAdapter();
        recyclerView.setAdapter(adapter);
        return root;
    }

    /**
     * Registers one delegate per item kind and builds the adapter from the current map. Without an
     * activity it returns before creating a new adapter.
     */
    private void initAdapter() {
        AdapterDelegatesManager<List<TripResultV2AdapterItem>> delegatesManager = new AdapterDelegatesManager<>();

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // AdapterDelegatesManager hands each item to the first delegate in this order that claims
        // it, so adding a delegate that claims the same items changes which one renders them.
        delegatesManager
                .addDelegate(new TripResultsV2SectionAdapterDelegate(activity))
                .addDelegate(new TripResultsV2LoadingAdapterDelegate(activity))
                .addDelegate(new TripResultsV2ErrorAdapterDelegate(activity))
                .addDelegate(new TripResultsV2NoJourneysForModeAdapterDelegate(activity))
                .addDelegate(new TripResultsV2RideSharingAdAdapterDelegate(activity, onRideSharingAdClickListener))
                .addDelegate(new TripResultsV2MultimodalAdapterDelegate(activity, onMultimodalClickListener))
                .addDelegate(new TripResultsV2GoNowWithAdapterDelegate(activity, onUserJourneyCreateListener))
                .addDelegate(new TripResultsV2DatesFooterAdapterDelegate(activity, onArrivingSoonerClickListener, onLeavingLaterClickListener))
                .addDelegate(new TripResultsV2JourneyAdapterDelegate(activity, tripResultsTabType, onJourneyClickListener))
                .addDelegate(new TripResultsV2ExternalRideSharingAdapterDelegate(activity, onExternalRideSharingClickListener))
                .addDelegate(new TripResultsV2PrivateTaxiAdapterDelegate(activity, onTaxiRideClickListener))
                .addDelegate(new TripResultsV2FilterAdapterDelegate(activity, onFilterExternalRideSharingClickListener));

        List<TripResultV2AdapterItem> items = getAdapterItems();
        adapter = new TripResultsV2TabAdapter(delegatesManager, items);
    }

    /**
     * Turns the sorted results into a flat list: an optional header, then the journeys, a dates
     * footer or an error, and an optional go-now entry for each type. With no map it returns an
     * empty list and leaves hasResult as it was.
     */
    private List<TripResultV2AdapterItem> getAdapterItems() {
        List<TripResultV2AdapterItem> result = new ArrayList<>();
        if (journeyTypeResultHashMap == null) {
            return result;
        }

        hasResult = true;

        // The sort relies on JourneyTypeResult's own ordering, so the sections always appear in
        // the same order whatever order the replies arrive in.
        List<JourneyTypeResult> list = Tools.asList(journeyTypeResultHashMap);
        Collections.sort(list);

        boolean isRideSharing = tripResultsTabType == TripResultsTabType.RIDESHARING;
        // The extra ride-sharing entry needs all four conditions: a ride-sharing network, a
        // passenger user, the ride-sharing tab and a logged-in user.
        boolean addForRideSharing = NetworkIds.isRideSharing()
                && Contents.get().isPassenger()
                && isRideSharing
                && !anonymous();
        // Computed once per rebuild, against the current time, and reused for every type.
        boolean hasTodayTripDepartureDate = isTripDepartureDateTodayAndAfterNow();

        for (JourneyTypeResult journeyTypeResult : list) {
            // A type counts as failed when it has an error message, or when it has no journey list
            // at all. An empty list without a message does not count as failed.
            boolean hasErrorServiceIndispo = journeyTypeResult.hasErrorMsg() || journeyTypeResult.getJourneys() == null;

            if (journeyTypeResult.isLoaded()) {
                // Checked for every loaded type, so when all types failed, the first loaded type
                // in sorted order takes this branch. For example, with two failed types, only the
                // first one's error item is shown.
                if (allJourneysLoadedWithError(list)) {
                    // All journeys are loaded with an error message
                    hasResult = false;

                    if (tripResultsTabType == TripResultsTabType.TRANSPORT) ISApp.Companion.getTagManager().track("noresults-tc");
                    else if (tripResultsTabType == TripResultsTabType.BIKE) ISApp.Companion.getTagManager().track("noresults-bike");
                    else if (tripResultsTabType == TripResultsTabType.RIDESHARING) ISApp.Companion.getTagManager().track("noresults-covoit");

                    // If ridesharing network it display "Leave with" if the user is passenger
                    if (!isRideSharing || !addForRideSharing || Contents.get().isPassenger()) {
                        // Returns straight away, so no later type adds any items.
                        // setTextValueInTab is called here because the call after the loop is
                        // skipped.
                        result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 6, journeyTypeResult.getErrorMsg(), tripResultsTabType));
                        setTextValueInTab(list);
                        if (addForRideSharing && hasTodayTripDepartureDate) {
                            result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 3));
                        }
                        return result;
                    } else {
                        result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 6, journeyTypeResult.getErrorMsg(), tripResultsTabType));
                    }
                } else {
                    // A section header is added when the tab has more than one type and this one
                    // has journeys without an error, or when this is the ride-sharing ad type and
                    // the user either qualifies for ride sharing or is not a passenger. For
                    // example, a single public transport type gets no header.
                    if ((list.size() > 1 && !hasErrorServiceIndispo)
                            || (journeyTypeResult.isRideSharingAdJourneyType()
                            && addForRideSharing)
                            || (journeyTypeResult.isRideSharingAdJourneyType()
                            && !Contents.get().isPassenger())) {
                        result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 1));
                    }

                    // A normal journey becomes exactly one item. A ride-sharing ad journey becomes
                    // one item per ad result, so it may add none or several.
                    if (journeyTypeResult.getJourneys() != null && !journeyTypeResult.getJourneys().isEmpty()) {
                        // X journeys sorted
                        for (Journey journey : journeyTypeResult.getJourneys()) {
                            if (journeyTypeResult.isRideSharingAdJourneyType()) {
                                List<RideSharingAdResult> rideSharingAdResults = journey.getRideSharingAdResults();
                                if (!(rideSharingAdResults == null || rideSharingAdResults.isEmpty())) {
                                    for (RideSharingAdResult rideSharingAdResult : rideSharingAdResults) {
                                        result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 2, rideSharingAdResult));
                                    }
                                }
                            } else if (journeyTypeResult.isMultimodalJourneyType()) {
                                // Internal ride-sharing operators use their own kind only when the
                                // resource flag enables ride-sharing features. Every other
                                // multimodal journey also records its operator for Xiti tracking.
                                // initData clears that operator list on each load.
                                if(journey.isInternalRidesharingOperator() && getContext().getResources().getBoolean(R.bool.has_ridesharing_features)) {
                                    result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 9, journey));
                                } else {
                                    result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 10, journey));
                                    XitiAdapter.addCarsharingProvider(journey.getRidesharingOperator());
                                }
                            } else if (journeyTypeResult.isPrivateTaxiJourney()) {
                                result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 12, journey));
                            } else {
                                result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 4, journey));
                            }
                        }
                    }

                    // The footer is added when either date is present and carries both strings.
                    // The arriving-sooner and leaving-later listeners later parse them.
                    if (!TextUtils.isEmpty(journeyTypeResult.getPreviousArrivalDate()) || !TextUtils.isEmpty(journeyTypeResult.getNextStartDate())) {
                        result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 8, journeyTypeResult.getPreviousArrivalDate(), journeyTypeResult.getNextStartDate()));
                    }
                }
            } else {
                // An item of kind 5 marks a type whose reply has not arrived yet.
                result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 5));
            }

            // If ridesharing network it display "Leave with" if the user is passenger
            if (addForRideSharing && hasTodayTripDepartureDate) {
                result.add(new TripResultV2AdapterItem(journeyTypeResult.getJourneyType(), 3));
            }
        }

        setTextValueInTab(list);
        return result;
    }

    /**
     * True when the stored departure is today and no more than five minutes in the past. For
     * example, at 10:00 a departure of 9:56 gives true and one of 9:54 gives false. Any exception,
     * such as missing parameters, gives false.
     */
    private boolean isTripDepartureDateTodayAndAfterNow() {
        try {
            final TripParameter tripParameters = Contents.get().getTripParameters();
            Date departureTime = tripParameters.getDepartureTime();

            String departureDate = tripParameters.getDepartureTimeAsString();

            if (DateTools.isToday(departureDate, new JourneyDateFormatRequest())
                    && departureTime.getTime() > System.currentTimeMillis() - (5 * 60 * 1000)) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Sends the tab's summary value to the parent pager, but only once every type is loaded, and
     * only when the parent is a TripResultsV2PagerTabsFragment.
     */
    private void setTextValueInTab(List<JourneyTypeResult> results) {
        // Only set text value if all JourneyTypeResult for it's tab have the result
        for (JourneyTypeResult j : results) {
            if (!j.isLoaded()) {
                return;
            }
        }

        long textValueInTab = TripResultsTabTypeHelper.getTextValueInTab(tripResultsTabType, journeyTypeResultHashMap);
        if (getParentFragment() instanceof TripResultsV2PagerTabsFragment) {
            TripResultsV2PagerTabsFragment tripResultsV2PagerTabsFragment = (TripResultsV2PagerTabsFragment) getParentFragment();
            tripResultsV2PagerTabsFragment.updateTextValueInTab(tripResultsTabType, textValueInTab);
        }
    }

    /**
     * True only when every type is loaded and each one has an error message or a null journey
     * list. An empty list of results also gives true, because the loop never returns false.
     */
    private boolean allJourneysLoadedWithError(List<JourneyTypeResult> journeyTypeResults) {
        for (JourneyTypeResult journeyTypeResult : journeyTypeResults) {
            if (!journeyTypeResult.isLoaded()) {
                return false;
            }

            if (!journeyTypeResult.hasErrorMsg() && journeyTypeResult.getJourneys() != null) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean isLoaded = false;
        if (journeyTypeResultHashMap != null) {
            for (Integer journeyType : Tools.asKeyList(journeyTypeResultHashMap)) {
                if (journeyTypeResultHashMap.get(journeyType).isLoaded()) {
                    isLoaded = true;
                    break;
                }
            }
        }
        if (!isLoaded) {
            loadJourneys();
        }
    }

    /**
     * Public so the owner can start a new search. It uses the adapter through refreshAdapter, so
     * it must run after onCreateView. Without trip parameters it does nothing.
     */
    public void loadJourneys() {
        Timber.i("Loading journeys for TripResultsTabType " + tripResultsTabType);

        TripParameter tripParameter = Contents.get().getTripParameters();
        if (tripParameter == null) {
            return;
        }

        // Replacing the map before sending the requests makes any callback still pending from an
        // earlier load stale.
        initData();
        refreshAdapter();

        // Get journeys
        for (Integer journeyType : Tools.asKeyList(journeyTypeResultHashMap)) {
            // A false return means no request was sent, so the type is marked at once as failed
            // with the service-unavailable message.
            boolean callCb = ApiJourneyHelper.getJourney(
                    journeyType,
                    tripParameter,
                    getCallBack(tripParameter, journeyType));

            if (!callCb) {
                errorApiCallJourneyNotDone(journeyType);
            }
        }
    }

    /**
     * Clears the Xiti carsharing provider list even when there are no trip parameters. In that
     * case it keeps whatever map already exists.
     */
    private void initData() {
        TripParameter tripParameter = Contents.get().getTripParameters();
        XitiAdapter.setCarsharingProviders(new ArrayList<>());
        if (tripParameter == null) {
            return;
        }

        // A new map replaces the old one. Callbacks from an earlier load are then ignored, as they
        // belong to the previous map.
        journeyTypeResultHashMap = new SparseArray<>();

        // Get JourneyType to load
        List<Integer> journeyTypes = ApiJourneyHelper.getJourneyTypes(tripResultsTabType, tripParameter);

        // Initiate all results
        for (Integer journeyType : journeyTypes) {
            JourneyTypeResult journeyTypeResult = new JourneyTypeResult(journeyType);
            journeyTypeResultHashMap.put(journeyType, journeyTypeResult);
        }
    }

    public void refreshAdapter() {
        adapter.setItems(getAdapterItems());
        adapter.notifyDataSetChanged();
    }

    protected Callback<JourneysReponse> getCallBack(final TripParameter tripParameter, final int journeyType) {
        // Captured when the callback is created and compared with the field when the reply
        // arrives.
        final SparseArray<JourneyTypeResult> requestResults = journeyTypeResultHashMap;
        return new Callback<JourneysReponse>() {
            @Override
            public void success(JourneysReponse journeysReponse, Response response) {
                // Ignores the reply when the fragment is no longer attached to a live activity.
                if (getActivity() == null
                        || getActivity().isFinishing()
                        || !isAdded()) {
                    // Check if Activity is destroyed. In that case, ignore callback
                    return;
                }

                // A different map means loadJourneys ran again after this request was sent, so the
                // reply belongs to the old search.
                if (requestResults != journeyTypeResultHashMap) {
                    return;
                }

                JourneyTypeResult journeyTypeResult = journeyTypeResultHashMap.get(journeyType);
                if (journeyTypeResult == null) {
                    // Weird to have a null one
                    return;
                }

                // The type is marked loaded before the validity check, so an invalid reply still
                // leaves the loading state, with an error message set by manageError.
                journeyTypeResult.setLoaded(true);
                journeyTypeResult.setJourneys(journeysReponse.getJourneys());
                journeyTypeResult.setPreviousArrivalDate(journeysReponse.getPreviousArrivalDate());
                journeyTypeResult.setNextStartDate(journeysReponse.getNextStartDate());

                // Valid replies are tagged with their type and stored. Ride-sharing journey types
                // become the selected ride-sharing journey, and every other type is saved as the
                // last trip for that type.
                if (journeysReponse.isValid()) {
                    journeysReponse.setJourneyType(journeyType);
                    // save last trip we calculated
                    if (JourneyType.RIDESHARING_JOURNEY.contains(journeyType)) {
                        Contents.get().setRideSharingJourneySelected(journeysReponse);
                    } else {
                        Contents.get().saveLastTrip(journeyType, tripParameter, journeysReponse);
                    }
                } else {
                    // Check if there is an error message from the server
                    manageError(journeysReponse, journeyTypeResult);
                }

                refreshAdapter();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only conversion errors are logged. Every kind of failure still goes on to the
                // error handling below.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }

                // Stale or detached failures are dropped. setErrorApi repeats the activity checks
                // before it refreshes.
                if (isAdded() && requestResults == journeyTypeResultHashMap) {
                    errorApiGetJourney(error, journeyType);
                }
            }
        };
    }

    /**
     * Uses the server's first error message when there is one. Otherwise a default message is
     * chosen by type: the no-ads text for ride-sharing and multimodal, the bike text for
     * bikesharing and private bike, the no-journeys text for public transport, the no-taxi text
     * for taxis, and the next-journey text for all others.
     */
    private void manageError(JourneysReponse journeysReponse, JourneyTypeResult journeyTypeResult) {
        if (journeysReponse.hasErrors() && journeysReponse.getErrors().get(0).hasMessage()) {
            journeyTypeResult.setErrorMsg(journeysReponse.getErrors().get(0).getMessage());
        } else {
            switch (journeyTypeResult.getJourneyType()) {
                case JourneyType.RIDESHARING_DRIVER:
                case JourneyType.RIDESHARING_PASSENGER:
                case JourneyType.RIDESHARING_AD:
                case JourneyType.MULTIMODAL:
                    journeyTypeResult.setErrorMsg(getString(R.string.trip_results_no_ads_text));
                    break;
                case JourneyType.BIKESHARING:
                case JourneyType.PRIVATE_BIKE:
                    journeyTypeResult.setErrorMsg(getString(R.string.trip_results_no_journeys_bike_text));
                    break;
                case JourneyType.PUBLIC_TRANSPORT: {
                    journeyTypeResult.setErrorMsg(getString(R.string.trip_results_no_journeys_text));
                    break;
                }
                case JourneyType.PRIVATE_TAXI:
                    journeyTypeResult.setErrorMsg(getString(R.string.no_taxi_available));
                    break;
                default:
                    journeyTypeResult.setErrorMsg(getString(R.string.error_no_next_journey));
                    break;
            }
        }
    }

    /**
     * Used when ApiJourneyHelper sent no request, so no exception is attached.
     */
    private void errorApiCallJourneyNotDone(int journeyType) {
        setErrorApi(null, journeyType);
    }

    private void errorApiGetJourney(RetrofitError error, int journeyType) {
        setErrorApi(error, journeyType);
    }

    /**
     * Marks the type as loaded with the service-unavailable message and, for failed calls, stores
     * the exception. Unknown types are ignored. The list is refreshed only when the activity is
     * still alive and the fragment is attached.
     */
    private void setErrorApi(RetrofitError error, int journeyType) {
        JourneyTypeResult journeyTypeResult = journeyTypeResultHashMap.get(journeyType);
        if (journeyTypeResult == null) {
            return;
        }

        journeyTypeResult.setLoaded(true);
        journeyTypeResult.setErrorMsg(getString(R.string.trip_results_service_unavailable_error));

        if (error != null) {
            journeyTypeResult.setErrorException(error);
        }

        if (getActivity() == null
                || getActivity().isFinishing()
                || !isAdded()) {
            // Check if Activity is destroyed. In that case, do not refresh
            return;
        }

        refreshAdapter();
    }

    /**
     * Opens the read-only detail screen for the clicked ad, with a one-item list holding that ad.
     * The host activity is cast to MainCalbeRio.
     */
    private View.OnClickListener onRideSharingAdClickListener = view -> {
        TripResultV2AdapterItem item = getItemForItemPosition(getItemPosition(view));
        if (item == null)
            return;

        RideSharingAdResult adResult = item.getRideSharingAdResult();
        if (adResult == null)
            return;

        MainCalbeRio mainCalbeRio = (MainCalbeRio) getActivity();
        mainCalbeRio.getNavController().navigate(AdDetailFragment.Companion.newInstance(mainCalbeRio, RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS, Collections.singletonList(adResult.getAd()), adResult.getAd()));


    };

    /**
     * Tracks car journeys, then opens the multimodal detail screen, with the adapter's journey
     * list, for multimodal and ride-sharing ad journeys. Other ride-sharing journeys are shown as
     * a road map at their index within their type.
     */
    private View.OnClickListener onMultimodalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getItemPosition(view);
            TripResultV2AdapterItem item = getItemForItemPosition(position);
            if (item == null)
                return;

            Journey journey = item.getJourney();
            if (journey == null)
                return;

            List<ISTag> tagArray = new ArrayList<>();
            // result_time is true only for the row at adapter position 0.
            tagArray.add(new BooleanTag("result_time", position == 0));

            // track campagne de covoiturage
            if (journey.isJourneyCar()) {
                ISApp.Companion.getTagManager().track("results-covoit", tagArray);
            }

            if (journey.isJourneyMultimodal() && getActivity() instanceof MainCalbeRio) {
                MainCalbeRio mainCalbeRio = (MainCalbeRio) getActivity();
                mainCalbeRio.getNavController().navigate(MultimodalJourneyDetailFragment.Companion.newInstance(mainCalbeRio, RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS, adapter.getJourneyList(), journey));
                tagArray.add(new BooleanTag("result_multimodal", true));
                ISApp.Companion.getTagManager().track("results-covoit", tagArray);

            } else if (journey.isJourneyRideSharingAd() && getActivity() instanceof MainCalbeRio) {
                MainCalbeRio mainCalbeRio = (MainCalbeRio) getActivity();
                mainCalbeRio.getNavController().navigate(MultimodalJourneyDetailFragment.Companion.newInstance(mainCalbeRio, RideSharingAd.Context.RESULTS_READ_ONLY_DETAILS, adapter.getJourneyList(), journey));
                tagArray.add(new BooleanTag("result_multimodal", false));
                ISApp.Companion.getTagManager().track("results-covoit", tagArray);

            } else if (journey.isJourneyRideSharing() && tripSearcher != null) {
                tripSearcher.seeRoadMap(item.getJourneyType(), getIndexInJourneyType(position, item.getJourneyType()));
            }
        }
    };


    /**
     * Finds the clicked journey's rank among journeys of the same type that have an id, by
     * matching ids. For example, with items [header A, journey A x, journey A y], clicking y gives
     * 1. If no id matches, the result is the count of all such journeys.
     */
    private View.OnClickListener onJourneyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getItemPosition(view);
            TripResultV2AdapterItem item = getItemForItemPosition(position);
            if (item == null)
                return;

            int journeyType = item.getJourneyType();

            // compute index in cluster. Do not take header into account nor other clusters
            int index = 0;
            for (int i = 0; i < adapter.getItemCount(); i++) {
                TripResultV2AdapterItem temp = adapter.getItem(i);
                if (temp == null) continue;
                if (temp.getJourneyType() == journeyType){
                    if ( temp.getJourney() != null && temp.getJourney().getId() != null ){
                        if ( temp.getJourney().getId().equals(item.getJourney().getId()) ){
                            break;
                        }
                        else {
                            index++;
                        }
                    }
                }
            }

            Journey journey = item.getJourney();
            if (journey != null) {
                tagJourney(journey, position);
            }

            if (tripSearcher != null) {
                tripSearcher.seeRoadMap(item.getJourneyType(), index);
            }
        }
    };

    private View.OnClickListener onExternalRideSharingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = getItemPosition(view);
            TripResultV2AdapterItem item = getItemForItemPosition(position);
            if (item == null)
                return;

            Journey journey = item.getJourney();
            if (journey == null)
                return;

            if (journey.isJourneyRideSharing()) {
                if (tripSearcher != null) {
                    tripSearcher.seeRoadMap(item.getJourneyType(), getIndexInJourneyType(position, item.getJourneyType()));
                }
                ISApp.Companion.getTagManager().track("results-covoit-external");
            }
        }
    };

    /**
     * Opens the external ride-sharing filter screen with REQUEST_FILTER.
     */
    private View.OnClickListener onFilterExternalRideSharingClickListener = view -> {
        // Intent to filter external covoiturage
        startActivityForResult(new Intent(getContext(), ExternalRidesharingFilterActivity.class), REQUEST_FILTER);
    };

    /**
     * Tracks the click and opens the taxi detail activity with the journey, its type, the trip
     * parameters and the adapter position. An OK result is handled in onActivityResult.
     */
    private View.OnClickListener onTaxiRideClickListener =  view -> {
        int position = getItemPosition(view);
        TripResultV2AdapterItem item = getItemForItemPosition(position);
        if (item == null)
            return;

        ISApp.Companion.getTagManager().track("results-taxi");

        Journey journey = item.getJourney();
        Intent intent = PrivateTaxiRidesDetailActivity.getIntent(getContext(), journey, item.getJourneyType(), Contents.get().getTripParameters(), position);
        startActivityForResult(intent, PRIVATE_TAXI_REQUEST_CODE);

    };

    /**
     * communityCheck always returns true, so every click tracks the event and creates a user
     * journey. The departure for the user journey is copied from the trip departure before
     * createUserJourney formats it.
     */
    private View.OnClickListener onUserJourneyCreateListener =  view -> {
        boolean communityCheck = communityCheck();
        if (communityCheck) {
            ISApp.Companion.getTagManager().track("dynamic", null, null, true);

            Contents.get().getTripParameters().setDepartureUserJourney(Contents.get().getTripParameters().getDepartureTime());
            createUserJourney();
        }
    };

    /**
     * Parses the footer's previous arrival string and searches again by arrival time. A string
     * that does not parse is logged and the search is left unchanged.
     */
    private View.OnClickListener onArrivingSoonerClickListener =  view -> {
        int position = getItemPosition(view);
        TripResultV2AdapterItem item = getItemForItemPosition(position);
        if (item == null)
            return;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
            Date tripArrivalDate = simpleDateFormat.parse(item.getPreviousDate());
            refreshTripWithDates(null, tripArrivalDate);
        } catch (ParseException pe) {
            Timber.w(pe);
        }
    };

    /**
     * Same as arriving sooner, but with the next start date, so the new search is by departure
     * time.
     */
    private View.OnClickListener onLeavingLaterClickListener =  view -> {
        int position = getItemPosition(view);
        TripResultV2AdapterItem item = getItemForItemPosition(position);
        if (item == null)
            return;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
            Date tripDepartureDate = simpleDateFormat.parse(item.getNextDate());
            refreshTripWithDates(tripDepartureDate, null);
        } catch (ParseException pe) {
            Timber.w(pe);
        }
    };

    /**
     * Returns RecyclerView.NO_POSITION when the view is not inside a row of this list or no
     * adapter exists.
     */
    private int getItemPosition(View view) {
        RecyclerView.ViewHolder viewHolder = recyclerView.findContainingViewHolder(view);
        if (viewHolder == null || adapter == null) {
            return RecyclerView.NO_POSITION;
        }
        return viewHolder.getAdapterPosition();
    }

    /**
     * Counts the items before the given position that have the same type and carry a journey. For
     * example, with [header, journey, journey], position 2 gives 1.
     */
    private int getIndexInJourneyType(int position, int journeyType) {
        int index = 0;
        for (int i = 0; i < position; i++) {
            TripResultV2AdapterItem temp = adapter.getItem(i);
            if (temp != null && temp.getJourneyType() == journeyType && temp.getJourney() != null) {
                index++;
            }
        }
        return index;
    }

    @Nullable
    private TripResultV2AdapterItem getItemForItemPosition(int position) {
        TripResultV2AdapterItem item = adapter.getItem(position);
        if (item == null) {
            return null;
        }
        return item;
    }

    /**
     * Exactly one of the two dates is expected. A non-null departure selects DEPARTURE, and
     * otherwise the type is ARRIVAL. The TripSearcher then reruns the search with the changed
     * shared parameters.
     */
    private void refreshTripWithDates(Date tripDepartureDate, Date tripArrivalDate) {
        TripParameter tripParameter = Contents.get().getTripParameters();
        tripParameter.setDepartureTime(tripDepartureDate);
        tripParameter.setArrivalTime(tripArrivalDate);
        tripParameter.setType(tripDepartureDate != null ? TripParameter.TripType.DEPARTURE : TripParameter.TripType.ARRIVAL);

        if (tripSearcher != null) {
            tripSearcher.refreshTripSearch();
        }
    }

    private boolean communityCheck() {
        return true;
    }

    /**
     * Anonymous means the user manager reports no logged-in user.
     */
    private boolean anonymous() {
        return !Contents.get().getUserManager().userLogged();
    }

    /**
     * result_time marks the fastest criterion. Public transport journeys add a tag for each bus,
     * metro, bike or tram step, so repeated modes repeat the tag, plus result_early for position 0
     * and result_multimodal. Bike types send only result_time, and car journeys with a car path
     * send an event without tags.
     */
    private void tagJourney(Journey journey, int position) {
        List<ISTag> tagArray = new ArrayList<>();
        tagArray.add(new BooleanTag("result_time", TripResultCriteria.isFastest(journey.getCriterion())));

        if (journey.getJourneyType() == JourneyType.PUBLIC_TRANSPORT) {
            // bus, metro, velo

            if (journey.getSteps() != null && !journey.getSteps().isEmpty()) {
                for (Step step : journey.getSteps()) {
                    if (step.getMode() == Modes.BUS) {
                        tagArray.add(new BooleanTag("result_bus", true));
                    } else if (step.getMode() == Modes.METRO) {
                        tagArray.add(new BooleanTag("result_metro", true));
                    } else if (step.getMode() == Modes.BIKE) {
                        tagArray.add(new BooleanTag("result_bike", true));
                    } else if (step.getMode() == Modes.TRAMWAY) {
                        tagArray.add(new BooleanTag("result_tram", true));
                    }
                }
            }
            tagArray.add(new BooleanTag("result_early", position == 0));
            tagArray.add(new BooleanTag("result_multimodal", journey.isJourneyMultimodal()));

            ISApp.Companion.getTagManager().track("results-tc", tagArray);
        } else if (JourneyType.BIKES.contains(journey.getJourneyType())) {
            ISApp.Companion.getTagManager().track("results-bike", tagArray);
        } else if (journey.getPathCar() != null){
            ISApp.Companion.getTagManager().track("results-car");
        }
    }

    /**
     * Shows a progress dialog, checks the origin and then asks the instant service to create a
     * user journey. Success opens WaitingRoomActivity with the new journey id and ride-sharing
     * type. Failure shows the server message for an HTTP 403 that parses as ErrorResponse.
     */
    private void createUserJourney() {
        final TripParameter tripParameters = Contents.get().getTripParameters();
        if (tripParameters == null) {
            return;
        }
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.attempt_create_ride), true);
        // A my-position origin without location data cannot be sent. The dialog, already showing,
        // is dismissed on this exit as well as in both callbacks.
        if (tripParameters.getFrom() != null
                && tripParameters.getFrom().getMode() == POI.POIMode.MY_POSITION
                && tripParameters.getFrom().getData() == null) {
            Tools.toast(getActivity(), getString(R.string.error_retreive_location));
            // dismiss dialog
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        String idFrom = tripParameters.getFrom().getIdWithPrefix();
        String idTo = tripParameters.getTo().getIdWithPrefix();
        long userid = Contents.get().getUserManager().getUser().getId();
        final String role = Contents.get().getRole().name();
        final String date = tripParameters.getDepartureUserJourneyAsString();
        final String token = FirebaseInstanceId.getInstance().getToken();

        Contents.get().getInstantService().manageUserJourney("C",
                role,
                1,
                userid,
                null,
                idFrom,
                idTo,
                date,
                token,
                new Callback<UserJourney>() {
                    @Override
                    public void success(UserJourney userJourney, Response response) {
                        dialog.dismiss();

                        Intent i = new Intent(getActivity(), WaitingRoomActivity.class);
                        i.putExtra("intent_ujid", userJourney.getJourneyId());
                        i.putExtra("intent_rstype", userJourney.getRidesharingtype());
                        startActivity(i);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        dialog.dismiss();
                        if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(error);
                        } else {
                            if (error.getKind() == RetrofitError.Kind.HTTP && error.getResponse().getStatus() == 403) {
                                Object body = error.getBodyAs(ErrorResponse.class);
                                if (body instanceof ErrorResponse) {
                                    ErrorResponse errorResponse403 = (ErrorResponse) body;
                                    Tools.toast(getActivity(), errorResponse403.getMessage());
                                }
                            }
                            Timber.d(error, "Failed to create user journey");
                        }

                    }
                });
    }

    /**
     * Trackable hooks: this fragment supplies no key mappings and no extra context tags.
     */
    @Override
    public String getMapped(String key) {
        return null;
    }

    @Override
    public List<ISTag> getContext(String screen, String category) {
        return Collections.emptyList();
    }

    /**
     * After a successful private taxi detail, tells the shared view model that the edit-search
     * button was clicked and pops the navigation stack, but only when the host is MainCalbeRio.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (requestCode == PRIVATE_TAXI_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (requireActivity() instanceof MainCalbeRio) {
                tripSearchViewModel.onClickOnEditTripSearchButton();
                ((MainCalbeRio) requireActivity()).getNavController().popBack();
            }
        }
    }

    /**
     * Tells callers whether the last list rebuild found a map whose types did not all fail.
     */
    public boolean hasResult() {
        return hasResult;
    }

}
