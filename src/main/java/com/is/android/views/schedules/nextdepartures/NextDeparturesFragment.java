/*
 * Shows the upcoming departures for a stop area, a stop point, or a line at a stop, fetched from
 * the instant-service schedules API and shown as a list plus a map of stop points with an optional
 * walking path. Context comes from the activity-scoped SharedSchedulesViewModel (line, stop point,
 * directions) and from the fragment arguments (stop area ids and names, direction, walk endpoints,
 * QR flag), both read in onCreate. onCreateView then builds the views, replays any cached response
 * and requests fresh data. Every response passes through handleData, which fills the adapter,
 * draws the map now or later from onMapCreated, updates the toolbar and error placeholders, and
 * may read departures aloud. While resumed, a handler reloads every 40 seconds, and options-menu
 * action views feed LiveData chains for favorite schedules and the favorite-line state.
 */
package com.is.android.views.schedules.nextdepartures;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.calberio.data.transport.Modes;
import com.calberio.data.transport.ModesKt;
import com.calberio.sdk.data.commons.AbsentLiveData;
import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.data.commons.Status;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconView;
import com.is.android.components.layouts.NextDepartureFormatLayout;
import com.is.android.components.overlay.StopPointOverlay;
import com.is.android.components.view.ParcelableArrayListLatLng;
import com.is.android.domain.NextDeparturesResponse;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.aroundme.StopPointInfo;
import com.is.android.domain.favorites.FavoritesManager;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;
import com.is.android.domain.schedules.nextdepartures.NextDeparturesWalkToPath;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesLinesDirections;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesStopArea;
import com.is.android.favorites.repository.local.domain.IFavoriteLine;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.helper.TTSHelper;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.sharedextensions.ConvertersKt;
import com.is.android.sharedextensions.ViewsKt;
import com.is.android.tools.MapTools;
import com.is.android.tools.PolylineTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.MainCalbeRio;
import com.is.android.views.base.fragments.GenericMapFragment;
import com.is.android.views.crowdsourcing.CrowdSourcingActivity;
import com.is.android.views.disruptions.FavoriteLineDisruptionLayout;
import com.is.android.views.disruptions.viewmodel.FavoriteLineDisruptionViewModel;
import com.is.android.views.map.MapStops;
import com.is.android.views.schedules.SharedSchedulesViewModel;
import com.is.android.views.schedules.StopPointDirectionLayout;
import com.is.android.views.schedules.favoritesv2.FavoriteNextDeparturesLayout;
import com.is.android.views.schedules.journeytimetable.JourneyTimeTableNavigationHelper;
import com.is.android.views.schedules.nextdeparturesv2.NextDeparturesV2Adapter;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectAdapterDelegate;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionSectionAdapterDelegate;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionSectionInteraction;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeAdapterDelegate;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeItemInteraction;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDisplayTimeAdapterDelegate;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureTimesboardAdapterDelegate;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureBaseTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.factory.NextDepartureAdapterItemFactory;
import com.is.android.views.tutorials.Features;
import com.is.android.views.tutorials.IWalkThrough;
import com.is.android.views.tutorials.WalkThroughActivity;
import com.ncapdevi.fragnav.BottomBarOptions;
import com.ncapdevi.fragnav.NavigationFragment;
import com.ncapdevi.fragnav.ToolbarOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class NextDeparturesFragment extends NavigationFragment implements Trackable, GenericMapFragment.MapViewCreatedListener, StopPointDirectionLayout.StopPointDirectionListener, NextDepartureFormatLayout.NextDepartureFormatCallback, FavoriteNextDeparturesLayout.OnFavoriteSelectedCallback {
    /**
     * Argument keys written by the newInstance overloads and read back in initFragmentsData. The
     * direction key is written only by the direction overload, and the destination stop area keys
     * only by the stop-area overload.
     */
    private static final String
            INTENT_KEY_SA_ID = "intent_key_sa_id",
            INTENT_KEY_SA_NAME = "intent_key_sa_name",
            INTENT_KEY_TO_SA_ID = "intent_key_to_sa_id",
            INTENT_KEY_TO_SA_NAME = "intent_key_to_sa_name",
            INTENT_KEY_DIRECTION = "intent_key_direction",
            INTENT_KEY_WALK_FROM = "intent_key_walk_from",
            INTENT_KEY_WALK_TO = "intent_key_walk_to";
    /**
     * Read in initFragmentsData. When the flag is true, tapping a departure does not navigate and
     * the all-schedules button stays hidden.
     */
    public static final String INTENT_KEY_FROM_QR_CODE = "intent_key_from_qrcode";
    /**
     * Bundle key for the selected line. The saved line is restored only when the shared view model
     * no longer holds one.
     */
    private static final String SAVE_INSTANCE_LINE = "save-instance-line";
    /**
     * Request code that onActivityResult matches before refreshing the favorite schedule
     * candidates.
     */
    public static final int JOURNEY_TIMETABLE_REQUEST_CODE = 12;

    // Views
    private ProgressBar loadingIndicator;
    /**
     * Shown and hidden as the opposite of loadingIndicator by showLoading, so the list and the
     * spinner are never visible together.
     */
    private ViewGroup listContainer;
    private StopPointDirectionLayout stopPointDirectionLayout;
    private Button allSchedulesButton;
    private TextView placeholderText;
    private TextView placeholderErrorText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Built once in initAdapter. The null guard there keeps the same adapter and its items when
     * the view is recreated.
     */
    private NextDeparturesV2Adapter adapter;

    // Toolbar
    private String toolbarTitle;
    /**
     * Set by setCustomToolbarView only when a line is known. hasToolbar reads these fields back
     * whenever the navigation component rebuilds the toolbar.
     */
    private String toolbarSubtitle;
    /**
     * Line icon view that setCustomToolbarView builds from the current line and shows as the
     * toolbar logo.
     */
    private View toolbarIconView;
    private String toolbarIconDescription;

    // Map
    @Nullable
    private MapStops stopsMapFragment;
    /**
     * Cleared and refilled on every onPopulateMap, then handed to the map fragment together with
     * the decoded walking path.
     */
    private StopPointOverlay mapStopPointsOverlay;

    // Data
    private ProgressDialog transparentProgressDialog;
    /**
     * Null means stop-area or stop-point mode without a line. Favorites, the all-schedules button,
     * crowdsourcing and line disruption all depend on this field being set.
     */
    @Nullable
    private Line line;
    private StopPoint stopPoint;
    /**
     * Most recent API response. It is replayed when the view is recreated, redrawn when the map
     * finishes creating, and its departure type decides whether the format switch is offered.
     */
    private NextDeparturesResponse nextDeparturesLastResponse;
    private String stopAreaId;
    private String stopAreaName;
    private String toStopAreaId;
    private String toStopAreaName;
    private String direction;
    private LatLng walkFrom;
    private LatLng walkTo;
    /**
     * Set from the arguments. It suppresses navigation from the departure rows and hides the
     * all-schedules button.
     */
    private boolean isFromQrCode;
    /**
     * Directions available at the stop point. It comes from the shared model or from
     * onStopPointRetrieved, and is null in stop-area mode.
     */
    @Nullable
    private List<ScheduleDirection> scheduleDirectionList;
    /**
     * Direction used in the stop-point request. It changes through onDirectionChange and
     * onStopPointRetrieved.
     */
    private ScheduleDirection currentScheduleDirection;

    /**
     * Becomes true after the first handled response or map draw. It gates the tutorial prompt and
     * the replay of the cached response in onCreateView.
     */
    private boolean isLoaded;
    /**
     * Time format chosen through the format switch, default true. It is pushed onto existing items
     * without refetching.
     */
    private boolean displayLastMinutes = true;
    /**
     * Remembered visibility of the format switch, so onPrepareOptionsMenu can re-apply it to a
     * freshly inflated menu.
     */
    private boolean displaySwitchMenuItem = false;
    private MenuItem switchMenuItem;
    private MenuItem lineDisruptionMenuItem;
    /**
     * Turns one SchedulesStopArea into the typed adapter items that the delegates in initAdapter
     * render.
     */
    private NextDepartureAdapterItemFactory nextDepartureAdapterItemFactory = new NextDepartureAdapterItemFactory();

    /**
     * Created fresh in each onResume and cancelled by stopRefreshSchedules in onPause, so at most
     * one refresh loop is ever queued.
     */
    private Handler handler;
    private Runnable runnable;

    private boolean isFavorite;

    /**
     * Read once in onCreate from the default shared preferences. When true, departures are spoken
     * through TTSHelper and speech stops on pause.
     */
    private boolean shouldShowForDisabled;
    /**
     * Set true in onCreate and cleared by handleError, so a NO_REALTIME_AVAILABLE error opens the
     * full timetable only once per fragment instance.
     */
    private boolean isFirstLaunch;

    /**
     * Holds the favorite action view from the options menu. Each new value, including null,
     * re-runs the switchMap chain built in initFavoriteSchedules.
     */
    private MutableLiveData<FavoriteNextDeparturesLayout> favoriteNextDeparturesLayout = new MutableLiveData<>();

    private FavoriteLineDisruptionLayout favoriteLineDisruptionLayout;
    private SchedulesViewModel favoriteSchedulesViewModel;
    private FavoriteLineDisruptionViewModel favoriteLineDisruptionViewModel;

    /**
     * First stage of the favorites chain: the candidate schedules for the current stop area, or an
     * absent value while no action view is set.
     */
    private LiveData<Resource<List<IFavoriteSchedule>>> favoriteSchedulesCandidates;
    /**
     * Second stage of the chain: the saved favorite schedules, requested only after the candidates
     * have loaded successfully.
     */
    private LiveData<Resource<List<IFavoriteSchedule>>> favoriteSchedules;

    /**
     * Both the section rows and the time rows open the timetable through the same method. The
     * row's own line overrides the fragment's line when the row supplies one.
     */
    private NextDepartureDirectionSectionInteraction timeSectionItemInteraction = (nextDeparture, scheduleDirection, line) -> showTimeTableFromDirectionStopPoint(nextDeparture, scheduleDirection, line);
    private NextDepartureDirectionTimeItemInteraction timeItemInteraction = (nextDeparture, scheduleDirection, line) -> showTimeTableFromDirectionStopPoint(nextDeparture, scheduleDirection, line);

    /**
     * Tapping a departure row opens its timetable, but only when the screen was not reached by QR
     * code and the fragment is still attached to a compatible activity.
     */
    private NextDepartureViewHolder.NextDepartureInteraction onNextDepartureClickLineDisplay = nextDeparture -> {
        if (!isFromQrCode && !isDetached()) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainCalbeRio) {
                JourneyTimeTableNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) activity, nextDeparture);
            }
        }
    };

    /**
     * Rebuilt on demand from the cached toolbar fields. A field that is still null is left unset
     * on the builder.
     */
    @Nullable
    @Override
    public ToolbarOptions hasToolbar() {
        ToolbarOptions.Builder builder = new ToolbarOptions.Builder();
        if(toolbarTitle != null) {
            builder.setTitle(toolbarTitle);
        }
        if(toolbarSubtitle != null) {
            builder.setSubTitle(toolbarSubtitle);
        }
        if (toolbarIconView != null) {
            builder.setLogoView(toolbarIconView, toolbarIconDescription);
        }

        // The overflow icon is swapped only for bus lines with the crowdsourcing feature and its
        // tutorial enabled, the same test setCustomToolbarView applies.
        if (hasCrowdSourcing() && Parameters.hasCrowdsourcingTutorial()) {
            builder.setOverflowIcon(R.drawable.ic_overflow);
        }
        return builder.build();
    }

    @Nullable
    @Override
    public BottomBarOptions hasBottomBar() {
        // Requests a default bottom bar with no custom options.
        return new BottomBarOptions.Builder().build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preference that enables spoken departures. It is read once, so a change takes effect
        // only when the fragment is created again.
        shouldShowForDisabled = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getBoolean("pref_display_for_disabled_schedules", false);
        // Loads the line, stop point, directions and arguments before any view exists, because
        // onCreateView and initViews read them straight away.
        initFragmentsData(savedInstanceState);
        isFirstLaunch = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nextdepartures_fragment, container, false);
        // Needed so onCreateOptionsMenu runs and creates the favorite, disruption and
        // format-switch action views.
        setHasOptionsMenu(true);
        findViews(view);
        initViews();
        showLoading(true);
        // A response cached from an earlier view is shown at once, and a fresh request is then
        // sent regardless.
        if (isLoaded && nextDeparturesLastResponse != null) {
            handleData(nextDeparturesLastResponse);
        }
        loadSchedulesFromAPI();
        // Both favorite initialisers return at once when there is no line, which leaves the
        // favorite LiveData fields null.
        initFavoriteLines();
        initFavoriteSchedules();

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the line is persisted. Everything else is rebuilt from the shared view model and
        // the arguments.
        if (line != null) {
            outState.putParcelable(SAVE_INSTANCE_LINE, line);
        }
    }

    /**
     * Builds a two-stage switchMap: the action view triggers the candidate lookup, and a
     * successful lookup triggers the saved-favorites lookup, whose result goes back into the same
     * action view. Observers are tied to the fragment, not the view, so onDestroyView has to
     * remove them.
     */
    private void initFavoriteSchedules() {
        if (line == null) {
            return;
        }

        favoriteSchedulesCandidates = Transformations.switchMap(favoriteNextDeparturesLayout, favoriteNextDeparturesLayout -> {
            if (favoriteNextDeparturesLayout != null) {
                // Routes taps on the action view to onFavoriteScheduleSelected on this fragment.
                favoriteNextDeparturesLayout.setCallback(this);

                StopArea stopArea = new StopArea();
                stopArea.setId(stopAreaId);
                stopArea.setName(stopAreaName);

                // The destination stop area is sent only when both its id and its name are known;
                // otherwise null is passed.
                StopArea toStopArea = null;
                if (toStopAreaId != null && toStopAreaName != null) {
                    toStopArea = new StopArea();
                    toStopArea.setId(toStopAreaId);
                    toStopArea.setName(toStopAreaName);
                }
                return favoriteSchedulesViewModel.getFavoriteSchedulesCandidates(stopArea, toStopArea);
            } else {
                // Emits nothing when the action view is cleared, which happens in onDestroyView.
                return AbsentLiveData.create();
            }

        });

        favoriteSchedules = Transformations.switchMap(favoriteSchedulesCandidates, favoriteSchedulesCandidatesResource -> {
            // Candidates are handed to the layout before the saved favorites are requested, so the
            // layout can match the two lists.
            if (favoriteNextDeparturesLayout.getValue() != null &&
                    favoriteSchedulesCandidatesResource != null &&
                    favoriteSchedulesCandidatesResource.status == Status.SUCCESS) {
                favoriteNextDeparturesLayout.getValue().setFavoriteSchedulesCandidates(favoriteSchedulesCandidatesResource.data);
                return favoriteSchedulesViewModel.getFavoriteSchedules();
            } else {
                return AbsentLiveData.create();
            }

        });

        favoriteSchedules.observe(this, favoriteSchedulesResource -> {
            if (favoriteNextDeparturesLayout.getValue() != null &&
                    favoriteSchedulesResource != null &&
                    favoriteSchedulesResource.status == Status.SUCCESS) {
                favoriteNextDeparturesLayout.getValue().setFavoriteSchedules(favoriteSchedulesResource.data);
            }
        });

        // Kicks off the data load that the chain depends on. Nothing appears until
        // onCreateOptionsMenu also supplies the action view.
        favoriteSchedulesViewModel.refreshData();
    }

    /**
     * Observes the favorite lines and the toggle state of the disruption view model. From these it
     * derives isFavorite, the action view state, the menu title, a progress dialog, alert dialogs
     * and toasts.
     */
    private void initFavoriteLines() {
        if (line == null) {
            return;
        }

        favoriteLineDisruptionViewModel.getFavoriteLines().observe(this, resource -> {
            if (resource == null || resource.data == null || resource.status != Status.SUCCESS) {
                return;
            }
            // Reset on each emission, so a removed favorite is reflected as soon as the list no
            // longer contains the line's id.
            isFavorite = false;

            for (IFavoriteLine<Object> favoriteLine : resource.data) {
                // The line check inside the loop covers the case where the line becomes null after
                // the observer was registered.
                if (line == null || favoriteLine.getId() == null) {
                    continue;
                }

                if (favoriteLine.getId().equals(line.getId())) {
                    isFavorite = true;
                    break;
                }
            }

            // The action view may not exist yet if the menu has not been created.
            // onCreateOptionsMenu then builds it with the same isFavorite value.
            if (favoriteLineDisruptionLayout != null) {
                favoriteLineDisruptionLayout.setListener(favoriteLineDisruptionViewModel);
                favoriteLineDisruptionLayout.build(line, isFavorite);
            }

            if (lineDisruptionMenuItem != null) {
                // The menu title tells the user whether tapping will add or remove the line from
                // the favorite traffic info.
                int text = isFavorite ? R.string.menu_remove_favorite_traffic_info : R.string.menu_add_favorite_traffic_info;
                lineDisruptionMenuItem.setTitle(text);
            }
        });

        // Toggling a favorite shows a blocking transparent progress dialog until the view model
        // reports it is done.
        favoriteLineDisruptionViewModel.getFavoriteTogglingInProgress().observe(this, this::toggleTransparentProgress);

        favoriteLineDisruptionViewModel.getDisplayDialog().observe(this, displayDialog -> {
            // Null values and a detached fragment are skipped, since the dialog needs a context.
            if (displayDialog == null || getContext() == null) {
                return;
            }
            new AlertDialog.Builder(getContext())
                    .setTitle(displayDialog.getTitle())
                    .setMessage(displayDialog.getMessage())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        });

        favoriteLineDisruptionViewModel.getDisplayToast().observe(this, s -> Tools.toast(getContext(), s));
    }

    private void initFragmentsData(Bundle savedInstanceState) {
        // These two view models are scoped to this fragment, while SharedSchedulesViewModel below
        // is scoped to the activity and carries the selection from the previous screen.
        favoriteSchedulesViewModel = ViewModelProviders.of(this).get(SchedulesViewModel.class);
        favoriteLineDisruptionViewModel = ViewModelProviders.of(this).get(FavoriteLineDisruptionViewModel.class);

        final FragmentActivity activity = getActivity();

        // Without an activity the shared state and the arguments are both skipped, which leaves
        // the fragment in its empty stop-area mode.
        if (activity == null) {
            return;
        }

        final SharedSchedulesViewModel model = ViewModelProviders.of(activity).get(SharedSchedulesViewModel.class);

        // The shared model wins over saved state. The saved line is used only if the shared model
        // lost it, and it is then written back so later screens see it.
        line = model.getLine();

        if (savedInstanceState != null && savedInstanceState.getParcelable(SAVE_INSTANCE_LINE) != null) {
            Line savedLine = savedInstanceState.getParcelable(SAVE_INSTANCE_LINE);

            if (savedLine != null && line == null) {
                line = savedLine;
                model.setLine(savedLine);
            }
        }

        stopPoint = model.getStopPoint();
        scheduleDirectionList = model.getScheduleDirections();

        if (scheduleDirectionList != null) {
            // Picks the direction at the position stored in the shared model. That position has to
            // be a valid index into the list.
            this.currentScheduleDirection = scheduleDirectionList.get(model.getScheduleDirectionsPosition());
        }

        final Bundle extras = getArguments();
        // When arguments are missing, the stop area fields stay null and the QR flag stays false.
        if (extras != null) {
            stopAreaId = extras.getString(INTENT_KEY_SA_ID);
            stopAreaName = extras.getString(INTENT_KEY_SA_NAME);
            toStopAreaId = extras.getString(INTENT_KEY_TO_SA_ID);
            toStopAreaName = extras.getString(INTENT_KEY_TO_SA_NAME);
            direction = extras.getString(INTENT_KEY_DIRECTION);
            walkFrom = extras.getParcelable(INTENT_KEY_WALK_FROM);
            walkTo = extras.getParcelable(INTENT_KEY_WALK_TO);
            isFromQrCode = extras.getBoolean(INTENT_KEY_FROM_QR_CODE, false);
        }
    }

    /**
     * Looks up all the child views once per inflated layout. Every other view method assumes these
     * fields are set.
     */
    private void findViews(View view) {
        loadingIndicator = view.findViewById(R.id.loading_spinner);
        stopPointDirectionLayout = view.findViewById(R.id.layout_stop_point_direction);
        recyclerView = view.findViewById(R.id.results_list);
        listContainer = view.findViewById(R.id.list_container);
        allSchedulesButton = view.findViewById(R.id.all_schedules_button);
        placeholderText = view.findViewById(R.id.placeholder_text);
        placeholderErrorText = view.findViewById(R.id.placeholder_error_text);
        swipeLayout = view.findViewById(R.id.refreshLayout);
    }

    private void initViews() {
        // The change-direction button cycles through directions; the listener set below receives
        // onDirectionChange and onStopPointRetrieved.
        stopPointDirectionLayout.setListenerChangeDirectionButton(view -> changeDirection());
        stopPointDirectionLayout.setStopPointDirectionListener(this);
        allSchedulesButton.setOnClickListener(view -> displayAllSchedules());

        // Forces white text on the all-schedules button.
        allSchedulesButton.setTextColor(getResources().getColor(R.color.white));
        // The toolbar shows the stop point name when a stop point is known, and the stop area name
        // otherwise.
        setCustomToolbarView(stopPoint != null ? stopPoint.getName() : stopAreaName, line, new LineIconView(getContext()));
        initMapFragment();
        // A new overlay is created for each view, while the adapter created next is kept across
        // views.
        mapStopPointsOverlay = new StopPointOverlay(getContext());
        initAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // A pull-to-refresh runs the same request as the periodic refresh.
        swipeLayout.setOnRefreshListener(this::loadSchedulesFromAPI);
        // The full timetable needs a line, and QR code entry hides it.
        showAllScheduleButton(line != null && !isFromQrCode);
        // For direction-based lines this either shows the known direction or asks the layout to
        // resolve the stop point's directions.
        manageDirectionIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels any loop left over from a previous resume before a new handler replaces the
        // reference, so two loops never run together.
        stopRefreshSchedules();

        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The runnable posts itself again before loading, so the 40-second cycle continues
                // whether or not the request succeeds.
                handler.postDelayed(this, 40000);
                loadSchedulesFromAPI();
            }
        };

        // The first automatic reload happens 40 seconds after resume, because onCreateView already
        // made the initial request.
        handler.postDelayed(runnable, 40000);
        if (line != null) {
            // A page view is tracked with the line's mode as the presented object; see getMapped
            // and getContext(String, String).
            ISApp.Companion.getTagManager().track(this, line.getMode(), "page");
        }
        // Shows the crowdsourcing tutorial if shouldShowFeature allows it. Before the first
        // response arrives, isLoaded is false and nothing shows.
        showFeature("CROWD01");

        favoriteLineDisruptionViewModel.refreshFavoriteLines();
        // Refreshes the favorite schedule candidates for the current stop point and direction.
        updateFavorites();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both the refresh loop and any speech in progress stop when the fragment leaves the
        // foreground.
        stopRefreshSchedules();
        stopReadNextDeparturesFromSchedule();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guard mirrors the early returns in the favorite initialisers, because these LiveData
        // were only observed when a line exists. The observers use the fragment as owner, so
        // without removal every recreated view would add a second set.
        if (line != null) {
            favoriteSchedules.removeObservers(this);
            favoriteNextDeparturesLayout.removeObservers(this);
            // Clearing the action view makes the first switchMap stage emit an absent value
            // instead of holding a stale layout.
            favoriteNextDeparturesLayout.setValue(null);
            favoriteLineDisruptionViewModel.getDisplayToast().removeObservers(this);
            favoriteLineDisruptionViewModel.getDisplayDialog().removeObservers(this);
            favoriteLineDisruptionViewModel.getFavoriteTogglingInProgress().removeObservers(this);
            favoriteLineDisruptionViewModel.getFavoriteLines().removeObservers(this);
        }
    }

    /**
     * All four conditions have to hold: data loaded, a bus line with crowdsourcing, the tutorial
     * enabled, and the tutorial not yet seen for this key.
     */
    protected boolean shouldShowFeature(@NonNull String tutoUrl) {
        return this.isLoaded && hasCrowdSourcing() && Parameters.hasCrowdsourcingTutorial() && Features.isNewFeature(getContext(), tutoUrl);
    }

    public void showFeature(final String tutoUrl) {
        if (shouldShowFeature(tutoUrl)) {
            final Context context = getContext();
            if (context == null) {
                return;
            }
            // Only on success is the tutorial marked as seen, and the walkthrough activity then
            // opens with the returned URL. A failure is only logged, so the prompt can show again
            // later.
            WalkThroughActivity.presentFeature(getContext(), tutoUrl, new IWalkThrough() {
                @Override
                public void onSuccess(String url) {
                    final Context context = getContext();
                    if (context != null) {
                        Features.setNewFeature(context, tutoUrl, false);
                        final Intent intent = new Intent(context, WalkThroughActivity.class);
                        intent.putExtra("TUTOURL", url);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailed(String message) {
                    Timber.w(message);
                }
            });

        }
    }

    /**
     * The delegate manager picks a row type for each adapter item. Two delegates are told whether
     * a line is set, which changes how their rows behave.
     */
    private void initAdapter(){
        // A new manager is built on each call but used only when the adapter does not exist yet.
        AdapterDelegatesManager<List<NextDepartureAdapterInterface>> nextDepartureAdapterManager = new AdapterDelegatesManager<>();
        if (getActivity() != null) {
            if (adapter == null) {
                nextDepartureAdapterManager.addDelegate(new NextDepartureDirectAdapterDelegate())
                        .addDelegate(new NextDepartureDirectionSectionAdapterDelegate(timeSectionItemInteraction, line != null))
                        .addDelegate(new NextDepartureDirectionTimeAdapterDelegate(timeItemInteraction))
                        .addDelegate(new NextDepartureDisplayTimeAdapterDelegate(line != null, onNextDepartureClickLineDisplay))
                        .addDelegate(new NextDepartureTimesboardAdapterDelegate());
                adapter = new NextDeparturesV2Adapter(nextDepartureAdapterManager, new ArrayList<>());
            }
        }
    }

    /**
     * Opens the timetable for a tapped departure. A direction-based line with a known stop point
     * and directions opens the stop-point timetable at the current direction; otherwise, when the
     * fragment has a line, the stop-area timetable opens with the row's destination, stop point
     * and direction.
     */
    private void showTimeTableFromDirectionStopPoint(NextDeparture nextDeparture, ScheduleDirection scheduleDirection, Line timeItemLine) {
        String direction = scheduleDirection != null ? scheduleDirection.getDirection() : null;
        Line lineToDisplay = timeItemLine != null ? timeItemLine : line;

        if (lineToDisplay != null && lineToDisplay.isDirectionStopPoint() && stopPoint != null && scheduleDirectionList != null) {
            JourneyTimeTableNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) getActivity(), lineToDisplay, stopPoint, scheduleDirectionList, scheduleDirectionList.indexOf(currentScheduleDirection));
        } else if (line != null) {
            JourneyTimeTableNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) getActivity(), lineToDisplay, stopAreaId, null, stopAreaName, null, nextDeparture.getDestinationdisplay(), getStopPointId(nextDeparture), nextDeparture.getStoppointname(), direction);
        }

    }

    /**
     * Prefers the stop point id of the departure, falls back to the fragment's stop point, and
     * returns null when neither is non-empty.
     */
    private String getStopPointId(NextDeparture nextDeparture) {
        if (StringTools.isNotEmpty(nextDeparture.getStoppointid())) {
            return nextDeparture.getStoppointid();
        } else if (stopPoint != null && StringTools.isNotEmpty(stopPoint.getId())) {
            return stopPoint.getId();
        }
        return null;
    }

    /**
     * An existing map child fragment is reused after view recreation, and a new one is added only
     * if none is attached.
     */
    private void initMapFragment() {
        stopsMapFragment = (MapStops) getChildFragmentManager().findFragmentById(R.id.map);
        if (stopsMapFragment == null) {
            stopsMapFragment = MapStops.newInstance(null, false);
            getChildFragmentManager().beginTransaction().replace(R.id.map, stopsMapFragment).commit();
        }
    }

    /**
     * Title fallback for a line: sub-network name, then operator name, then mode, where
     * RAPIDTRANSIT is shown as "RER", otherwise empty. For example, a BUS line with no sub-network
     * or operator gets the title "BUS", and the stop name becomes the subtitle. Without a line,
     * the stop name is the title.
     */
    private void setCustomToolbarView(String stopName, @Nullable Line line, LineIconView lineIconView) {
        if (stopName == null) {
            stopName = "";
        }
        String subTitle = stopName;
        ToolbarOptions.Builder builder = new ToolbarOptions.Builder();

        if (line != null) {
            if (!TextUtils.isEmpty(line.getSubnetworkname())) {
                toolbarTitle = line.getSubnetworkname();
            } else if(!TextUtils.isEmpty(line.getOperatorname())) {
                toolbarTitle = line.getOperatorname();
            } else if(!TextUtils.isEmpty(line.getMode())) {
                toolbarTitle = line.getMode().equals("RAPIDTRANSIT") ? "RER" : line.getMode();
            } else {
                toolbarTitle = "";
            }

            // The icon description joins the title and the line's short name, for example "BUS
            // 42".
            toolbarIconDescription = toolbarTitle + " " + line.getSname();
            lineIconView.build(line, true);
            toolbarIconView = lineIconView;
            builder.setLogoView(toolbarIconView, toolbarIconDescription);

            toolbarSubtitle = subTitle;
            builder.setSubTitle(toolbarSubtitle);
        } else {
            toolbarTitle = subTitle;
        }

        if (hasCrowdSourcing() && Parameters.hasCrowdsourcingTutorial()) {
            builder.setOverflowIcon(R.drawable.ic_overflow);
        }

        builder.setTitle(toolbarTitle);

        // Pushes the new toolbar at once. The cached fields also let hasToolbar rebuild it later.
        updateNavComponent(builder.build());
    }

    /**
     * Chooses one of five endpoints. With no line it uses the stop area, or the stop point when
     * one is set. With a line it uses the stop point with the current direction, the stop area, or
     * the direct route to a destination stop area. All of them report to the same callback.
     */
    private void loadSchedulesFromAPI() {
        int networkId = Contents.get().getNetwork().getId();

        if (stopsMapFragment != null) {
            // The map callback is cleared so a map that finishes during the request does not draw
            // old data. handleData sets it again if the map is still not ready.
            stopsMapFragment.setCallback(null);
        }

        Callback<NextDeparturesResponse> callback = new Callback<NextDeparturesResponse>() {
            @Override
            public void success(NextDeparturesResponse nextDeparturesResponse, Response response) {
                handleData(nextDeparturesResponse);
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w("failure NextDepartures , " + error);
                }

                // Error views are touched only while attached. The switch is hidden because no
                // items exist to reformat.
                if (!isDetached()) {
                    showLoading(false);
                    showError(true, error.getMessage());
                    showSwitchMenuItem(false);
                }
            }
        };

        if (line == null) {
            if (stopPoint == null) {
                Contents.get().getInstantServicev3().getSchedules(networkId, stopAreaId, null, getLatLngAsString(walkFrom), getLatLngAsString(walkTo), callback);
            } else if (StringTools.isNotEmpty(stopPoint.getId())) {
                Contents.get().getInstantServicev3().getSchedulesStopPointWithoutLine(networkId, stopPoint.getId(), callback);
            }
        } else {
            if (stopPoint != null) {
                if (currentScheduleDirection != null) {
                    Contents.get().getInstantServicev3().getSchedulesStopPointDirection(networkId, line.getId(), stopPoint.getId(), (currentScheduleDirection != null) ? currentScheduleDirection.getDirection() : "OUTWARD", getLatLngAsString(walkFrom), getLatLngAsString(walkTo), callback);
                } else {
                    // No direction yet: the spinner stops and the request waits until
                    // onStopPointRetrieved supplies a direction.
                    showLoading(false);
                }
            } else if (TextUtils.isEmpty(toStopAreaId)) {
                Contents.get().getInstantServicev3().getSchedulesWithLine(networkId, line.getId(), stopAreaId, null, getLatLngAsString(walkFrom), getLatLngAsString(walkTo), callback);
            } else {
                Contents.get().getInstantServicev3().getSchedulesDirect(networkId, line.getId(), stopAreaId, toStopAreaId, null, callback);
            }
        }
    }

    /**
     * Central handler for fresh and cached responses. It stores the response, builds the list
     * items, draws or defers the map, then either shows the list with toolbar, speech and
     * tutorial, or shows an error that may redirect to the full timetable.
     */
    private void handleData(NextDeparturesResponse nextDeparturesResponse) {
        if (isDetached()) {
            return;
        }

        showLoading(false);

        nextDeparturesLastResponse = nextDeparturesResponse;

        SchedulesStopArea schedulesStopArea = null;
        List<NextDepartureAdapterInterface> adapterInterfaces = null;
        String codeError = null;
        String errorMessage = null;
        boolean isSchedulesAvailable = nextDeparturesLastResponse.hasStopAreas();

        if (nextDeparturesLastResponse.hasLines()) {
            // The error code comes from the first line of the first stop area only. handleError
            // uses it later when no departures are shown.
            codeError = nextDeparturesLastResponse.getStopAreas().get(0).getLines().get(0).getError();
            manageDirectionIfNeeded();
        }

        if (isSchedulesAvailable) {
            schedulesStopArea = nextDeparturesLastResponse.getStopAreas().get(0);
            if (!isDetached()) {
                adapterInterfaces = nextDepartureAdapterItemFactory.getAdapterItems(schedulesStopArea, displayLastMinutes);
            }

            // A response that has stop areas but yields no items is treated the same as a response
            // without schedules.
            if (adapterInterfaces != null && adapterInterfaces.isEmpty()) {
                Timber.d("items are null");
                isSchedulesAvailable = false;
            }
        }

        // The map is drawn now if ready. Otherwise this fragment becomes the callback, and
        // onMapCreated draws the stored response later.
        if (stopsMapFragment.isMapCreated()) {
            onPopulateMap(schedulesStopArea, nextDeparturesLastResponse.getPath());
        } else {
            stopsMapFragment.setCallback(this);
        }

        // Set before the tutorial check below, so showFeature can pass on the first successful
        // load.
        isLoaded = true;

        if (isSchedulesAvailable) {
            updateListItems(adapterInterfaces);
            showError(false, null);
            showSwitchMenuItem(true);

            if (schedulesStopArea == null) {
                return;
            }

            // Names fall back in this order: stop point name, stop area name, then the name of the
            // matching stop point inside the response when the first two are empty.
            stopAreaName = schedulesStopArea.getStopArea().getName();
            String stopName;
            if (stopPoint != null) {
                stopName = stopPoint.getName();
            } else {
                stopName = stopAreaName;
            }

            if ((stopName == null || stopName.isEmpty())  && stopPoint != null && schedulesStopArea.getStopArea() != null) {
                for (StopPointInfo sp : schedulesStopArea.getStopArea().getStoppoints()) {
                    if (sp.getId().equals(stopPoint.getId())) {
                        stopName = sp.getName();
                        break;
                    }
                }
            }

            // The toolbar is rebuilt with the resolved name, which may be more complete than the
            // one used in initViews.
            if (stopName != null && getContext() != null) {
                setCustomToolbarView(stopName, line, new LineIconView(getContext()));
            }

            readNextDeparturesFromSchedule(stopName, schedulesStopArea);
            showFeature("CROWD01");
        } else {
            // Only the first stop area's error message chooses which placeholder showError
            // displays.
            if (nextDeparturesLastResponse.getStopAreas() != null && !nextDeparturesLastResponse.getStopAreas().isEmpty()) {
                errorMessage = nextDeparturesLastResponse.getStopAreas().get(0).getError();
            }
            showError(true, errorMessage);
            handleError(codeError);
            showSwitchMenuItem(false);

            // When the server asks for details directly, the full timetable opens and this
            // fragment is popped, so back navigation skips it.
            if (nextDeparturesLastResponse.mustDisplayDetailsDirectly()) {
                displayAllSchedules();
                findNavController().popBack();
            }
        }
    }

    @Nullable
    private String getLatLngAsString(LatLng latLng) {
        // For latitude 1.5 and longitude -2.25 the result is "1.5,-2.25". A null point gives null,
        // which the request receives unchanged.
        if (latLng == null) {
            return null;
        }
        return latLng.latitude + "," + latLng.longitude;
    }

    /**
     * Speaks the stop name and its departures only when the preference read in onCreate is on.
     */
    private void readNextDeparturesFromSchedule(String stopName, SchedulesStopArea schedulesStopArea) {
        if (shouldShowForDisabled) {
            TTSHelper.getInstance(getContext()).readNextDepartures(stopName, schedulesStopArea.getNextDepartures());
        }
    }

    private void stopReadNextDeparturesFromSchedule() {
        if (shouldShowForDisabled) {
            TTSHelper.getInstance(getContext()).shutUp();
        }
    }

    /**
     * Changes the time format by updating each time item in place and redrawing, without a new
     * request. Items that are not time items are left alone.
     */
    private void updateDisplayLastMinutesOnItems() {
        if (adapter != null && adapter.getItemCount() > 0) {
            for (NextDepartureAdapterInterface adapterInterface : adapter.getItems()) {
                if (adapterInterface instanceof NextDepartureBaseTimeAdapterItem) {
                    ((NextDepartureBaseTimeAdapterItem ) adapterInterface).setDisplayLastMinutes(displayLastMinutes);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void updateFavorites() {
        // Favorites refresh for any line, and also when there is no stop area id; a stop area
        // without a line is skipped.
        if (line != null || stopAreaId == null) {
            updateFavoriteSchedulesLayout(stopPoint, currentScheduleDirection);
        }
    }

    /**
     * Replaces the whole item list and redraws every row.
     */
    private void updateListItems(List<NextDepartureAdapterInterface> items) {
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the map from scratch: stop markers for the origin and destination areas, and a
     * walking marker and polyline when a path and a start point exist. Without a map view it shows
     * a snackbar and still marks the data as loaded.
     */
    protected void onPopulateMap(SchedulesStopArea schedulesStopAreaCalled, NextDeparturesWalkToPath path) {
        if (stopsMapFragment == null || stopsMapFragment.getMapView() == null) {
            if (getView() != null) {
                Tools.showErrorSnack(getView().findViewById(android.R.id.content), getString(R.string.error_map), -1);
            }
            isLoaded = true;
            return;
        }

        // Both the overlay and the map are cleared first, so refreshes do not pile up duplicate
        // markers.
        mapStopPointsOverlay.clear();
        stopsMapFragment.getMapView().clear();

        if (schedulesStopAreaCalled != null) {
            populateStopAreaOverlay(schedulesStopAreaCalled.getStopArea());
            populateStopAreaOverlay(schedulesStopAreaCalled.getToStopArea());
        }

        ParcelableArrayListLatLng pathDecoded = new ParcelableArrayListLatLng();
        // The walking path is drawn only when both the response path and the walkFrom argument
        // exist. Otherwise an empty path goes to the map fragment below.
        if (path != null && walkFrom != null) {
            stopsMapFragment.getMapView().addMarker(new MarkerOptions()
                    .position(new LatLng(walkFrom.latitude, walkFrom.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_around_me_pin)));

            // The encoded shape is decoded with MapTools and drawn as a single walking polyline.
            pathDecoded.addAll(MapTools.decode(path.getShape()));
            List<ParcelableArrayListLatLng> allPaths = new ArrayList<>();
            allPaths.add(pathDecoded);

            PolylineTools.drawWalkPolyline(stopsMapFragment.getMapView(), allPaths, getContext());
        }

        stopsMapFragment.setStopOverlayAndPath(mapStopPointsOverlay, pathDecoded);
        isLoaded = true;
    }

    /**
     * Adds markers for one stop area. The mode is the line's mode if the area serves it, otherwise
     * the area's first mode, otherwise each stop point's own first mode. Each stop point becomes a
     * pin; an area without stop points gets one area marker.
     */
    private void populateStopAreaOverlay(StopArea stopAreaCalled) {
        if (stopAreaCalled == null) {
            return;
        }

        Modes mode = null;
        if (stopAreaCalled.getModes() != null && !stopAreaCalled.getModes().isEmpty()) {
            // For example, a tram line at an area serving BUS and TRAMWAY gets tram pins, while a
            // bus-only area shown for that line gets bus pins.
            if (line != null && stopAreaCalled.getModes().contains(Modes.Companion.fromEnum(line.getMode()))) {
                mode = Modes.Companion.fromEnum(line.getMode());
            } else {
                mode = stopAreaCalled.getModes().get(0);
            }

        }

        if (stopAreaCalled.getStoppoints() != null && !stopAreaCalled.getStoppoints().isEmpty()) {
            for (StopPointInfo stopPoint : stopAreaCalled.getStoppoints()) {
                Modes subMode = mode;
                if (subMode == null) {
                    if (stopPoint.getModes() != null && !stopPoint.getModes().isEmpty()) {
                        subMode = stopPoint.getModes().get(0);
                    } else {
                        // With no area mode, the first stop point without modes ends the whole
                        // loop, so later stop points get no pin.
                        break;
                    }
                }

                Integer drawable = Proximity.getLineStopPointAroundPin(subMode);

                if (drawable != null && getContext() != null) {
                    Drawable vectorDrawable = ContextCompat.getDrawable(getContext(), drawable);
                    // The vector drawable is rasterised at its intrinsic size into an ARGB bitmap
                    // so the overlay can use it as a marker icon.
                    Bitmap bitmapDrawable = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmapDrawable);
                    vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
                    vectorDrawable.draw(canvas);

                    // Every pin is added with a size of 48dp converted to pixels.
                    int dp2px = ViewsKt.dp2px(getContext(), 48);
                    // The selected pin depends on context. With a direction-based line it is the
                    // current stop point; without a line but with a stop point, it is the matching
                    // stop point; otherwise it is a BUS stop point whose id equals the stop area
                    // id. With a line that is not direction-based, no pin is selected.
                    if (line != null) {
                        boolean isSelected = (
                                this.stopPoint != null
                                        &&
                                        this.stopPoint.getId().equals(stopPoint.getId())
                                        &&
                                        line.isDirectionStopPoint()
                        );

                        mapStopPointsOverlay.addItem(new StopPoint(stopPoint), bitmapDrawable, dp2px);
                        if (isSelected) {
                            // The item just added is the last one, so its index is size minus one.
                            mapStopPointsOverlay.setIndexMarkerSelected(mapStopPointsOverlay.getAllData().size() - 1);
                        }
                    } else if (this.stopPoint != null) {
                        boolean isSelected = stopPoint.getId().equals(this.stopPoint.getId());

                        mapStopPointsOverlay.addItem(new StopPoint(stopPoint), bitmapDrawable, dp2px);
                        if (isSelected) {
                            mapStopPointsOverlay.setIndexMarkerSelected(mapStopPointsOverlay.getAllData().size() - 1);
                        }
                    } else if (stopAreaId != null && !TextUtils.isEmpty(stopAreaId)) {
                        boolean isSelected = stopPoint.getId().equals(stopAreaId) && subMode == Modes.BUS;

                        mapStopPointsOverlay.addItem(new StopPoint(stopPoint), bitmapDrawable, dp2px);

                        if (isSelected) {
                            mapStopPointsOverlay.setIndexMarkerSelected(mapStopPointsOverlay.getAllData().size() - 1);
                        }
                    }
                }
            }
        } else if (mode != null) {
            // Used only when the area has no stop points but a mode is known: one marker for the
            // whole area, with the mode's icon.
            Integer id = ModesKt.getDrawableMap(mode);

            if (id != null && getContext() != null) {
                mapStopPointsOverlay.addItem(new StopPoint(stopAreaCalled), ConvertersKt.bitmapFromVectorDrawable(getContext(), id));
            }
        }
    }

    /**
     * Hiding the spinner also ends any pull-to-refresh animation. The list container is always
     * shown as the opposite of the spinner.
     */
    private void showLoading(boolean show) {
        if (swipeLayout != null && !show) {
            swipeLayout.setRefreshing(false);
        }

        loadingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        listContainer.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the text of the error placeholder from the response code. Codes not listed keep the
     * current text. The first NO_REALTIME_AVAILABLE also opens the full timetable once.
     */
    private void handleError(String code) {
        Context context = getContext();
        if (!TextUtils.isEmpty(code) && !isDetached() && context != null) {
            switch (code) {
                case "NO_REALTIME_AVAILABLE":
                    placeholderErrorText.setText(context.getString(R.string.no_real_time_available));
                    if (isFirstLaunch) {
                        isFirstLaunch = false;
                        displayAllSchedules();
                    }
                    break;
                case "NO_SCHEDULE_AVAILABLE":
                    placeholderErrorText.setText(context.getString(R.string.no_real_time_schedule_available));
                    break;
                case "SERVICE_UNAVAILABLE":
                    placeholderErrorText.setText(context.getString(R.string.real_time_service_unavailable));
                    break;
            }
        }
    }

    /**
     * SERVICE_UNAVAILABLE and an empty message show the detailed error text. Any other message,
     * LINE_NOT_FOUND included, shows the generic placeholder. The list is hidden whenever an error
     * is shown.
     */
    private void showError(boolean show, String errorMessage) {
        if (show) {
            if (!TextUtils.isEmpty(errorMessage)) {
                switch (errorMessage) {
                    case "LINE_NOT_FOUND":
                    default:
                        placeholderText.setVisibility(View.VISIBLE);
                        placeholderErrorText.setVisibility(View.GONE);
                        break;
                    case "SERVICE_UNAVAILABLE":
                        placeholderText.setVisibility(View.GONE);
                        placeholderErrorText.setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                placeholderText.setVisibility(View.GONE);
                placeholderErrorText.setVisibility(View.VISIBLE);
            }

            recyclerView.setVisibility(View.GONE);
        } else {
            placeholderText.setVisibility(View.GONE);
            placeholderErrorText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showAllScheduleButton(boolean show) {
        allSchedulesButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The switch is always off on the isStif network and for TIMESBOARD responses. For example,
     * show=true with a TIMESBOARD response stores false. The value is kept so the menu can be
     * re-applied after it is recreated.
     */
    private void showSwitchMenuItem(boolean show) {

        if (NetworkIds.isStif()) {
            show = false;
        }

        displaySwitchMenuItem = show &&
                (nextDeparturesLastResponse == null ||
                !"TIMESBOARD".equals(nextDeparturesLastResponse.getNextDepartureType())
        );

        // The menu item exists only after onCreateOptionsMenu; before then only the stored flag
        // changes.
        if (switchMenuItem != null) {
            switchMenuItem.setVisible(displaySwitchMenuItem);
        }
    }

    /**
     * Opens the full timetable for the line. The mode is tracked first, then the stop-point
     * timetable opens for direction-based lines with a known stop point and directions, and the
     * stop-area timetable with the optional destination opens otherwise.
     */
    private void displayAllSchedules() {
        if (line == null) {
            return;
        }

        // RER and rapid-transit trains share one tracking tag, and modes not listed are not
        // tracked.
        if (line.getMode().equals(Modes.RER.getMode()) || line.getMode().equals(Modes.TRAIN_RAPIDTRANSIT.getMode())) {
            ISApp.Companion.getTagManager().track("hour-rer-4", null, null, false);
        } else if (line.getMode().equals(Modes.TRAIN.getMode())) {
            ISApp.Companion.getTagManager().track("hour-train-4", null, null, false);
        } else if (line.getMode().equals(Modes.METRO.getMode())) {
            ISApp.Companion.getTagManager().track("hour-metro-4", null, null, false);
        } else if (line.getMode().equals(Modes.TRAMWAY.getMode())) {
            ISApp.Companion.getTagManager().track("hour-tram-4", null, null, false);
        } else if (line.getMode().equals(Modes.BUS.getMode())) {
            ISApp.Companion.getTagManager().track("hour-bus-4", null, null, false);
        }

        // The tracking above runs even when navigation is skipped here.
        if (isDetached() || !(getActivity() instanceof MainCalbeRio)) {
            return;
        }
        if (line.isDirectionStopPoint() && stopPoint != null && scheduleDirectionList != null) {
            JourneyTimeTableNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) getActivity(),
                    line,
                    stopPoint,
                    scheduleDirectionList,
                    scheduleDirectionList.indexOf(currentScheduleDirection)
            );
        } else {
            JourneyTimeTableNavigationHelper.INSTANCE.launchFragment((MainCalbeRio) getActivity(),
                    line,
                    stopAreaId,
                    toStopAreaId,
                    stopAreaName,
                    toStopAreaName
            );
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The same menu resource holds the format switch, favorite, line disruption and
        // crowdsourcing items.
        inflater.inflate(R.menu.next_departure_format_switch_menu, menu);
        switchMenuItem = menu.findItem(R.id.switchFormat);

        MenuItem favoriteMenuItem = menu.findItem(R.id.favorite);
        if (line == null) {
            favoriteMenuItem.setVisible(false);
        } else {
            favoriteMenuItem.setVisible(true);
        }


        if (favoriteMenuItem.isVisible()) {
            // Handing over the favorite action view starts the favorite schedules chain. Without a
            // line the item is hidden and the chain stays idle.
            favoriteNextDeparturesLayout.setValue((FavoriteNextDeparturesLayout) favoriteMenuItem.getActionView());
        }

        lineDisruptionMenuItem = menu.findItem(R.id.favorite_line_disruption);
        // this condition will be true when the line will be not null, so with this we can handle a favorite on line or not
        lineDisruptionMenuItem.setVisible(FavoritesManager.isFavoriteLinesEnabled() && this.line != null);

        // The action view is built with the current isFavorite, which initFavoriteLines updates
        // later when the favorite lines load.
        favoriteLineDisruptionLayout = (FavoriteLineDisruptionLayout) lineDisruptionMenuItem.getActionView();
        if (favoriteLineDisruptionLayout != null) {
            favoriteLineDisruptionLayout.setListener(favoriteLineDisruptionViewModel);
            favoriteLineDisruptionLayout.build(line, isFavorite);
        }

        // With crowdsourcing the disruption item moves into the overflow, leaving room for the
        // crowdsourcing action.
        lineDisruptionMenuItem.setShowAsAction(hasCrowdSourcing() ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_ALWAYS);

        if(!lineDisruptionMenuItem.isActionViewExpanded() && lineDisruptionMenuItem.isVisible()) {
            int text = isFavorite ? R.string.menu_remove_favorite_traffic_info : R.string.menu_add_favorite_traffic_info;
            lineDisruptionMenuItem.setTitle(text);
        }
    }

    /**
     * True only for a bus line when the stop crowdsourcing feature is enabled and the fragment is
     * attached.
     */
    boolean hasCrowdSourcing() {
        return getContext() != null
                && Parameters.hasCrowdsourcingStopFeature()
                && line != null
                && Modes.BUS.getMode().equals(line.getMode());
    }

    @Override
    public void onPrepareOptionsMenu(@NotNull Menu menu) {
        // Re-applies the stored switch visibility to the current menu, and starts the format
        // layout with the current time format and this fragment as callback.
        showSwitchMenuItem(displaySwitchMenuItem);
        NextDepartureFormatLayout formatLayout = (NextDepartureFormatLayout) switchMenuItem.getActionView();
        if (formatLayout != null) {
            formatLayout.initView(this, displayLastMinutes);
        }

        if (favoriteLineDisruptionLayout != null) {
            favoriteLineDisruptionLayout.build(line, isFavorite);
        }

        MenuItem crowdSourceItem = menu.findItem(R.id.crowdsource_item);
        if (crowdSourceItem != null) {
            if (getContext() != null) {
                // Same test as hasCrowdSourcing, inlined here.
                crowdSourceItem.setVisible(Parameters.hasCrowdsourcingStopFeature()
                        && line != null
                        && Modes.BUS.getMode().equals(line.getMode()));
            }
        }
    }

    /**
     * Tracks opening a context menu with chapter tags built from the line's mode and id.
     */
    @Override
    public void onCreateContextMenu(@NotNull ContextMenu menu, @NotNull View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        BaseTag chapter1 = new BaseTag("chapter1", "mes_horaires");
        BaseTag chapter2 = new BaseTag("chapter2", XitiAdapter.getMode(line.getMode()));
        BaseTag chapter3 = new BaseTag("chapter3", XitiAdapter.getMainLine(line.getId()));

        ISApp.Companion.getTagManager().track("services", "event", Arrays.<ISTag>asList(chapter1, chapter2, chapter3));
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // handle arrow on top with fragNav
                findNavController().popBack();
                return true;
            case R.id.favorite:
                // Consumed without action, because the favorite item works through its action
                // view.
                return true;
            case R.id.favorite_line_disruption:
                // The favorite toggles from the menu only when the action view is collapsed, for
                // example when the item sits in the overflow.
                if (!item.isActionViewExpanded()) {
                    favoriteLineDisruptionLayout = (FavoriteLineDisruptionLayout) item.getActionView();
                    if (favoriteLineDisruptionLayout != null) {
                        favoriteLineDisruptionLayout.toggleFavorite();
                    }
                }
                return true;
            case R.id.crowdsource_item:
                // Crowdsourcing opens with the line, the stop point and the same chapter tags used
                // for tracking. Without an activity the event falls through to the superclass.
                if (getActivity() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_key_chapter_1", "mes_horaires");
                    bundle.putString("intent_key_chapter_2", XitiAdapter.getMode(line.getMode()));
                    bundle.putString("intent_key_chapter_3", XitiAdapter.getMainLine(line.getId()));
                    CrowdSourcingActivity.launchActivity(getActivity(), line, stopPoint, bundle);
                    return true;
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the format layout. Nothing happens when the value is unchanged, so repeated taps
     * do not redraw the list.
     */
    @Override
    public void onChangeFormatClicked(boolean displayLastMinutes) {
        if (this.displayLastMinutes != displayLastMinutes) {
            this.displayLastMinutes = displayLastMinutes;
            updateDisplayLastMinutesOnItems();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the timetable the favorites are refreshed, since they may have changed
        // there. This needs a line and a response already loaded.
        if (requestCode == JOURNEY_TIMETABLE_REQUEST_CODE && line != null && nextDeparturesLastResponse != null) {
            updateFavoriteSchedulesLayout(stopPoint, currentScheduleDirection);
        }
    }

    @Override
    public String getMapped(String presentedObject) {
        // Trackable mapping: the presented object is the line mode passed to track in onResume.
        return "FH_station_" + XitiAdapter.getMode(presentedObject);
    }

    @Override
    public List<ISTag> getContext(String presentedObject, String identifier) {
        List<ISTag> list = new ArrayList<>();
        list.add(new BaseTag("chapter1", "mes_horaires"));
        list.add(new BaseTag("chapter2", XitiAdapter.getMode(presentedObject)));
        list.add(new BaseTag("chapter3", XitiAdapter.getMainLine(line.getId())));
        return list;
    }

    @Override
    public void onMapCreated(GoogleMap map) {
        // Deferred drawing: handleData registers this fragment as the callback when the map was
        // not ready, and the stored response is drawn here.
        if (nextDeparturesLastResponse != null && nextDeparturesLastResponse.getStopAreas() != null
                && !nextDeparturesLastResponse.getStopAreas().isEmpty()) {
            onPopulateMap(nextDeparturesLastResponse.getStopAreas().get(0), nextDeparturesLastResponse.getPath());
        }
    }

    //region Direction
    private void manageDirectionIfNeeded() {
        // Only lines that use direction stop points get a direction header. A known direction is
        // shown directly; otherwise the layout looks up directions for the stop point and answers
        // through onStopPointRetrieved.
        if (line != null && line.isDirectionStopPoint()) {
            if (stopPoint != null && currentScheduleDirection != null) {
                stopPointDirectionLayout.updateHeaderDirection(stopPoint, currentScheduleDirection, scheduleDirectionList);
            } else if (stopPoint != null) {
                stopPointDirectionLayout.getValuesFromStopPointId(line.getId(), stopPoint.getId(), direction);
            }
        }
    }

    /**
     * The layout picks the next direction and reports it through onDirectionChange.
     */
    private void changeDirection() {
        stopPointDirectionLayout.changeDirection(stopPoint, scheduleDirectionList, currentScheduleDirection);
    }

    /**
     * Stores the new stop point and direction, rebuilds the menu, refreshes the favorite
     * candidates for the new direction, then reloads the departures.
     */
    @Override
    public void onDirectionChange(StopPoint stopPoint, ScheduleDirection direction) {
        NextDeparturesFragment.this.stopPoint = stopPoint;
        currentScheduleDirection = direction;
        getActivity().invalidateOptionsMenu();

        if (line != null) {
            updateFavoriteSchedulesLayout(stopPoint, direction);
        }

        showLoading(true);
        loadSchedulesFromAPI();
    }

    private void updateFavoriteSchedulesLayout(StopPoint stopPoint, ScheduleDirection direction) {
        favoriteSchedulesViewModel.updateFavoriteSchedulesCandidates(this.line, stopPoint, direction);
    }

    /**
     * Answer to getValuesFromStopPointId. A null stop point just stops the spinner; otherwise the
     * directions are stored and the departures requested. loadSchedulesFromAPI needs the direction
     * set here before it sends a stop-point request.
     */
    @Override
    public void onStopPointRetrieved(StopPoint stopPoint, List<ScheduleDirection> scheduleDirectionList, ScheduleDirection currentScheduleDirection) {
        if (stopPoint == null) {
            showLoading(false);
            return;
        }

        this.stopPoint = stopPoint == null ? this.stopPoint : stopPoint;
        this.scheduleDirectionList = scheduleDirectionList;
        this.currentScheduleDirection = currentScheduleDirection;

        showLoading(true);
        loadSchedulesFromAPI();
    }

    /**
     * Cancels only the pending refresh callback; a request already in flight still completes.
     */
    private void stopRefreshSchedules() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * A candidate with an empty favorite id is not saved yet and is added; otherwise it is deleted
     * by id. Each result confirms with a short toast on success.
     */
    @Override
    public void onFavoriteScheduleSelected(IFavoriteSchedule favoriteCandidate) {
        if (TextUtils.isEmpty(favoriteCandidate.getFavoriteId())) {
            favoriteSchedulesViewModel.addFavoriteSchedule(favoriteCandidate).observe(this, resource -> {
                if (resource != null && resource.status == Status.SUCCESS) {
                    Tools.toastShort(getContext(), getString(R.string.favorite_added));
                }
            });
        } else {
            favoriteSchedulesViewModel.deleteFavoriteSchedule(favoriteCandidate.getFavoriteId()).observe(this, resource -> {
                if (resource != null && resource.status == Status.SUCCESS) {
                    Tools.toastShort(getContext(), getString(R.string.favorite_deleted));
                }
            });
        }
    }

    /**
     * The dialog is created on the first request and reused, and hiding it when none was ever
     * created does nothing.
     */
    protected void toggleTransparentProgress(boolean show) {
        if (show) {
            if (transparentProgressDialog == null) {
                transparentProgressDialog = Tools.createTransparentProgressDialog(getActivity());
            }
            transparentProgressDialog.show();
        } else if (transparentProgressDialog != null) {
            transparentProgressDialog.dismiss();
        }
    }

    /**
     * No arguments: the fragment relies entirely on the shared view model for its line and stop
     * point.
     */
    @NotNull
    protected static Fragment newInstance(){
        return new NextDeparturesFragment();
    }

    /**
     * Stop-area entry point. The destination stop area switches to the direct route endpoint, and
     * the walk points enable the walking path on the map.
     */
    @NotNull
    protected static Fragment newInstance(@Nullable final String stopAreaId, @Nullable final String stopAreaName, @Nullable final String toStopAreaId, @Nullable final String toStopAreaName, @Nullable final LatLng walkFrom, @Nullable final LatLng walkTo){
        final Fragment fragment = new NextDeparturesFragment();
        final Bundle args = new Bundle();
        args.putString(INTENT_KEY_SA_ID, stopAreaId);
        args.putString(INTENT_KEY_SA_NAME, stopAreaName);
        args.putString(INTENT_KEY_TO_SA_ID, toStopAreaId);
        args.putString(INTENT_KEY_TO_SA_NAME, toStopAreaName);
        args.putParcelable(INTENT_KEY_WALK_FROM, walkFrom);
        args.putParcelable(INTENT_KEY_WALK_TO, walkTo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Direction entry point for direction-based lines whose stop point comes from the shared view
     * model. The direction is passed on when the layout resolves the stop point's directions.
     */
    @NotNull
    protected static Fragment newInstance(@Nullable final String direction, @Nullable final LatLng walkFrom, @Nullable final LatLng walkTo) {
        final Fragment fragment = new NextDeparturesFragment();
        final Bundle args = new Bundle();
        // The direction and the walk points are stored in the arguments.
        args.putString(INTENT_KEY_DIRECTION, direction);
        args.putParcelable(INTENT_KEY_WALK_FROM, walkFrom);
        args.putParcelable(INTENT_KEY_WALK_TO, walkTo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * QR code entry point: only a stop area id and the QR flag, which disables navigation from
     * rows and hides the all-schedules button.
     */
    @NotNull
    protected static Fragment newInstance(@Nullable final String stopAreaId, @NotNull final Boolean isFromQrCode) {
        final Fragment fragment = new NextDeparturesFragment();
        final Bundle args = new Bundle();
        args.putString(INTENT_KEY_SA_ID, stopAreaId);
        args.putBoolean(INTENT_KEY_FROM_QR_CODE, isFromQrCode);
        fragment.setArguments(args);
        return fragment;
    }
//endregion

}
