/*
 * Builds and sends a carpool driver ad from a form. The fragment reads its launch arguments, then
 * fills in origin and destination from the current position or from stored trip parameters and a
 * chosen journey. It also sets default outward and return hours and weekday toggles. The user
 * picks a one-off trip (a date and an hour) or a regular trip (weekdays with one fixed pair of
 * hours or hours per day), and picks places on a map screen whose choice comes back as an EventBus
 * event that can trigger a car journey request to price the ride. On submit the form is checked
 * step by step, turned into a RideSharingAdRequest and sent; the outcome is toasted and the
 * caller's CreateAdCallback is told after a one-second delay.
 */
package com.is.android.views.ads.create;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.components.layouts.PricePickerLayout;
import com.is.android.components.view.ridesharingads.CreateAdHourSelectionLayout;
import com.is.android.domain.CreateAdResponse;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.requests.RideSharingAdRequest;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.JourneyType;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.user.User;
import com.is.android.infrastructure.location.FusedLocationClient;
import com.is.android.tools.NavigationTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateFormatInterface;
import com.is.android.tools.date.DateTools;
import com.is.android.tools.date.JourneyDateFormatRequest;
import com.is.android.views.communities.CommunityModel;
import com.is.android.views.mapselectpoints.MapSelectPOIActivity;
import com.is.android.views.user.profile.UserVehicleView;

import de.greenrobot.event.EventBus;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * Arguments are read once in onCreate, so the fragment needs a Bundle, which newInstance supplies.
 * Views are looked up and wired in onCreateView, which also registers the fragment for EventBus
 * events until onDestroy.
 */
public class CreateAdFragment extends Fragment {


    /**
     * Codes passed to the pickers. UNIQUE_JOURNEY_DATE only goes to showDatePicker and
     * UNIQUE_JOURNEY_HOUR only to showTimePicker, so their shared value 0 never meets in one
     * switch.
     */
    public static final int UNIQUE_JOURNEY_DATE = 0;
    public static final int REGULAR_JOURNEY_HOUR = 2;
    public static final int REGULAR_JOURNEY_HOUR_ARRIVAL = 3;
    public static final int UNIQUE_JOURNEY_HOUR = 0;
    /**
     * Parts of the regular schedule string. Each checked day becomes
     * "index;out;out+15;return;return+15" closed by "|", where 15 is quarterHour minutes added to
     * each hour.
     */
    private static String endLine = "|";
    private static String separator = ";";
    private static int quarterHour = 15;
    public static final String ARGS_TYPE = "type";
    public static final String ARGS_INDEX_JOURNEY = "index_journey_choosen";
    public static final String ARGS_USE_TP = "use_tp";
    public static final String ARGS_USE_TP_FILL_EVENT = "use_tp_fill_event";
    public static final String ARGS_CONFIGURE_REGULAR_ONLY = "regular_only";
    public static final String ARGS_BYPASS_BUTTON = "args_bypass_button";
    public static final String ARGS_JOURNEY_TYPE = "args_journey_type";

    private TextView origin;
    private TextView destination;
    /**
     * Fixed outward and return times of a regular trip. setHours sets them and the time pickers
     * change them; validHours compares them and the schedule string includes them.
     */
    private Date hourFixedOutward;
    private Date hourFixedReturn;
    /**
     * Parallel lists taken from the first table rows: position i in daysText, hoursOutward and
     * hoursReturn belongs to the same weekday, Monday first.
     */
    private ArrayList<ToggleTextViewLayout> daysText;
    private ArrayList<CreateAdHourSelectionLayout> hoursOutward;
    private ArrayList<CreateAdHourSelectionLayout> hoursReturn;
    private RadioGroup radioSelectType;
    private TableLayout selectDays;
    private View divider;
    private View divider1;

    private TextView uniqueJourneyDate;
    private TextView uniqueJourneyHour;
    private TabLayout tabLayout;
    private Button uniqueJourney;
    private Button regularJourney;
    private RelativeLayout uniqueJourneyContainer;
    private RelativeLayout regularJourneyContainer;
    private PricePickerLayout pricePicker;
    private View priceContainer;
    /**
     * Launch flags read in onCreate; setFieldsWithTripParameter uses them to choose how the places
     * are filled in.
     */
    private boolean useTripParameter;
    private boolean useTripParameterAndFillEvent;
    /**
     * Places sent with the ad. They come from the current position, the trip parameters or the map
     * screen, and both must be set before a price is requested.
     */
    private POI toSelected;
    private POI fromSelected;
    /**
     * True when the per-day hour tables are used instead of the single fixed pair of hours.
     */
    private boolean variableHours;
    private TextView hourOutwardTextView;
    private TextView hourReturnTextView;
    private CheckBox cashPayment;
    private CheckBox freeRide;
    private View choosePaymentMode;
    private UserVehicleView userVehicleView;
    private boolean bypassButton;
    private View infosWarningNotPme;
    private CheckBox cb;
    private boolean configureRegularOnly = false;
    /**
     * Index into the loaded JourneysReponse and the journey type used to fetch it; -1 means the
     * argument was not given.
     */
    private int indexJourneyChoosen;
    private int journeyType;
    private TableLayout selectHoursOutward;
    private TableLayout selectHoursReturn;
    private EventBus bus = EventBus.getDefault();
    private CreateAdCallback listener;
    /**
     * Starts as a one-off trip; configureTabs switches it to regular when the view is created.
     */
    private boolean isUnique = true;
    /**
     * Full departure moment of a one-off trip: the date picker writes its day, and the time picker
     * writes its hour, minute and second.
     */
    private Calendar uniqueDateDeparture = null;
    private CheckBox avoidTolls;
    private CheckBox matchingNotifications;
    private CheckBox visibleToCommunityOnly;

    private EditText comment;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.create_ad_fragment, container, false);
        origin = (TextView) rootView.findViewById(R.id.origin);
        destination = (TextView) rootView.findViewById(R.id.destination);
        radioSelectType = (RadioGroup) rootView.findViewById(R.id.selectTypeHours);
        selectDays = (TableLayout) rootView.findViewById(R.id.selectDays);
        selectHoursOutward = (TableLayout) rootView.findViewById(R.id.selectHourOutward);
        selectHoursReturn = (TableLayout) rootView.findViewById(R.id.selectHourReturn);
        hourOutwardTextView = (TextView) rootView.findViewById(R.id.hourOutward);
        hourReturnTextView = (TextView) rootView.findViewById(R.id.hourReturn);
        divider = rootView.findViewById(R.id.divider0);
        divider1 = rootView.findViewById(R.id.divider1);

        uniqueJourney = (Button) rootView.findViewById(R.id.ad_creation_journey_unique);
        regularJourney = (Button) rootView.findViewById(R.id.ad_creation_journey_recur);

        uniqueJourneyContainer = (RelativeLayout) rootView.findViewById(R.id.unique_journey_container);
        uniqueJourneyDate = (TextView) rootView.findViewById(R.id.unique_journey_date);
        uniqueJourneyHour = (TextView) rootView.findViewById(R.id.unique_journey_hourOutward);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        regularJourneyContainer = (RelativeLayout) rootView.findViewById(R.id.regular_journey_container);
        priceContainer = rootView.findViewById(R.id.priceContainer);

        pricePicker = (PricePickerLayout) rootView.findViewById(R.id.ad_creation_price_picker);

        infosWarningNotPme = rootView.findViewById(R.id.infos_actions_panel);

        choosePaymentMode = rootView.findViewById(R.id.paymentModes);
        cb = rootView.findViewById(R.id.cb);
        cashPayment = rootView.findViewById(R.id.cashPayment);
        freeRide = rootView.findViewById(R.id.freeRide);

        visibleToCommunityOnly = rootView.findViewById(R.id.checkbox_visible_to_community_only);
        // Hidden at first and shown further down only when communities are enabled and the user
        // belongs to one.
        visibleToCommunityOnly.setVisibility(View.GONE);

        matchingNotifications = rootView.findViewById(R.id.checkbox_matching_notifications);

        avoidTolls = rootView.findViewById(R.id.checkbox_avoid_tolls);

        // Tolls cannot be avoided when NetworkIds.isStar() holds, so the box is hidden and
        // getOptions then returns an empty string.
        if (NetworkIds.isStar()) {
            avoidTolls.setVisibility(View.GONE);
        }

        LinearLayout vehiclesContainer = rootView.findViewById(R.id.vehicles_container);

        // Only a logged-in user with vehicles gets a vehicle view. Otherwise userVehicleView stays
        // null and createAd sends no vehicle id.
        if (Contents.get().getUserManager() != null && Contents.get().getUserManager().userLogged() && Contents.get().getUserManager().getUser().hasVehicles()) {
            userVehicleView = rootView.findViewById(R.id.user_vehicle_view);
            userVehicleView.setVehicle(Contents.get().getUserManager().getUser());
        } else {
            vehiclesContainer.setVisibility(View.GONE);
        }

        if (Contents.get().getNetwork().enableCommunities() && CommunityModel.userHasCommunity()) {
            visibleToCommunityOnly.setVisibility(View.VISIBLE);
        }

        comment = rootView.findViewById(R.id.adCommentEditText);

        // Order matters. The tabs must exist before bindView, because the event fill-in selects
        // tab 0. listeners sets the current position as origin first, so bindView can replace it
        // with trip parameter places.
        configureTabs();
        listeners(rootView);
        bindView();
        // The check stops a recreated view from registering the same fragment twice; unregistering
        // only happens in onDestroy.
        if (!bus.isRegistered(this)) {
            bus.register(this);
        }
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here; missing keys fall back to false or -1.
        useTripParameter = getArguments().getBoolean(ARGS_USE_TP, false);
        useTripParameterAndFillEvent = getArguments().getBoolean(ARGS_USE_TP_FILL_EVENT, false);
        configureRegularOnly = getArguments().getBoolean(ARGS_CONFIGURE_REGULAR_ONLY, false);
        indexJourneyChoosen = getArguments().getInt(ARGS_INDEX_JOURNEY, -1);
        bypassButton = getArguments().getBoolean(ARGS_BYPASS_BUTTON, false);
        journeyType = getArguments().getInt(ARGS_JOURNEY_TYPE, -1);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Tools.configureToolbar((AppCompatActivity) getActivity(), R.id.toolbar, R.string.createad);
    }

    /**
     * setHours must run before setDays, because setDays links each day toggle to the hour views
     * that setHours collects.
     */
    private void bindView() {
        if (useTripParameter) {
            setFieldsWithTripParameter();
        }
        setHours();
        setDays();
    }

    /**
     * Chooses how to fill in the two places. With a journey index and type, it loads that last
     * trip and uses the journey's park for park types or its park-and-ride for park-and-ride
     * types, falling back to the plain from/to when none is found. Without an index, the event
     * flag keeps the plain from/to and also selects the one-off tab. Nothing happens when no trip
     * parameters are stored.
     */
    private void setFieldsWithTripParameter() {
        TripParameter tripParameter = Contents.get().getTripParameters();
        if (tripParameter != null) {
            if (indexJourneyChoosen != -1) {
                JourneysReponse trip = null;
                if (journeyType != -1) {
                    trip = Contents.get().getLastTrip(journeyType, tripParameter);
                }

                if (trip != null) {
                    // indexJourneyChoosen must fall inside the journey list of the loaded trip.
                    Journey journey = trip.getJourneys().get(indexJourneyChoosen);
                    switch (journeyType) {
                        case JourneyType.PARKS:
                        case JourneyType.WALKANDPARKS:
                            Park p = Journey.getPark(journey);
                            if (p != null) {
                                setFieldsWithTripParameter(tripParameter, p);
                            } else {
                                defaultSetWithTripParameter(tripParameter);
                            }
                            break;
                        case JourneyType.PARKANDRIDE:
                        case JourneyType.PTANDPARKANRIDE:
                            ParkAndRide parkAndRide = Journey.getParkAndRide(journey);
                            if (parkAndRide != null) {
                                setFieldsWithTripParameter(tripParameter, parkAndRide);
                            } else {
                                defaultSetWithTripParameter(tripParameter);
                            }
                            break;
                        default:
                            defaultSetWithTripParameter(tripParameter);
                    }
                } else {
                    defaultSetWithTripParameter(tripParameter);
                }

            } else if (useTripParameterAndFillEvent) {
                setFieldsWithTripParameterEvent(tripParameter);
            } else {
                defaultSetWithTripParameter(tripParameter);
            }
        }
    }

    /**
     * Puts the park on the side the journey type implies. PARKANDRIDE and PARKS go from the trip
     * origin to the park; PTANDPARKANRIDE and WALKANDPARKS go from the park to the trip
     * destination. The ParkAndRide casts hold because only the park-and-ride branch passes those
     * types, and any other type changes nothing.
     */
    private void setFieldsWithTripParameter(TripParameter tripParameter, Park park) {
        switch (journeyType) {
            case JourneyType.PARKANDRIDE: {
                origin.setText(tripParameter.getFrom().getData().getDisplayName());
                fromSelected = tripParameter.getFrom();
                destination.setText(park.getDisplayName());
                toSelected = POI.fromParkAndRide((ParkAndRide) park);
                break;
            }
            case JourneyType.PTANDPARKANRIDE: {
                origin.setText(park.getDisplayName());
                fromSelected = POI.fromParkAndRide((ParkAndRide) park);
                destination.setText(tripParameter.getTo().getData().getDisplayName());
                toSelected = tripParameter.getTo();
                break;
            }
            case JourneyType.PARKS: {
                origin.setText(tripParameter.getFrom().getData().getDisplayName());
                fromSelected = tripParameter.getFrom();
                destination.setText(park.getDisplayName());
                toSelected = POI.fromPark(park);
                break;
            }
            case JourneyType.WALKANDPARKS: {
                origin.setText(park.getDisplayName());
                fromSelected = POI.fromPark(park);
                destination.setText(tripParameter.getTo().getData().getDisplayName());
                toSelected = tripParameter.getTo();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Copies from and to as they are, even when null, but only writes a label for a place that has
     * data, so a missing place leaves that field's text as it was.
     */
    private void defaultSetWithTripParameter(TripParameter tripParameter) {
        fromSelected = tripParameter.getFrom();
        if (fromSelected != null && fromSelected.getData() != null) {
            origin.setText(tripParameter.getFrom().getData().getDisplayName());
        }
        toSelected = tripParameter.getTo();
        if (toSelected != null && toSelected.getData() != null) {
            destination.setText(tripParameter.getTo().getData().getDisplayName());
        }
    }

    /**
     * Tab 0 is the one-off tab. Selecting it fires the tab listener and shows the one-off form,
     * whose hour setHours fills from the stored departure time.
     */
    private void setFieldsWithTripParameterEvent(TripParameter tripParameter) {
        defaultSetWithTripParameter(tripParameter);
        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        if (tabAt != null) {
            tabAt.select();
        }
    }

    /**
     * A price is only requested when both places are known, the network charges for ride sharing
     * and Contents reports a driver. Otherwise the price section is hidden, which makes getPrice
     * return 0.
     */
    private void computePriceIfNeeded() {
        if(fromSelected != null && toSelected != null && !Contents.get().getNetwork().isRideSharingFree() && Contents.get().isDriver()) {
            getRoadInfos();
        }else{
            priceContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        bus.unregister(this);
        super.onDestroy();
    }

    /**
     * Default outward time is today at 08:00 with the seconds of now, or the stored departure time
     * for an event fill-in. Return is the same day at 17 with the outward minute, so 07:40 outward
     * gives 17:40. setDateTimeOutward also resets the one-off departure to the outward time. The
     * loops then collect, in order, the hour views in the first row of each hour table.
     */
    private void setHours() {
        Calendar calendar = Calendar.getInstance();
        if (useTripParameterAndFillEvent) {
            calendar.setTime(Contents.get().getTripParameters().getDepartureTime());
            uniqueJourneyHour.setText(DateTools.getHours(calendar.getTime()));
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
        }
        setDateTimeOutward(calendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 17);
        setDateTimeReturn(calendar.getTime());
        hoursOutward = new ArrayList<>();
        TableRow rowOutward = (TableRow) selectHoursOutward.getChildAt(0);
        for (int i = 0; i < rowOutward.getChildCount(); i++) {
            View currentView = rowOutward.getChildAt(i);
            if (currentView instanceof CreateAdHourSelectionLayout) {
                hoursOutward.add((CreateAdHourSelectionLayout) currentView);
            }
        }
        hoursReturn = new ArrayList<>();
        TableRow rowReturn = (TableRow) selectHoursReturn.getChildAt(0);
        for (int i = 0; i < rowReturn.getChildCount(); i++) {
            View currentView = rowReturn.getChildAt(i);
            if (currentView instanceof CreateAdHourSelectionLayout) {
                hoursReturn.add((CreateAdHourSelectionLayout) currentView);
            }
        }
    }

    /**
     * Links the day toggle at row position i to the hour views at the same position, so the three
     * rows must line up one to one in the layout.
     */
    private void setDays() {
        daysText = new ArrayList<>();
        TableRow row = (TableRow) selectDays.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            View currentView = row.getChildAt(i);
            if (currentView instanceof ToggleTextViewLayout) {
                daysText.add((ToggleTextViewLayout) currentView);
                ((ToggleTextViewLayout) currentView).addTooglable(hoursOutward.get(i));
                ((ToggleTextViewLayout) currentView).addTooglable(hoursReturn.get(i));
                hoursOutward.get(i).setHourSetListener((ToggleTextViewLayout) currentView);
                hoursReturn.get(i).setHourSetListener((ToggleTextViewLayout) currentView);
            }
        }

        // Labels come from the locale's short weekday names, cut to two letters with a capital
        // first, so "Mon" becomes "Mo". getShortWeekdays is indexed by the Calendar day constants,
        // which getIntWeekDays lists Monday first.
        DateFormatSymbols dfs = DateFormatSymbols.getInstance();
        String[] weekDays = dfs.getShortWeekdays();
        int[] intWeekDays = getIntWeekDays();

        int i = 0;
        for (ToggleTextViewLayout toggleTextViewLayout : daysText) {
            String day = weekDays[intWeekDays[i]];
            day = day.substring(0, 2);
            day = Character.toUpperCase(day.charAt(0)) + day.substring(1);
            toggleTextViewLayout.getTextView().setText(day);
            i++;
        }
        // Clicks the five toggles labelled Monday to Friday, as if the user had tapped each one.
        daysText.get(0).performClick();
        daysText.get(1).performClick();
        daysText.get(2).performClick();
        daysText.get(3).performClick();
        daysText.get(4).performClick();
    }

    /**
     * This order sets both the labels and the day numbers in the schedule: position 0, Monday, is
     * day 1, and Sunday is day 7.
     */
    private int[] getIntWeekDays() {
        return new int[]{Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
    }

    /**
     * In regular-only mode the tabs are hidden and the regular form is shown. Otherwise the
     * one-off tab is added already selected before the listener exists, so nothing switches then;
     * selecting tab 1 afterwards fires the listener and opens the regular form.
     */
    private void configureTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        if (configureRegularOnly) {
            tabLayout.setVisibility(View.GONE);
            switchJourneyType(false);

        } else {
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.create_ad_unique_journey)), true);
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.create_ad_regular_journey)));

            tabLayout.setTabTextColors(getResources().getColor(R.color.black_semi_transparent), getResources().getColor(R.color.networkPrimaryColor));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    switchJourneyType(tab.getPosition() == 0);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            TabLayout.Tab tabAt = tabLayout.getTabAt(1);
            if (tabAt != null) {
                tabAt.select();
            }
        }

    }

    /**
     * Wires every control. The map screen gets the field's id so the returned event can be routed
     * to the right field. The radio group switches between one fixed pair of hours and the per-day
     * tables. The create button checks the form and then tracks "create-ad" whatever the check's
     * result. The bypass button finishes without sending anything.
     */
    private void listeners(View rootView) {
        setOriginMyPosition();
        origin.setOnClickListener(v -> launchMapSelectView(R.id.origin, getString(R.string.departure), fromSelected));
        destination.setHint(getString(R.string.timesheet_times_column_arrival));
        destination.setOnClickListener(v -> launchMapSelectView(R.id.destination, getString(R.string.arrival), toSelected));
        radioSelectType.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.fixedHours == checkedId) {
                NavigationTools.collapse(selectHoursOutward);
                NavigationTools.collapse(selectHoursReturn);
                hourOutwardTextView.setVisibility(View.VISIBLE);
                hourReturnTextView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                variableHours = false;
            } else if (R.id.variableHours == checkedId) {
                NavigationTools.expand(selectHoursOutward);
                NavigationTools.expand(selectHoursReturn);
                hourOutwardTextView.setVisibility(View.INVISIBLE);
                hourReturnTextView.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.INVISIBLE);
                divider1.setVisibility(View.INVISIBLE);
                variableHours = true;
            }
        });
        hourOutwardTextView.setOnClickListener(v -> showTimePicker(REGULAR_JOURNEY_HOUR, hourOutwardTextView));
        hourReturnTextView.setOnClickListener(v -> showTimePicker(REGULAR_JOURNEY_HOUR_ARRIVAL, hourReturnTextView));
        View bypassButtonView = rootView.findViewById(R.id.bypassButton);
        bypassButtonView.setVisibility(bypassButton ? View.VISIBLE : View.GONE);
        bypassButtonView.setOnClickListener(v -> finishCreateAd());
        rootView.findViewById(R.id.createAdButton).setOnClickListener(v -> {
            validCreateAd();
            ISApp.Companion.getTagManager().track("create-ad", null, null, true);
        });
        uniqueJourney.setOnClickListener(v -> switchJourneyType(true));
        regularJourney.setOnClickListener(v -> switchJourneyType(false));
        uniqueJourneyDate.setOnClickListener(v -> showDatePicker(UNIQUE_JOURNEY_DATE, uniqueJourneyDate));
        uniqueJourneyHour.setOnClickListener(v -> showTimePicker(UNIQUE_JOURNEY_HOUR, uniqueJourneyHour));
        // A free ride locks the price picker and the payment boxes. Unchecking it unlocks them
        // again, and re-enables the online box only when the user has a wallet.
        freeRide.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setFreeRide();
                disablePaymentMode();
            } else {
                enablePrice();
                enablePaymentMode();
            }
        });
    }

    /**
     * When Contents has no place yet, asks the location client for a last known location and reads
     * Contents again. If there is still no place, the origin stays empty and fromSelected stays
     * unset.
     */
    private void setOriginMyPosition() {
        Place currentPlace = Contents.get().getCurrentPlace();
        if(currentPlace == null && getContext() != null) {
            new FusedLocationClient(getContext(), Contents.get().getAppNetworkManager()).getLastKnownLocation();
            currentPlace = Contents.get().getCurrentPlace();
        }
        if(currentPlace != null) {
            String mypos = getResources().getString(R.string.mypos);
            origin.setText(mypos);
            fromSelected = new POI(POI.POIMode.MY_POSITION, currentPlace);
        }
    }

    /**
     * Greys out and disables the cash and online boxes; their checked state is not changed.
     */
    private void disablePaymentMode() {
        int disabledColor = getActivity().getResources().getColor(R.color.grey_dark_light);
        cashPayment.setTextColor(disabledColor);
        cashPayment.setEnabled(false);
        cb.setTextColor(disabledColor);
        cb.setEnabled(false);
    }

    /**
     * Runs after road info arrives. With wallets enabled, the payment choice is shown, and for a
     * user without a wallet the warning panel appears and the online box is disabled. With wallets
     * disabled, the whole payment choice is hidden.
     */
    private void disablePmeIfNedded() {
        if (Contents.get().getNetwork().enableWallet()) {
            choosePaymentMode.setVisibility(View.VISIBLE);
            if (noWallet()) {
                infosWarningNotPme.setVisibility(View.VISIBLE);
                int grey = Tools.color(R.color.grey_dark_light);
                cb.setTextColor(grey);
                cb.setEnabled(false);
            } else {
                infosWarningNotPme.setVisibility(View.GONE);
            }
        } else {
            choosePaymentMode.setVisibility(View.GONE);
        }
    }

    private void setFreeRide() {
        pricePicker.disablePicker();
    }

    private void enablePaymentMode() {
        boolean enableWallet = !noWallet();
        int enabledColor = getActivity().getResources().getColor(R.color.grey_dark);
        cashPayment.setTextColor(enabledColor);
        cashPayment.setEnabled(true);
        if (enableWallet) {
            cb.setTextColor(enabledColor);
            cb.setEnabled(true);
        }
    }

    /**
     * Returns the user's community id only when communities are enabled, the user has an id and
     * the visibility box is checked; otherwise an empty string.
     */
    public String getCommunity() {
        if (noCommuntiy()) {
            return "";
        } else {
            User user = Contents.get().getUserManager().getUser();
            if (visibleToCommunityOnly.isChecked()) {
                return user.getCommunityId();
            } else {
                return "";
            }
        }
    }

    public String getComment() {
        return comment != null ? comment.getText().toString() : "";
    }

    public String getOptions() {
        return avoidTolls.isChecked() ? "AVOIDTOLLS" : "";
    }

    public boolean getMatchingNotifications() {
        return matchingNotifications.isChecked();
    }

    /**
     * With communities enabled this reads the logged-in user's community id, so a user must be
     * present.
     */
    private boolean noCommuntiy() {
        if (!Contents.get().getNetwork().enableCommunities()) {
            return true;
        } else {
            return StringTools.isEmpty(Contents.get().getUserManager().getUser().getCommunityId());
        }
    }

    /**
     * Only true for a known user without a wallet. With no user it returns false, so the payment
     * controls stay enabled.
     */
    private boolean noWallet() {
        User u = Contents.get().getUserManager().getUser();
        return u != null && !u.isHasWallet();
    }

    private void enablePrice() {
        pricePicker.enablePicker();
    }

    /**
     * isUnique decides which checks validCreateAd runs, the type sent and which request
     * constructor createAd uses.
     */
    private void switchJourneyType(boolean unique) {
        isUnique = unique;
        if (unique) {
            uniqueJourney.setSelected(true);
            regularJourney.setSelected(false);
            uniqueJourneyContainer.setVisibility(View.VISIBLE);
            regularJourneyContainer.setVisibility(View.GONE);
        } else {
            uniqueJourney.setSelected(false);
            regularJourney.setSelected(true);
            regularJourneyContainer.setVisibility(View.VISIBLE);
            uniqueJourneyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens on today's date. The earliest day allowed is the current one-off departure when one is
     * set (setDateTimeOutward always sets it), otherwise today. Picking a day only replaces the
     * year, month and day of uniqueDateDeparture and keeps its time.
     */
    private void showDatePicker(int whatDate, TextView textView) {
        final Calendar date = new GregorianCalendar();
        final Calendar today = new GregorianCalendar();
        DatePickerDialog.OnDateSetListener dateSetListener = (picker, year, monthOfYear, dayOfMonth) -> {
            date.set(Calendar.YEAR, picker.getYear());
            date.set(Calendar.MONTH, picker.getMonth());
            date.set(Calendar.DAY_OF_MONTH, picker.getDayOfMonth());
            textView.setText(DateTools.getDateAsString(date.getTime(), new CreateAdUniqueJourneyDateFormat()));
            switch (whatDate) {
                case UNIQUE_JOURNEY_DATE: {
                    if(uniqueDateDeparture == null) {
                        uniqueDateDeparture = Calendar.getInstance();
                    }
                    uniqueDateDeparture.set(Calendar.YEAR, date.get(Calendar.YEAR));
                    uniqueDateDeparture.set(Calendar.MONTH, date.get(Calendar.MONTH));
                    uniqueDateDeparture.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH));
                    date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) + 1);
                    break;
                }
                default: {
                    break;
                }
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.AlertDialogCustom, dateSetListener, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if(uniqueDateDeparture != null) {
            datePickerDialog.getDatePicker().setMinDate(uniqueDateDeparture.getTime().getTime());
        }else{
            datePickerDialog.getDatePicker().setMinDate(today.getTime().getTime());
        }
        datePickerDialog.show();
    }

    /**
     * Starts the picker from the value it edits and shows it in 24-hour mode. On confirm, the
     * one-off case changes only the time fields of uniqueDateDeparture and keeps its day. The
     * regular cases keep the date of the old value, so outward and return stay on the same day for
     * validHours.
     */
    private void showTimePicker(int what, final TextView textView) {
        final Calendar time = Calendar.getInstance();
        switch (what) {
            case UNIQUE_JOURNEY_HOUR: {
                time.setTime(uniqueDateDeparture.getTime());
                break;
            }
            case REGULAR_JOURNEY_HOUR: {
                time.setTime(hourFixedOutward);
                break;
            }
            case REGULAR_JOURNEY_HOUR_ARRIVAL: {
                time.setTime(hourFixedReturn);
                break;
            }
        }
        TimePickerDialog.OnTimeSetListener timeSetListener = (picker, hourOfDay, minute) -> {
            time.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
            time.set(Calendar.MINUTE, picker.getCurrentMinute());
            textView.setText(DateTools.getHours(time.getTime()));
            switch (what) {
                case UNIQUE_JOURNEY_HOUR: {
                    if(uniqueDateDeparture == null) {
                        uniqueDateDeparture = Calendar.getInstance();
                    }
                    uniqueDateDeparture.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
                    uniqueDateDeparture.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
                    uniqueDateDeparture.set(Calendar.SECOND, time.get(Calendar.SECOND));
                    break;
                }
                case REGULAR_JOURNEY_HOUR: {
                    hourFixedOutward = time.getTime();
                    break;
                }
                case REGULAR_JOURNEY_HOUR_ARRIVAL: {
                    hourFixedReturn = time.getTime();
                    break;
                }
            }
        };
        final TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), R.style.AlertDialogCustom,
                timeSetListener, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    private void setDateTimeReturn(Date hourFixedReturn) {
        this.hourFixedReturn = hourFixedReturn;
        if (hourReturnTextView != null) {
            hourReturnTextView.setText(DateTools.getHours(this.hourFixedReturn));
        }

    }

    /**
     * Besides the outward time, this resets the one-off departure to the same moment and shows its
     * date, so both forms start from one value.
     */
    private void setDateTimeOutward(Date hourFixedOutward) {
        this.hourFixedOutward = hourFixedOutward;
        if (hourOutwardTextView != null) {
            hourOutwardTextView.setText(DateTools.getHours(this.hourFixedOutward));
        }
        uniqueDateDeparture = Calendar.getInstance();
        uniqueDateDeparture.setTime(hourFixedOutward);
        uniqueJourneyDate.setText(DateTools.getDateAsString(uniqueDateDeparture.getTime(), new CreateAdUniqueJourneyDateFormat()));
    }

    /**
     * 1999 is the request code. onEvent compares the event's id with the resource id passed here
     * to know which field was chosen.
     */
    private void launchMapSelectView(int id, String fav, POI default_) {
        Intent s = new Intent(getActivity(), MapSelectPOIActivity.class);
        s.putExtra("intent_id_res", id);
        s.putExtra("intent_name_fav", fav);
        s.putExtra("intent_remove_buttons", true);
        s.putExtra("intent_poi_selected", default_);
        startActivityForResult(s, 1999);
    }


    /**
     * EventBus calls this by its method name while the fragment is registered. An event with any
     * other id changes neither place but still checks the price again.
     */
    public void onEvent(MapSelectPOIActivity.MapSelectPOIEvent event) {
        if (event.getIdRes() == R.id.origin) {
            origin.setText(event.getPoiSelected().getData().getDisplayName());
            fromSelected = event.getPoiSelected();
        } else if (event.getIdRes() == R.id.destination) {
            destination.setText(event.getPoiSelected().getData().getDisplayName());
            toSelected = event.getPoiSelected();
        }
        computePriceIfNeeded();

    }

    /**
     * Asks for car journeys between the two places and passes the road info of the first path of
     * the first journey to the price picker, then shows the price section and the payment choice.
     * An empty result leaves the section as it was. A failure hides the section with a toast, only
     * while the fragment is attached, and logs only conversion errors.
     */
    public void getRoadInfos() {
        Contents.get().getInstantServicev3().getJourneysCar(Tools.getIdPlaceForWS(fromSelected), Tools.getIdPlaceForWS(toSelected), "", new Callback<JourneysReponse>() {
            @Override
            public void success(JourneysReponse jp, Response response) {
                if (jp != null && jp.getJourneycount() > 0) {
                    Journey journey = jp.getJourneys().get(0);
                    if (journey != null && !journey.getPaths().isEmpty()) {
                        Path path = journey.getPaths().get(0);
                        if (path != null) {
                            priceContainer.setVisibility(View.VISIBLE);
                            pricePicker.setRoadInfos(path.getRoadinfos());
                            disablePmeIfNedded();
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                }
                if (isAdded()) {
                    Tools.toast(getActivity(), getString(R.string.createad_error_compute_price));
                    priceContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Checks in this order: both place labels are non-empty; at least one day for a regular trip
     * or a set date for a one-off; valid hours; then a payment mode. The first failure shows its
     * toast and stops, and createAd runs only when every check passes.
     */
    public void validCreateAd() {
        if (!TextUtils.isEmpty(origin.getText()) && !TextUtils.isEmpty(destination.getText())) {
            if (!isUnique) {
                if (noDaysSelected()) {
                    Tools.toast(getActivity(), getResources().getString(R.string.error_message_oneday_selected));
                    return;
                }
            } else {
                if (!validDate()) {
                    Tools.toast(getActivity(), getResources().getString(R.string.error_message_valid_dates));
                    return;
                }
            }
            if (!validHours()) {
                Tools.toast(getActivity(), getResources().getString(R.string.error_message_valid_hours));
            } else {
                if (checkPaymentMode()) {
                    createAd();
                }
            }
        } else {
            Tools.toast(getActivity(), getResources().getString(R.string.error_message_normal_quickcreatead));
        }
    }

    /**
     * A one-off trip fails when its departure is before now. A regular trip with fixed hours needs
     * outward strictly before return, so 08:00 and 17:00 pass but two equal times fail. With
     * per-day hours, a checked day fails when its outward view is after its return view, and a
     * pair with a null side is skipped.
     */
    private boolean validHours() {
        if (isUnique) {
            Date now = DateTools.getNowDate(new JourneyDateFormatRequest());
            if(uniqueDateDeparture.getTime().before(now)) {
                return false;
            }
        } else{
            if (!variableHours) {
                return hourFixedOutward.before(hourFixedReturn);
            } else {
                for (ToggleTextViewLayout textView : daysText) {
                    if (textView.isChecked()) {
                        int indexOf = daysText.indexOf(textView);
                        CreateAdHourSelectionLayout hOutward = hoursOutward.get(indexOf);
                        CreateAdHourSelectionLayout hReturn = hoursReturn.get(indexOf);
                        if (hOutward != null && hReturn != null && hOutward.after(hReturn)) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private boolean validDate() {
        return uniqueDateDeparture != null;
    }

    private boolean noDaysSelected() {
        boolean allUnCheked = true;
        for (ToggleTextViewLayout toggleTextViewLayout : daysText) {
            if (toggleTextViewLayout.isChecked()) {
                allUnCheked = false;
                break;
            }
        }
        return allUnCheked;
    }

    /**
     * At least one of online, cash or free ride must be checked. The toast is shown here, so
     * callers only act on the result.
     */
    private boolean checkPaymentMode() {
        boolean allUnted = !cb.isChecked() && !cashPayment.isChecked() && !freeRide.isChecked();
        if (allUnted) {
            Tools.toast(getActivity(), getString(R.string.error_message_no_payment_mode));
        }
        return !allUnted;
    }

    /**
     * Shows a blocking progress dialog first, which the request callback or the not-logged-in
     * branch closes. The role is always driver. A one-off request carries uniqueDateDeparture; a
     * regular one carries the schedule string from getSchedules.
     */
    private void createAd() {
        Tools.hideKeyboard(getActivity());
        final ProgressDialog progress = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.attempt_create_ad), true);
        String type = getRideSharingType();
        String role = Contents.UserRole.DRIVER.name();
        // If nobody is logged in, no request is sent and the progress dialog is closed.
        if (Contents.get().getUserManager().userLogged()) {
            long userId = Contents.get().getUserManager().getUser().getId();
            String vehicleId = userVehicleView == null ? null : String.valueOf(userVehicleView.getVehicleId());
            RideSharingAdRequest rideSharingAdRequest;
            if (isUnique) {
                rideSharingAdRequest = new RideSharingAdRequest("C", role, userId, vehicleId, type, uniqueDateDeparture, null, Tools.getIdPlaceForWS(fromSelected), Tools.getIdPlaceForWS(toSelected), "", getPrice(), getPaymentMode(), getCommunity(), getComment(), getOptions(), getMatchingNotifications());
            } else {
                rideSharingAdRequest = new RideSharingAdRequest("C", role, userId, vehicleId, type, getSchedules(), Tools.getIdPlaceForWS(fromSelected), Tools.getIdPlaceForWS(toSelected), "", getPrice(), getPaymentMode(), getCommunity(), getComment(), getOptions(), getMatchingNotifications());
            }
            rideSharingAdRequest.processRequest(buildCallback(progress));
        } else {
            progress.dismiss();
        }
    }

    @NonNull
    private String getRideSharingType() {
        return isUnique ? "ONEWAY" : "REGULAR";
    }

    /**
     * Returns zero for a free ride, a free network, a hidden price section or a picker with no
     * price; otherwise the picker's current value.
     */
    private int getPrice() {
        if (freeRide.isChecked()) {
            return 0;
        } else {
            if (!Contents.get().getNetwork().isRideSharingFree()) {
                if (priceContainer.getVisibility() == View.VISIBLE) {
                    return pricePicker.hasPrice() ? pricePicker.getCurrentValue() : 0;
                }
            }
        }
        return 0;
    }

    /**
     * A free ride adds no mode, so free ride alone gives the string for an empty list.
     */
    public String getPaymentMode() {
        List<PaymentModeEnum> paymentModois = new ArrayList<>();
        if (cb.isChecked()) {
            paymentModois.add(PaymentModeEnum.ONLINE_MANGOPAY);
        }
        if (cashPayment.isChecked()) {
            paymentModois.add(PaymentModeEnum.CASH);
        }
        return PaymentModeEnum.toString(paymentModois);
    }

    private String getSchedules() {
        return variableHours ? getSchedulesWithVariablesHours() : getSchedulesWithFixedHours();
    }

    /**
     * Writes one entry per checked day, numbered by position, with 1 for Monday. An unset hour
     * gives empty fields: Tuesday with only the outward hour set gives "2;out;out+15;;|". Each end
     * time is the hour plus quarterHour minutes.
     */
    private String getSchedulesWithVariablesHours() {

        StringBuilder fields = new StringBuilder();
        int index = 1;
        for (ToggleTextViewLayout textView : daysText) {
            if (textView.isChecked()) {
                CreateAdHourSelectionLayout hourOutward = hoursOutward.get(index - 1);
                CreateAdHourSelectionLayout hourReturn = hoursReturn.get(index - 1);
                fields.append(index).append(separator);
                fields.append(!hourOutward.isHourUnSet() ? hourOutward.getTextView().getText() : "").append(separator);
                fields.append(!hourOutward.isHourUnSet() ? DateTools.getHours(DateTools.addMin(hourOutward.getDateTime(), quarterHour)) : "").append(separator);
                fields.append(!hourReturn.isHourUnSet() ? hourReturn.getTextView().getText() : "").append(separator);
                fields.append(!hourReturn.isHourUnSet() ? DateTools.getHours(DateTools.addMin(hourReturn.getDateTime(), quarterHour)) : "");
                fields.append(endLine);
            }
            index++;
        }
        return fields.toString();
    }

    /**
     * Uses the same pair of hours for every checked day: Monday and Wednesday give
     * "1;out;out+15;ret;ret+15|3;out;out+15;ret;ret+15|". The start fields are the labels' text,
     * and the end fields are worked out from the stored Dates.
     */
    private String getSchedulesWithFixedHours() {
        StringBuilder fields = new StringBuilder();
        int index = 1;
        for (ToggleTextViewLayout textView : daysText) {
            if (textView.isChecked()) {
                fields.append(index).append(separator);
                fields.append(hourOutwardTextView.getText().toString()).append(separator);
                fields.append(DateTools.getHours(DateTools.addMin(hourFixedOutward, quarterHour))).append(separator);
                fields.append(hourReturnTextView.getText().toString()).append(separator);
                fields.append(DateTools.getHours(DateTools.addMin(hourFixedReturn, quarterHour)));
                fields.append(endLine);
            }
            index++;
        }
        return fields.toString();
    }

    /**
     * Error code "0" means the ad was created. Any other code toasts the server's message, and a
     * transport failure toasts a generic error. In each of these cases finishCreateAd runs if the
     * fragment is still added; if it is not, the dialog is only closed.
     */
    private Callback<CreateAdResponse> buildCallback(final ProgressDialog progress) {
        return new Callback<CreateAdResponse>() {
            @Override
            public void success(CreateAdResponse createAdResponse, Response response) {
                if (!isAdded()) {
                    progress.dismiss();
                    return;
                }
                if (createAdResponse.getErrorcode().equals("0")) {
                    progress.dismiss();
                    Tools.toast(getActivity(), getString(R.string.ad_created));
                    finishCreateAd();
                } else {
                    progress.dismiss();

                    Tools.toast(getActivity(), getString(R.string.ad_creation_error) + " : " + createAdResponse.getErrormessagefr());
                    finishCreateAd();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                progress.dismiss();
                if (!isAdded()) {
                    return;
                }
                Tools.toast(getActivity(), getString(R.string.ad_creation_error));
                if (error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error);
                }
                finishCreateAd();
            }
        };
    }

    public void setListener(CreateAdCallback listener) {
        this.listener = listener;
    }

    /**
     * Waits one second on the current thread's looper, then sets the quick-create flag and calls
     * the listener; with no listener, nothing happens.
     */
    private void finishCreateAd() {
        new Handler().postDelayed(() -> {
            if (listener != null) {
                Parameters.setQuickCreateAdView(getActivity(), true);
                listener.adCreated();
            }
        }, 1000);
    }

    /**
     * The callback is kept in a field, not in the arguments; the Bundle should carry the ARGS_
     * keys that onCreate reads.
     */
    public static CreateAdFragment newInstance(Bundle extras, CreateAdCallback callback) {
        CreateAdFragment createAdFragment = new CreateAdFragment();
        createAdFragment.setListener(callback);
        createAdFragment.setArguments(extras);
        return createAdFragment;
    }

    /**
     * Pattern for the one-off date label: the day without padding, the short month name and the
     * four-digit year.
     */
    private class CreateAdUniqueJourneyDateFormat implements DateFormatInterface {

        @Override
        public String getDateFormat() {
            return "d MMM yyyy";
        }
    }
}
