/*
 * Lets a user move a transit stop point's marker on a map and submit the corrected position to the
 * server, with analytics tags carrying three chapter strings. Launch extras pick one of two modes:
 * a single line and stop point go straight to the map, while lists of lines and stop points first
 * show a CrowdSourcingStopsFragment over the map until a stop is picked. The map fragment reports
 * the dragged position and its distance through onLocationSelected, and the send button reads
 * those fields. After a successful send, the root view is replaced by a survey fragment whose
 * close callback finishes the activity.
 */
package com.is.android.views.crowdsourcing;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.calberio.data.transport.Modes;
import com.calberio.tagmanager.tags.BaseTag;
import com.calberio.tagmanager.tags.ISTag;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconView;
import com.is.android.components.overlay.StopPointOverlay;
import com.is.android.data.remote.request.ImproveStopPointLocationRequest;
import com.is.android.domain.aroundme.Proximity;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.sharedextensions.ViewsKt;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.base.fragments.GenericMapFragment;
import com.is.android.views.crowdsourcing.adapterdelegate.CrowdSourcingAdapterItem;
import com.is.android.views.crowdsourcing.drawing.CrowdSourcingItemDecoration;
import com.is.android.views.crowdsourcing.map.CrowdSourcingMapFragment;
import com.is.android.views.survey.SurveySTIFFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class CrowdSourcingActivity extends BaseActivity implements GenericMapFragment.MapViewCreatedListener, CrowdSourcingMapFragment.ImproveLocationCallback,
		SurveySTIFFragment.OnSurveySTIFFragmentInteractionListener {
	/**
	 * Public extra keys for the analytics chapter strings that callers put in the chapters bundle;
	 * they are sent as the chapter1..chapter3 tags on every tracked event.
	 */
	public final static String INTENT_KEY_CHAPTER_1 = "intent_key_chapter_1";
	public final static String INTENT_KEY_CHAPTER_2 = "intent_key_chapter_2";
	public final static String INTENT_KEY_CHAPTER_3 = "intent_key_chapter_3";

	private final static String INTENT_KEY_LINE = "intent_key_line";
	private final static String INTENT_KEY_LINES = "intent_key_lines";
	private final static String INTENT_KEY_SP_OBJECT = "intent_key_sp_object";
	private final static String INTENT_KEY_SP_OBJECTS = "intent_key_sp_objects";

	/**
	 * Set from extras in single mode, or by the stop list listener in list mode;
	 * sendImprovedLocation reads both line and stopPoint and needs them non-null.
	 */
	private Line line;
	/**
	 * Only filled in list mode; a launch fills either these lists or the single line and
	 * stopPoint, and the unused keys stay null.
	 */
	private List<Line> lines;
	private StopPoint stopPoint;
	private List<StopPoint> stopPoints;

	private String chapter1;
	private String chapter2;
	private String chapter3;

	private StopPointOverlay mapStopPointsOverlay;

	private TextView info;
	private Button sendButton;
	private CrowdSourcingStopsFragment stopsFragment;
	private CrowdSourcingMapFragment stopsMapFragment;

	/**
	 * Last marker position and distance reported by the map fragment; distance stays 0 until a
	 * move is reported, which the send button treats as no change.
	 */
	private LatLng newPosition;
	private int distance;

	public static void launchActivity(Context context, Line line, StopPoint stopPoint, Bundle chapters) {
		context.startActivity(getIntent(context, line, stopPoint, chapters));
	}

	public static void launchActivity(Context context, ArrayList<Line> lines, ArrayList<StopPoint> stopPoints, Bundle chapters) {
		context.startActivity(getIntent(context, lines, stopPoints, chapters));
	}

	/**
	 * Single-stop mode: line and stop point are stored as Parcelable extras and the chapter
	 * bundle's entries are merged into the same extras.
	 */
	public static Intent getIntent(Context context, Line line, StopPoint stopPoint, Bundle chapters) {
		Intent intent = new Intent(context, CrowdSourcingActivity.class);
		intent.putExtra(INTENT_KEY_LINE, (Parcelable) line);
		intent.putExtra(INTENT_KEY_SP_OBJECT, (Parcelable) stopPoint);
		intent.putExtras(chapters);
		return intent;
	}

	/**
	 * List mode: both lists go in as parcelable array lists, so the activity opens on the stop
	 * selection list.
	 */
	private static Intent getIntent(Context context, ArrayList<Line> lines, ArrayList<StopPoint> stopPoints, Bundle chapters) {
		Intent intent = new Intent(context, CrowdSourcingActivity.class);
		intent.putParcelableArrayListExtra(INTENT_KEY_LINES, lines);
		intent.putParcelableArrayListExtra(INTENT_KEY_SP_OBJECTS, stopPoints);
		intent.putExtras(chapters);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crowdsourcing_activity);

		// Extras must be read before initViews, because the toolbar, list and map setup all branch
		// on which fields are set.
		readExtras();
		initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * With no intent or no extras, every field stays null, which leads configureToolBar to its
	 * last branch and initStopPointList to the map-only path.
	 */
	private void readExtras() {
		Intent i = getIntent();
		if (i != null) {
			Bundle bundle = i.getExtras();
			if (bundle != null) {
				line = bundle.getParcelable(INTENT_KEY_LINE);
				lines = bundle.getParcelableArrayList(INTENT_KEY_LINES);
				stopPoint = bundle.getParcelable(INTENT_KEY_SP_OBJECT);
				stopPoints = bundle.getParcelableArrayList(INTENT_KEY_SP_OBJECTS);
				chapter1 = bundle.getString(INTENT_KEY_CHAPTER_1);
				chapter2 = bundle.getString(INTENT_KEY_CHAPTER_2);
				chapter3 = bundle.getString(INTENT_KEY_CHAPTER_3);
			}
		}
	}

	private void initViews() {
		mapStopPointsOverlay = new StopPointOverlay(this);

		sendButton = (Button) findViewById(R.id.send_button);
		// Tracks the tap first, so it is tagged even when the position has not changed.
		sendButton.setOnClickListener(v -> {
			ISApp.Companion.getTagManager().track("crowdsourcing_position_envoyer", "event", Arrays.asList(new BaseTag("chapter1", chapter1), new BaseTag("chapter2", chapter2), new BaseTag("chapter3", chapter3)));

			if (distance == 0) {
				Tools.showErrorSnack(findViewById(android.R.id.content), getString(R.string.crowdsourcing_station_location_location_not_changed), Snackbar.LENGTH_SHORT);
				return;
			}
			// The plural resource gets distance both as quantity and as format argument, so a 12 m
			// move picks the plural form for 12 and shows 12. Only the confirm button sends;
			// cancel just closes the dialog.
			new AlertDialog.Builder(CrowdSourcingActivity.this).setCancelable(false)
															   .setTitle(R.string.crowdsourcing_station_location_success_title)
															   .setMessage(getResources().getQuantityString(R.plurals.crowdsourcing_station_location_success_message, distance, distance))
															   .setPositiveButton(R.string.confirm, (dialogInterface, i) -> sendImprovedLocation())
															   .setNegativeButton(R.string.KEY_CANCEL, null)
															   .create()
															   .show();
		});

		info = (TextView) findViewById(R.id.info);

		configureToolBar();
		initMapStuff();
		initStopPointList();
	}

	void onRequestSent() {
		getSupportFragmentManager().beginTransaction()
								   .replace(R.id.crowd_sourcing_root_view,
										   SurveySTIFFragment.newInstance(R.string.survey_improve_station_position_success_content,
												   "https://survey.example/to/crowdsourcing?avis=oui",
												   "https://survey.example/to/crowdsourcing?avis=non",
												   true))
								   .commitAllowingStateLoss();
	}

	/**
	 * Builds the request from newPosition, the device location and the line id, then posts it for
	 * the current network and stopPoint. newPosition is only set together with a non-zero
	 * distance, which the send button requires first.
	 */
	private void sendImprovedLocation() {
		Location location = Contents.get()
									.getLocation();
		// Without a known device location, a point at 0,0 is sent; a new Location has zero
		// accuracy, so 0 goes in the accuracy field.
		if (location == null) {
			location = new Location("DEFAULT");
			location.setLatitude(0d);
			location.setLongitude(0d);
		}

		ImproveStopPointLocationRequest.ImprovedLocation newLocation = new ImproveStopPointLocationRequest.ImprovedLocation();
		newLocation.setLat(newPosition.latitude);
		newLocation.setLon(newPosition.longitude);

		ImproveStopPointLocationRequest.ImprovedLocation userPosition = new ImproveStopPointLocationRequest.ImprovedLocation();
		userPosition.setLat(location.getLatitude());
		userPosition.setLon(location.getLongitude());

		ImproveStopPointLocationRequest.CrowdSourcingUserLocation userLocation = new ImproveStopPointLocationRequest.CrowdSourcingUserLocation();
		// The cast truncates the accuracy in metres, e.g. 12.7 becomes 12.
		userLocation.setAccuracy((int) location.getAccuracy());
		userLocation.setPosition(userPosition);

		ImproveStopPointLocationRequest request = new ImproveStopPointLocationRequest();
		request.setLineId(line.getId());
		request.setNewLocation(newLocation);
		request.setUserLocation(userLocation);

		Timber.d(request.toJson());

		Contents.get()
				.getInstantServicev3()
				.improveStopPointLocation(Contents.get()
												  .getNetwork()
												  .getId(), stopPoint.getId(), request, new Callback<Response>() {
					@Override
					public void success(Response s, Response response) {
						Tools.showSnack(findViewById(android.R.id.content), getString(R.string.crowdsourcing_station_location_success_title), Snackbar.LENGTH_SHORT);

						// commitAllowingStateLoss in onRequestSent lets the swap happen even if
						// the network reply arrives after the activity's state has been saved,
						// where a plain commit would throw.
						onRequestSent();
					}

					@Override
					public void failure(RetrofitError error) {
						// On failure the screen stays as is, so the user can tap send again.
						Tools.showErrorSnack(findViewById(android.R.id.content), getString(R.string.crowdsourcing_station_location_error), Snackbar.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Three cases: with a line, a custom view shows the line icon, operator label and stop name;
	 * in list mode a plain titled toolbar is used; otherwise the title is the stop name, or empty.
	 * In list mode line is still null here, and picking a stop later does not rebuild the toolbar.
	 */
	private void configureToolBar() {
		Toolbar toolbar = Tools.configureToolbar(this, R.id.toolbar, Tools.ToolbarMode.WHITE);

		String stopName = "";
		View toolbarView = getLayoutInflater().inflate(R.layout.toolbar_line_stop_layout, null);

		if (stopPoint != null) {
			stopName = stopPoint.getName();
		}

		if (line != null) {
			((LineIconView) toolbarView.findViewById(R.id.line_icon_view)).build(line, true);
			AutofitHelper.create(((TextView) toolbarView.findViewById(R.id.operatorName)));
			// The operator label prefers the subnetwork name, then the operator name, else an
			// empty string.
			if (!TextUtils.isEmpty(line.getSubnetworkname())) {
				((TextView) toolbarView.findViewById(R.id.operatorName)).setText(line.getSubnetworkname());
			} else if (!TextUtils.isEmpty(line.getOperatorname())) {
				((TextView) toolbarView.findViewById(R.id.operatorName)).setText(line.getOperatorname());
			} else {
				((TextView) toolbarView.findViewById(R.id.operatorName)).setText("");
			}
			((TextView) toolbarView.findViewById(R.id.stopName)).setText(stopName);
			toolbar.addView(toolbarView);
			Tools.configureToolbar(this, toolbar, R.id.operatorName);
			Tools.configureToolbar(this, toolbar, R.id.stopName);

			info.setText(R.string.crowdsourcing_station_location_description);
		} else if (stopPoints != null && lines != null) {
			Tools.configureToolbar(this, toolbar, v -> onBackPressed(), getString(R.string.crowdsourcing_improve_station_position), R.id.toolbar_title,
					Tools.ToolbarMode.WHITE);
			info.setText(R.string.crowdsourcing_station_selection_description);
		} else {
			setTitle(stopName);
		}

		Drawable arrowDrawable = getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp);
		// mutate() makes the grey tint apply only to this drawable instance, not to other users of
		// the same resource.
		arrowDrawable.mutate().setColorFilter(getResources().getColor(R.color.grey_dark), PorterDuff.Mode.SRC_IN);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(arrowDrawable);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}

	/**
	 * The map fragment always goes into map_fragment_container; in list mode the stops fragment is
	 * added to the same container on top of it and removed once a stop is chosen.
	 */
	private void initMapStuff() {
		stopsMapFragment = CrowdSourcingMapFragment.newInstance(this, false);
		stopsMapFragment.setImproveLocationCallback(this);
		getSupportFragmentManager().beginTransaction()
								   .add(R.id.map_fragment_container, stopsMapFragment)
								   .commit();
	}

	/**
	 * With no lists (or an empty one) the activity is already in map mode, so only the map page is
	 * tracked.
	 */
	private void initStopPointList() {
		if (stopPoints == null || stopPoints.isEmpty() || lines == null || lines.isEmpty()) {
			onMapVisible();
			return;
		}
		// Runs when a stop row is chosen: stores the pair used by the map and the request, removes
		// the list to uncover the map, shows the send button and draws the chosen stop.
		stopsFragment = CrowdSourcingStopsFragment.newInstance((line1, stopPoint1) -> {
			line = line1;
			stopPoint = stopPoint1;

			getSupportFragmentManager().beginTransaction()
									   .remove(stopsFragment)
									   .commit();
			info.setText(R.string.crowdsourcing_station_location_description);
			sendButton.setVisibility(View.VISIBLE);
			onPopulateMap();
			onMapVisible();
		});
		// Each line is followed by the stop points whose first line is that line
		List<CrowdSourcingAdapterItem> adapterItems = new ArrayList<>();
		for (Line line : lines) {
			adapterItems.add(line);
			for (StopPoint stopPoint : stopPoints) {
				// Each stop point must carry at least one line, since only its first line is
				// compared; a stop whose first line matches none of the lines is left out of the
				// list.
				List<Line> linesFromStopPoint = stopPoint.getLines();
				if (linesFromStopPoint.get(0)
									  .getId()
									  .equals(line.getId())) {
					adapterItems.add(stopPoint);
				}
			}
		}
		stopsFragment.setAdapterItems(adapterItems);
		getSupportFragmentManager().beginTransaction()
								   .add(R.id.map_fragment_container, stopsFragment)
								   .commit();
		// Hidden until a stop is picked, because sendImprovedLocation needs line and stopPoint.
		sendButton.setVisibility(View.GONE);
		ISApp.Companion.getTagManager().track("crowdsourcing_position_selectionner", "page", Arrays.asList(new BaseTag("chapter1", chapter1), new BaseTag("chapter2", chapter2), new BaseTag("chapter3", chapter3)));
	}

	private void onMapVisible() {
		ISApp.Companion.getTagManager().track("crowdsourcing_position_deplacer", "page", Arrays.asList(new BaseTag("chapter1", chapter1), new BaseTag("chapter2", chapter2), new BaseTag("chapter3", chapter3)));
	}

	/**
	 * Needs the map fragment and its map view, otherwise it only shows an error. Both the overlay
	 * and the map are cleared before refilling, so repeated calls leave a single marker.
	 */
	protected void onPopulateMap() {
		if (stopsMapFragment == null || stopsMapFragment.getMapView() == null) {
			Tools.showErrorSnack(findViewById(android.R.id.content), getString(R.string.error_map), Snackbar.LENGTH_SHORT);
			return;
		}
		mapStopPointsOverlay.clear();
		stopsMapFragment.getMapView()
						.clear();

		populateStopPointOverlay();

		// The overlay is handed to the map fragment only when a marker was added.
		if (mapStopPointsOverlay.size() > 0) {
			stopsMapFragment.setStopOverlay(mapStopPointsOverlay);
		}
	}

	/**
	 * Adds a marker only when there is a stop point and a line whose mode maps to a pin drawable;
	 * otherwise the overlay stays empty and onPopulateMap skips it.
	 */
	private void populateStopPointOverlay() {
		if (stopPoint == null) {
			return;
		}
		Integer pinId = line != null ? Proximity.getLineStopPointAroundPin(Modes.Companion.fromEnum(line.getMode())) : null;

		if (line != null && pinId != null) {
			boolean isDirection = line.isDirectionStopPoint();
			int markerSize = ViewsKt.dp2px(this, 48);

			mapStopPointsOverlay.addItem(stopPoint, CrowdSourcingItemDecoration.drawableToBitmap(getResources().getDrawable(pinId)), markerSize);
			// Right after the clear in onPopulateMap the overlay holds just this marker, so the
			// selected index is 0.
			if (isDirection) {
				mapStopPointsOverlay.setIndexMarkerSelected(mapStopPointsOverlay.getAllData()
																				.size() - 1);
			}
		}
	}

	@Override
	public void onMapCreated(GoogleMap map) {
		if (stopsMapFragment != null) {
			onPopulateMap();
		}
	}

	@Override
	public void onLocationSelected(LatLng newPosition, int distance) {
		this.newPosition = newPosition;
		this.distance = distance;
	}

	/**
	 * The survey fragment calls this when closed; the activity ends there.
	 */
	@Override
	public void onSurveyFragmentClosed() {
		finish();
	}

	public interface CustomXitiChapter {
		List<ISTag> getCustomXitiChapter();
	}
}
