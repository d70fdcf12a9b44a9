/*
 * Started through getIntent with a journey, its type, the trip parameters and a list position. The
 * type and the position are only carried through: they come back in the result so the caller can
 * tell which journey was booked. onCreate shows a from-to label when both ends have data, then
 * shows either the empty message or one inflated row per ride. A row whose driver has a phone gets
 * a call button; if a dialer opens, the activity finishes with RESULT_OK. Closing through the home
 * button sets no result.
 */
package com.is.android.views.trip.resultsv2.tab;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.is.android.R;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.results.Journey;
import com.is.android.domain.trip.results.pathinfo.taxi.TaxiDriver;
import com.is.android.domain.trip.results.pathinfo.taxi.TaxiInfo;
import com.is.android.domain.trip.results.pathinfo.taxi.TaxiRide;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

import timber.log.Timber;

/**
 * The taxi rides a private taxi journey offers: driver, vehicle, waiting time and ride time. Calling
 * a driver books the ride: the activity then returns RESULT_OK with the journey's type and
 * position.
 */
public class PrivateTaxiRidesDetailActivity extends BaseActivity {

    private static final String INTENT_JOURNEY = "intent_journey";
    private static final String INTENT_JOURNEY_TYPE = "intent_journey_type";
    private static final String INTENT_TRIP_PARAMETER = "intent_trip_parameter";
    /**
     * Public, because the result Intent carries the position under this same key.
     */
    public static final String INTENT_POSITION = "intent_position";

    /**
     * The journey and the trip parameters travel as Parcelable extras and are read back with
     * getParcelableExtra.
     */
    public static Intent getIntent(Context context, Journey journey, int journeyType, TripParameter tripParameter, int position) {
        return new Intent(context, PrivateTaxiRidesDetailActivity.class)
                .putExtra(INTENT_JOURNEY, journey)
                .putExtra(INTENT_JOURNEY_TYPE, journeyType)
                .putExtra(INTENT_TRIP_PARAMETER, tripParameter)
                .putExtra(INTENT_POSITION, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_taxi_rides_detail_activity);
        Tools.configureToolbar(this, R.id.toolbar, R.string.private_taxi_rides_title);

        Journey journey = getIntent().getParcelableExtra(INTENT_JOURNEY);
        TripParameter tripParameter = getIntent().getParcelableExtra(INTENT_TRIP_PARAMETER);
        TextView tripLabel = findViewById(R.id.text_trip);
        // The label needs both ends and their data; if any of them is missing, the label is hidden
        // rather than shown half-filled.
        if (tripParameter != null && tripParameter.getFrom() != null && tripParameter.getTo() != null
                && tripParameter.getFrom().getData() != null && tripParameter.getTo().getData() != null) {
            tripLabel.setText(getString(R.string.private_taxi_rides_trip, tripParameter.getFrom().getData().getName(), tripParameter.getTo().getData().getName()));
        } else {
            tripLabel.setVisibility(View.GONE);
        }

        LinearLayout ridesLayout = findViewById(R.id.layout_rides);
        TaxiInfo taxiInfo = journey != null ? journey.getTaxiInfo() : null;
        // A null journey, missing taxi info, or a null or empty ride list each show the no-ride
        // text, and the rides layout stays empty.
        if (taxiInfo == null || taxiInfo.getRides() == null || taxiInfo.getRides().isEmpty()) {
            findViewById(R.id.text_no_ride).setVisibility(View.VISIBLE);
            return;
        }
        LayoutInflater inflater = getLayoutInflater();
        for (TaxiRide ride : taxiInfo.getRides()) {
            ridesLayout.addView(createRideView(inflater, ridesLayout, ride));
        }
    }

    private View createRideView(LayoutInflater inflater, LinearLayout parent, TaxiRide ride) {
        // The parent is passed only so the row gets its layout params; the caller adds the row.
        View view = inflater.inflate(R.layout.private_taxi_ride_item, parent, false);
        TaxiDriver driver = ride.getDriver();
        TextView driverName = view.findViewById(R.id.text_driver_name);
        TextView vehicle = view.findViewById(R.id.text_vehicle);
        TextView waitDuration = view.findViewById(R.id.text_wait_duration);
        TextView rideDuration = view.findViewById(R.id.text_ride_duration);
        View callButton = view.findViewById(R.id.button_call);

        // With no driver, the name is empty and the vehicle line is hidden.
        driverName.setText(driver != null ? driver.getName() : null);
        vehicle.setText(driver != null ? driver.getVehicle() : null);
        vehicle.setVisibility(driver == null || TextUtils.isEmpty(driver.getVehicle()) ? View.GONE : View.VISIBLE);
        // Durations are given in seconds.
        waitDuration.setText(getString(R.string.private_taxi_ride_wait, ride.getWaitDuration() / 60));
        // Integer division truncates to whole minutes, for this line and the one above: 150 s
        // shows 2, and 59 s shows 0.
        rideDuration.setText(getString(R.string.private_taxi_ride_duration, ride.getCarDuration() / 60));

        String phone = driver != null ? driver.getPhone() : null;
        // With no phone number the call button is hidden, so the ride cannot be booked from this
        // row.
        if (TextUtils.isEmpty(phone)) {
            callButton.setVisibility(View.GONE);
        } else {
            callButton.setOnClickListener(v -> callDriver(phone));
        }
        return view;
    }

    private void callDriver(String phone) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call, so no call permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (ActivityNotFoundException e) {
            // With no dialer installed, the screen stays open and no result is set.
            Timber.w(e);
            return;
        }
        // Missing extras fall back to 0 for both values.
        Intent result = new Intent()
                .putExtra(INTENT_JOURNEY_TYPE, getIntent().getIntExtra(INTENT_JOURNEY_TYPE, 0))
                .putExtra(INTENT_POSITION, getIntent().getIntExtra(INTENT_POSITION, 0));
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
