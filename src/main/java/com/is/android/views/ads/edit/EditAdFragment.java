/*
 * Lets the user change an existing ride-sharing ad passed in the "intent_ad" argument and sends
 * the update to the server. onCreate reads the ad. onCreateView binds the views, fixes the
 * journey-type tab to the ad's kind and registers listeners, then bindView fills every field from
 * the ad and may fetch road information to set up the price picker. Day toggles and outward and
 * return hour layouts are kept in three parallel lists indexed Monday first, and both the loading
 * and the schedule-building code rely on that order. The edit button validates hours and payment
 * modes, writes the form back into the same RideSharingAd object and calls updateAd, whose
 * callback finishes the host activity with RESULT_OK on success.
 */
package com.is.android.views.ads.edit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.layouts.PricePickerLayout;
import com.is.android.components.view.ridesharingads.CreateAdHourSelectionLayout;
import com.is.android.domain.CreateAdResponse;
import com.is.android.domain.JourneysReponse;
import com.is.android.domain.payment.PaymentMode;
import com.is.android.domain.payment.PaymentModeEnum;
import com.is.android.domain.ridesharing.ad.CalendarRideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.user.User;
import com.is.android.tools.NavigationTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateFormatInterface;
import com.is.android.tools.date.DateTools;
import com.is.android.tools.date.JourneyDateFormatRequest;
import com.is.android.views.ads.create.ToggleTextViewLayout;
import com.is.android.views.communities.CommunityModel;
import com.is.android.views.mapselectpoints.MapSelectPOIActivity;
import com.is.android.views.user.profile.UserVehicleView;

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

public class EditAdFragment extends Fragment {

    /**
     * UNIQUE_JOURNEY_DATE and UNIQUE_JOURNEY_HOUR share the value 0. The first is only passed to
     * showDatePicker and the second only to showTimePicker, so no switch has to tell them apart.
     */
    public static final int UNIQUE_JOURNEY_DATE = 0;
    public static final int UNIQUE_JOURNEY_HOUR = 0;
    /**
     * The two regular-journey codes decide which of hourFixedOutward or hourFixedReturn a time
     * picker reads from and writes to.
     */
    public static final int REGULAR_JOURNEY_HOUR = 2;
    public static final int REGULAR_JOURNEY_HOUR_ARRIVAL = 3;

    private TextView origin;
    private TextView destination;
    private TextView hourOutwardTextView;
    private TextView hourReturnTextView;
    /**
     * hoursReturn, hoursOutward and daysText are parallel lists. Index 0 is Monday and index 6 is
     * Sunday, matching the label order from getIntWeekDays, and a calendar day code d maps to
     * index d - 1.
     */
    private ArrayList<CreateAdHourSelectionLayout> hoursReturn;
    private ArrayList<CreateAdHourSelectionLayout> hoursOutward;
    private View divider;
    private View divider2;
    /**
     * Single outward and return hours used when variableHours is false. For one-way ads,
     * hourFixedOutward is also set from the ad's outward minimum departure.
     */
    private Date hourFixedOutward;
    private Date hourFixedReturn;
    /**
     * Set by the radio group listener. It becomes true once the variable-hours option is checked,
     * which setFieldsWithRideSharingAd does whenever an ad is present.
     */
    private boolean variableHours;
    private RadioGroup radioSelectType;
    private RelativeLayout uniqueJourneyContainer;
    private Button editAdButton;
    private ArrayList<ToggleTextViewLayout> daysText;
    private TableLayout selectDays;
    private TableLayout selectHoursOutward;
    private TableLayout selectHoursReturn;
    private Button uniqueJourney;
    private Button regularJourney;
    private TextView uniqueJourneyDate;
    private TextView uniqueJourneyHour;
    private TabLayout tabLayout;
    /**
     * Date and time of a one-way departure. It stays null until setDateTimeOutward or a picker
     * fills it, and both pickers and validDatesHours read it.
     */
    private Calendar uniqueDateDeparture = null;
    private RelativeLayout regularJourneyContainer;
    /**
     * Mirrors the journey type chosen through switchJourneyType and decides which branch
     * validDatesHours checks.
     */
    private boolean isUnique = true;
    private PricePickerLayout pricePicker;
    private CheckBox cb;
    private CheckBox cashPayment;
    private CheckBox freeRide;
    private CheckBox avoidTolls;
    private CheckBox visibleToCommunityOnly;
    private CheckBox matchingNotifications;
    private EditText comment;
    /**
     * The ad being edited. It is loaded from the arguments in onCreate, read by the binding
     * methods, and overwritten field by field in editAdRequest before being sent.
     */
    private RideSharingAd rideSharingAd;
    /**
     * Only assigned when the user has vehicles, so it stays null otherwise and editAdRequest then
     * sends vehicle id 0.
     */
    private UserVehicleView userVehicleView;
    private View priceContainer;
    private View infosWarningNotPme;
    private View choosePaymentMode;

    /**
     * Builds the form, and the call order matters. configureTabs reads rideSharingAd, so onCreate
     * must have loaded it first. listeners() runs before bindView(), so when
     * setFieldsWithRideSharingAd sets the variable-hours radio and the freeRide box, those
     * listeners fire: the hour tables expand and, for a free ride, price and payment modes are
     * disabled, just as a user tap would do.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.create_ad_fragment, container, false);

        origin = (TextView) view.findViewById(R.id.origin);
        destination = (TextView) view.findViewById(R.id.destination);
        radioSelectType = (RadioGroup) view.findViewById(R.id.selectTypeHours);
        selectDays = (TableLayout) view.findViewById(R.id.selectDays);
        selectHoursOutward = (TableLayout) view.findViewById(R.id.selectHourOutward);
        selectHoursReturn = (TableLayout) view.findViewById(R.id.selectHourReturn);
        hourOutwardTextView = (TextView) view.findViewById(R.id.hourOutward);
        hourReturnTextView = (TextView) view.findViewById(R.id.hourReturn);
        divider = view.findViewById(R.id.divider0);
        divider2 = view.findViewById(R.id.divider1);
        uniqueJourney = (Button) view.findViewById(R.id.ad_creation_journey_unique);
        regularJourney = (Button) view.findViewById(R.id.ad_creation_journey_recur);
        editAdButton = (Button) view.findViewById(R.id.createAdButton);
        uniqueJourneyContainer = (RelativeLayout) view.findViewById(R.id.unique_journey_container);
        uniqueJourneyDate = (TextView) view.findViewById(R.id.unique_journey_date);
        uniqueJourneyHour = (TextView) view.findViewById(R.id.unique_journey_hourOutward);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        regularJourneyContainer = (RelativeLayout) view.findViewById(R.id.regular_journey_container);
        priceContainer = view.findViewById(R.id.priceContainer);
        pricePicker = (PricePickerLayout) view.findViewById(R.id.ad_creation_price_picker);
        infosWarningNotPme = view.findViewById(R.id.infos_actions_panel);
        choosePaymentMode = view.findViewById(R.id.paymentModes);

        /* payment mode*/
        cb = (CheckBox) view.findViewById(R.id.cb);
        cashPayment = (CheckBox) view.findViewById(R.id.cashPayment);
        freeRide = (CheckBox) view.findViewById(R.id.freeRide);

        avoidTolls = (CheckBox) view.findViewById(R.id.checkbox_avoid_tolls);

        visibleToCommunityOnly = (CheckBox) view.findViewById(R.id.checkbox_visible_to_community_only);
        // Hidden by default. It is shown below only when the network enables communities and the
        // user belongs to one.
        visibleToCommunityOnly.setVisibility(View.GONE);

        matchingNotifications = (CheckBox) view.findViewById(R.id.checkbox_matching_notifications);

        LinearLayout vehicleContainer = (LinearLayout) view.findViewById(R.id.vehicles_container);

        // With no vehicles the whole vehicle block is hidden and userVehicleView stays null.
        if (Contents.get().getUserManager().getUser().hasVehicles()) {
            this.userVehicleView = (UserVehicleView) view.findViewById(R.id.user_vehicle_view);

            this.userVehicleView.setVehicle(Contents.get().getUserManager().getUser());
        } else {
            vehicleContainer.setVisibility(View.GONE);
        }

        if (Contents.get().getNetwork().enableCommunities() && CommunityModel.userHasCommunity()) {
            visibleToCommunityOnly.setVisibility(View.VISIBLE);
        }

        comment = (EditText) view.findViewById(R.id.adCommentEditText);


        configureTabs();

        listeners();


        bindView();

        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Reads the ad from the "intent_ad" parcelable argument set through newInstance. Without that
     * argument rideSharingAd stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().get("intent_ad") != null) {
            this.rideSharingAd = getArguments().getParcelable("intent_ad");
        }
    }

    /**
     * Fills the form only when an ad is present. setHours must run before setDays, because setDays
     * links each day toggle to entries of hoursOutward and hoursReturn, and setDaysHoursRegularAd
     * needs all three lists filled.
     */
    private void bindView(){


        if (rideSharingAd != null) {
            setFieldsWithRideSharingAd();

            computePriceIfNeeded();
            setHours();
            setDays();
            setDaysHoursRegularAd();

        }
    }

    /**
     * The price picker is only offered when both ends have non-empty ids, the network charges for
     * rides and the ad is a DRIVER ad; otherwise the price block is hidden at once. When the
     * conditions hold, the road info callback decides its visibility later.
     */
    private void computePriceIfNeeded(){
        if(StringTools.isNotEmpty(rideSharingAd.getFrom().getId()) && StringTools.isNotEmpty(rideSharingAd.getTo().getId())
                && !Contents.get().getNetwork().isRideSharingFree()
                && rideSharingAd.getType().equals(Contents.UserRole.DRIVER.name())){
            getRoadInfos();
        }else{
            priceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the ad's texts and flags into the widgets. The hour-type radio is forced to variable
     * hours and then hidden, so edits always go through per-day hours.
     */
    private void setFieldsWithRideSharingAd(){


        origin.setText(rideSharingAd.getFrom().getName());
        destination.setText(rideSharingAd.getTo().getName());

        radioSelectType.check(R.id.variableHours);
        radioSelectType.setVisibility(View.GONE);

        comment.setText(rideSharingAd.getComment());
        freeRide.setChecked(rideSharingAd.isFree());
        avoidTolls.setChecked(rideSharingAd.isAvoidingTolls());
        matchingNotifications.setChecked(rideSharingAd.getMatchingNotifications());

        if (userVehicleView != null && rideSharingAd.getVehicle() != null) {
            userVehicleView.setVehicleId(rideSharingAd.getVehicle().getId());
            userVehicleView.setVehicle(Contents.get().getUserManager().getUser());
        }

        // Both payment boxes are cleared first so that only modes listed on the ad end up checked.
        // An ad listing both CASH and the other mode checks both boxes, because the two tests are
        // separate ifs.
        cb.setChecked(false);
        cashPayment.setChecked(false);

        if (rideSharingAd.isFree()) {
            freeRide.setChecked(true);
        } else {
            for (PaymentMode pm : rideSharingAd.getPaymentmodes()) {

                if (pm.getId().equals(PaymentModeEnum.ONLINE_MANGOPAY.name())) {
                    cb.setChecked(true);
                } if (pm.getId().equals(PaymentModeEnum.CASH.name())) {
                    cashPayment.setChecked(true);
                }
            }

            // The stored price is only loaded for paid ads. For free ads the picker keeps its
            // default and is disabled by the freeRide listener.
            pricePicker.setCurrentValue(rideSharingAd.getPrice());
            pricePicker.refreshText();
        }



        // Any non-empty community id on the ad checks the box, even while the box itself is
        // hidden.
        if(StringTools.isNotEmpty(rideSharingAd.getCommunityid())){
            visibleToCommunityOnly.setChecked(true);
        }

        editAdButton.setText(R.string.edit);
    }

    /**
     * For one-way ads the outward minimum departure seeds the hour label, hourFixedOutward and
     * uniqueDateDeparture. The method then collects the hour-selection layouts from the first row
     * of each hour table, in child order, skipping other child views.
     */
    private void setHours(){

        if(rideSharingAd.isOnewayRoundtrip()){
            Calendar minDate = Calendar.getInstance();
           minDate.setTime(rideSharingAd.getOutwardMinDepartureDate());

           uniqueJourneyHour.setText(DateTools.getHours(minDate.getTime()));
           setDateTimeOutward(minDate.getTime());
        }

        hoursOutward = new ArrayList<>();
        TableRow row = (TableRow)selectHoursOutward.getChildAt(0);
        for (int i = 0, count = row.getChildCount(); i < count; ++i) {

            View tableRowView = row.getChildAt(i);
            if (tableRowView instanceof CreateAdHourSelectionLayout) {
                this.hoursOutward.add((CreateAdHourSelectionLayout) tableRowView);
            }
        }

        hoursReturn = new ArrayList<>();
        TableRow rowReturn = (TableRow)selectHoursReturn.getChildAt(0);
        for (int i = 0, count = rowReturn.getChildCount(); i < count; ++i) {
            View tableRowView = rowReturn.getChildAt(i);
            if (tableRowView instanceof CreateAdHourSelectionLayout) {
                this.hoursReturn.add((CreateAdHourSelectionLayout) tableRowView);
            }
        }
    }

    /**
     * Registers each day toggle with the outward and return hour layouts at the same position, and
     * makes those layouts report hour changes back to the toggle. The lookup uses the toggle's
     * child index i, so it assumes the day row and the hour rows list their items at matching
     * positions.
     */
    private void setDays(){
        this.daysText = new ArrayList<>();
        TableRow row = (TableRow)selectDays.getChildAt(0);
        for (int i = 0, count = row.getChildCount(); i < count; ++i) {
            View tableRowView = row.getChildAt(i);

            if (tableRowView instanceof ToggleTextViewLayout) {
                this.daysText.add((ToggleTextViewLayout) tableRowView);
                ((ToggleTextViewLayout) tableRowView).addTooglable(hoursOutward.get(i));
                ((ToggleTextViewLayout) tableRowView).addTooglable(hoursReturn.get(i));
                hoursOutward.get(i).setHourSetListener((ToggleTextViewLayout) tableRowView);
                hoursReturn.get(i).setHourSetListener((ToggleTextViewLayout) tableRowView);
            }
        }

        // getShortWeekdays is indexed by Calendar day constants, Sunday being 1 and Saturday 7,
        // and order maps positions 0 to 6 onto Monday through Sunday. Each label is the first two
        // letters with the first one capitalised, so a short weekday "mon" becomes "Mo". This
        // needs every short name to have at least two characters.
        String[] weekDays = DateFormatSymbols.getInstance().getShortWeekdays();
        int[] order = getIntWeekDays();

        int dayIndex = 0;
        for(ToggleTextViewLayout day : daysText){
            String str = weekDays[order[dayIndex]].substring(0,2);
            String result = Character.toUpperCase(str.charAt(0)) + str.substring(1);
            day.getTextView().setText(result);
            dayIndex++;
        }

    }

    /**
     * Only REGULAR ads have their calendars loaded here. For each schedule the day code minus one
     * gives the list index, so day 3 gives index 2, the Wednesday toggle. performClick turns that
     * toggle on as a tap would, and then both hour layouts get the stored display hour and minimum
     * hour. A day code outside 1 to 7 throws from the list lookup.
     */
    private void setDaysHoursRegularAd(){
        if(rideSharingAd.getTriptype().equals("REGULAR")){
            List<CalendarRideSharingAd> schedules = rideSharingAd.getCalendars();
            if(schedules != null && !schedules.isEmpty()){
                for(CalendarRideSharingAd scheduleRegular : schedules){
                    int day = scheduleRegular.getDay() - 1;
                    daysText.get(day).performClick();
                    CreateAdHourSelectionLayout hourOutward = hoursOutward.get(day);
                    CreateAdHourSelectionLayout hourReturn = hoursReturn.get(day);

                    hourOutward.setRidesharingCalendar(scheduleRegular.getOutwardHourToDisplay(), scheduleRegular.getDateOutwardMinHour());
                    hourReturn.setRidesharingCalendar(scheduleRegular.getReturnHourToDisplay(), scheduleRegular.getDateReturnMinHour());
                }

            }

        }
    }

    /**
     * Calendar day constants in display order, Monday first and Sunday last.
     */
    private int[] getIntWeekDays(){
        return new int[]{2,3,4,5,6,7,1};
    }

    /**
     * Adds the one-way and regular tabs and selects tab 0 when the ad is a one-way or round trip,
     * tab 1 otherwise. It shows the matching container and then makes the tabs unclickable, so the
     * journey type of an existing ad cannot change here.
     */
    private void configureTabs(){
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.create_ad_unique_journey)), true);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.create_ad_regular_journey)));
        tabLayout.setTabTextColors(getResources().getColor(R.color.black_semi_transparent), getResources().getColor(R.color.networkPrimaryColor));

        int currentTab;
        if(rideSharingAd.isOnewayRoundtrip()){
            currentTab = 0;
        }else{
            currentTab = 1;
        }

        tabLayout.getTabAt(currentTab).select();
        switchJourneyType(rideSharingAd.isOnewayRoundtrip());

        disableTabLayout();
    }

    /**
     * The tab strip is the TabLayout's first child. setEnabled does not propagate to child views,
     * so each tab view is also made non-clickable.
     */
    private void disableTabLayout(){
        // Disable all child of LinearLayout
        LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
        tabStrip.setEnabled(false);
        for(int j = 0; j < tabStrip.getChildCount(); j++) {
            tabStrip.getChildAt(j).setClickable(false);
        }
    }

    /**
     * Wires every control. For fixed hours the radio listener collapses the per-day hour tables
     * and shows the single outward and return hour labels; for variable hours it does the reverse.
     * Either way it keeps variableHours in step.
     */
    private void listeners(){

        radioSelectType.setOnCheckedChangeListener((group, checkedId) -> {
            if (R.id.fixedHours == checkedId) {
                NavigationTools.collapse(selectHoursOutward);
                NavigationTools.collapse(selectHoursReturn);
                hourOutwardTextView.setVisibility(View.VISIBLE);
                hourReturnTextView.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                variableHours = false;

            } else if (R.id.variableHours == checkedId) {
                NavigationTools.expand(selectHoursOutward);
                NavigationTools.expand(selectHoursReturn);
                hourOutwardTextView.setVisibility(View.INVISIBLE);
                hourReturnTextView.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.INVISIBLE);
                divider2.setVisibility(View.INVISIBLE);
                variableHours = true;
            }
        });


        // The fixed-hour labels open a picker seeded from hourFixedOutward or hourFixedReturn,
        // which must already be set when the picker opens.
        hourOutwardTextView.setOnClickListener(v -> showTimePicker(REGULAR_JOURNEY_HOUR, hourOutwardTextView));
        hourReturnTextView.setOnClickListener(v -> showTimePicker(REGULAR_JOURNEY_HOUR_ARRIVAL, hourReturnTextView));

        editAdButton.setOnClickListener(v -> editAd());

        uniqueJourney.setOnClickListener(v -> switchJourneyType(true));
        regularJourney.setOnClickListener(v -> switchJourneyType(false));

        uniqueJourneyDate.setOnClickListener(v -> showDatePicker(UNIQUE_JOURNEY_DATE, uniqueJourneyDate));
        uniqueJourneyHour.setOnClickListener(v -> showTimePicker(UNIQUE_JOURNEY_HOUR, uniqueJourneyHour));

        // Checking free ride disables the price picker and both payment boxes. Unchecking it
        // re-enables the price and cash, and re-enables cb only when the user has a wallet.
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
     * Greys out and disables both payment boxes while free ride is checked.
     */
    private void disablePaymentMode() {
        int color = getActivity().getResources().getColor(R.color.grey_dark_light);
        cashPayment.setTextColor(color);
        cashPayment.setEnabled(false);
        cb.setTextColor(color);
        cb.setEnabled(false);
    }

    /**
     * On wallet-enabled networks the payment mode section is shown. For a user without a wallet
     * the warning panel also appears and cb is greyed out and disabled, leaving cash or free ride.
     * Other networks hide the section.
     */
    private void disablePmeIfNedded(){
        if(Contents.get().getNetwork().enableWallet()){
            choosePaymentMode.setVisibility(View.VISIBLE);
            if(noWallet()){
                infosWarningNotPme.setVisibility(View.VISIBLE);
                int color = Tools.color(R.color.grey_dark_light);
                cb.setTextColor(color);
                cb.setEnabled(false);
            }else{
                infosWarningNotPme.setVisibility(View.GONE);
            }
        } else{
            choosePaymentMode.setVisibility(View.GONE);
        }
    }

    private void setFreeRide() {
        pricePicker.disablePicker();
    }

    /**
     * Cash is re-enabled in every case. cb is re-enabled only when noWallet is false, which
     * includes a null user.
     */
    private void enablePaymentMode() {
        boolean wallet = noWallet();
        int color = getActivity().getResources().getColor(R.color.grey_dark);
        cashPayment.setTextColor(color);
        cashPayment.setEnabled(true);
        if(!wallet){
            cb.setTextColor(color);
            cb.setEnabled(true);
        }
    }

    /**
     * Returns an empty string when communities are off or the user has no community id. Otherwise
     * it returns the user's community id if the box is checked, and an empty string if not. The
     * result is sent as the ad's community id.
     */
    public String getCommunity() {
        if(noCommuntiy()){
            return "";
        } else{
            User user = Contents.get().getUserManager().getUser();
            return visibleToCommunityOnly.isChecked() ? user.getCommunityId() : "";
        }
    }

    public String getComment() {
        return null != comment ? comment.getText().toString() : "";
    }

    /**
     * The avoid-tolls box maps to the single option value "AVOIDTOLLS"; when unchecked the result
     * is an empty string.
     */
    public String getOptions() {
        return avoidTolls.isChecked() ? "AVOIDTOLLS" : "";
    }

    public boolean getMatchingNotifications() {
        return matchingNotifications.isChecked();
    }

    private boolean noCommuntiy(){
        return !Contents.get().getNetwork().enableCommunities() || StringTools.isEmpty(Contents.get().getUserManager().getUser().getCommunityId());
    }

    /**
     * True only for a non-null user without a wallet. A null user counts as having a wallet, so
     * nothing gets disabled for it.
     */
    private boolean noWallet(){
        User user = Contents.get().getUserManager().getUser();
        return user != null && !user.isHasWallet();
    }

    private void enablePrice() {
        pricePicker.enablePicker();

    }

    /**
     * Keeps isUnique, the selected state of the two buttons and the visible container in step.
     * Showing one container hides the other.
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
     * The dialog opens on today. The earliest selectable day is the current departure if one
     * exists, otherwise now. The chosen year, month and day are written into uniqueDateDeparture,
     * which is created from now when null, so its existing hour and minute are kept.
     */
    private void showDatePicker(int type, final TextView textView) {
        final Calendar cal = new GregorianCalendar();
        Calendar minDate = new GregorianCalendar();

        DatePickerDialog.OnDateSetListener datePickerDialog = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                cal.set(Calendar.YEAR, view.getYear());
                cal.set(Calendar.MONTH, view.getMonth());
                cal.set(Calendar.DAY_OF_MONTH, view.getDayOfMonth());

                // The label uses CreateAdUniqueJourneyDateFormat, whose pattern "d MMM yyyy" gives
                // the day without padding, the short month name and a four-digit year.
                textView.setText(DateTools.getDateAsString(cal.getTime(), new CreateAdUniqueJourneyDateFormat()));

                if (type == UNIQUE_JOURNEY_DATE) {
                    if (uniqueDateDeparture == null) {
                        uniqueDateDeparture = Calendar.getInstance();
                    }

                    uniqueDateDeparture.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                    uniqueDateDeparture.set(Calendar.MONTH, cal.get(Calendar.MONTH));
                    uniqueDateDeparture.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));

                    cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH) + 1);
                }
            }
        };

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.AlertDialogCustom,
                datePickerDialog,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH));


        if (uniqueDateDeparture != null) {
            dialog.getDatePicker().setMinDate(uniqueDateDeparture.getTime().getTime());
        } else {
            dialog.getDatePicker().setMinDate(minDate.getTime().getTime());
        }
        dialog.show();
    }

    /**
     * Seeds the dialog from the stored value for the given type and, once a time is chosen, writes
     * hour and minute back to it. Each stored value must be non-null when the dialog opens,
     * because it is handed straight to Calendar.setTime. In the one-way case only hour, minute and
     * second of uniqueDateDeparture change, so the chosen date survives. The dialog runs in
     * 24-hour mode.
     */
    private void showTimePicker(int type, final TextView textView) {

        final Calendar cal = Calendar.getInstance();

        switch (type) {
            case UNIQUE_JOURNEY_HOUR:
                cal.setTime(uniqueDateDeparture.getTime());
                break;
            case REGULAR_JOURNEY_HOUR:
                cal.setTime(this.hourFixedOutward);
                break;
            case REGULAR_JOURNEY_HOUR_ARRIVAL:
                cal.setTime(this.hourFixedReturn);
                break;
            default:
                break;
        }

        TimePickerDialog.OnTimeSetListener timeSetListener = (view, hourOfDay, minute) -> {

            cal.set(Calendar.HOUR_OF_DAY, view.getCurrentHour());
            cal.set(Calendar.MINUTE, view.getCurrentMinute());

            textView.setText(DateTools.getHours(cal.getTime()));

            switch (type) {
                case UNIQUE_JOURNEY_HOUR:
                    if (uniqueDateDeparture == null) {
                        uniqueDateDeparture = Calendar.getInstance();
                    }

                    uniqueDateDeparture.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                    uniqueDateDeparture.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                    // The seconds come from cal, which was seeded from uniqueDateDeparture itself,
                    // so they stay unchanged.
                    uniqueDateDeparture.set(Calendar.SECOND, cal.get(Calendar.SECOND));
                    break;
                case REGULAR_JOURNEY_HOUR:
                    hourFixedOutward = cal.getTime();
                    break;
                case REGULAR_JOURNEY_HOUR_ARRIVAL:
                    hourFixedReturn = cal.getTime();
                    break;
                default:
                    break;
            }
        };
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),  R.style.AlertDialogCustom,
                timeSetListener,
                cal.get(Calendar.HOUR_OF_DAY),
                cal.get(Calendar.MINUTE), true);
        timePickerDialog.show();
    }

    /**
     * Makes the given instant both the fixed outward hour and the one-way departure, replacing any
     * previous uniqueDateDeparture. It then refreshes the hour label and the date label.
     */
    private void setDateTimeOutward(final Date hour){
        hourFixedOutward = hour;
        if(hourOutwardTextView != null){
            hourOutwardTextView.setText(DateTools.getHours(this.hourFixedOutward));
        }

        uniqueDateDeparture = Calendar.getInstance();
        uniqueDateDeparture.setTime(hour);

        uniqueJourneyDate.setText(DateTools.getDateAsString(uniqueDateDeparture.getTime(), new CreateAdUniqueJourneyDateFormat()));
    }

    private class CreateAdUniqueJourneyDateFormat implements DateFormatInterface {

        /**
         * Supplies the date pattern for the one-way date label through DateFormatInterface.
         */
        @Override
        public String getDateFormat() {
            return "d MMM yyyy";
        }
    }

    /**
     * Receives map point selections. The view id in the event decides whether the origin or the
     * destination text is updated; other ids change no text but still trigger the price
     * recomputation that follows.
     */
    public void onEvent(MapSelectPOIActivity.MapSelectPOIEvent event) {
        if (event.getIdRes() == R.id.origin) {
            origin.setText(event.getPoiSelected().getData().getDisplayName());
        } else if (event.getIdRes() == R.id.destination) {
            destination.setText(event.getPoiSelected().getData().getDisplayName());
        }

        computePriceIfNeeded();
    }

    /**
     * Asks the car journey service for routes between the ad's from and to ids. On success, the
     * first path of the first journey feeds its road infos to the price picker, and the price
     * block and payment-mode setup are shown. An empty result leaves the block as it was.
     */
    public void getRoadInfos() {
        Contents.get().getInstantServicev3().getJourneysCar(rideSharingAd.getFrom().getId(),
                rideSharingAd.getTo().getId(), "",new Callback<JourneysReponse>() {
                    @Override
                    public void success(JourneysReponse journeysReponse, Response response) {
                        if (journeysReponse != null && journeysReponse.getJourneycount() > 0) {
                            Journey journey = journeysReponse.getJourneys().get(0);

                            if (journey != null && !journey.getPaths().isEmpty()) {
                                Path p = journey.getPaths().get(0);
                                if (p != null) {
                                    priceContainer.setVisibility(View.VISIBLE);
                                    pricePicker.setRoadInfos(p.getRoadinfos());
                                    disablePmeIfNedded();
                                }
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Only conversion errors are logged. Any failure, while the fragment is
                        // still attached, shows a toast and hides the price block because no price
                        // could be computed.
                        if(error.getKind() == RetrofitError.Kind.CONVERSION) {
                            Timber.e(error);
                        }
                        if(isAdded()){
                            Tools.toast(getActivity(), getString(R.string.createad_error_compute_price));
                            priceContainer.setVisibility(View.GONE);
                        }

                    }
                });

    }

    /**
     * The hour check runs first, and its toast stops the flow. checkPaymentMode shows its own
     * toast on failure. The request is sent only when both checks pass.
     */
    public void editAd() {

        if (!validDatesHours()) {
            Tools.toast(getActivity(), getResources().getString(R.string.error_message_valid_hours));
        }else if(checkPaymentMode()){
            editAdRequest();
        }
    }

    /**
     * For a one-way ad, a departure before DateTools.getNowDate fails, and uniqueDateDeparture
     * must be non-null here. For a regular ad with fixed hours, the outward hour must be strictly
     * before the return hour, so equal times fail. With variable hours, a checked day fails only
     * when its outward layout reports after() its return layout.
     */
    private boolean validDatesHours(){

        if(isUnique){
            Date maDateDeDepartMinInBugdet = DateTools.getNowDate(new JourneyDateFormatRequest());
            if(uniqueDateDeparture.getTime().before(maDateDeDepartMinInBugdet)){
                return false;
            }
        }else{
            if(!variableHours){
               if(!hourFixedOutward.before(hourFixedReturn)){
                   return false;
               }
            } else{
                    for (ToggleTextViewLayout toggleTextViewLayout : daysText) {
                        if(toggleTextViewLayout.isChecked()){
                            // indexOf returns the first equal element. With distinct toggle views
                            // this equals the loop position, which then indexes the parallel hour
                            // lists.
                            int index = daysText.indexOf(toggleTextViewLayout);
                            CreateAdHourSelectionLayout hourOutward = hoursOutward.get(index);
                            CreateAdHourSelectionLayout hourReturn = hoursReturn.get(index);
                            if(hourOutward != null && hourReturn != null) {
                                if (hourOutward.after(hourReturn)) {
                                    return false;
                                }
                            }
                        }
                    }

            }
        }
        return true;
    }

    /**
     * At least one of cb, cash or free ride must be checked. Otherwise a toast is shown and false
     * is returned.
     */
    private boolean checkPaymentMode() {

        boolean noPme = !cb.isChecked() && !cashPayment.isChecked() && !freeRide.isChecked();

        if(noPme){
            Tools.toast(getActivity(), getString(R.string.error_message_no_payment_mode));
        }
        return !noPme;
    }

    /**
     * Shows a blocking progress dialog that the callback dismisses. If no user is logged in, the
     * dialog is dismissed at once and nothing is sent.
     */
    private void editAdRequest(){
        Tools.hideKeyboard(getActivity());
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.attempt_create_ad), true);
        if(Contents.get().getUserManager().userLogged()){
            long customerId = Contents.get().getUserManager().getUser().getId();

            int vehicleId = null != userVehicleView ? userVehicleView.getVehicleId() : 0;

            String outwardMinDate = "";
            String outwardMaxDate = "";

            // One-way ads send the same formatted instant as both the minimum and the maximum
            // outward departure, formatted with new RideSharingAd() as the format argument.
            // Regular ads send the per-day schedule string instead and keep their stored outward
            // dates.
            if(rideSharingAd.isOnewayRoundtrip()){

                outwardMinDate = DateTools.getDateAsString(uniqueDateDeparture.getTime(), new RideSharingAd());
                outwardMaxDate = outwardMinDate;
                rideSharingAd.setOutwardmindeparturedate(outwardMinDate);
                rideSharingAd.setOutwardmaxdeparturedate(outwardMaxDate);

            }else{
                rideSharingAd.setCalendar(getSchedulesWithVariablesHours());
            }

            int price = getPrice();

            rideSharingAd.setPrice(price);

            rideSharingAd.setPaymentmodesFromEnum(getPaymentMode());

            rideSharingAd.setCommunityid(getCommunity());
            rideSharingAd.setComment(getComment());
            rideSharingAd.setOptions(getOptions());
            rideSharingAd.setMatchingNotifications(getMatchingNotifications());

            // The ad is updated in place before the call, and every sent field is read back from
            // it. The first argument "U" and the return dates are passed as they stand on the ad.
            Contents.get().getInstantService().updateAd("U", rideSharingAd.getId(), customerId, vehicleId, rideSharingAd.getOutwardmindeparturedate(), rideSharingAd.getOutwardmaxdeparturedate(), rideSharingAd.getReturnmindeparturedate(), rideSharingAd.getReturnmaxdeparturedate(), rideSharingAd.getCalendar(), rideSharingAd.getPrice(), rideSharingAd.getPaymentmodesAsString(),rideSharingAd.getCommunityid(),  rideSharingAd.getComment(), rideSharingAd.getOptions(), rideSharingAd.getMatchingNotifications(), buildCallback(dialog));
        }else{
            dialog.dismiss();
        }
    }

    /**
     * Maps isUnique to "ONEWAY" or "REGULAR".
     */
    @NonNull
    private String getRideSharingType() {
        String triptype = "ONEWAY";

        if(isUnique){
            triptype = "ONEWAY";
        }else{
            triptype = "REGULAR";
        }
        return triptype;
    }

    /**
     * Returns price if different from 0<br />
     * Returns 0 if not needed
     */
    private int getPrice() {
        // The price is 0 for a free ride, for a network where ride sharing is free, or when the
        // price block is hidden or the picker has no price. Otherwise it is the picker's current
        // value.
        int price;
        if (freeRide.isChecked()) {
            price = 0;
        } else if (!Contents.get().getNetwork().isRideSharingFree()) {
            price = priceContainer.getVisibility() == View.VISIBLE && pricePicker.hasPrice() ? pricePicker.getCurrentValue() : 0;
        } else {
            price = 0;
        }
        return price;
    }

    /**
     * Builds the list in a fixed order, cb's mode before CASH. By the time editAdRequest calls
     * this, checkPaymentMode has passed, so the list is empty only when free ride is the sole
     * checked box.
     */
    public List<PaymentModeEnum> getPaymentMode() {
        List<PaymentModeEnum> list = new ArrayList<>();

        if (cb.isChecked()) {
            list.add(PaymentModeEnum.ONLINE_MANGOPAY);
        }

        if (cashPayment.isChecked()) {
            list.add(PaymentModeEnum.CASH);
        }

        return list;
    }

    /**
     * Builds one "day;outStart;outEnd;returnStart;returnEnd|" entry per checked day. day is the
     * 1-based position, 1 for Monday, and each end is its start plus 15 minutes. If
     * DateTools.getHours formats as 08:15, Monday with outward text 08:00 and return text 18:00
     * gives "1;08:00;08:15;18:00;18:15|". An unset hour leaves both of its fields empty, as in
     * "3;;;18:00;18:15|". The trailing "|" stays after the last entry.
     */
    private String getSchedulesWithVariablesHours(){
        StringBuilder cambi = new StringBuilder();
        int i = 1;
        for(ToggleTextViewLayout toggleTextViewLayout : daysText){
            if(toggleTextViewLayout.isChecked()){
                CreateAdHourSelectionLayout hourOutward = hoursOutward.get(i - 1);
                CreateAdHourSelectionLayout hourReturn = hoursReturn.get(i - 1);

                cambi.append(i); //CODE_JOUR
                cambi.append(";");
                cambi.append(hourOutward.isHourUnSet() ? "" : hourOutward.getTextView().getText());
                cambi.append(";");
                cambi.append(hourOutward.isHourUnSet() ? "" : DateTools.getHours(DateTools.addMin(hourOutward.getDateTime(), 15)));
                cambi.append(";");
                cambi.append(hourReturn.isHourUnSet() ? "" : hourReturn.getTextView().getText());
                cambi.append(";");
                cambi.append(hourReturn.isHourUnSet() ? "" : DateTools.getHours(DateTools.addMin(hourReturn.getDateTime(), 15)));
                cambi.append("|");
            }
            // i advances for every toggle, checked or not, so it always equals the day's 1-based
            // position.
            i++;
        }

        return cambi.toString();
    }

    /**
     * Uses the same entry format as getSchedulesWithVariablesHours. Every checked day takes the
     * single outward and return hours from the two labels, with ends computed from
     * hourFixedOutward and hourFixedReturn plus 15 minutes.
     */
    private String getSchedulesWithFixedHours(){
        StringBuilder cambi = new StringBuilder();
        int i = 1;
        for(ToggleTextViewLayout toggleTextViewLayout : daysText){
            if(toggleTextViewLayout.isChecked()){
                cambi.append(i); //CODE_JOUR
                cambi.append(";");
                cambi.append(hourOutwardTextView.getText().toString());
                cambi.append(";");
                cambi.append(DateTools.getHours(DateTools.addMin(hourFixedOutward, 15)));
                cambi.append(";");
                cambi.append(hourReturnTextView.getText().toString());
                cambi.append(";");
                cambi.append(DateTools.getHours(DateTools.addMin(hourFixedReturn, 15)));
                cambi.append("|");
            }
            i++;
        }
        return cambi.toString();
    }

    private Callback<CreateAdResponse> buildCallback(final ProgressDialog dialog) {
        return new Callback<CreateAdResponse>() {
            // The progress dialog is dismissed on every path. On success, an error code of "0"
            // shows a confirmation, sets RESULT_OK on the host activity and finishes it; any other
            // code shows the server message after the edit error text. If the fragment is no
            // longer attached, nothing else touches the activity.
            @Override
            public void success(CreateAdResponse createAdResponse, Response response) {

                if(!isAdded()){
                    dialog.dismiss();
                    return;
                }
                if("0".equals(createAdResponse.getErrorcode())){
                    dialog.dismiss();
                    Intent intent = new Intent();
                    Tools.toast(getActivity(), getString(R.string.ad_edited));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else{
                    dialog.dismiss();
                    Tools.toast(getActivity(), getString(R.string.ad_edit_error) + " : " + createAdResponse.getErrormessagefr());
                }
            }

            // A failure shows a generic toast only while the fragment is attached. Conversion
            // errors are logged as errors and other kinds as warnings.
            @Override
            public void failure(RetrofitError error) {
                dialog.dismiss();
                if(!isAdded()){
                    return;
                }
                Tools.toast(getActivity(), getString(R.string.ad_creation_error));
                if(error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error);
                }
            }
        };
    }

    /**
     * The bundle becomes the fragment's arguments, so it must hold the ad under "intent_ad" for
     * onCreate to load it.
     */
    public static EditAdFragment newInstance(Bundle savedInstanceState) {
        final EditAdFragment editAdFragment = new EditAdFragment();
        editAdFragment.setArguments(savedInstanceState);
        return editAdFragment;
    }

}
