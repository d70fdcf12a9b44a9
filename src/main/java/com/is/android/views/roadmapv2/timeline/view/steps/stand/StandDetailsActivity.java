/*
 * Data moves through the shared Contents holder, not through intent extras. onCreate reads the
 * stand, and chooseSelectedStand writes the picked stand back before finishing. currentStand stays
 * the stand as received. selectedStand starts equal to it and changes on each marker tap, after
 * which fillViews redraws the screen from it. The map is handed over later through onMapCreated,
 * which adds a marker tagged with its stand for each stand it can place and frames the camera on
 * them and the decoded path. Stands are compared by reference throughout.
 */
package com.is.android.views.roadmapv2.timeline.view.steps.stand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.tools.KToolsKt;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.tools.MapTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a stand (bike sharing station, park, park and ride) on a map with its availability. The
 * stand is read from {@link Contents#getStand()}. In picker mode its alternatives are shown too; a
 * tap selects one, and "choose" stores it back in Contents and returns RESULT_OK.
 */
public class StandDetailsActivity extends BaseActivity implements GenericMapFragment.MapViewCreatedListener, GoogleMap.OnMarkerClickListener {

    /**
     * Boolean extra: true puts the screen in picker mode.
     */
    private static final String INTENT_PICK_ALTERNATIVE = "intent_pick_alternative";

    private GenericMapFragment mapFragment;
    private StandView standView;
    private TextView title;
    private TextView distance;
    private Button chooseButton;

    /**
     * Kept fixed, so the markers and the choose button can tell the trip's stand from its
     * alternatives.
     */
    private TimelineStandInterface currentStand;
    private TimelineStandInterface selectedStand;
    private boolean pickAlternative;

    /**
     * Shows the stand in Contents alone: pickAlternative is false, so the choose button stays
     * hidden.
     */
    public static Intent getSingleStandIntent(Context context) {
        return new Intent(context, StandDetailsActivity.class).putExtra(INTENT_PICK_ALTERNATIVE, false);
    }

    /**
     * On RESULT_OK, the chosen stand has replaced the one in Contents.
     */
    public static Intent getAlternativesIntent(Context context) {
        return new Intent(context, StandDetailsActivity.class).putExtra(INTENT_PICK_ALTERNATIVE, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.roadmap_v2_stand_details_activity);
        Tools.configureToolbar(this, R.id.toolbar);

        currentStand = Contents.get().getStand();
        selectedStand = currentStand;
        pickAlternative = getIntent().getBooleanExtra(INTENT_PICK_ALTERNATIVE, false);
        // Without a stand there is nothing to show, so the screen closes before any view is looked
        // up.
        if (currentStand == null) {
            finish();
            return;
        }

        standView = findViewById(R.id.stand_view);
        title = findViewById(R.id.text_stand_title);
        distance = findViewById(R.id.text_stand_distance);
        chooseButton = findViewById(R.id.button_choose_stand);
        // The lambda reads selectedStand at click time, so it picks whatever the last marker tap
        // selected.
        chooseButton.setOnClickListener(v -> chooseSelectedStand());

        GenericMapFragment.MapOptions options = new GenericMapFragment.MapOptions();
        options.setLiteModeActive(false);
        options.setPinchZoomActive(true);
        options.setBottomBarActive(false);
        options.setZoomControlsActive(false);
        mapFragment = GenericMapFragment.newInstance(this, options);
        // commitNow adds the map fragment synchronously, so it is in place before fillViews runs.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.map_fragment_container, mapFragment)
                .commitNow();

        fillViews();
    }

    private void fillViews() {
        // getSupportActionBar returns null when the activity has no action bar, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(selectedStand.getKindAsString());
        }
        title.setText(selectedStand.getTitle());
        CharSequence distanceText = selectedStand.getDistanceAsString();
        // Hidden for null or empty text. setText still runs, so the view never keeps the previous
        // stand's distance.
        distance.setVisibility(distanceText == null || distanceText.length() == 0 ? View.GONE : View.VISIBLE);
        distance.setText(distanceText);
        standView.populateView(selectedStand, false);
        // Choosing is only offered for another stand than the one of the trip.
        chooseButton.setVisibility(pickAlternative && selectedStand != currentStand ? View.VISIBLE : View.GONE);
    }

    private void chooseSelectedStand() {
        // Contents is written before finishing, so the caller finds the new stand when it handles
        // the result.
        Contents.get().setStand(selectedStand);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onMapCreated(GoogleMap googleMap) {
        googleMap.setOnMarkerClickListener(this);
        // Collects each placed marker's position, and later the path points, so the camera can
        // frame all of them.
        List<LatLng> points = new ArrayList<>();
        addMarker(googleMap, currentStand, points);
        if (pickAlternative && currentStand.getStandAlternatives() != null) {
            for (TimelineStandInterface alternative : currentStand.getStandAlternatives()) {
                // Skips the current stand if it is listed among its own alternatives, which would
                // otherwise add a second marker at the same spot.
                if (alternative != currentStand) {
                    addMarker(googleMap, alternative, points);
                }
            }
        }
        String path = currentStand.getPathToStand();
        if (StringTools.isNotEmpty(path)) {
            // The path is added so the camera fits the whole route to the stand, not only the
            // markers.
            points.addAll(MapTools.decode(path));
        }
        MapTools.centerMap(points, googleMap, true, getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
    }

    private void addMarker(GoogleMap googleMap, TimelineStandInterface stand, List<LatLng> points) {
        // Only a stand that is also a Place with a position can go on the map. Other stands get no
        // marker and play no part in the framing.
        if (!(stand instanceof Place) || ((Place) stand).getPosition() == null) {
            return;
        }
        LatLng position = ((Place) stand).getPosition();
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(position)
                .title(String.valueOf(stand.getTitle()))
                .icon(KToolsKt.fromVector(this, stand.getResourceIcon())));
        // The tag carries the stand, so onMarkerClick gets it back from the marker.
        marker.setTag(stand);
        points.add(position);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Any marker selects its stand. Tapping the current stand's marker hides the choose button
        // again.
        if (marker.getTag() instanceof TimelineStandInterface) {
            selectedStand = (TimelineStandInterface) marker.getTag();
            fillViews();
        }
        // The default behaviour still shows the marker title.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result, so the caller sees
        // RESULT_CANCELED and Contents is unchanged.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
