/*
 * Drives the trip planner search form. The user picks an origin, an optional via stop and a
 * destination through a separate search screen, sets a departure or arrival time through a popup
 * and a date-time dialog, and adjusts routing options on an options screen. Choices build up in
 * the place fields, in dateTime and in the working TripParameter tmpTripParameter, which is
 * published to the shared Contents store. Results from launched screens are stored as a Runnable
 * in onActivityResult and run from onResume once the form has been refilled. Pressing search
 * validates the form, saves the search to history and hands tmpTripParameter to the
 * ActionSearchListener; tapping a row in the favorites and recent list below refills the form and
 * submits it.
 */
package com.is.android.views.trip.search;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.transition.AutoTransition;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.data.transport.Modes;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.itemdecoration.SimpleDividerItemDecoration;
import com.is.android.components.view.BorderedButtonView;
import com.is.android.domain.favorites.search.FavoriteTripSearch;
import com.is.android.domain.favorites.search.FavoriteTripSearchManager;
import com.is.android.domain.network.ItineraryOption;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.network.location.Flight;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;
import com.is.android.domain.trip.TripParameter;
import com.is.android.helper.TransitionListenerAdapter;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateDialogInterface;
import com.is.android.tools.date.DateTools;
import com.is.android.tools.date.JourneyDateFormatRequest;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.search.SearchTabActivity;
import com.is.android.views.trip.LastTripSearchAdapterItem;
import com.is.android.views.trip.LastTripSearchAdapterV2;
import com.is.android.views.trip.LastTripSearchLastTripAdapterDelegate;
import com.is.android.views.trip.LastTripSearchSectionAdapterDelegate;
import com.is.android.views.trip.resultsv2.TripResultsV2Fragment;
import com.is.android.views.trip.search.options.TripSearchOptionsActivity;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements DateDialogInterface through setDateTime and Trackable through getMapped and
 * getContext, which the tag manager calls back with this fragment as the trackable.
 */
public class TripSearchFragment extends NavigationFragment implements DateDialogInterface, Trackable {

    /**
     * Package and resource type passed to Resources.getIdentifier to find the platform's own hour,
     * minute and amPm wheels inside a TimePicker.
     */
    public static final String DEF_PACKAGE = "android";
    public static final String DEF_TYPE = "id";
    /**
     * One key serves three roles: the boolean argument asking to fill the form from Contents, the
     * same flag in saved state, and the extra holding the TripParameter returned by the options
     * screen.
     */
    public static final String INTENT_TRIP_PARAMETER = "intent_trip_parameter";
    /**
     * Preference flag set after ride sharing has been added to stored favorites, so
     * getAdapterItems runs that migration only once.
     */
    public static final String PREF_FAVORITES_RIDESHARING_MODE_ADDED = "pref_favorites_ridesharing_added";
    /**
     * Offset of today inside the date wheel. The wheel starts pastDays before today, so today sits
     * at index pastDays + TODAY.
     */
    private static final int TODAY = 0;
    private static final int REQUEST_CODE_TRIP_OPTIONS = 20;
    /**
     * Taken when the fragment object is created; setTimeTripParameter measures day intervals
     * against its DAY_OF_YEAR.
     */
    private Calendar now = Calendar.getInstance();
    /**
     * Filled only by setTimeTripParameter, for the analytics interval.
     */
    private Calendar departure = null;
    private Calendar arrival = null;

    protected TextView viaText;

    /**
     * Flight JSON from the arguments or from saved state; it is parsed into arrivalFlight each
     * time the view is created.
     */
    private String flightJson = null;
    /**
     * Chosen date and time; every write goes through setDateTime or initDateTime.
     */
    private Date dateTime;
    /**
     * Menu item id last picked in the time popup. It starts as R.id.now, and validation then
     * forces the GONOW type.
     */
    private int idSelected;
    /**
     * A null origin or destination means "my position" when the matching text shows the mypos
     * string, and means no choice otherwise.
     */
    private POI fromSelected;
    private POI toSelected;
    private POI viaSelected;

    /**
     * Flight set as origin when the fragment opens with one; while it is set, the search screen is
     * launched without flight results.
     */
    private Flight arrivalFlight;
    private ActionSearchListener listener;
    /**
     * True while a flight is bound to an end; it blocks swapping until unlock runs.
     */
    private boolean locked;
    /**
     * When true, onResume fills the form once from Contents.getTripParameters.
     */
    private boolean withTripParameter;
    /**
     * Working parameter: every choice is written here, and it is the object the listener receives.
     */
    private TripParameter tmpTripParameter;
    private SharedPreferences pref;
    /**
     * Deferred work from onActivityResult, run on the next onResume.
     */
    private Runnable activityResultRunnable;
    /**
     * Created on first use by postDelayed; onPause drops its pending callbacks.
     */
    private Handler mHandler;
    /**
     * Adapter position of the last tapped history row; getMapped reads it to pick the tag label.
     */
    private int position;
    /**
     * Mark which end currently holds a flight, so that choosing a non-flight place for that end
     * calls unlock.
     */
    private boolean fromFlight;
    private boolean toFlight;
    private LastTripSearchAdapterV2 lastTripSearchAdapter;

    protected ViewGroup stepsRootLayout;
    protected ViewGroup originLayout;
    protected View originTitle;
    protected TextView originText;
    protected View destinationLayout;
    protected View destinationTitle;
    protected TextView destinationText;
    protected View viaLayout;
    protected View viaTitle;
    protected View viaRemove;
    protected View viaAdd;
    protected BorderedButtonView options;
    protected BorderedButtonView actionButtonSearch;
    protected View buttonSwapOriginDestination;
    protected TextView timeText;
    protected ImageView timeArrow;

    /**
     * Whether the add-via button should show (VIA) or hide (HIDDEN); toggleViaLayout keeps it
     * opposite to the via row's visibility.
     */
    private @TripButtonState
    int tripButtonState;

    public static final int TRIP_BUTTON_STATE_VIA = 1;
    public static final int TRIP_BUTTON_STATE_HIDDEN = 2;

    /**
     * Source-only annotation that limits tripButtonState and updateButtonAddViaState to the two
     * constants above.
     */
    @IntDef({TRIP_BUTTON_STATE_VIA, TRIP_BUTTON_STATE_HIDDEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TripButtonState {
    }

    protected ViewGroup rootContentView;
    /**
     * True after the form is filled from a stored history search (positive database id) or with a
     * flight. While it is true, chosen places are not added to the recent-query completion list.
     */
    protected boolean isLastTripSearch;
    protected RecyclerView historyRecyclerView;

    /**
     * Handles a tap on a favorite or recent row: copies its endpoints, options and time into the
     * form, then presses search.
     */
    private View.OnClickListener onLastTripClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getView() == null) return;

            // The tapped view may be a child of the row, so its adapter position is resolved
            // through its ancestor in the list.
            position = Tools.getItemPositionForDescendantView((RecyclerView) getView().findViewById(R.id.last_trip_searches), v);

            LastTripSearchAdapterItem item = lastTripSearchAdapter.getItem(position);

            // Keeps the leave-now choice when the user never opened the time popup.
            if (idSelected == R.id.now) {
                tmpTripParameter.setType(TripParameter.TripType.GONOW);
            }

            tmpTripParameter.setFrom(item.getParameter().getFrom());
            tmpTripParameter.setTo(item.getParameter().getTo());
            // onLastTripClick ends with a synchronous click on the search button, so the tracking
            // call below runs after the search has been handed off.
            onLastTripClick(item.getParameter());

            // item type 3 is a favorite trip search
            ISApp.Companion.getTagManager().track(TripSearchFragment.this, lastTripSearchAdapter.getItem(position).getType() == LastTripSearchAdapterItem.TYPE_FAV_TRIP ? "favoris_click" : "historique_click", "event");
        }


        // Copies a saved search into the form fields and the working parameter, then submits it.
        private void onLastTripClick(@NonNull TripParameter tripParameter) {

            viaSelected = tripParameter.getVia();

            // mode 12 is the current position
            if (tripParameter.getFrom().getMode() != POI.POIMode.MY_POSITION) {
                fromSelected = tripParameter.getFrom();
                originText.setText(tripParameter.getFrom().getData().getNameAndCity());
            } else {
                fromSelected = null;
                originText.setText(getString(R.string.mypos));
            }

            if (tripParameter.getTo().getMode() != POI.POIMode.MY_POSITION) {
                toSelected = tripParameter.getTo();
                destinationText.setText(tripParameter.getTo().getData().getNameAndCity());
            } else {
                toSelected = null;
                destinationText.setText(getString(R.string.mypos));
            }

            // A via POI without data counts as absent and hides the via row.
            boolean hasViaActiveStatus = viaSelected != null && viaSelected.getData() != null;
            viaText.setText(hasViaActiveStatus ? viaSelected.getData().getNameAndCity() : null);
            toggleViaLayout(hasViaActiveStatus, true);

            // Options are copied onto the working parameter instead of replacing it, so the
            // endpoints set in onClick stay in place; onModeSet runs right after the modes change.
            tmpTripParameter.setOptionAccessibilityDisplay(tripParameter.getOptionAccessibilityDisplay());
            tmpTripParameter.setOptionBikeSpeed(tripParameter.getOptionBikeSpeed());
            tmpTripParameter.setOptionTransportModes(tripParameter.getOptionTransportModes());
            tmpTripParameter.onModeSet();
            tmpTripParameter.setOptionWalkSpeed(tripParameter.getOptionWalkSpeed());
            tmpTripParameter.setOptionWheelchairBoarding(tripParameter.getOptionWheelchairBoarding());
            updateMoreOptionsState();


            // A positive database id marks a search loaded from history storage.
            isLastTripSearch = tripParameter.getIdDatabase() > 0;

            // Builds a date-time pattern from the date and time-of-day resource formats, using the
            // 24-hour or 12-hour format according to the device setting.
            String timeFormat = DateFormat.is24HourFormat(getContext()) ? getContext().getResources().getString(R.string.trip_search_time_format_24_hours) : getContext().getResources().getString(R.string.trip_search_time_format_12_hours);
            String datePattern = getContext().getResources().getString(R.string.trip_search_date_format);
            SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.trip_search_date_time_format, datePattern, timeFormat), Locale.getDefault());

            Calendar currentCalendar = new GregorianCalendar();
            Calendar selectedCalendar = new GregorianCalendar();
            StringBuilder builder = null;
            // An arrival time wins over a departure time; with neither, the current time is used
            // under the departure prefix.
            if (tripParameter.getArrivalTime() != null) {
                builder = new StringBuilder(getString(R.string.arrival_on));
                selectedCalendar.setTime(tripParameter.getArrivalTime());
            } else if (tripParameter.getDepartureTime() != null) {
                builder = new StringBuilder(getString(R.string.departure_on));
                selectedCalendar.setTime(tripParameter.getDepartureTime());
            } else {
                builder = new StringBuilder(getString(R.string.departure_on));
                selectedCalendar.setTime(new Date());
            }
            boolean before = selectedCalendar.before(currentCalendar);
            // A max-past-days value of -1 enables the reset below for saved times that are already
            // past.
            boolean isTodayOrInFuture = Contents.get().getNetwork().getMaxPastDays() == -1;
            // Example: with max past days at -1, a saved departure dated yesterday is forced to
            // GONOW and its time becomes now. An earlier time today is reset too, unless the type
            // is ONEDAY.
            if (isTodayOrInFuture &&
                    (DateTools.beforeToday(tripParameter.getDepartureTimeAsString(), new JourneyDateFormatRequest())
                            || (before && tripParameter.getType() != TripParameter.TripType.ONEDAY))) {
                tripParameter.setType(TripParameter.TripType.GONOW);
                selectedCalendar = currentCalendar;
            }
            // GONOW shows "leave now", ONEDAY shows "today" or the date alone, and any other type
            // shows the prefix followed by date and time.
            if (tripParameter.getType() == TripParameter.TripType.GONOW) {
                timeText.setText(R.string.leave_now);
            } else if (tripParameter.getType() == TripParameter.TripType.ONEDAY) {
                if (DateTools.isToday(tripParameter.getDepartureTimeAsString(), new JourneyDateFormatRequest())) {
                    timeText.setText(R.string.today);
                    selectedCalendar = currentCalendar;
                } else {
                    // Whole-day searches show only the date, separated from the prefix by a space.
                    timeText.setText(builder.append(" ").append(new SimpleDateFormat(datePattern, Locale.getDefault()).format(selectedCalendar.getTime())).toString());
                }
            } else {
                // Other types append the combined date-time pattern directly to the arrival or
                // departure prefix.
                timeText.setText(builder.append(sdf.format(selectedCalendar.getTime())).toString());
            }

            // setDateTime rejects a time before the allowed window; it then shows "leave now" with
            // a toast and leaves dateTime unchanged.
            setDateTime(selectedCalendar);

            updateSearchButtonState();

            // Submits the refilled form through the search button's listener, which validates it
            // first.
            actionButtonSearch.performClick();
        }
    };


    /**
     * Every instance starts with defaultListener; newInstance(listener) replaces it.
     */
    public TripSearchFragment() {
        setListener(defaultListener());
    }

    /**
     * Receives the validated working TripParameter when a search is submitted.
     */
    public interface ActionSearchListener {
        void onSearch(TripParameter tripParameter);
    }

    /**
     * Returns a new instance of this fragment using the given search listener.
     */
    public static TripSearchFragment newInstance(ActionSearchListener listener) {
        TripSearchFragment fragment = new TripSearchFragment();
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * The boolean becomes the INTENT_TRIP_PARAMETER argument; when true, onResume fills the form
     * from the shared trip parameters.
     */
    public static TripSearchFragment newInstance(boolean withLastTripSearchFragment) {
        TripSearchFragment fragment = new TripSearchFragment();

        Bundle args = withLastTripSearchFragment ? displayFragmentWithLastTripSearch() : new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Default search action. It resets the stored time when the form shows "leave now" and opens
     * the results screen when the host context is the main activity; the TripParameter argument is
     * not read, because validation has already stored it in Contents.
     */
    private ActionSearchListener defaultListener() {
        return tripParameter -> {
            // "Leave now" is detected from the displayed text; the time is reset to the current
            // minute.
            if (timeText.getText().equals(getString(R.string.leave_now))) {
                setDateTime(null);
            }
            if (getContext() instanceof MainCalbeRio) {
                TripResultsV2Fragment.Companion.showFragment((MainCalbeRio) getContext());
            }
        };
    }

    private static Bundle displayFragmentWithLastTripSearch() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(INTENT_TRIP_PARAMETER, true);
        return bundle;
    }

    /**
     * Prepares the working parameter before any view exists. It restores the parameter from saved
     * state or creates a new one, stamps it with the current time and, when a recent location fix
     * lies inside the network, sets its origin to the current position.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ISApp) getActivity().getApplication()).getLocationClient().getLastKnownLocation();
        idSelected = R.id.now;
        this.toFlight = false;
        this.fromFlight = false;
        if (savedInstanceState == null) {
            tmpTripParameter = new TripParameter();
        } else {
            onRestoreInstanceState(savedInstanceState);
        }
        // initDateTime must run before dateTime is copied into tmpTripParameter as the departure.
        initDateTime();

        tmpTripParameter.setDepartureTime(dateTime);
        updateTmpTripParameterToCurrentPositionIfNeeded();
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A change to any of these routing preferences replaces the working parameter with a new
        // one, which drops the chosen places and options. The listener is kept in a field because
        // SharedPreferences holds listeners weakly, and onDestroy must unregister this same
        // instance.
        prefListener = (sharedPreferences, key) -> {
            switch (key) {
                case "pref_transport_modes":
                case "pref_avoid_tolls":
                case "pref_bike_speed":
                case "pref_criterion":
                case "pref_walk_speed":
                case "pref_wheelchair":
                    tmpTripParameter = new TripParameter();
                    break;
                default:
                    break;
            }
        };
        pref.registerOnSharedPreferenceChangeListener(prefListener);
    }


    /**
     * Inflates the form, binds views and listeners, sets up the history list and shows "my
     * position" when the working parameter starts there. bindView clears fromSelected and
     * toSelected, so setFromToCurrentPosition must run after it.
     */
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_search_fragment, container, false);

        // Every network except the one NetworkIds.isStif() reports gets the plain background
        // color.
        if (!NetworkIds.isStif()) view.setBackground(getResources().getDrawable(R.color.backgroundViewColor));

        bindView(view);
        lastTripSearches();
        setHasOptionsMenu(true);

        setFromToCurrentPosition();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Arguments are read once and then cleared, so recreating the view does not reapply the
        // trip-parameter flag; the flight kept from them is applied at each view creation.
        Bundle args = getArguments();
        if (args != null) {
            withTripParameter = args.getBoolean(INTENT_TRIP_PARAMETER, false);
            if (args.containsKey("intentsrcflight")) {
                flightJson = args.getString("intentsrcflight");
            }
            args.clear();
        }
        // onViewStateRestored runs after this method, so a flight it restores is applied at the
        // next view creation. Parsing sets the flight as origin and locks its time.
        if (flightJson != null) {
            arrivalFlight = new Gson().fromJson(flightJson, Flight.class);
            configureWithArrivalFlight();
        }
    }

    /**
     * Toolbar titled with the trip planner name for the navigation host.
     */
    @org.jetbrains.annotations.Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        return new ToolbarOptions.Builder().setTitle(getString(R.string.nav_tripplanner)).build();
    }

    /**
     * Default bottom bar options for the navigation host.
     */
    @Override
    public BottomBarOptions hasBottomBar() {
        return new BottomBarOptions.Builder().build();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending delayed work, such as the via toggle and deferred activity results, so
        // that it cannot run against a paused view.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        pref.unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;

    /**
     * Builds the history rows. Favorites come first: a header and one row per favorite, only when
     * favorites are enabled and the list is not empty. When a manager exists, a recent header
     * follows with the searches from getLastSearches(10).
     */
    private List<LastTripSearchAdapterItem> getAdapterItems() {

        List<LastTripSearchAdapterItem> items = new ArrayList<>();

        if (FavoriteTripSearchManager.isFavoriteTripSearchEnabled()) {
            List<FavoriteTripSearch> favorites = FavoriteTripSearchManager.getInstance().getAll();
            if (!favorites.isEmpty()) {
                items.add(new LastTripSearchAdapterItem(getString(R.string.favorites)));

                // One-time migration: on networks offering ride sharing, ride sharing is added to
                // each favorite's transport modes, and a flag is then saved so that later calls
                // skip this step.
                SharedPreferences sharedPreferences = Parameters.getSharedPreferences(ISApp.getAppContext());
                boolean favoritesRidesharingModeAdded = sharedPreferences.getBoolean(PREF_FAVORITES_RIDESHARING_MODE_ADDED, false);
                boolean isRideSharingNetwork = Contents.get().getNetwork().getModes().contains(Modes.RIDESHARING.getMode());
                boolean saveNeeded = false;

                for (FavoriteTripSearch favorite : favorites) {
                    // The condition does not change inside the loop, so on a ride-sharing network
                    // with the flag unset, every favorite is visited and saveNeeded becomes true
                    // even when all of them already had the mode.
                    if (isRideSharingNetwork && !favoritesRidesharingModeAdded) {
                        TripParameter tripParameter = favorite.getTripParameter();
                        if (!tripParameter.getOptionTransportModes().getValue().contains(Modes.RIDESHARING)) {
                            List<Modes> modes = tripParameter.getOptionTransportModes().getValue();
                            // The mode list is changed in place and then set back as a manual
                            // value on the same option.
                            modes.add(Modes.RIDESHARING);
                            tripParameter.getOptionTransportModes().setManualValue(modes);
                            favorite.setTripParameter(tripParameter);
                        }
                        saveNeeded = true;
                    }
                    // item type 3 is a favorite trip search
                    items.add(new LastTripSearchAdapterItem(LastTripSearchAdapterItem.TYPE_FAV_TRIP, favorite.getTripParameter()));
                }
                if (saveNeeded)
                    sharedPreferences.edit().putBoolean(PREF_FAVORITES_RIDESHARING_MODE_ADDED, true).apply();
            }
        }

        if (Contents.get().getLastTripSearchManager() != null) {
            // Reloads stored searches with the activity before reading them.
            Contents.get().getLastTripSearchManager().fetchTripSearches(getActivity());

            ArrayList<TripParameter> lastTripsSearches = Contents.get().getLastTripSearchManager().getLastSearches(10);
            // The recent header is added even when there are no recent searches.
            items.add(new LastTripSearchAdapterItem(getString(R.string.last_trip)));
            for (TripParameter lastTripsSearch : lastTripsSearches) {
                // item type 2 is a recent trip search
                items.add(new LastTripSearchAdapterItem(LastTripSearchAdapterItem.TYPE_LAST_TRIP, lastTripsSearch));
            }
        }
        return items;
    }

    /**
     * Sets up the history list. Rows use the last-trip delegate with onLastTripClickListener,
     * headers use the section delegate, and swipes go through DismissSwipeHelper attached by an
     * ItemTouchHelper.
     */
    private void lastTripSearches() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        historyRecyclerView.setLayoutManager(layoutManager);
        historyRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));


        AdapterDelegatesManager<List<LastTripSearchAdapterItem>> delegatesManager = new AdapterDelegatesManager<>();
        delegatesManager.addDelegate(new LastTripSearchLastTripAdapterDelegate(getActivity(), onLastTripClickListener))
                .addDelegate(new LastTripSearchSectionAdapterDelegate(getActivity()));

        lastTripSearchAdapter = new LastTripSearchAdapterV2(delegatesManager, getAdapterItems());
        historyRecyclerView.setAdapter(lastTripSearchAdapter);
        DismissSwipeHelper dismissSwipeHelper = new DismissSwipeHelper(getActivity(), lastTripSearchAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dismissSwipeHelper);
        itemTouchHelper.attachToRecyclerView(historyRecyclerView);
        dismissSwipeHelper.setUpAnimationDecoratorHelper(historyRecyclerView);
    }

    /**
     * Rebuilds every row from storage; onResume calls it, so new searches and favorites appear
     * when the user returns. The whole list is replaced, hence the full data-set refresh.
     */
    private void updateRecentTrips() {
        lastTripSearchAdapter.setItems(getAdapterItems());
        lastTripSearchAdapter.notifyDataSetChanged();
    }

    public void setListener(ActionSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the flags from the keys used for the arguments, then clears the bundle. onCreate has
     * already read tmpTripParameter from the same bundle before this runs.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            withTripParameter = savedInstanceState.getBoolean(INTENT_TRIP_PARAMETER, false);
            if (savedInstanceState.containsKey("intentsrcflight")) {
                flightJson = savedInstanceState.getString("intentsrcflight");
            }
            savedInstanceState.clear();
        }
    }

    /**
     * Refreshes history, fills the form from Contents when asked to, updates the button states and
     * then runs any deferred activity result. Posting with no delay runs the result after onResume
     * returns, so a place picked on the search screen is applied after the refill from the older
     * shared parameters.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateRecentTrips();

        if (withTripParameter) {
            setFieldsWithTripParameter();
        } else if (tmpTripParameter != null && tmpTripParameter.getFrom() != null) {
            setFieldsWithTripParameter();
        }

        updateSearchButtonState();

        updateMoreOptionsState();

        if (activityResultRunnable != null) {
            postDelayed(activityResultRunnable, 0);
            activityResultRunnable = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the working parameter is saved; onCreate reads it back under the same key.
        outState.putParcelable("tmpTripParameter", tmpTripParameter);
    }

    /**
     * Called from onCreate only when a saved bundle exists.
     */
    private void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tmpTripParameter = savedInstanceState.getParcelable("tmpTripParameter");
        }
    }

    /**
     * Copies the shared parameters from Contents into the form. Endpoints with data fill their
     * texts, and a departure time, or else an arrival time, fills the time text. It ends by
     * clearing withTripParameter, so a fill requested by the arguments happens only once.
     */
    public void setFieldsWithTripParameter() {

        TripParameter tripParameter = Contents.get().getTripParameters();
        if (tripParameter != null) {

            fromSelected = tripParameter.getFrom();
            // An endpoint without data counts as unset; its previous text is left as it was.
            if (fromSelected != null && fromSelected.getData() != null) {
                originText.setText(Tools.getPoiNameAndCity(fromSelected));
            } else {
                fromSelected = null;
            }

            viaSelected = tripParameter.getVia();

            if (viaSelected != null && viaSelected.getData() != null) {
                viaText.setText(Tools.getPoiNameAndCity(viaSelected));
                // Shows the via row without animation; a missing via leaves the row as it was.
                toggleViaLayout(true, false);
            } else {
                viaSelected = null;
            }

            toSelected = tripParameter.getTo();

            if (toSelected != null && toSelected.getData() != null) {
                destinationText.setText(Tools.getPoiNameAndCity(toSelected));
            } else {
                toSelected = null;
            }

            // The quotes open and close a literal run in SimpleDateFormat, so the "at" word
            // between date and time prints as text instead of being read as pattern letters.
            String timeFormat = "' " + (DateFormat.is24HourFormat(getContext()) ? getContext().getResources().getString(R.string.trip_search_time_format_24_hours) : getContext().getResources().getString(R.string.trip_search_time_format_12_hours));
            String datePattern = " " + getContext().getResources().getString(R.string.trip_search_date_format) + " '";
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern + getString(R.string.at_hour) + timeFormat, Locale.getDefault());


            // When neither time is set, the time text and dateTime keep their current values.
            if (tripParameter.getDepartureTime() != null) {
                Calendar departureCalendar = new GregorianCalendar();
                departureCalendar.setTime(tripParameter.getDepartureTime());
                setDateTime(departureCalendar);
                timeText.setText(getText(R.string.departure_on) + sdf.format(departureCalendar.getTime()));
            } else if (tripParameter.getArrivalTime() != null) {
                Calendar arrivalCalendar = new GregorianCalendar();
                arrivalCalendar.setTime(tripParameter.getArrivalTime());
                setDateTime(arrivalCalendar);
                timeText.setText(getText(R.string.arrival_on) + sdf.format(arrivalCalendar.getTime()));
            }
        }
        withTripParameter = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both results are stored as a Runnable here and run from onResume.
        switch (requestCode) {
            // search screen result
            case 2005:
                // The search screen result is applied whatever its result code; populateEditText
                // returns early when no place came back.
                activityResultRunnable = () -> {
                    populateEditText(intent);
                    updateSearchButtonState();
                    validSearchParameters();
                };
                break;
            case REQUEST_CODE_TRIP_OPTIONS:
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled options screen leaves the working parameter unchanged.
                    activityResultRunnable = () -> refreshTripOptions(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the whole working parameter with the one the options screen returned, then
     * refreshes the options check mark.
     */
    private void refreshTripOptions(Intent data) {
        if (data != null && data.hasExtra(TripSearchFragment.INTENT_TRIP_PARAMETER)) {
            tmpTripParameter = data.getParcelableExtra(TripSearchFragment.INTENT_TRIP_PARAMETER);
        }
        updateMoreOptionsState();
    }

    /**
     * Shows a done icon at the end of the options button only when some option differs from its
     * default.
     */
    private void updateMoreOptionsState() {
        boolean areOptionsDefault = tmpTripParameter.areOptionsDefault();
        options.setCompoundDrawablesWithIntrinsicBounds(0, 0, areOptionsDefault ? 0 : R.drawable.ic_done_black_24dp, 0);
    }

    /**
     * After the search-activity finishes, we need to populate the edit-texts with the values chosen by the user
     *
     * @param data The data the activity returned
     */
    private void populateEditText(Intent data) {
        if (data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            int srcId = extras.getInt("intent_src_res_id");
            int poiMode = extras.getInt("intent_poi_mode");
            // Without a place nothing changes, not even Contents.
            Place place = Tools.getPlaceFromIntent(data);
            if (place == null)
                return;

            boolean isFlight = place.isFlight();

            if (srcId == originText.getId()) {
                fromSelected = new POI(poiMode, place);
                tmpTripParameter.setFrom(fromSelected);
                // Places chosen while the form holds a history or flight search are not added to
                // completion.
                if (!isLastTripSearch)
                    Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), fromSelected);
                // A flight locks the time to the flight's date and shows the airline flight,
                // airport and date as the origin text.
                if (isFlight) {
                    Flight flight = (Flight) place;
                    fromFlight = true;
                    lockFlightItem(flight);
                    originText.setText(flight.getAirlineflight() + ',' + flight.getAirportid() + " (" + flight.getResumeDate() + ')');
                    isLastTripSearch = true;
                } else {
                    // if there was a flight bundled to the origin
                    // now remove it
                    if (fromFlight) unlock();
                    if (originText != null)
                        originText.setText(place.getNameAndCity());
                    isLastTripSearch = false;
                }
                isLastTripSearch = false;
            } else if (srcId == destinationText.getId()) {
                toSelected = new POI(poiMode, place);
                tmpTripParameter.setTo(toSelected);
                // Unlike the origin, a flight destination is never saved to completion.
                if (!isLastTripSearch && !isFlight)
                    Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), toSelected);
                if (isFlight) {
                    isLastTripSearch = true;
                    toFlight = true;
                    Flight flight = (Flight) place;
                    lockFlightItem(flight);
                    // The flight's first destination supplies the name shown.
                    destinationText.setText(flight.getAirlineflight() + "," + ((Destination) flight.getDestinations().get(0)).getName() + " (" + flight.getResumeDate() + ")");
                } else {
                    // if there was a flight bundled to the destination
                    // now remove it
                    if (toFlight) unlock();
                    destinationText.setText(place.getNameAndCity());
                    isLastTripSearch = false;
                }
            } else if (srcId == viaText.getId()) {
                // Shows the via row 400 ms later through the fragment handler, so that onPause can
                // cancel it.
                postDelayed(() -> toggleViaLayout(true, true), 400);
                viaSelected = new POI(poiMode, place);
                tmpTripParameter.setVia(viaSelected);
                if (!isLastTripSearch && !isFlight)
                    Contents.get().getRecentQueriesManager().saveInCompletion(getActivity(), viaSelected);
                // A flight chosen as via keeps the previous via text.
                if (!isFlight) {
                    viaText.setText(place.getNameAndCity());
                    isLastTripSearch = false;
                }
            }
            // Published so that setFieldsWithTripParameter, which reads the form back from
            // Contents on resume, sees the new choice.
            Contents.get().setTripParameters(tmpTripParameter);
        }
    }

    /**
     * All delayed work goes through one handler created on first use, so that onPause can cancel
     * it in a single call.
     */
    private void postDelayed(Runnable runnable, int delay) {
        if (mHandler == null) mHandler = new Handler();
        mHandler.postDelayed(runnable, delay);
    }

    /**
     * Makes the arrival flight the origin, locks the time to its date and shows its airline
     * flight, airport and date.
     */
    private void configureWithArrivalFlight() {
        // mode 7 is a flight
        this.fromSelected = new POI(POI.POIMode.FLIGHT, arrivalFlight);
        lockFlightItem(arrivalFlight);
        originText.setText(arrivalFlight.getAirlineflight() + "," + arrivalFlight.getAirportid() + " (" + arrivalFlight.getResumeDate() + ")");
    }


    /**
     * Just grab all the views
     *
     * @param layout The parent layout to find the views in
     */
    private void bindView(View layout) {
        initViews(layout);
        listeners();
        actionButtonSearch.setOnClickListener(view -> {
            // The listener runs only when validation passes. On failure, validation shows a toast;
            // on success, it stores the parameter in Contents and history.
            if (TripSearchFragment.this.listener != null && validSearchParameters()) {
                listener.onSearch(tmpTripParameter);
            }
            // The search tap is tracked whether or not validation passed.
            ISApp.Companion.getTagManager().track("search");
        });
        /*
         * Reset the selected from/to values; the texts are kept.
         */
        if (fromSelected != null) {
            fromSelected = null;
        }
        if (toSelected != null) {
            toSelected = null;
        }

        // Needs the views bound above, since it sets viaAdd visibility.
        initButtonSwapState();
    }


    private void initViews(View layout) {
        rootContentView = (ViewGroup) layout.findViewById(R.id.rootContentView);

        stepsRootLayout = (ViewGroup) layout.findViewById(R.id.origin_destination);
        originLayout = (ViewGroup) layout.findViewById(R.id.originLayout);
        originTitle = layout.findViewById(R.id.originTitle);
        originText = (TextView) layout.findViewById(R.id.originText);
        viaText = (TextView) layout.findViewById(R.id.viaText);
        timeText = (TextView) layout.findViewById(R.id.timeText);
        timeArrow = (ImageView) layout.findViewById(R.id.timeArrow);
        viaRemove = layout.findViewById(R.id.viaRemove);
        viaLayout = layout.findViewById(R.id.viaLayout);
        viaTitle = layout.findViewById(R.id.viaTitle);
        destinationLayout = layout.findViewById(R.id.destinationLayout);
        destinationTitle = layout.findViewById(R.id.destinationTitle);
        destinationText = (TextView) layout.findViewById(R.id.destinationText);
        buttonSwapOriginDestination = layout.findViewById(R.id.swapOriginDestination);
        viaAdd = layout.findViewById(R.id.viaAdd);
        options = (BorderedButtonView) layout.findViewById(R.id.ButtonOptions);
        actionButtonSearch = (BorderedButtonView) layout.findViewById(R.id.ButtonSearch);
        historyRecyclerView = (RecyclerView) layout.findViewById(R.id.last_trip_searches);
    }

    /**
     * Shows a dialog with a day wheel and a time picker. The day wheel lists each day from
     * pastDays before today to maxFuturDay after it, labelled today, tomorrow or by date. OK
     * rebuilds the date as today minus pastDays plus the wheel index, applies the hour and the
     * minute step, and stores the result.
     */
    private void launchDateTimePicker(String pickerTitle) {
        final Context context = getActivity();
        final View view = LayoutInflater.from(context).inflate(R.layout.date_time_picker, null);
        Calendar startTime = new GregorianCalendar();
        int numberDays = Contents.get().getNetwork().getMaxFuturDay();
        Calendar endTime = new GregorianCalendar(), calendarToday = new GregorianCalendar(), calendarTomorrow = new GregorianCalendar();
        calendarTomorrow.add(Calendar.DATE, 1);

        // A max past days of -1 becomes 0, so the window then starts today.
        int pastDays = Contents.get().getNetwork().getMaxPastDays() != -1 ? Contents.get().getNetwork().getMaxPastDays() : 0;

        // A max future day of -1 leaves endTime at now, so the wheel ends at today.
        if (numberDays != -1) endTime.add(Calendar.DATE, numberDays);
        if (pastDays != -1) startTime.add(Calendar.DATE, -pastDays);
        else startTime.setTime(calendarToday.getTime());

        final NumberPicker datePicker = (NumberPicker) view.findViewById(R.id.datePicker);
        Tools.setDividerColor(datePicker);

        final SimpleDateFormat sdf = new SimpleDateFormat(getContext().getResources().getString(R.string.trip_search_date_picker_format), Locale.getDefault());
        List<String> dates = new ArrayList<>();

        // Each pass adds one day to startTime, so the list holds pastDays + numberDays + 1 labels.
        // With pastDays 2 and numberDays 7 that is 10 entries, with today at index 2. Today and
        // tomorrow are recognised by comparing exact Date values.
        while (startTime.getTime().getTime() <= endTime.getTime().getTime()) {
            if (calendarToday.getTime().equals(startTime.getTime()))
                dates.add(getString(R.string.today));
            else if (calendarTomorrow.getTime().equals(startTime.getTime()))
                dates.add(getString(R.string.tomorrow));
            else dates.add(sdf.format(startTime.getTime()));
            startTime.add(Calendar.DATE, 1);
        }

        datePicker.setMinValue(0);
        datePicker.setMaxValue(dates.size() - 1);
        datePicker.setDisplayedValues(dates.toArray(new String[dates.size()]));
        // Preselects today, which sits at index pastDays.
        datePicker.setValue(pastDays + TODAY);
        datePicker.setWrapSelectorWheel(false);


        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));

        // Minute step of the time picker; the minute wheel shows multiples of it, and its value is
        // an index, not a minute.
        final int minuteInterval = Contents.get().getNetwork().getTimePickerMinuteInterval();

        Resources system = Resources.getSystem();
        // Looks up the platform's internal hour and minute wheels of the TimePicker to recolor
        // their dividers and replace the minute labels.
        int hourNumberPickerId = system.getIdentifier("hour", DEF_TYPE, DEF_PACKAGE);
        int minuteNumberPickerId = system.getIdentifier("minute", DEF_TYPE, DEF_PACKAGE);


        NumberPicker hourPicker = (NumberPicker) timePicker.findViewById(hourNumberPickerId);
        NumberPicker minutePicker = (NumberPicker) timePicker.findViewById(minuteNumberPickerId);
        Tools.setDividerColor(hourPicker);
        Tools.setDividerColor(minutePicker);
        setTimePickerMinuteInterval(minutePicker, minuteInterval);

        // When a time is already chosen, the day wheel moves to today, to the chosen day when it
        // is listed, or else to the day after today. Today is detected by month and day of month
        // only.
        if (!timeText.getText().equals(getString(R.string.leave_now))) {
            Calendar calendarForToday = new GregorianCalendar();
            Calendar calendarForPicker = new GregorianCalendar();
            calendarForPicker.setTime(dateTime);

            if (calendarForPicker.get(Calendar.MONTH) == calendarForToday.get(Calendar.MONTH) && calendarForPicker.get(Calendar.DAY_OF_MONTH) == calendarForToday.get(Calendar.DAY_OF_MONTH))
                datePicker.setValue(pastDays + TODAY);
            else if (dates.indexOf(sdf.format(dateTime)) == -1)
                datePicker.setValue(pastDays + 1);
            else
                datePicker.setValue(dates.indexOf(sdf.format(dateTime)));
        } else setDateTime(null);
        // Starts one step after the stored minute. With a 5-minute step, 14:52 gives 57 and index
        // (57-1)/5 = 11, shown as 55; 14:58 gives 63, which rolls to 15:03 with index 0, shown as
        // 15:00.
        int initialMin = dateTime.getMinutes() + minuteInterval;
        int initialHour = dateTime.getHours();

        // Only a sum strictly above 60 rolls into the next hour; a sum of exactly 60 stays in the
        // current hour. Passing 23h moves the date picker, not the stored date, forward by one day
        // and resets the hour to 0.
        if (initialMin > 60) {
            initialMin -= 60;
            if (++initialHour == 24) {
                datePicker.setValue(datePicker.getValue() + 1);
                initialHour = 0;
            }
        }

        timePicker.setCurrentHour(initialHour);
        // Turns the minute into a wheel index. Subtracting one moves an exact step to the slot
        // before it, so with a step of 5, minute 55 gives index 10, shown as 50.
        timePicker.setCurrentMinute((initialMin - 1) / minuteInterval);

        if (!DateFormat.is24HourFormat(context)) {
            // The AM/PM wheel exists only in 12-hour mode.
            NumberPicker ampmNumberPicker = (NumberPicker) timePicker.findViewById(system.getIdentifier("amPm", DEF_TYPE, DEF_PACKAGE));
            Tools.setDividerColor(ampmNumberPicker);
        }

        ((TextView) view.findViewById(R.id.title)).setText(pickerTitle);

        // getButton works only after show, so the OK handler is attached afterwards. It replaces
        // the default dismiss, and the dialog then closes only from that handler or from cancel.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(true)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        dialog.show();

        final int finalPastDays = pastDays;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(view1 -> {
            NumberPicker numberPicker = (NumberPicker) dialog.findViewById(R.id.datePicker);
            TimePicker timePicker1 = (TimePicker) dialog.findViewById(R.id.timePicker);

            String timeFormat = "' " + (DateFormat.is24HourFormat(context) ? getContext().getResources().getString(R.string.trip_search_time_format_24_hours) : getContext().getResources().getString(R.string.trip_search_time_format_12_hours));
            String datePattern = " " + getContext().getResources().getString(R.string.trip_search_date_format);
            SimpleDateFormat sdf1 = new SimpleDateFormat(datePattern + " '" + getString(R.string.at_hour) + timeFormat, Locale.getDefault());

            // Example: pastDays 2 and wheel index 3 give today plus one day, at the picked hour
            // and at index times the minute step. Seconds and milliseconds keep the current clock
            // values.
            Calendar date = new GregorianCalendar();
            date.add(Calendar.DATE, -finalPastDays);
            date.add(Calendar.DATE, numberPicker.getValue());
            date.set(Calendar.HOUR_OF_DAY, timePicker1.getCurrentHour());
            date.set(Calendar.MINUTE, timePicker1.getCurrentMinute() * minuteInterval);

            // The prefix follows the dialog title, so only the arrival title produces "arrival
            // on".
            String dateTimeStartWord = pickerTitle.equals(getString(R.string.set_arrival_time)) ? getString(R.string.arrival_on) : getString(R.string.departure_on);
            timeText.setText(dateTimeStartWord + sdf1.format(date.getTime()));

            // setTimeTripParameter must follow setDateTime, because it copies dateTime into the
            // working parameter. If setDateTime rejects the date, the previous dateTime is copied
            // instead.
            setDateTime(date);
            setTimeTripParameter();
            dialog.dismiss();
        });

    }


    /**
     * Turns the minute wheel into steps: with a step of 15 it shows 00, 15, 30 and 45 at indexes 0
     * to 3.
     */
    private void setTimePickerMinuteInterval(NumberPicker np, int newNumber) {
        np.setMinValue(0);
        int maxValue = 60 / newNumber;
        np.setMaxValue(maxValue - 1);
        List<String> displayedValues = new ArrayList<>();
        for (int i = 0; i < 60; i += newNumber)
            displayedValues.add(String.format("%02d", i));
        np.setDisplayedValues(displayedValues.toArray(new String[displayedValues.size()]));
    }

    /**
     * Attaches the click handlers. Origin, via and destination open the search screen, the time
     * text and arrow open the time popup, and the other buttons handle options, via and swap.
     */
    private void listeners() {
        // The last argument goes to the search screen as its position extra: 1 for origin and via,
        // 0 for destination.
        originText.setOnClickListener(v -> launchSearchView(originText.getId(), R.string.trip_search_departure_hint, 1));

        viaText.setOnClickListener(v -> launchSearchView(viaText.getId(), R.string.trip_search_step_hint, 1));

        // Popup with three choices. "Leave now" applies at once; the other two set the trip type
        // and then open the date-time picker titled with the item's text.
        View.OnClickListener viewTimeListener = v -> {
            PopupMenu popupMenu = new PopupMenu(getActivity(), timeText);
            popupMenu.getMenu().add(1, R.id.now, 1, getString(R.string.leave_now));
            popupMenu.getMenu().add(1, R.id.departure, 2, getString(R.string.set_departure_time));
            popupMenu.getMenu().add(1, R.id.arrival, 3, getString(R.string.set_arrival_time));
            popupMenu.show();
            popupMenu.setOnMenuItemClickListener((menuItem) -> {
                // Stored before branching so that setTimeTripParameter, called when the picker is
                // confirmed, knows whether dateTime is an arrival.
                idSelected = menuItem.getItemId();
                if (menuItem.getItemId() == R.id.now) {
                    tmpTripParameter.setType(TripParameter.TripType.GONOW);
                    timeText.setText(R.string.leave_now);
                    // Resets dateTime to the current minute and copies it as the departure.
                    setDateTime(null);
                    tmpTripParameter.setDepartureTime(dateTime);
                } else if (menuItem.getItemId() == R.id.departure) {
                    tmpTripParameter.setType(TripParameter.TripType.DEPARTURE);
                    launchDateTimePicker(menuItem.getTitle().toString());
                } else if (menuItem.getItemId() == R.id.arrival) {
                    tmpTripParameter.setType(TripParameter.TripType.ARRIVAL);
                    launchDateTimePicker(menuItem.getTitle().toString());
                } else if (menuItem.getItemId() == R.id.entire_day) {
                    tmpTripParameter.setType(TripParameter.TripType.ONEDAY);
                    launchDateTimePicker(menuItem.getTitle().toString());
                }
                // Returning false leaves the menu click unconsumed.
                return false;
            });
            ISApp.Companion.getTagManager().track("date");
        };
        timeText.setOnClickListener(viewTimeListener);
        timeArrow.setOnClickListener(viewTimeListener);

        destinationText.setOnClickListener(v -> launchSearchView(destinationText.getId(), R.string.trip_search_arrival_hint, 0));

        options.setOnClickListener(view -> showTripOptions());

        viaRemove.setOnClickListener(v -> toggleViaLayout(false, true));

        // The add-via button reuses the via text's click, which opens the search screen for the
        // via stop.
        viaAdd.setOnClickListener(v -> viaText.performClick());

        buttonSwapOriginDestination.setOnClickListener(v -> {
            // Swapping is refused while a flight is bound to an end.
            if (locked) {
                Tools.toast(getActivity(), getActivity().getResources().getString(R.string.swap_departure_flight_disable));
            } else
                swapOriginDestinationViews();
        });
    }

    /**
     * The add-via button starts visible when the working parameter has via enabled.
     */
    private void initButtonSwapState() {
        if (tmpTripParameter.isViaEnabled())
            tripButtonState = TRIP_BUTTON_STATE_VIA;
        else
            tripButtonState = TRIP_BUTTON_STATE_HIDDEN;
        updateButtonAddViaState(tripButtonState, false);
    }

    /**
     * Shows or hides the add-via button, with a scale and fade animation when asked. When the
     * network has no via option, the button is always hidden.
     */
    public void updateButtonAddViaState(@TripButtonState int newState, boolean animated) {

        if (!isViaEnabled()) {
            viaAdd.setVisibility(View.GONE);
            return;
        }

        if (newState == TRIP_BUTTON_STATE_HIDDEN) {
            if (animated) {
                ViewCompat.animate(viaAdd)
                        .alpha(0f)
                        .scaleX(0f)
                        .scaleY(0f)
                        .setStartDelay(200)
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .withLayer()
                        .withEndAction(() -> {
                            // After the fade-out the view is reset to full size and opacity before
                            // it is hidden, so a later non-animated show appears at normal size.
                            viaAdd.setAlpha(1f);
                            viaAdd.setScaleX(1f);
                            viaAdd.setScaleY(1f);
                            viaAdd.setVisibility(View.GONE);
                        });
            } else viaAdd.setVisibility(View.GONE);
        } else if (animated) {
            // Starts at zero opacity and scale so the grow animation begins from nothing.
            viaAdd.setAlpha(0f);
            viaAdd.setScaleX(0f);
            viaAdd.setScaleY(0f);
            viaAdd.setVisibility(View.VISIBLE);
            ViewCompat.animate(viaAdd)
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .withLayer();
        } else viaAdd.setVisibility(View.VISIBLE);
    }

    /**
     * True when the network's layout lists the VIA itinerary option.
     */
    private boolean isViaEnabled() {
        return Contents.get().getNetwork().getLayouts().getEnumItineraryOptions().contains(ItineraryOption.VIA);
    }

    /**
     * Shows or hides the via row and keeps the add-via button in the opposite state; hiding also
     * clears viaSelected. It returns at once when the row already has the requested visibility.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void toggleViaLayout(boolean visible, boolean animated) {
        if (viaLayout.getVisibility() == View.VISIBLE && visible || viaLayout.getVisibility() != View.VISIBLE && !visible)
            return;

        // ChangeBounds animates the layout change of the root view, excluding the add-via button,
        // which runs its own animation.
        if (animated && isKitKatCompatible()) {
            ChangeBounds transition = new ChangeBounds();
            transition.excludeChildren(R.id.viaAdd, true);
            TransitionManager.beginDelayedTransition(rootContentView, transition);
        }
        if (visible) {
            tripButtonState = TRIP_BUTTON_STATE_HIDDEN;
            updateButtonAddViaState(tripButtonState, animated);
            // The via title fades in 150 ms after the row appears.
            viaTitle.setAlpha(0);
            viaTitle.animate().alpha(1).setStartDelay(150);
            viaLayout.setVisibility(View.VISIBLE);
        } else {
            tripButtonState = TRIP_BUTTON_STATE_VIA;
            updateButtonAddViaState(tripButtonState, animated);
            viaLayout.setVisibility(View.GONE);
            // Validation also clears the via when the row is hidden, so a hidden via never reaches
            // a search.
            viaSelected = null;
        }
    }

    /**
     * Swaps origin and destination. With transitions, the two rows trade places with animation;
     * when the transition ends they are swapped back while the texts and places trade, so the rows
     * end in their first order with exchanged contents. Titles and the swap button fade out during
     * the move and back in afterwards.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void swapOriginDestinationViews() {
        String from = originText.getText().toString();
        String to = destinationText.getText().toString();

        // Nothing to swap when both texts are empty.
        if (TextUtils.isEmpty(from) && TextUtils.isEmpty(to)) return;

        final boolean animateAvailable = isKitKatCompatible();

        FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();

        if (animateAvailable) {
            AutoTransition transition = new AutoTransition();
            transition.setDuration(400);
            transition.setInterpolator(interpolator);

            transition.addListener(new TransitionListenerAdapter() {
                @Override
                public void onTransitionEnd(Transition transition) {
                    swapChildrenViews(stepsRootLayout, originLayout, destinationLayout);
                    swapFromToValues();
                    originTitle.animate().alpha(1).setDuration(200).withLayer();
                    destinationTitle.animate().alpha(1).setDuration(200).withLayer();
                    buttonSwapOriginDestination.animate().alpha(1).setDuration(200).withLayer();
                }
            });
            // beginDelayedTransition must come before the reordering so that the move is captured
            // and animated.
            TransitionManager.beginDelayedTransition(stepsRootLayout, transition);

            originTitle.animate().alpha(0).setDuration(150).withLayer();
            destinationTitle.animate().alpha(0).setDuration(150).withLayer();
            buttonSwapOriginDestination.animate().alpha(0).setDuration(150).withLayer();
            swapChildrenViews(stepsRootLayout, originLayout, destinationLayout);
        } else {
            // Without transitions only the values trade.
            swapFromToValues();
        }
    }

    /**
     * Reinserts each child at the other's first index. Example: [L, X, R] with L at 0 and R at 2.
     * Removing L gives [X, R], adding L at 2 gives [X, R, L], removing R gives [X, L], and adding
     * R at 0 gives [R, X, L].
     */
    private static void swapChildrenViews(ViewGroup layout, View left, View right) {
        int leftIndex = layout.indexOfChild(left);
        int rightIndex = layout.indexOfChild(right);

        // keep the initial indexes so both children can trade places
        layout.removeView(left);
        layout.addView(left, rightIndex);

        layout.removeView(right);
        layout.addView(right, leftIndex);
    }

    /**
     * Transitions are used only from API level 19 (KitKat) on.
     */
    private static boolean isKitKatCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Trades the displayed texts and the chosen places, writes them to the working parameter and
     * publishes it to Contents. A null place, meaning "my position" or no choice, moves along with
     * its text.
     */
    private void swapFromToValues() {
        String from = originText.getText().toString();
        String to = destinationText.getText().toString();

        if (from != null && !from.equals("")) destinationText.setText(from);
        else destinationText.setText("");

        if (to != null && !to.equals("")) originText.setText(to);
        else originText.setText("");

        POI tmp = fromSelected;
        fromSelected = toSelected;
        toSelected = tmp;

        tmpTripParameter.setFrom(fromSelected);
        tmpTripParameter.setTo(toSelected);

        Contents.get().setTripParameters(tmpTripParameter);
        // The swapped search counts as a new one, so places chosen next are saved to completion.
        isLastTripSearch = false;
    }

    /**
     * Opens the search screen with request code 2005. srcResId comes back in the result and tells
     * populateEditText which field to fill.
     */
    protected void launchSearchView(int srcResId, int hintResId, int searchPosition) {

        if (getActivity() instanceof Trackable)
            ISApp.Companion.getTagManager().track((Trackable) getActivity(), "recherche", "page");

        Intent intent = new Intent(getActivity(), SearchTabActivity.class);
        intent.putExtra("intent_src_res_id", srcResId);
        intent.putExtra("intent_search_text_hint", hintResId);
        intent.putExtra("intentsrcposition", searchPosition);
        intent.putExtra("intent_has_header", true);
        // Flight results are offered only when no arrival flight is set and the airport manager
        // reports airports.
        if (arrivalFlight == null)
            intent.putExtra("intent_has_flights", Contents.get().getAirportManager().hasAirports());
        else
            intent.putExtra("intent_has_flights", false);
        startActivityForResult(intent, 2005);
    }

    /**
     * Sets dateTime to the current time cut to the whole minute. The two day adjustments cancel
     * each other, so the result does not depend on max past days.
     */
    public void initDateTime() {
        int days = Contents.get().getNetwork().getMaxPastDays();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (days != -1) calendar.add(Calendar.DATE, -days);

        if (days != -1) calendar.add(Calendar.DATE, days);

        dateTime = calendar.getTime();
    }

    /**
     * Stores a new date-time unless it falls before the allowed window, which starts max-past-days
     * days before the current minute, or at the current minute when that value is -1. Example:
     * with 3, a value two days ago is kept and one four days ago is rejected. A null value becomes
     * the current minute, since the window start is moved forward by the same days.
     */
    @Override
    public void setDateTime(Calendar value) {
        int days = Contents.get().getNetwork().getMaxPastDays();

        Calendar date = Calendar.getInstance();
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        if (days != -1) date.add(Calendar.DATE, -days);

        if (value != null && value.before(date)) {
            timeText.setText(R.string.leave_now);
            Toast.makeText(getContext(), getString(R.string.invalid_date), Toast.LENGTH_SHORT).show();
        } else {
            if (value == null) {
                if (days != -1) {
                    date.add(Calendar.DATE, days);
                }
                value = date;
            }

            dateTime = value.getTime();

            // Networks with future trip planning disabled always show "leave now", and the time
            // text loses its popup listener.
            if (timeText != null && Contents.get().getNetwork().disableTpFutur()) {
                timeText.setText(getString(R.string.leave_now));
                timeText.setOnClickListener(null);
            }
        }
    }

    /**
     * Check if the form is completed by user (ie: departure and destination are different & one value is set)
     * <p>
     * If FROM and To are not same and it is not MY POSITION value . screen must be unlocked.
     *
     * @return boolean
     */
    private boolean isFormCompleted() {
        /*
         * FROM must be set.
		 * If it is 'my position', just set TO.
		 *
		 * Otherwise, TO must be set.
		 */
        if (fromSelected != null || (originText.getText().equals(getString(R.string.mypos)) && toSelected != null) || destinationText.getText().equals(getString(R.string.mypos))) {
            /*
             * If FROM is set, TO must be set.
             */
            if (fromSelected != null) {
                // With an origin set, the form is complete only when the origin differs from the
                // destination; by the equals contract, a null destination also counts as
                // different.
                return !fromSelected.equals(toSelected);
            } else {
                // Reached when the origin text is "my position" and a destination is set, or when
                // the destination text is "my position".
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Update the states of search button shown in center of the form
     */
    private void updateSearchButtonState() {
        // The button stays clickable; an incomplete form only dims it to 30% opacity.
        actionButtonSearch.setAlpha(isFormCompleted() ? 1.f : 0.3f);
    }

    /**
     * Validate trip parameters entered by user
     *
     * @return the check result (boolean value)
     */
    private boolean validSearchParameters() {

        // Checks run in order; the first one that fails shows its toast and returns false.
        if (fromSelected == null && toSelected == null) {
            Tools.toast(getActivity(), getResources().getString(R.string.from_to_no_set));

            return false;
        }

        if (fromSelected == null && !originText.getText().equals(getString(R.string.mypos))) {
            Tools.toast(getActivity(), getResources().getString(R.string.from_no_set));

            return false;
        }

        if (toSelected == null && !destinationText.getText().equals(getString(R.string.mypos))) {
            Tools.toast(getActivity(), getResources().getString(R.string.to_no_set));

            return false;
        }
        // An empty mode selection opens the options screen after the toast.
        if ((tmpTripParameter.getModes() == null || tmpTripParameter.getModes().isEmpty())) {
            Tools.toast(getActivity(), getString(R.string.trip_search_error_no_mode_selectionned));
            showTripOptions();
            return false;
        }

        if (fromSelected == null) {
            //
            // If departure is "my position", there can't be a POI.
            // Set the 'tmpTripParameter' with a current-location POI.
            //

            tmpTripParameter.setFromCurrentPosition();

            // The current position must exist, have data and lie inside the network's bounds.
            if (tmpTripParameter.getFrom() == null || tmpTripParameter.getFrom().getData() == null ||
                    !Contents.get().getNetwork().isInBounds(tmpTripParameter.getFrom().getData().getPosition())) {
                Tools.toast(getActivity(), getResources().getString(R.string.position_not_in_bounds));

                return false;
            }
        } else {
            tmpTripParameter.setFrom(fromSelected);
        }

        if (toSelected == null) {
            //
            // If destination is "my position", there can't be a POI.
            // Set the 'tmpTripParameter' with a current-location POI.
            //

            tmpTripParameter.setToCurrentPosition();

            if (tmpTripParameter.getTo() == null || tmpTripParameter.getTo().getData() == null ||
                    !Contents.get().getNetwork().isInBounds(tmpTripParameter.getTo().getData().getPosition())) {
                Tools.toast(getActivity(), getResources().getString(R.string.position_not_in_bounds));

                return false;
            }
        } else {
            tmpTripParameter.setTo(toSelected);
        }

        // A hidden via row always means no via, whatever viaSelected holds.
        if (viaLayout.getVisibility() == View.VISIBLE) {
            tmpTripParameter.setVia(viaSelected);
        } else {
            viaSelected = null;
            tmpTripParameter.setVia(viaSelected);
        }

        if (!tmpTripParameter.validOD(getContext())) {
            return false;
        }

        // The leave-now choice overrides whatever type a history row or restored state left on the
        // parameter.
        if (idSelected == R.id.now) {
            tmpTripParameter.setType(TripParameter.TripType.GONOW);
        }
        tmpTripParameter.setRideSharingType();
        // The shared parameters are replaced and the search is saved to history only after every
        // check has passed.
        Contents.get().clearTripParameters();
        Contents.get().setTripParameters(tmpTripParameter);
        Contents.get().getLastTripSearchManager().saveTripSearch(getActivity(), tmpTripParameter);

        return true;
    }

    /**
     * Is the selected time value is a departure or an arrival for route calculation
     */
    void setTimeTripParameter() {
        if (idSelected == R.id.arrival) {
            tmpTripParameter.setArrivalTime(dateTime);
            tmpTripParameter.clearDepartureTime();
        } else {
            tmpTripParameter.setDepartureTime(dateTime);
            tmpTripParameter.clearArrivalTime();
        }

        if (tmpTripParameter.getDepartureTime() != null) {
            this.departure = Calendar.getInstance();
            this.departure.setTime(tmpTripParameter.getDepartureTime());
            // Day difference by day of year: created on day 100 and departing on day 103 gives 3.
            XitiAdapter.setInterval(this.departure.get(Calendar.DAY_OF_YEAR) - this.now.get(Calendar.DAY_OF_YEAR));
        }
        if (tmpTripParameter.getArrivalTime() != null) {
            this.arrival = Calendar.getInstance();
            this.arrival.setTime(tmpTripParameter.getArrivalTime());
        }

        // For a whole-day search the arrival is set to dateTime plus one day, which gives a
        // 24-hour window while the departure stays in place.
        if (idSelected == R.id.entire_day) {
            this.arrival = Calendar.getInstance();
            this.arrival.setTime(dateTime);
            this.arrival.add(Calendar.DATE, 1);
            tmpTripParameter.setArrivalTime(this.arrival.getTime());
        }

        // On ride-sharing networks the interval is set again, from the departure when one is known
        // and otherwise from the arrival; both fields keep values from earlier calls.
        if (NetworkIds.isRideSharing()) {
            if (this.departure != null)
                XitiAdapter.setInterval(this.departure.get(Calendar.DAY_OF_YEAR) - this.now.get(Calendar.DAY_OF_YEAR));
            else if (this.arrival != null)
                XitiAdapter.setInterval(this.arrival.get(Calendar.DAY_OF_YEAR) - this.now.get(Calendar.DAY_OF_YEAR));
        }
    }

    /**
     * Binds the time to the flight's date, disables the time text and blocks swapping until unlock
     * runs.
     */
    private void lockFlightItem(Flight item) {
        locked = true;

        setDateTime(item.getDate());
        timeText.setEnabled(false);
    }

    /**
     * Releases the flight lock, resets the time to now and re-enables the time text.
     */
    private void unlock() {
        locked = false;

        setDateTime(new GregorianCalendar());
        timeText.setEnabled(true);
    }

    /**
     * Opens the options screen on the working parameter; the edited copy returns through
     * onActivityResult with REQUEST_CODE_TRIP_OPTIONS.
     */
    private void showTripOptions() {
        ISApp.Companion.getTagManager().track("options");
        startActivityForResult(TripSearchOptionsActivity.getIntent(getActivity(), tmpTripParameter), REQUEST_CODE_TRIP_OPTIONS);
    }

    /**
     * Sets the origin to the current position only when the location fix is newer than the
     * configured threshold and lies inside the network.
     */
    private void updateTmpTripParameterToCurrentPositionIfNeeded() {
        if (Contents.get().isLocationNewer(Parameters.getLocationThreshold())) {
            if (Contents.get().inBounds()) tmpTripParameter.setFromCurrentPosition();
        }
    }


    /**
     * Runs after bindView has cleared fromSelected; it restores an origin at the current position
     * and shows it as "my position".
     */
    private void setFromToCurrentPosition() {
        /*
         * If the departure is the current position, show it as 'my position'.
         */

        if (tmpTripParameter.isFromMyPosition()) {
            fromSelected = tmpTripParameter.getFrom();
            originText.setText(getString(R.string.mypos));
        }
    }

    /**
     * Tag label for the last tapped history row; it depends on position having been set by the row
     * click handler before tracking.
     */
    @Override
    public String getMapped(String name) {
        return lastTripSearchAdapter.getItem(position).getType() == LastTripSearchAdapterItem.TYPE_FAV_TRIP ? "favoris_click" : "historique_click";
    }


    /**
     * Every tag from this fragment is placed under the same two chapter levels.
     */
    @Override
    public List<ISTag> getContext(String name, String type) {
        List<ISTag> tags = new ArrayList<>();
        tags.add(new BaseTag("chapter1", "rechercher_itineraire"));
        tags.add(new BaseTag("chapter2", "formulaire"));
        return tags;
    }

}
