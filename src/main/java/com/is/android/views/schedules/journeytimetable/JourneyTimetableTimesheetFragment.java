/*
 * Shows the timetable of one transit line at a stop for a chosen day, as a scrollable table of
 * hours with minutes, frequency periods or direct trips. onCreate decodes the JSON parameters
 * stored by newInstance into fields. onCreateView binds the views and sets the day, and init then
 * sends the first request through fetchStopTimesheet, which picks one of three service calls and
 * always reports to the single shared callbackV2. On success the response is cached in
 * timesheetV2Response and buildTimesheetV2 fills the table according to the response type, then
 * posts a delayed scroll to the next-departure row. Changing destination, filter, direction or day
 * either rebuilds from the cached response or fetches again, so destinationDisplaySelected,
 * currentScheduleDirection and dateTime must be updated before those calls.
 */
package com.is.android.views.schedules.journeytimetable;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.calberio.tagmanager.interfaces.Trackable;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconViewV2;
import com.is.android.components.mapper.JsonMapper;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.domain.schedules.timesheet.TimesheetDirect;
import com.is.android.domain.schedules.timesheet.TimesheetFrequency;
import com.is.android.domain.schedules.timesheet.TimesheetHour;
import com.is.android.domain.schedules.timesheet.TimesheetMinute;
import com.is.android.domain.schedules.timesheet.TimesheetPeriod;
import com.is.android.domain.schedules.timesheet.TimesheetPeriodStartEnd;
import com.is.android.domain.schedules.timesheet.TimesheetSchedule;
import com.is.android.domain.schedules.timesheet.TimesheetTime;
import com.is.android.domain.schedules.timesheet.TimesheetV2;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.helper.tracking.xiti.XitiAdapter;
import com.is.android.tools.StringTools;
import com.is.android.views.aroundmev3.map.MapWrapperLayout;
import com.is.android.views.roadmapv2.Makeup;
import com.is.android.views.schedules.DestinationDisplaysLayout;
import com.is.android.views.schedules.StopPointDirectionLayout;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import me.grantland.widget.AutofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class JourneyTimetableTimesheetFragment extends Fragment implements Trackable, StopPointDirectionLayout.StopPointDirectionListener, DestinationDisplaysLayout.DestinationDisplaysListener {

    /**
     * Parameter key from intent
     */
    public static final String INTENT_KEY_PARAMS = "intent_key_params";

    /**
     * Pads minutes to two digits, so 5 becomes "05" and 45 stays "45".
     */
    public static final String FORMAT_MINUTE = "%02d";
    /**
     * Logged when the system LayoutInflater service returns null and a row or legend cannot be
     * added.
     */
    private static final String NULL_LAYOUT_LOG = "Unable to inflate layout, Layout Inflater is null";

    private ProgressBar spinner;
    private ScrollView scrollview;
    private LinearLayout tableHeader;
    private TableLayout tableTimesheet;
    private TextView destinationNameLabel;
    private TextView textDateTime;
    /**
     * Built from the latest response by buildDestinationsFromTimesheetV2; it may hold repeated
     * display strings, which buildDestinationDisplayString removes.
     */
    private List<Destination> destinations;
    /**
     * Destination requested by the caller; setDestinations replaces it with the matching entry
     * from destinations, or with the first entry when nothing matches.
     */
    private String initialDestinationDisplay;
    /**
     * Destination whose timetable is shown. It is seeded from initialDestinationDisplay when
     * empty, set by the selector and by onDirectionChange, and rewritten by buildTimesheetV2 to
     * the spelling used in the response.
     */
    private String destinationDisplaySelected;
    /**
     * Last response that reached the success callback; reused to switch destination or filter
     * without a new request, and null until the first request succeeds.
     */
    private TimesheetV2 timesheetV2Response;
    private List<ScheduleDirection> scheduleDirectionList;
    private String stopAreaId;
    private String directStopAreaId;
    private String lineId;
    private String stopPointDirection;
    private String stopPointId;
    private StopPoint stopPoint;
    private ScheduleDirection currentScheduleDirection;
    /**
     * Day whose timetable is requested; it is sent to the service formatted as yyyy-MM-dd by
     * dateFormatWs.
     */
    private Date dateTime;
    /**
     * Created once, on the first fetchStopTimesheet call, and shared by every later request, so
     * every endpoint reports through the same success and failure code.
     */
    private Callback<TimesheetV2> callbackV2;

    private ViewGroup destinationChange;
    private StopPointDirectionLayout stopPointDirectionLayout;
    private DestinationDisplaysLayout destinationDisplaysLayout;
    private TextView errorMessage;
    private TextView firstLastDepartureInfoText;

    /**
     * All four formats use a fixed French locale, so the displayed day and month names are French
     * whatever the device language.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE d MMM yyyy", Locale.FRENCH);
    private final SimpleDateFormat dateFormatWs = new SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH);
    /**
     * Parses departure and arrival strings of direct trips, which must carry a numeric zone offset
     * after the seconds.
     */
    private final SimpleDateFormat dateFormatIso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.FRENCH);
    private final SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH:mm", Locale.FRENCH);

    /**
     * Runs the delayed scroll posted by buildTimesheetV2; onPause clears it.
     */
    private Handler handler;

    private String lineMode;
    private String scheduleSearchMode;

    /**
     * Row backgrounds alternate between these two colours, both set in init.
     */
    private int lineColor1;
    private int lineColor2;
    /**
     * Position of the row to scroll to; -1 means there is nothing to scroll to.
     */
    private int nextDepartureIndex;

    private FavoriteType favoriteType;

    /**
     * If serialisation fails the error is only logged and the fragment is returned without
     * arguments, so onCreate leaves every parameter field at its default.
     */
    public static JourneyTimetableTimesheetFragment newInstance(JourneyTimetableTimesheetParams timesheetParams) {
        JourneyTimetableTimesheetFragment fragment = new JourneyTimetableTimesheetFragment();
        final Bundle args = new Bundle();
        try {
            args.putString(INTENT_KEY_PARAMS, JsonMapper.INSTANCE.mapper().writeValueAsString(timesheetParams));
            fragment.setArguments(args);
        } catch (JsonProcessingException e) {
            Timber.e(e);
        }
        return fragment;
    }

    /**
     * Outside listener for stop point events; handed to the direction layout in onCreateView and
     * notified from onStopPointRetrieved.
     */
    @Nullable
    private StopPointDirectionLayout.StopPointDirectionListener stopPointDirectionForActivityListener;

    /**
     * Builds labels such as hour 7, minute 5 into "7", the hour suffix string, then "05".
     */
    private String formatTime(int hour, int minute) {
        return String.valueOf(hour) + getResources().getString(R.string.suffix_unit_hour) + String.format(Locale.FRANCE, FORMAT_MINUTE, minute);
    }


    public JourneyTimetableTimesheetFragment() {
        // The Handler is bound to the looper of the thread that constructs the fragment.
        handler = new Handler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each field is copied from the decoded parameters; if the JSON cannot be read, the
        // exception is logged and all of them stay null.
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            final String paramsJson = args.getString(INTENT_KEY_PARAMS);
            if (!TextUtils.isEmpty(paramsJson)) {
                try {
                    final JourneyTimetableTimesheetParams params = JsonMapper.INSTANCE.mapper().readValue(paramsJson, JourneyTimetableTimesheetParams.class);
                    favoriteType = params.getFavoriteType();
                    lineId = params.getLineId();
                    lineMode = params.getLineMode();
                    // The mode of a line known to the line manager replaces the mode passed in the
                    // parameters; the parameter value is kept only when the line id is unknown.
                    Line line = Contents.get().getLineManager().getLineById(lineId);
                    if (line != null) {
                        lineMode = line.getMode();
                    }
                    stopAreaId = params.getStopareaid();
                    initialDestinationDisplay = params.getDestdisplay();
                    directStopAreaId = params.getDirectToStopAreaId();
                    stopPoint = params.getStopPoint();
                    scheduleDirectionList = params.getScheduleDirectionList();
                    currentScheduleDirection = params.getCurrentScheduleDirection();
                    stopPointDirection = params.getStopPointDirection();
                    stopPointId = params.getStopPointId();
                    scheduleSearchMode = params.getScheduleSearchMode();
                } catch (IOException e) {
                    Timber.e(e);
                }
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the views used outside init are bound here; the table and its header are bound
        // later in init.
        View root = inflater.inflate(R.layout.schedules_timesheet_fragment, container, false);

        scrollview = root.findViewById(R.id.scrollView);
        spinner = root.findViewById(R.id.progressBar);
        errorMessage = root.findViewById(R.id.error_message);
        destinationChange = root.findViewById(R.id.destinationSelection);
        destinationNameLabel = root.findViewById(R.id.destName);
        stopPointDirectionLayout = root.findViewById(R.id.layout_stop_point_direction);
        destinationDisplaysLayout = root.findViewById(R.id.layout_destination_displays);
        firstLastDepartureInfoText = root.findViewById(R.id.firstLastDepartureInfoText);
        // Direction and destination-filter listeners are wired only in the stop point direction
        // search mode; in other modes these layouts raise no events to this fragment.
        if (Line.isDirectionStopPoint(scheduleSearchMode)) {
            stopPointDirectionLayout.setListenerChangeDirectionButton(v -> changeDirection());
            stopPointDirectionLayout.setStopPointDirectionListener(this);
            stopPointDirectionLayout.setStopPointDirectionForActivityListener(stopPointDirectionForActivityListener);
            destinationDisplaysLayout.setDestinationDisplaysListener(this);
        }
        // manageDateTime sets dateTime to the current time, so by the time init runs through
        // onViewCreated the date is normally already set.
        manageDateTime(root);
        // The page view is tracked only when a line mode is known.
        if (!TextUtils.isEmpty(lineMode)) {
            ISApp.Companion.getTagManager().track(this, lineMode, "page");
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init needs the view created above, which is why it runs from onViewCreated and not from
        // onCreateView.
        init(view);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the pending scroll posted by buildTimesheetV2 so it does not run while the
        // fragment is paused.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * On a first creation destinations is still null, so setDestinations returns at once and only
     * the destination label from the parameters is shown until a response arrives.
     */
    private void init(View view) {
        tableTimesheet = view.findViewById(R.id.table_timesheet);
        tableHeader = view.findViewById(R.id.header);

        lineColor1 = Color.WHITE;
        lineColor2 = getResources().getColor(R.color.grey_is);
        setDestinations();
        configureDestinationsView();
        if (dateTime == null) {
            dateTime = new Date();
        }
        // Sends the first request; results arrive in callbackV2.
        fetchStopTimesheet(stopAreaId, directStopAreaId, lineId, dateFormatWs.format(dateTime));
    }

    /**
     * Configures the direction header and the destination selector
     */
    private void configureDestinationsView() {
        if (Line.isDirectionStopPoint(scheduleSearchMode)) {
            // With both the stop point and the direction known, the header is drawn at once;
            // otherwise the layout is asked to look them up from the stop point id and direction
            // strings.
            if (stopPoint != null && currentScheduleDirection != null) {
                stopPointDirectionLayout.updateHeaderDirection(stopPoint, currentScheduleDirection, scheduleDirectionList);
            } else if (StringTools.isNotEmpty(stopPointId) && StringTools.isNotEmpty(stopPointDirection)) {
                stopPointDirectionLayout.getValuesFromStopPointId(lineId, stopPointId, stopPointDirection);

            }
        }

        // Keeps a destination chosen earlier and falls back to the requested one only when none is
        // selected yet.
        if (TextUtils.isEmpty(destinationDisplaySelected)) {
            destinationDisplaySelected = initialDestinationDisplay;
        }
        // Display the current selected destination
        if (!StringTools.isEmpty(destinationDisplaySelected)) {
            destinationChange.setVisibility(View.VISIBLE);
            AutofitHelper.create(destinationNameLabel);
            destinationNameLabel.setText(destinationDisplaySelected);
        } else {
            destinationChange.setVisibility(View.GONE);
        }

        // Hide the destinations selector when navigating to Ligne-station-station journey
        if (favoriteType.equals(FavoriteType.LINE_STOPAREA_TO_STOPAREA)) {
            destinationChange.setVisibility(View.GONE);
        }

        // In stop point direction mode the selector is hidden when the response gave fewer than
        // two destination entries, since there is nothing to choose from.
        if (Line.isDirectionStopPoint(scheduleSearchMode) && destinations != null && destinations.size() < 2) {
            destinationChange.setVisibility(View.GONE);
        }
    }

    private void initCallbackV2() {
        // One callback object serves every request, so it reads the fragment fields current at the
        // moment the response arrives, not those from when the request was sent.
        callbackV2 = new Callback<TimesheetV2>() {
            @Override
            public void success(TimesheetV2 timesheetV2, Response response) {
                // Responses that arrive after the fragment has been detached are dropped before
                // any view is touched.
                if (!isAdded()) {
                    return;
                }
                timesheetV2Response = timesheetV2;
                stopSpinner();
                stopPointDirectionLayout.updateHeaderDirection(stopPoint, currentScheduleDirection, scheduleDirectionList);
                TimesheetSchedule timesheetSchedule = timesheetV2Response != null ? timesheetV2Response.getScheduleForDirection(currentScheduleDirection) : null;
                // Clears the destination filter before the table is rebuilt, so
                // shouldHideDestinations lets every minute through until the user picks a filter
                // again.
                destinationDisplaysLayout.setDestinationsSelected(new ArrayList<>());
                if (timesheetSchedule != null) {
                    // The filter choices come from the schedule of the current direction; when
                    // there is none, the filter stays empty.
                    destinationDisplaysLayout.updateView(timesheetSchedule.getDestinationDisplays());
                }
                if (timesheetV2 == null) {
                    showErrorMessage();
                    hideTable();
                } else {
                    hideErrorMessage();
                    buildTimesheetV2(timesheetV2);
                    if (destinationNameLabel != null && destinationDisplaySelected != null) {
                        destinationNameLabel.setText(destinationDisplaySelected);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Every failure shows the error message, but only conversion failures are logged.
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                stopSpinner();
                showErrorMessage();
                hideTable();
            }
        };


    }


    private void fetchStopTimesheet(String stopAreaId, String linkedStopAreaId, String lineId, String date) {
        // The spinner stays visible and the table hidden until the callback calls stopSpinner and
        // builds or hides the table again.
        startSpinner();
        hideTable();
        if (callbackV2 == null) {
            initCallbackV2();
        }
        final int networkId = Contents.get().getNetwork().getId();
        // An empty date is sent as null
        if (TextUtils.isEmpty(date)) {
            // An empty date becomes null before it is passed to the service.
            date = null;
        }
        // Stop point direction mode prefers the stop point and direction chosen in the header,
        // falling back to the ids from the parameters until a header value exists; for example,
        // with no currentScheduleDirection yet, the stopPointDirection string from the parameters
        // is sent.
        if (StringTools.isNotEmpty(scheduleSearchMode) && scheduleSearchMode.equals("DIRECTIONS_STOPPOINTS")) {
            String stopPointDirectionForApiCall = currentScheduleDirection != null ? currentScheduleDirection.getDirection() : stopPointDirection;
            String stopPointIdForApiCall = stopPoint != null ? stopPoint.getId() : stopPointId;
            Contents.get().getInstantServicev3().getStopDirectionTimesheet(networkId, lineId, stopPointIdForApiCall, stopPointDirectionForApiCall, date, callbackV2);
        } else if (TextUtils.isEmpty(linkedStopAreaId)) {
            Contents.get().getInstantServicev3().getStopTimesheet(networkId, lineId, stopAreaId, date, callbackV2);
        } else {
            Contents.get().getInstantServicev3().getTwoStopsTimesheet(networkId, lineId, stopAreaId, linkedStopAreaId, date, callbackV2);
        }
    }

    /**
     * Rebuilds destinations from the response and refreshes the selector; a missing or empty
     * section hides the selector. Types other than the three handled here, such as
     * DIRECTION_SCHEDULE, leave destinations and the selector unchanged.
     */
    private void buildDestinationsFromTimesheetV2(TimesheetV2 timesheetV2) {
        final List<Destination> list = new ArrayList<>();
        if (timesheetV2 == null) {
            destinationChange.setVisibility(View.GONE);
            return;
        }
        switch (timesheetV2.getType()) {
            case "SCHEDULE": {
                List<TimesheetSchedule> schedules = timesheetV2.getSchedules();
                if (schedules == null || schedules.isEmpty()) {
                    destinationChange.setVisibility(View.GONE);
                    return;
                }
                for (TimesheetSchedule schedule : schedules) {
                    // One entry per schedule, so two schedules with the same display give two
                    // equal entries; buildDestinationDisplayString removes the repeats later.
                    list.add(new Destination(schedule.getDestinationDisplay()));
                }
                if (!list.isEmpty()) {
                    destinations = list;
                    setDestinations();
                    configureDestinationsView();
                } else {
                    destinationChange.setVisibility(View.GONE);
                }
                break;
            }
            case "FREQUENCY": {
                List<TimesheetFrequency> frequencies = timesheetV2.getFrequencies();
                if (frequencies == null || frequencies.isEmpty()) {
                    destinationChange.setVisibility(View.GONE);
                    return;
                }
                for (TimesheetFrequency frequency : frequencies) {
                    list.add(new Destination(frequency.getDestinationDisplay()));
                }
                if (!list.isEmpty()) {
                    destinations = list;
                    setDestinations();
                    configureDestinationsView();
                } else {
                    destinationChange.setVisibility(View.GONE);
                }
                break;
            }
            case "DIRECT": {
                // A direct timetable carries one destination, so the list here has exactly one
                // entry and setDestinations builds no popup.
                TimesheetDirect direct = timesheetV2.getDirect();
                if (direct == null) {
                    destinationChange.setVisibility(View.GONE);
                    return;
                }
                list.add(new Destination(direct.getDestinationDisplay()));
                if (!list.isEmpty()) {
                    destinations = list;
                    setDestinations();
                    configureDestinationsView();
                } else {
                    destinationChange.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Resolves initialDestinationDisplay against the list in three steps: an exact
     * case-insensitive match, then a prefix match on a simplified form, then the first entry.
     * Neither loop breaks, so when several entries match, the last one wins.
     */
    private void setDestinations() {
        if (destinations == null || destinations.isEmpty()) {
            return;
        }
        if (StringTools.isEmpty(initialDestinationDisplay)) {
            Timber.i("initialDestinationDisplay was empty, so choosing the first one in the list " + destinations.get(0).getDisplay());
            initialDestinationDisplay = destinations.get(0).getDisplay();
        } else {
            boolean resolve = false;
            List<String> destinationDisplayString = buildDestinationDisplayString();
            for (String destinationDisplay : destinationDisplayString) {
                if (destinationDisplay.equalsIgnoreCase(initialDestinationDisplay)) {
                    resolve = true;
                    initialDestinationDisplay = destinationDisplay;
                }
            }

            if (!resolve) {
                // Lowercases the text and strips every character outside the ASCII letters,
                // including digits, spaces and accented letters: "Saint-Jean (Quai)" becomes
                // "saintjeanquai" and "Église" becomes "glise". If nothing is left, the empty
                // prefix matches every entry and the last entry is chosen.
                String initialDestinationDisplayClean = initialDestinationDisplay.toLowerCase(Locale.getDefault()).replaceAll("[^a-zA-Z]+", "");

                for (String destinationDisplay : destinationDisplayString) {

                    String destinationDisplayClean = destinationDisplay.toLowerCase(Locale.getDefault()).replaceAll("[^a-zA-Z]+", "");
                    // Either string may be the prefix: "saintjeanquai" matches an entry cleaned to
                    // "saintjean", and the reverse also matches.
                    if (destinationDisplayClean.startsWith(initialDestinationDisplayClean) || initialDestinationDisplayClean.startsWith(destinationDisplayClean)) {
                        Timber.i("We found a similar destination, " + destinationDisplay + " instead of " + initialDestinationDisplay);

                        resolve = true;
                        initialDestinationDisplay = destinationDisplay;
                    }
                }
            }
            if (!resolve) {
                Timber.i("Didn't found, " + initialDestinationDisplay + " so choosing the first one in the list " + destinations.get(0).getDisplay());

                initialDestinationDisplay = destinations.get(0).getDisplay();
            }
        }

        // Counts raw entries, repeats included, so two equal displays still lead to buildPopup.
        if (destinations.size() > 1) {
            buildPopup();
        }
    }

    /**
     * Sets up the selector icon. With exactly two distinct destinations that include the current
     * one, a tap swaps between them directly; otherwise a tap opens a list popup anchored on the
     * selector row.
     */
    private void buildPopup() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        final View selector = destinationChange.findViewById(R.id.imgSelection);
        selector.setVisibility(View.VISIBLE);
        final List<String> destinationDisplayString = buildDestinationDisplayString();
        // Switch between destinations displays without popup when user have only two destinations
        if (destinationDisplayString.size() == 2 && !TextUtils.isEmpty(initialDestinationDisplay) && destinationDisplayString.contains(initialDestinationDisplay)) {
            selector.setOnClickListener(v -> switchDestination(destinationDisplayString));
        } else {
            final ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1,
                    destinationDisplayString);
            final ListPopupWindow listPopupWindow = new ListPopupWindow(ctx);
            listPopupWindow.setAdapter(adapter);
            listPopupWindow.setAnchorView(destinationChange);
            // After a pick the popup is closed by the code rather than by a tap, so the selector
            // is reset to open the popup; otherwise the next tap would run the hide listener.
            listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
                changeDestination(adapter.getItem(position));
                listPopupWindow.dismiss();
                selector.setOnClickListener(showPopupListener(selector, listPopupWindow));
            });
            selector.setVisibility(View.VISIBLE);
            destinationChange.findViewById(R.id.divider).setVisibility(View.VISIBLE);
            // Starts in the closed state; showPopupListener and hidePopupListener then replace
            // each other on every tap.
            selector.setOnClickListener(showPopupListener(selector, listPopupWindow));
        }
    }

    /**
     * Picks the first entry that StringTools.alike does not match to the current selection; with
     * the two entries allowed by buildPopup this is the other destination, and when every entry
     * matches nothing happens.
     */
    private void switchDestination(List<String> destinationDisplayString) {
        String destinationDisplayToBuild = null;
        for (String destinationDisplay : destinationDisplayString) {
            if (!StringTools.alike(destinationDisplay, destinationDisplaySelected)) {
                destinationDisplayToBuild = destinationDisplay;
                break;
            }
        }
        if (destinationDisplayToBuild != null) {
            buildTimesheetForNewDestination(destinationDisplayToBuild);
        }
    }

    /**
     * Only a display equal to an entry of destinations, compared exactly, leads to a rebuild;
     * unknown strings are ignored.
     */
    private void changeDestination(String destinationDisplay) {
        Destination destinationToBuild = null;
        for (Destination destination : destinations) {
            if (destinationDisplay.equals(destination.getDisplay())) {
                destinationToBuild = destination;
                break;
            }
        }
        if (destinationToBuild != null) {
            buildTimesheetForNewDestination(destinationDisplay);
        }
    }

    /**
     * When the cached response already contains the destination, the table is rebuilt at once
     * without a request; otherwise the timetable is fetched again for the same day and stops.
     */
    private void buildTimesheetForNewDestination(String destinationDisplay) {
        destinationDisplaySelected = destinationDisplay;
        if (timesheetV2Response != null && timesheetV2Response.containsDestination(destinationDisplaySelected)) {
            Timber.i("just change destination without api call");
            buildTimesheetV2(timesheetV2Response);
            showTable();
            destinationNameLabel.setText(destinationDisplaySelected);
        } else {
            // Destination not in the current response, fetch the timesheet again
            fetchStopTimesheet(stopAreaId, directStopAreaId, lineId, dateTime != null ? dateFormatWs.format(dateTime) : "");
        }
    }

    @NonNull
    private View.OnClickListener showPopupListener(View selector, ListPopupWindow popupWindow) {
        return v -> {
            popupWindow.show();
            selector.setOnClickListener(hidePopupListener(selector, popupWindow));
        };
    }

    @NonNull
    private View.OnClickListener hidePopupListener(View selector, ListPopupWindow popupWindow) {
        return v -> {
            popupWindow.dismiss();
            selector.setOnClickListener(showPopupListener(selector, popupWindow));
        };
    }

    /**
     * Keeps the first occurrence of each display string in list order, so the popup and the
     * two-way switch never show the same destination twice.
     */
    private List<String> buildDestinationDisplayString() {
        final List<String> destinationDisplayString = new ArrayList<>();
        for (Destination destination : destinations) {
            if (!destinationDisplayString.contains(destination.getDisplay())) {
                destinationDisplayString.add(destination.getDisplay());
            }
        }
        return destinationDisplayString;
    }

    private void updateFirstLastDepartureView(TimesheetPeriodStartEnd first, TimesheetPeriodStartEnd last) {
        // A missing first or last departure becomes -1, which the overload below treats as absent.
        int firstHour = first == null ? -1 : first.getHour();
        int firstMinute = first == null ? -1 : first.getMinute();
        int lastHour = last == null ? -1 : last.getHour();
        int lastMinute = last == null ? -1 : last.getMinute();

        updateFirstLastDepartureView(firstHour, firstMinute, lastHour, lastMinute);
    }

    private void updateFirstLastDepartureView(int firstHour, int firstMinute, int lastHour, int lastMinute) {
        // With both ends absent, the text keeps whatever it showed before.
        if (firstHour < 0 && lastHour < 0) {
            // no data, don't display any message
            return;
        }

        // Service hours can run past midnight, so 25 becomes 1 and shows as "01h10" for 25:10; -1
        // % 24 stays -1, so the absence checks below still hold.
        firstHour = firstHour % 24;
        lastHour = lastHour % 24;

        // Both ends give the combined first/last sentence; with only one end present, the matching
        // first or last label is followed by that time alone.
        if (firstHour >= 0 && lastHour >= 0) {
            if (isAdded()) {
                firstLastDepartureInfoText.setText(getString(R.string.timesheet_first_last_departures, String.format("%02dh%02d", firstHour, firstMinute), String.format("%02dh%02d", lastHour, lastMinute)));
            }
        } else {
            if (firstHour >= 0) {
                if (isAdded()) {
                    firstLastDepartureInfoText.setText(getString(R.string.firststart) + String.format(" %02dh%02d", firstHour, firstMinute));
                }
            } else {
                if (isAdded()) {
                    firstLastDepartureInfoText.setText(getString(R.string.laststart) + String.format(" %02dh%02d", lastHour, lastMinute));
                }
            }
        }
    }

    /**
     * Entry point for drawing any response. It refreshes destinations first, so
     * destinationDisplaySelected is settled before the matching schedule or frequency is looked
     * up.
     */
    private void buildTimesheetV2(TimesheetV2 timesheet) {
        // A null response or a missing type shows the error and hides the table without touching
        // destinations.
        if (timesheet == null || TextUtils.isEmpty(timesheet.getType())) {
            showErrorMessage();
            hideTable();
            return;
        }

        buildDestinationsFromTimesheetV2(timesheet);
        // An unrecognised type builds no table, but the scroll below is still posted with the
        // previous index.
        switch (Objects.requireNonNull(timesheet.getType())) {
            case "DIRECTION_SCHEDULE":
                buildTimesheetSchedule(timesheet.getScheduleForDirection(currentScheduleDirection));
                break;
            case "SCHEDULE":
                TimesheetSchedule schedule = timesheet.getScheduleForDestination(destinationDisplaySelected);
                if (schedule != null) {
                    // Adopts the display text of the schedule actually found, so the label and
                    // later comparisons use the response's spelling.
                    destinationDisplaySelected = schedule.getDestinationDisplay();
                }
                buildTimesheetSchedule(schedule);
                break;
            case "FREQUENCY":
                // The lookup is called with true as its second argument, which the schedule lookup
                // above does not take.
                TimesheetFrequency frequency = timesheet.getFrequencyForDestination(destinationDisplaySelected, true);
                if (frequency != null) {
                    destinationDisplaySelected = frequency.getDestinationDisplay();
                }
                buildTimesheetFrequency(frequency);
                break;
            case "DIRECT":
                buildTimesheetDirect(timesheet.getDirect());
                break;
        }
        // The scroll waits one second on handler and reads nextDepartureIndex when it runs;
        // onPause removes it if still pending.
        handler.postDelayed(() -> scrollToDirectDepartureIndex(nextDepartureIndex), 1000);
    }

    private void buildTimesheetSchedule(TimesheetSchedule schedule) {
        // A missing schedule, for instance when no schedule matches the selected destination,
        // shows the error in place of the table.
        if (schedule == null) {
            showErrorMessage();
            hideTable();
            return;
        }
        if (isAdded()) {
            // Errors while building are logged and swallowed, so the table is still shown with
            // whatever rows were added before the failure.
            try {
                updateFirstLastDepartureView(schedule.getFirst(), schedule.getLast());
                buildTimesheetScheduleHours(schedule.getHours());
            } catch (Exception e) {
                Timber.w(e, "buildTimesheetSchedule: " + e.getMessage());
            }
        }
        hideErrorMessage();
        showTable();
    }

    private void buildTimesheetScheduleHours(List<TimesheetHour> hours) {
        if (isAdded()) {
            try {
                // Both the header and the rows are cleared, so a rebuild never stacks onto the
                // previous table.
                tableHeader.removeAllViews();
                tableTimesheet.removeAllViews();
                addLegendsView(R.layout.timesheet_schedules_columns_legend_item_view);
                nextDepartureIndex = -1;
                // The index kept is the position in the hours list of the last hour whose row
                // reports a next departure.
                for (int i = 0; i < hours.size(); i++) {
                    boolean isNextDepartureRow = buildRowSchedule(hours.get(i));
                    if (isNextDepartureRow) {
                        nextDepartureIndex = i;
                    }
                }
            } catch (Exception e) {
                Timber.w(e, "buildTimesheetScheduleHours: " + e.getMessage());
            }
        }
    }

    private void buildTimesheetFrequency(TimesheetFrequency frequency) {
        if (frequency == null) {
            showErrorMessage();
            hideTable();
            return;
        }
        // Same flow as buildTimesheetSchedule, but with one row per frequency period.
        if (isAdded()) {
            try {
                updateFirstLastDepartureView(frequency.getFirst(), frequency.getLast());
                tableTimesheet.removeAllViews();
                tableHeader.removeAllViews();
                addLegendsView(R.layout.timesheet_frequency_columns_legend_item_view);
                int color = lineColor1;
                nextDepartureIndex = -1;
                // Each period adds exactly one row, so the period index is also the row index used
                // by the scroll.
                for (int i = 0; i < frequency.getPeriods().size(); i++) {
                    TimesheetPeriod timesheetPeriod = frequency.getPeriods().get(i);

                    if (timesheetPeriod.isNextDepartureTime()) {
                        nextDepartureIndex = i;
                    }

                    buildRowFrequency(timesheetPeriod, color);
                    // Alternates colours: period 0 gets lineColor1, period 1 lineColor2, period 2
                    // lineColor1 again.
                    color = color == lineColor1 ? lineColor2 : lineColor1;
                }
            } catch (Exception e) {
                Timber.w(e, "buildTimesheetFrequency: " + e.getMessage());
            }
        }
        hideErrorMessage();
        showTable();
    }

    private void buildTimesheetDirect(TimesheetDirect timesheetDirect) {
        if (timesheetDirect == null) {
            showErrorMessage();
            hideTable();
            return;
        }
        // One row per direct trip, with alternating colours as for frequencies.
        if (isAdded()) {
            try {
                updateFirstLastDepartureView(timesheetDirect.getFirst(), timesheetDirect.getLast());
                tableTimesheet.removeAllViews();
                tableHeader.removeAllViews();
                addLegendsView(R.layout.timesheet_times_columns_legend_item_view);
                int color = lineColor1;
                int i = 0;
                for (TimesheetTime timesheetTime : timesheetDirect.getTimes()) {
                    buildRowDirectToTime(timesheetTime, color);
                    color = color == lineColor1 ? lineColor2 : lineColor1;
                    // Records the position of the trip flagged as the next departure;
                    // nextDepartureIndex is not reset here, so without a flagged trip the previous
                    // value remains.
                    if (timesheetTime.isNextDepartureTime()) {
                        nextDepartureIndex = i;
                    }
                    i++;
                }
            } catch (Exception e) {
                Timber.w(e, "buildTimesheetDirect: " + e.getMessage());
            }
        }
        hideErrorMessage();
        showTable();
    }

    /**
     * Inflates the column legend for the current table type into tableHeader; when the fragment
     * has no context, no legend is added.
     */
    private void addLegendsView(int layoutId) {
        if (getContext() != null) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                View rowView = inflater.inflate(layoutId, tableHeader, false);
                tableHeader.addView(rowView);
            } else {
                Timber.e(NULL_LAYOUT_LOG);
            }
        }
    }

    /**
     * The index counts rows of tableTimesheet, not entries of the response; a missing row, for
     * example when fewer rows were added, ends the scroll silently.
     */
    private void scrollToDirectDepartureIndex(int nextDirectDepartureIndex) {
        // Nothing to scroll if index is not set
        if (nextDirectDepartureIndex < 0) {
            return;
        }
        View row = tableTimesheet.getChildAt(nextDirectDepartureIndex);
        if (row != null) {
            // MapWrapperLayout.getRelativeTop computes the row's offset within scrollview, which
            // smoothScrollTo then uses as the vertical target.
            int y = MapWrapperLayout.getRelativeTop(row, scrollview);
            scrollview.smoothScrollTo(0, y);
        }
    }

    /**
     * Builds one hour row with a fixed-size cell per minute and adds it only if at least one
     * minute survives the destination filter; returns true only when a shown minute is the next
     * departure, which means the row was added.
     */
    private boolean buildRowSchedule(TimesheetHour timesheetHour) {
        if (getActivity() == null) {
            return false;
        }
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            Timber.e(NULL_LAYOUT_LOG);
            return false;
        }
        View rowView = inflater.inflate(R.layout.timesheet_item_view, tableTimesheet, false);
        boolean isNextDepartureTime = false;
        final TextView first = rowView.findViewById(R.id.first);
        // Hours past midnight wrap, so 24 is shown as 0.
        first.setText(getString(R.string.hour_display, timesheetHour.getHour() % 24));
        rowView.findViewById(R.id.first).setContentDescription(first.getText() + getResources().getString(R.string.hour));
        final LinearLayout layoutViewGroup = rowView.findViewById(R.id.timetable_batch);
        layoutViewGroup.removeAllViews();
        boolean isInSearch = false;
        for (TimesheetMinute timesheetMinute : timesheetHour.getMinutes()) {
            // Minutes whose destination is filtered out are left out of the row.
            if (shouldHideDestinations(timesheetMinute)) {
                continue;
            }
            TextView tvDynamic = new TextView(getActivity());

            // Every minute cell gets the same size from the timesheet_row_width and
            // timesheet_row_height dimensions, so minutes line up in columns.
            int width = (int) getWidthTimesheetMin();
            int height = (int) getHeightTimesheetMin();

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(width, height);// width and height here
            llParams.gravity = Gravity.CENTER; // centered vertically and horizontally
            tvDynamic.setLayoutParams(llParams);

            // A realtime value of 1 selects the selection colour; any other value draws black
            // text.
            if (timesheetMinute.getRealtime() == 1) {
                tvDynamic.setTextColor(getActivity().getResources().getColor(R.color.is_selection));
            } else {
                tvDynamic.setTextColor(Color.BLACK);
            }
            tvDynamic.setGravity(Gravity.CENTER);
            tvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tvDynamic.setText(getString(R.string.minute_display, timesheetMinute.getDeparture()));

            if (timesheetMinute.isNextDepartureTime()) {
                tvDynamic.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                isNextDepartureTime = true;
            }

            layoutViewGroup.addView(tvDynamic);
            isInSearch = true;
        }
        if (isInSearch) {
            // The colour follows the number of rows already added, not the hour index, so colours
            // keep alternating when filtered-out hours are skipped: with 0 rows present the new
            // row gets lineColor1, with 1 it gets lineColor2.
            if (tableTimesheet.getChildCount() % 2 == 0) {
                rowView.setBackgroundColor(lineColor1);
            } else {
                rowView.setBackgroundColor(lineColor2);
            }
            tableTimesheet.addView(rowView);
        }
        return isNextDepartureTime;
    }

    /**
     * Check if destination is in departure display selector
     */
    private boolean shouldHideDestinations(TimesheetMinute timesheetMinute) {
        // If selector empty, don't filter direction
        if (destinationDisplaysLayout.getDestinationsSelected().isEmpty()) {
            // An empty selection means no filter, so every minute is kept.
            return false;
        }
        // The loop variable shadows the field of the same name; it is compared with the filter
        // layout's selection, case-insensitively, and one match is enough to keep the minute.
        for (String destinationDisplaySelected : destinationDisplaysLayout.getDestinationsSelected()) {
            if (timesheetMinute.getDestinationDisplay().equalsIgnoreCase(destinationDisplaySelected)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds one period row: a time range label and the frequency in minutes, in bold when the
     * period holds the next departure.
     */
    private void buildRowFrequency(TimesheetPeriod timesheetPeriod, int lineColor) {
        if (getActivity() == null) {
            return;
        }

        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            Timber.e(NULL_LAYOUT_LOG);
            return;
        }

        View rowView = inflater.inflate(R.layout.timesheet_frequency_item_view, tableTimesheet, false);

        rowView.setBackgroundColor(lineColor);

        final TextView label = rowView.findViewById(R.id.label);
        final TextView value = rowView.findViewById(R.id.value);

        if (timesheetPeriod.isNextDepartureTime()) {
            Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
            label.setTypeface(tf);
            value.setTypeface(tf);
        }

        TimesheetPeriodStartEnd start = timesheetPeriod.getStart();
        TimesheetPeriodStartEnd end = timesheetPeriod.getEnd();

        StringBuilder labelSb = new StringBuilder();

        // With only one end present, the timetable string for "before" is used with that time;
        // with both ends, the label reads like "7h05 - 9h30"; with neither, the label stays empty.
        if (end == null) {
            if (start != null) {
                labelSb.append(getString(R.string.timesheet_time_before, formatTime(start.getHour(), start.getMinute())));
            }
        } else {
            if (start == null) {
                labelSb.append(getString(R.string.timesheet_time_before, formatTime(end.getHour(), end.getMinute())));
            } else {
                labelSb.append(formatTime(start.getHour(), start.getMinute()));
                labelSb.append(" - ");
                labelSb.append(formatTime(end.getHour(), end.getMinute()));
            }
        }

        label.setText(labelSb.toString());
        // For screen readers the dash of the range is replaced by the French word "à".
        label.setContentDescription(label.getText().toString().replace("-", "à"));
        value.setText(getString(R.string.timesheet_minutes, timesheetPeriod.getFrequency()));

        tableTimesheet.addView(rowView);
    }

    /**
     * Builds one direct-trip row: line icon, journey name, departure and arrival clock times and
     * the duration.
     */
    private void buildRowDirectToTime(TimesheetTime timesheetTime, int lineColor) {
        if (getActivity() == null) {
            return;
        }

        // get a reference to the LayoutInflater service
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater == null) {
            Timber.e(NULL_LAYOUT_LOG);
            return;
        }

        final View rowView = inflater.inflate(R.layout.timesheet_times_item_view, tableTimesheet, false);

        rowView.setBackgroundColor(lineColor);

        final LineIconViewV2 lineIconView = rowView.findViewById(R.id.line_icon_view);
        final TextView label = rowView.findViewById(R.id.label);
        final TextView depatureText = rowView.findViewById(R.id.departure_text);
        final TextView arrivalText = rowView.findViewById(R.id.arrival_text);
        final TextView durationText = rowView.findViewById(R.id.duration_text);

        if (timesheetTime.isNextDepartureTime()) {
            Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
            label.setTypeface(tf);
            depatureText.setTypeface(tf);
            arrivalText.setTypeface(tf);
            durationText.setTypeface(tf);
        }

        // The icon is drawn from the trip's line id, colours and short name, so the trip's line
        // must be present.
        lineIconView.build(timesheetTime.getLine().getId(), timesheetTime.getLine().getLineColor(), timesheetTime.getLine().getTextLineColor(), timesheetTime.getLine().getSname());
        String text = timesheetTime.getVehiclejourneyname();

        // Direct and bus trips get an italic label after the journey name
        if (timesheetTime.isBus() || timesheetTime.isDirect()) {
            Makeup makeup = Makeup.create();
            makeup.append(text);
            // When a trip is both direct and bus, the direct label is used.
            label.setText(makeup.append(timesheetTime.isDirect() ? getString(R.string.timesheet_directto_label_direct)
                    : timesheetTime.isBus() ? getString(R.string.timesheet_directto_label_bus) : null).italic().apply());
        } else {
            label.setText(text);
        }

        // A time that could not be parsed comes back null and leaves its text view empty.
        Pair<Date, Date> departureArrival = getDepartureArrivalDates(timesheetTime);

        depatureText.setText(departureArrival.first == null ? null : dateFormatHour.format(departureArrival.first));
        arrivalText.setText(departureArrival.second == null ? null : dateFormatHour.format(departureArrival.second));
        durationText.setText(getString(R.string.timesheet_min, timesheetTime.getDuration()));

        // The spoken description joins the label, departure, arrival and duration into one
        // sentence for the whole row.
        rowView.setContentDescription(label.getText() + getResources().getString(R.string.results_v2_departure_label, depatureText.getText()) + " "
                + getResources().getString(R.string.map_navigation_title, arrivalText.getText()) + " "
                + getResources().getString(R.string.journeys_duration, durationText.getText()));

        tableTimesheet.addView(rowView);
    }

    @NonNull
    Pair<Date, Date> getDepartureArrivalDates(@NonNull TimesheetTime timesheetTime) {
        Date departure = null;
        Date arrival = null;
        try {
            departure = dateFormatIso8601.parse(timesheetTime.getDeparture());
            arrival = dateFormatIso8601.parse(timesheetTime.getArrival());
        } catch (ParseException e) {
            Timber.e(e);
        }
        return Pair.create(departure, arrival);
    }

    /**
     * Uses dateTime directly, which setDateTime has already set before the date picker calls this.
     */
    private void updateTimetable() {
        fetchStopTimesheet(stopAreaId, directStopAreaId, lineId, dateFormatWs.format(dateTime));
    }

    /**
     * Tapping the date, or giving it focus, opens the picker; the first date shown is the current
     * time.
     */
    private void manageDateTime(View rootView) {
        textDateTime = rootView.findViewById(R.id.date_time_text);
        textDateTime.setClickable(true);
        textDateTime.setOnClickListener(v -> showDatePicker());
        textDateTime.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                showDatePicker();
            }
        });
        // disableTpFutur chooses the read-only form of the date text described in setDateTime.
        setDateTime(new GregorianCalendar().getTime(), Contents.get().getNetwork().disableTpFutur());
    }

    /**
     * dateTime is stored before any view work, so the next request uses the new day even when the
     * text view is not bound yet.
     */
    private void setDateTime(@NonNull Date date, boolean disable_date_text) {
        dateTime = date;
        if (textDateTime != null) {
            // When the flag is set the text shows "today" in grey and the click listener is
            // removed.
            if (!disable_date_text) {
                textDateTime.setText(dateFormat.format(dateTime));
            } else {
                textDateTime.setText(getResources().getString(R.string.today));
                textDateTime.setTextColor(this.getResources().getColor(R.color.grey_is));
                textDateTime.setOnClickListener(null);
            }
        }
    }

    /**
     * Opens a date picker bounded by the network limits and, after a pick, stores the clamped date
     * and fetches the timetable for it.
     */
    private void showDatePicker() {
        final Calendar c = new GregorianCalendar();
        c.setTime(dateTime);
        final Calendar now = new GregorianCalendar();
        final Calendar minDate = new GregorianCalendar();
        final Calendar maxdate = new GregorianCalendar();
        int maxFuturDay = Contents.get().getNetwork().getMaxFuturDay();
        // A network value of -1 for past days becomes 0, which puts the earliest date at today.
        int maxPastDays = Contents.get().getNetwork().getMaxPastDays() != -1 ? Contents.get().getNetwork().getMaxPastDays() : 0;
        if (maxPastDays != -1) {
            // remove maxPastDays from today
            minDate.add(Calendar.DAY_OF_MONTH, -maxPastDays);
        } else {
            minDate.setTime(now.getTime());
        }
        // For example, a value of 30 lets the user go up to thirty days ahead; -1 leaves the
        // picker without an upper bound.
        if (maxFuturDay != -1) {
            // add maxFuturDay to today (if -1 there is no max date)
            maxdate.add(Calendar.DAY_OF_MONTH, maxFuturDay);
        }
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, day) -> {
            // Only year, month and day change, so c keeps the time of day of the previous
            // dateTime.
            c.set(Calendar.YEAR, view.getYear());
            c.set(Calendar.MONTH, view.getMonth());
            c.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());
            // A date past maxdate is replaced by maxdate itself; the comparison uses full
            // timestamps, time of day included.
            if (maxFuturDay != -1 && c.getTime().getTime() - maxdate.getTime().getTime() > 0) {
                setDateTime(maxdate.getTime(), Contents.get().getNetwork().disableTpFutur());
            } else {
                if (c.getTime().getTime() - now.getTime().getTime() > 0) {
                    setDateTime(c.getTime(), Contents.get().getNetwork().disableTpFutur());
                } else if (c.getTime().getTime() - now.getTime().getTime() < 0) {
                    setDateTime(c.getTime(), Contents.get().getNetwork().disableTpFutur());
                } else {
                    setDateTime(now.getTime(), Contents.get().getNetwork().disableTpFutur());
                }
            }
            // Every pick triggers a new request, even when the day did not change.
            updateTimetable();
        };
        if (getContext() != null) {
            // The picker opens on the day already selected, not on today.
            DatePickerDialog datepick = new DatePickerDialog(getContext(), R.style.AlertDialogCustom, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            if (maxPastDays != -1) {
                datepick.getDatePicker().setMinDate(minDate.getTime().getTime());
            }
            if (maxFuturDay != -1) {
                datepick.getDatePicker().setMaxDate(maxdate.getTime().getTime());
            }
            datepick.show();
        }
    }

    protected void startSpinner() {
        // The spinner is null until onCreateView binds it, so calls made earlier are ignored.
        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    protected void stopSpinner() {
        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

    private void hideErrorMessage() {
        // Runs only while the fragment has a context; otherwise the message visibility is left as
        // it was.
        if (getContext() != null) {
            errorMessage.setVisibility(View.GONE);
        }
    }

    private void showErrorMessage() {
        // The error text is the timetable error string with the line short name inserted, or an
        // empty string when the line or its name is unknown.
        if (getContext() == null) {
            return;
        }
        errorMessage.setVisibility(View.VISIBLE);
        Line lineb = Contents.get().getLineManager().getLineById(lineId);
        String lineName = null;
        if (lineb != null) {
            lineName = lineb.getSname();
        }
        lineName = TextUtils.isEmpty(lineName) ? "" : lineName;
        String errorMessageContent = String.format(getResources().getString(R.string.timesheet_error_message_text), lineName);
        errorMessage.setText(errorMessageContent);
    }

    private void hideTable() {
        // The first/last departure sentence is hidden and shown together with the table.
        tableTimesheet.setVisibility(View.GONE);
        firstLastDepartureInfoText.setVisibility(View.GONE);
    }

    private void showTable() {
        firstLastDepartureInfoText.setVisibility(View.VISIBLE);
        tableTimesheet.setVisibility(View.VISIBLE);
    }

    public float getHeightTimesheetMin() {
        // Both sizes come from dimension resources, converted to pixels by getDimension.
        return getResources().getDimension(R.dimen.timesheet_row_height);
    }

    public float getWidthTimesheetMin() {
        return getResources().getDimension(R.dimen.timesheet_row_width);
    }

    private void changeDirection() {
        // The layout performs the change; this fragment is registered as its listener in
        // onCreateView, so onDirectionChange is where the result would arrive.
        stopPointDirectionLayout.changeDirection(stopPoint, scheduleDirectionList, currentScheduleDirection);
    }

    @Override
    public void onDirectionChange(StopPoint newStopPoint, ScheduleDirection newDirection) {
        // Stores the new stop point and direction first, because fetchStopTimesheet and the
        // success callback read these fields.
        stopPoint = newStopPoint;
        currentScheduleDirection = newDirection;
        // The direction's display becomes the selected destination, replacing any earlier choice.
        destinationDisplaySelected = newDirection.getDisplay();
        fetchStopTimesheet(stopAreaId, directStopAreaId, lineId, dateTime != null ? dateFormatWs.format(dateTime) : "");
    }

    @Override
    public void onStopPointRetrieved(StopPoint stopPoint, List<ScheduleDirection> scheduleDirectionList, ScheduleDirection currentScheduleDirection) {
        this.stopPoint = stopPoint;
        this.scheduleDirectionList = scheduleDirectionList;
        this.currentScheduleDirection = currentScheduleDirection;
        if (stopPointDirectionForActivityListener != null) {
            stopPointDirectionForActivityListener.onStopPointRetrieved(stopPoint, scheduleDirectionList, currentScheduleDirection);
        }
    }

    /**
     * Must be called before onCreateView for the direction layout to receive the listener; the
     * forwarding in onStopPointRetrieved reads the field whenever it runs.
     */
    public void setStopPointDirectionListener(@Nullable StopPointDirectionLayout.StopPointDirectionListener listener) {
        this.stopPointDirectionForActivityListener = listener;
    }

    @Override
    public String getMapped(String eventkey) {
        String mode = XitiAdapter.getMode(lineMode);
        return "FH_" + (mode.equals("") ? "detail" : "detail_" + XitiAdapter.getMode(lineMode));
    }

    @Override
    public List<ISTag> getContext(String type, String tagType) {
        List<ISTag> list = new ArrayList<>();
        list.add(new BaseTag("chapter1", "mes_horaires"));
        list.add(new BaseTag("chapter2", XitiAdapter.getMode(lineMode)));
        list.add(new BaseTag("chapter3", XitiAdapter.getMainLine(lineId)));
        return list;
    }

    @Override
    public void onDestinationFilterChange(@NonNull List<String> directionsSelected) {
        buildTimesheetV2(timesheetV2Response);
    }
}
