/*
 * Shows a bike park's capacity and distance next to a map. The park is either a plain bike park or
 * the arrival park of a private bike step, both read from the shared Contents holder when the
 * INTENT_OBJECT extra is true. onCreate loads the data, finds the views, commits the map fragment
 * synchronously and fills the text; onMapCreated then draws the markers and the walking path and
 * recenters the map. Tapping an alternative arrival park makes it the selected one and redraws the
 * markers, path and text. finish clears the Contents entries that were read at start.
 */
package com.is.android.views.roadmapv2.timeline.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.maps.android.ui.IconGenerator;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.components.view.ParcelableArrayListLatLng;
import com.is.android.domain.aroundme.ArrivalBikePark;
import com.is.android.domain.network.location.BikePark;
import com.is.android.domain.trip.results.step.PrivateBikeStep;
import com.is.android.tools.KToolsKt;
import com.is.android.tools.MapTools;
import com.is.android.tools.PolylineTools;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.base.fragments.GenericMapFragment;

import java.util.ArrayList;
import java.util.List;

public class BikeParkDetailsActivity extends BaseActivity implements GenericMapFragment.MapViewCreatedListener, GoogleMap.OnMarkerClickListener {

	/**
	 * Boolean extra; only when it is true are the park objects taken from Contents, otherwise both
	 * stay null and no capacity is filled.
	 */
	public static final String INTENT_OBJECT = "intent_object";
	public static final String INTENT_CHANGE_BIKE_PARK = "intent_change_bike_park";

	public static final int CHANGE_CHANGE_BIKE_PARK_RESULT_CODE = 2601;

	private RelativeLayout capacityContainer;
	private TextView distanceToStand;
	private TextView parkingCapacity;
	private TextView capacityDescription;

	private GenericMapFragment mapFragment;
	private BikePark bikePark;
	private PrivateBikeStep privateBikeStep;
	private ArrivalBikePark arrivalBikePark;
	/**
	 * Renders marker bitmaps: initIcon sets its content view and makeIcon then draws it, so the
	 * two must be called in that order.
	 */
	IconGenerator iconFactory;

	/**
	 * Polylines of the last drawn walking path, removed before each redraw so that only one path
	 * is shown.
	 */
	private List<Polyline> currentPath;
	/**
	 * Compared by id in onMarkerClick; for an arrival park it is replaced each time a new park is
	 * selected.
	 */
	private Marker marker; //This var reference the selected marker
	/**
	 * Park positions gathered in onMapCreated and added to both recentering calls, so all parks
	 * stay in frame.
	 */
	private List<LatLng> allBikeParkPoints = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadmap_v2_bike_park_details_activity);

		// get the arrivalBikePark or the one to show
		Intent intent = getIntent();
		// Only one source is used: the private bike step if Contents holds one, else the plain
		// bike park, so at most one of bikePark and arrivalBikePark is set.
		if (intent.getBooleanExtra(INTENT_OBJECT, false)) {
			privateBikeStep = Contents.get().getPrivateBikeStep();
			if(privateBikeStep != null){
				arrivalBikePark = privateBikeStep.getArrivalBikePark();
				// Copies the arrival distance onto the nested park, because fillViews reads the
				// distance from the park itself.
				arrivalBikePark.getBikePark().setDistanceFromPositionInMeters(arrivalBikePark.getDistance());
			}else
				bikePark = Contents.get().getBikePark();
		}

		Tools.configureToolbar(this, R.id.toolbar);
		iconFactory = new IconGenerator(this);
		// initViews must run before fillViews, which writes into the views it finds.
		initViews();
		initMapFragment();
		fillViews();
	}

	private void initViews() {
		capacityContainer = findViewById(R.id.layout_capacity_container);
		distanceToStand = findViewById(R.id.text_stand_distance_from_to);
		parkingCapacity = findViewById(R.id.text_capacity);
		capacityDescription = findViewById(R.id.text_capacity_description);
		if(privateBikeStep != null)
			distanceToStand.setVisibility(View.VISIBLE);
		else
			distanceToStand.setVisibility(View.GONE);
	}

	private void initMapFragment() {
		GenericMapFragment.MapOptions options = new GenericMapFragment.MapOptions();
		options.setLiteModeActive(false);
		options.setPinchZoomActive(true);
		options.setBottomBarActive(false);
		options.setZoomControlsActive(false);
		// The activity is passed as the map listener, so onMapCreated arrives later, after
		// mapFragment is already assigned.
		mapFragment = GenericMapFragment.newInstance(this, options);

		// commitNow runs the transaction synchronously instead of queuing it.
		getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.map_fragment_container, mapFragment)
			.commitNow();
	}

	private void fillViews() {
		// -1 means no distance. Only a positive value is shown, so 0 also hides the text, while
		// 250 is passed as 250m into the string resource.
		int distanceToStandValue = -1;
		if (bikePark != null) {
			distanceToStandValue = bikePark.getDistanceFromPositionInMeters();
			fillCapacity(bikePark);
		}

		// The arrival of the private bike
		if (arrivalBikePark != null) {
			distanceToStandValue = arrivalBikePark.getBikePark().getDistanceFromPositionInMeters();
			fillCapacity(arrivalBikePark.getBikePark());
		}

		if (distanceToStandValue > 0) {
			distanceToStand.setText(getResources().getString(R.string.distance_from_stand_view_details, String.valueOf(distanceToStandValue) + "m"));
			distanceToStand.setVisibility(View.VISIBLE);
		} else
			distanceToStand.setVisibility(View.GONE);
	}

	private void fillCapacity(BikePark bikePark) {
		capacityContainer.setVisibility(View.VISIBLE);

		// NO_CAPACITY hides the number and shows the unavailable text. Otherwise the plural
		// description is picked by the capacity count and by whether the park is covered.
		if (bikePark.getCapacity() == BikePark.NO_CAPACITY) {
			parkingCapacity.setVisibility(View.GONE);
			capacityDescription.setText(R.string.unavailable);
		} else {
			parkingCapacity.setVisibility(View.VISIBLE);
			parkingCapacity.setText(String.valueOf(bikePark.getCapacity()));

			String description = bikePark.isCovered() ?
				getResources().getQuantityString(R.plurals.bikepark_station_count_description_covered, bikePark.getCapacity())
				: getResources().getQuantityString(R.plurals.bikepark_station_count_description_uncovered, bikePark.getCapacity());
			capacityDescription.setText(description);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	//----------------
	// MAP METHODS
	//----------------

	@Override
	public void onMapCreated(GoogleMap googleMap) {
		mapFragment.getMapView().setOnMarkerClickListener(this);
		// Stays empty for a plain bike park; for an arrival park it holds the decoded walking
		// path. In both cases the park positions are appended before centering.
		List<LatLng> pathPoints = new ArrayList<LatLng>();
		if (bikePark != null) {
			addBikeParkIcon(iconFactory, bikePark);
			allBikeParkPoints.add(bikePark.getPosition());
		} else if (arrivalBikePark != null) {
			arrivalBikePark.getBikePark().setDistanceFromPositionInMeters(arrivalBikePark.getDistance());
			addArrivalBikeParkIcon(iconFactory, arrivalBikePark, true);
			// The start marker and the path both decode the arrival park's shape, and both draw
			// nothing when the shape is empty.
			addStartMarker();
			pathPoints = displayPathToStand();

			// An alternative whose id matches the selected park, ignoring case, gets no second
			// marker, yet its position is still collected; this is the only way the selected
			// park's position enters allBikeParkPoints.
			for (ArrivalBikePark alterBikePark : arrivalBikePark.getAlternatives()) {
				if (!alterBikePark.getBikePark().getId().equalsIgnoreCase(arrivalBikePark.getBikePark().getId())) {
					alterBikePark.getBikePark().setDistanceFromPositionInMeters(alterBikePark.getDistance());
					addArrivalBikeParkIcon(iconFactory, alterBikePark, false);
				}
				allBikeParkPoints.add(alterBikePark.getBikePark().getPosition());
			}
		}
		pathPoints.addAll(allBikeParkPoints);
		MapTools.centerMap(pathPoints, mapFragment.getMapView(), true, getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
	}

	/**
	 * Empty marker with a capacity number OR a bike icon when the capacity is unknown
	 *
	 * @param iconFactory - used to draw the icon
	 * @param bikePark    - a bike park without an arrival timing
	 */
	private void addBikeParkIcon(IconGenerator iconFactory, BikePark bikePark) {
		// A plain park is always drawn in the selected style, and its capacity decides between a
		// number and the bike icon.
		initIcon(bikePark, true, bikePark.getCapacity() != BikePark.NO_CAPACITY);

		//Empty marker with a capacity number OR a bike icon when the capacity is unknown
		Bitmap icon = bikePark.getCapacity() == BikePark.NO_CAPACITY ? iconFactory.makeIcon() : iconFactory.makeIcon(String.valueOf(bikePark.getCapacity()));

		MarkerOptions markerOptions = new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromBitmap(icon))
			.position(bikePark.getPosition())
			.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

		// This lone marker becomes the selected one, so tapping it returns false in onMarkerClick.
		this.marker = mapFragment.getMapView().addMarker(markerOptions);
		this.marker.setTag(bikePark);
	}

	/**
	 * Empty marker with a capacity number OR a bike icon when the capacity is unknown
	 *
	 * @param iconFactory         - used to draw the icon
	 * @param arrivalBikePark     - a bike park with an arrival timing
	 * @param markerBiggerOnStart - indicate if the marker is the selected one
	 */
	private void addArrivalBikeParkIcon(IconGenerator iconFactory, ArrivalBikePark arrivalBikePark, boolean markerBiggerOnStart) {
		initIcon(arrivalBikePark.getBikePark(), markerBiggerOnStart, arrivalBikePark.getBikePark().getCapacity() != BikePark.NO_CAPACITY);
		Bitmap icon = iconFactory.makeIcon();

		MarkerOptions markerOptions = new MarkerOptions()
			.icon(BitmapDescriptorFactory.fromBitmap(icon))
			.position(arrivalBikePark.getBikePark().getPosition())
			.anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

		// Only the selected park's marker is kept in the field; alternatives are tagged with their
		// park so that onMarkerClick can read it back.
		if (markerBiggerOnStart) {
			this.marker = mapFragment.getMapView().addMarker(markerOptions);
			this.marker.setTag(arrivalBikePark);
		} else {
			mapFragment
				.getMapView()
				.addMarker(markerOptions)
				.setTag(arrivalBikePark);
		}
	}

	private void initIcon(BikePark bikePark, boolean selectedMarker, boolean hasCapacity) {
		View view = getLayoutInflater().inflate(R.layout.roadmap_v2_timeline_item_step_stand_marker, null);
		AppCompatTextView parkCapacity = view.findViewById(R.id.text);
		ImageView bikeParkImg = view.findViewById(R.id.img);
		//customize based on booleans
		ImageView markerImg = view.findViewById(R.id.step_marker_img);
		// With a capacity, the number is shown, white when selected; without one, a bike icon is
		// shown, tinted white when selected or in the bike line colour otherwise.
		if (hasCapacity) {
			parkCapacity.setTextColor(selectedMarker ? Color.WHITE : getResources().getColor(R.color.extended_shape_border_color));
			parkCapacity.setVisibility(View.VISIBLE);
			parkCapacity.setText(String.valueOf(bikePark.getCapacity()));
			bikeParkImg.setVisibility(View.GONE);
		} else {
			bikeParkImg.setImageResource(R.drawable.ic_mode_bike);
			bikeParkImg.setColorFilter(ContextCompat.getColor(this, selectedMarker ? R.color.white : R.color.bike_line_color));
			bikeParkImg.setVisibility(View.VISIBLE);
			parkCapacity.setVisibility(View.GONE);
		}

		// The marker image is set after setContentView and still appears, because makeIcon renders
		// the same view later; the null background removes the generator's default bubble
		// background.
		iconFactory.setContentView(view);
		markerImg.setImageDrawable(getIconDrawable(selectedMarker));
		iconFactory.setBackground(null);
	}

	private Drawable getIconDrawable(boolean isSelected) {
		LayerDrawable markerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.map_stand_custom_marker);
		GradientDrawable ovalShape = (GradientDrawable) markerDrawable.findDrawableByLayerId(R.id.marker_oval);
		GradientDrawable gradientShape = (GradientDrawable) markerDrawable.findDrawableByLayerId(R.id.marker_oval_shadow);

		// When selected, the shadow layer fades the bike line colour from opaque through alpha 75
		// to 0 and the oval is tinted with SRC_IN. When not selected, the shadow is hidden and the
		// oval gets a 2dp stroke.
		if (isSelected) {
			int ovalShapeColor = this.getResources().getColor(R.color.bike_line_color);
			gradientShape.setColors(new int[] {
				ovalShapeColor,
				Color.argb(75, Color.red(ovalShapeColor), Color.green(ovalShapeColor), Color.blue(ovalShapeColor)),
				Color.argb(0, Color.red(ovalShapeColor), Color.green(ovalShapeColor), Color.blue(ovalShapeColor))});
			gradientShape.setAlpha(100);
			ovalShape.setColorFilter(this.getResources().getColor(R.color.bike_line_color), PorterDuff.Mode.SRC_IN);
		} else {
			gradientShape.setAlpha(0); //We want hide the gradient if not selected in the stroke
			ovalShape.setStroke((int) Tools.convertDpToPixel(2f, this), getResources().getColor(R.color.bike_line_color));
		}
		return markerDrawable;
	}

	@Override
	public boolean onMarkerClick(Marker markerClicked) {
		// Returning false for the marker that is already selected lets the map apply its default
		// click handling.
		if (markerClicked.getId().equals(this.marker.getId()))
			return false; //only for clicking alternatives

		List<LatLng> pointsToCenter = new ArrayList<LatLng>();
		// Only arrival parks can be chosen: the start marker has no tag and a plain park is always
		// the selected marker, so any other tap is consumed with no change.
		if (markerClicked.getTag() instanceof ArrivalBikePark) {
			// Order matters here. The old marker is redrawn unselected while arrivalBikePark still
			// names the old park; then the field is reassigned and the clicked marker is redrawn
			// selected, which also stores the new marker in the field.
			updateMarker(marker, false);
			arrivalBikePark = (ArrivalBikePark) markerClicked.getTag();
			fillViews();
			pointsToCenter = displayPathToStand();
			marker = markerClicked;
			updateMarker(marker, true);
			pointsToCenter.addAll(allBikeParkPoints);
			MapTools.centerMap(pointsToCenter, mapFragment.getMapView(), true, getResources().getDimensionPixelSize(R.dimen.padding_level_roadmap));
		}
		return true;
	}

	private List<LatLng> displayPathToStand() {
		// Old path polylines are removed first; if the new shape is empty, nothing is drawn and an
		// empty list is returned.
		if (currentPath != null)
			for (Polyline polyline : currentPath)
				polyline.remove();

		List<LatLng> positions = new ArrayList<LatLng>();

		if (StringTools.isNotEmpty(arrivalBikePark.getShape())) {
			positions = MapTools.decode(arrivalBikePark.getShape());
			ParcelableArrayListLatLng attendant = new ParcelableArrayListLatLng();
			attendant.addAll(positions);

			List<ParcelableArrayListLatLng> positionList = new ArrayList<>();
			positionList.add(attendant);
			currentPath = PolylineTools.drawWalkPolyline(mapFragment.getMapView(), positionList, this);
		}

		return positions;
	}

	private void addStartMarker() {
		// Placed at the first decoded point of the path.
		if (StringTools.isNotEmpty(arrivalBikePark.getShape())) {
			List<LatLng> points = MapTools.decode(arrivalBikePark.getShape());
			mapFragment.getMapView().addMarker(new MarkerOptions()
				.position(points.get(0))
				.title(getResources().getString(R.string.start_point))
				.icon(KToolsKt.fromVector(this, R.drawable.ic_place_end_24dp)));
		}
	}

	private void updateMarker(Marker marker, boolean selectedMarker) {
		// Markers are replaced rather than edited: the old one is removed and a new one is added
		// using a freshly created icon generator.
		marker.remove();
		iconFactory = new IconGenerator(this);
		addArrivalBikeParkIcon(iconFactory, arrivalBikePark, selectedMarker);
	}

	@Override
	public void finish() {
		// Clears both Contents entries that onCreate may have read, including when the toolbar
		// home button calls finish.
		super.finish();
		Contents.get().setBikePark(null);
		Contents.get().setPrivateBikeStep(null);
	}
}
