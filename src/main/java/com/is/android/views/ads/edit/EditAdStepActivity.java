/*
 * Lets the user pick a point to add as a step on an existing ad. The ad from INTENT_AD is handed
 * to the map fragment, and tapping the fragment's address text opens SearchTabActivity. A returned
 * place is stored in recent queries and selected on the map. The add-step button sends the map's
 * current place back under "intent_position" with result code 102.
 */
package com.is.android.views.ads.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.search.SearchTabActivity;

public class EditAdStepActivity extends BaseActivity {

    private EditAdStepMapFragment mapFragment;
    private Button addStepButton;

    private RideSharingAd ad;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before the layout is inflated, so ad is already set when it is passed to
        // the map fragment below.
        readExtras(getIntent());

        setContentView(R.layout.ad_edit_add_step_activity);

        Tools.configureToolbar(this, R.id.toolbar, R.string.add_step_ad);

        addStepButton = (Button) findViewById(R.id.add_step_button);
        addStepButton.setBackgroundColor(Contents.get().getNetwork().getFirstColor());
        addStepButton.setTextColor(getResources().getColor(R.color.white));
        // Nothing happens while mapFragment is null; otherwise the current place goes back to the
        // caller with result 102 and the screen closes.
        addStepButton.setOnClickListener(v -> {
                if (mapFragment != null) {
                    final Place p = mapFragment.getCurrentPlace();
                    final Intent toReturn = new Intent();
                    toReturn.putExtra("intent_position", p);
                    setResult(102, toReturn);
                    finish();
                }
        });
        // The map fragment is looked up by id from the inflated layout instead of being added
        // through a transaction.
        mapFragment = (EditAdStepMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapSelectPoint);
        mapFragment.setAd(ad);

        // The search is tagged with the address text id, and populateTextView acts only when that
        // id comes back in "intent_src_res_id".
        mapFragment.adresseText.setOnClickListener(v -> {
            final Intent intent = new Intent(this, SearchTabActivity.class);
            intent.putExtra("intent_src_res_id", R.id.addressText);
            startActivityForResult(intent, 2005);
        });
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2005 fills the address; any other result is ignored.
        if (resultCode == 2005) // Seach address
            populateTextView(data);
    }

    private void populateTextView(final Intent intent) {
        Bundle extras = intent.getExtras();
        int viewId = extras.getInt("intent_src_res_id");
        int poiMode = extras.getInt("intent_poi_mode");

        // Nothing changes when no place can be built from the returned intent.
        Place place = Tools.getPlaceFromIntent(intent);
        if (place == null)
            return;

        if (viewId == R.id.addressText) {
            POI poi = new POI(poiMode, place);
            // Flight places are shown on the map but not saved to recent queries.
            if (!place.isFlight()) Contents.get().getRecentQueriesManager().saveInCompletion(this, poi);

            if(mapFragment.adresseText != null){
                mapFragment.adresseText.setText(place.getRestrictedName());
            }

            // Selecting the POI, storing its place and redrawing the shape keep the map in step
            // with the text just shown.
            if (mapFragment != null) {
                mapFragment.select(poi);
                mapFragment.setSelectedPlace(poi.getData());
                mapFragment.updateShape();
            }
        }
    }

    /**
     * ad stays null when the intent or its extras are missing.
     */
    private void readExtras(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                ad = extras.getParcelable(EditAdActivity.INTENT_AD);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
