/*
 * Hosts the trip search options screen. Callers pass a TripParameter in the intent extras, and
 * onCreate hands it to a TripSearchOptionsFragment placed in the container. The close icon leaves
 * without saving. The valid menu action asks the fragment whether every section can save, then
 * writes the changes and finishes. The fragment sets the activity result itself.
 */
package com.is.android.views.trip.search.options;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.is.android.R;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

public class TripSearchOptionsActivity extends BaseActivity {

    public static final String INTENT_TRIP_PARAMETER = "tripParameter";

    private TripParameter tripParameter;
    private TripSearchOptionsFragment tripSearchOptionsFragment;

    /**
     * A plain startActivity delivers no result, so a caller that needs the edited parameters must
     * start the intent from getIntent for a result.
     */
    public static void launchActivity(Context context, TripParameter tripParameter) {
        context.startActivity(getIntent(context, tripParameter));
    }

    public static Intent getIntent(Context context, TripParameter tripParameter) {
        Intent intent = new Intent(context, TripSearchOptionsActivity.class);
        intent.putExtra(INTENT_TRIP_PARAMETER, tripParameter);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trip_search_options_activity);

        // Without extras there is nothing to edit, so the screen closes at once. The return keeps
        // toolbar and fragment setup from running on a finishing activity.
        if (!initIntentArgs()) {
            finish();
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_action_navigation_close_inverted);
        Tools.addContentDescriptionOnToolbar(this, getResources().getString(R.string.close_options));
        Tools.configureToolbar(this, R.id.toolbar, getString(R.string.trip_search_general_options_title), Tools.getToolbarMode());

        // After a configuration change the fragment manager has already restored the earlier
        // fragment, so that one is reused instead of a new one.
        tripSearchOptionsFragment = (TripSearchOptionsFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (tripSearchOptionsFragment == null) {
            tripSearchOptionsFragment = TripSearchOptionsFragment.newInstance(tripParameter);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.container, tripSearchOptionsFragment).commit();
    }

    private boolean initIntentArgs() {
        // Init Bundle
        Bundle bundle = null;
        Intent intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }

        // Init main args
        if (bundle != null) {
            // This returns true whenever extras exist, even if they lack the key, so tripParameter
            // can still be null; the fragment only logs that case.
            tripParameter = bundle.getParcelable(INTENT_TRIP_PARAMETER);
            return true;
        }

        return false;
    }

    private boolean saveUpdates() {
        if (tripSearchOptionsFragment != null && tripSearchOptionsFragment.isSavingPossible()) {
            tripSearchOptionsFragment.saveUpdates();
            return true;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.trip_search_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Closing here sets no result, so the caller sees the default canceled result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.valid) {
            // When a section refuses, such as modes with none checked, the screen stays open for
            // correction.
            if (saveUpdates()) {
                finish();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
