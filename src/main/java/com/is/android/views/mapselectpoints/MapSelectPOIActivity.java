/*
 * Lets the user pick one point on a MapSelectPointFragment and hands it back through the default
 * EventBus. The launching intent supplies the title, the caller's id, an optional preselected POI
 * and a flag that drops the map's bottom bar, and bindView wires these together with the
 * fragment's callbacks. The validate button is active only while the fragment's address field
 * holds text. Camera moves grey it, while a geocoded point, a search result or a loaded
 * preselected POI re-run checkToValid. Validating posts a MapSelectPOIEvent with the caller's id
 * and the fragment's current POI, then finishes with RESULT_OK and a result intent that carries no
 * data.
 */
package com.is.android.views.mapselectpoints;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.search.SearchTabActivity;

import de.greenrobot.event.EventBus;

public class MapSelectPOIActivity extends BaseActivity {

    public static final String INTENT_ID_RES = "intent_id_res";
    public static final String INTENT_TITLE = "intent_name_fav";
    public static final String INTENT_POI_SELECTED = "intent_poi_selected";
    public static final String INTENT_REMOVE_MAP_BUTTONS = "intent_remove_buttons";
    private static final int REQUEST_ADDRESS_CODE = 2005;
    private int idRes;
    private String name;
    private boolean shouldRemoveMapActionBar = false;
    private Button buttonValid;
    private EventBus bus = EventBus.getDefault();
    private POI poiSelected;
    private MapSelectPointFragment mapSelectPointFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        readExtras();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_specific_favorite_activity);
        Tools.configureToolbar(this, R.id.toolbar);
        // bindView reads the fragment's adresseText and bigMarker directly, so the fragment
        // declared in this layout must already have built its view by then.
        mapSelectPointFragment = (MapSelectPointFragment) getSupportFragmentManager().findFragmentById(R.id.mapSelectPoint);
        buttonValid = (Button) findViewById(R.id.buttonValid);
        bindView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes with RESULT_OK but posts no event, so no point is delivered.
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void bindView() {
        mapSelectPointFragment.bigMarker.setImageResource(R.drawable.ic_place_black_24dp);
        Tools.colorImage(mapSelectPointFragment.bigMarker, getResources().getColor(R.color.networkPrimaryColor));
        setTitle(name);
        mapSelectPointFragment.adresseText.setHint(name);
        // The intent's POI is handed to the fragment here, but the map only moves to it later, in
        // callbackOnMapLoaded.
        mapSelectPointFragment.poiSelected = poiSelected;
        mapSelectPointFragment.setMapSelectPointInterface(() -> checkToValid());
        mapSelectPointFragment.setMapLoadedCallback(callbackOnMapLoaded());
        mapSelectPointFragment.setMapStartedMovingCallback(callbackOnCameraStartedMoving());
        mapSelectPointFragment.adresseText.setOnClickListener(view -> {
            Intent intent = new Intent(this, SearchTabActivity.class);
            intent.putExtra("intent_src_res_id", R.id.addressText);
            startActivityForResult(intent, REQUEST_ADDRESS_CODE);
        });
        if (shouldRemoveMapActionBar) mapSelectPointFragment.removeMapActionsBar();
        // setMyPositionPOI replaces the fragment's selection with the current place when one is
        // known. A preselected POI from the intent overrides it again once the map has loaded.
        mapSelectPointFragment.setMyPositionPOI();
        checkToValid();
    }

    @NonNull
    private GoogleMap.OnCameraMoveStartedListener callbackOnCameraStartedMoving() {
        // The reason is ignored, so gestures and code-driven moves alike grey the button and drop
        // its click listener.
        return (int reason) -> unactiveButton();
    }

    @NonNull
    private GoogleMap.OnMapLoadedCallback callbackOnMapLoaded() {
        return () -> {
            if (poiSelected != null) {
                mapSelectPointFragment.select(poiSelected);
                checkToValid();
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == REQUEST_ADDRESS_CODE) {
            populateTextView(data);
        }
    }

    /**
     * data and its extras must be non-null, and only a result for the address field is applied.
     * Its place becomes a POI of the returned mode, is saved as a recent query unless it is a
     * flight, and is then shown and selected in the fragment.
     */
    private void populateTextView(Intent data) {
        Bundle extras = data.getExtras();
        int resId = extras.getInt("intent_src_res_id");
        int poiMode = extras.getInt("intent_poi_mode");

        Place place = Tools.getPlaceFromIntent(data);
        if (place != null) {
            if (resId == R.id.addressText) {
                POI selectedPOI = new POI(poiMode, place);
                if(!place.isFlight()) {
                    Contents.get().getRecentQueriesManager().saveInCompletion(this, selectedPOI);
                }
                if (mapSelectPointFragment.adresseText != null) {
                    mapSelectPointFragment.adresseText.setText(place.getRestrictedName());
                }
                if (mapSelectPointFragment != null) mapSelectPointFragment.select(selectedPOI);
            }
            checkToValid();
        }
    }

    private void readExtras() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extra = intent.getExtras();
            // Absent keys give Bundle defaults: idRes is 0, and name and poiSelected are null. The
            // remove flag stays false unless its key is present.
            idRes = extra.getInt(INTENT_ID_RES);
            name = extra.getString(INTENT_TITLE);
            poiSelected = extra.getParcelable(INTENT_POI_SELECTED);
            if (extra.containsKey(INTENT_REMOVE_MAP_BUTTONS)){
                shouldRemoveMapActionBar = extra.getBoolean(INTENT_REMOVE_MAP_BUTTONS);
            }
        }
    }

    /**
     * Validity depends only on the address text, not on whether the fragment holds a POI.
     */
    private void checkToValid() {
        if (!TextUtils.isEmpty(mapSelectPointFragment.adresseText.getText())) {
            activeButton();
        } else {
            unactiveButton();
        }
    }

    @Override
    public void onBackPressed() {
        Tools.hideKeyboard(this);
        super.onBackPressed();
    }

    private void activeButton() {
        buttonValid.setBackgroundColor(Contents.get().getNetwork()
                .getFirstColor());
        // The click listener is attached only while the button is active, so tapping an inactive
        // button does nothing.
        buttonValid.setOnClickListener(v -> sendPOI());
    }

    private void sendPOI() {
        // Reads the fragment's poiSelected, which geocoding, searches and selections keep current.
        // The activity's own field only ever holds the intent's POI.
        bus.post(new MapSelectPOIEvent(idRes, mapSelectPointFragment.poiSelected));
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void unactiveButton() {
        buttonValid.setBackgroundColor(getResources().getColor(
                android.R.color.darker_gray));
        buttonValid.setOnClickListener(null);
    }

    /**
     * Bus payload in which idRes lets the subscriber tell which requester the point belongs to.
     */
    public class MapSelectPOIEvent {

        private final int idRes;
        POI poiSelected;

        public MapSelectPOIEvent(int idRes, POI poiSelected) {
            this.idRes = idRes;
            this.poiSelected = poiSelected;
        }

        public int getIdRes() {
            return idRes;
        }

        public POI getPoiSelected() {
            return poiSelected;
        }
    }
}
