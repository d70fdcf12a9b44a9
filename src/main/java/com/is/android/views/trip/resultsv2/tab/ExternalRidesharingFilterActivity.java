/*
 * Lists one checkbox per operator of the current network, checked unless its id is in the stored
 * excluded set. Checkbox changes only edit an in-memory copy, and only the apply button writes
 * that copy back and returns RESULT_OK. Leaving through the home button discards the changes and
 * sets no result.
 */
package com.is.android.views.trip.resultsv2.tab;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.Network;
import com.is.android.domain.network.NetworkOperator;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Chooses the ride sharing partners whose rides the results show. The partners left unchecked are
 * kept in the preference {@link #PREF_EXCLUDED_OPERATORS}; confirming returns RESULT_OK.
 */
public class ExternalRidesharingFilterActivity extends BaseActivity {

    public static final String PREF_EXCLUDED_OPERATORS = "pref_external_ridesharing_excluded_operators";

    /**
     * Working copy of the excluded ids. Ids of operators the current network lacks stay in it and
     * are saved back unchanged.
     */
    private final Set<String> excludedOperators = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_ridesharing_filter_activity);
        Tools.configureToolbar(this, R.id.toolbar, R.string.external_ridesharing_filter_title);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // addAll copies the stored set, so the instance that getStringSet returns is never edited;
        // an absent preference gives an empty set.
        excludedOperators.addAll(preferences.getStringSet(PREF_EXCLUDED_OPERATORS, new HashSet<>()));

        LinearLayout operatorsLayout = findViewById(R.id.layout_operators);
        Network network = Contents.get().getNetwork();
        // Without a network or operators no checkbox is added, and applying saves the set as it
        // was read.
        if (network != null && network.getOperators() != null) {
            for (NetworkOperator operator : network.getOperators()) {
                // Captured for each operator, so each listener edits its own id.
                final String id = operator.getId();
                CheckBox checkBox = new CheckBox(this);
                checkBox.setText(id);
                checkBox.setChecked(!excludedOperators.contains(id));
                checkBox.setOnCheckedChangeListener((button, checked) -> {
                    if (checked) {
                        excludedOperators.remove(id);
                    } else {
                        excludedOperators.add(id);
                    }
                });
                operatorsLayout.addView(checkBox);
            }
        }

        findViewById(R.id.button_apply).setOnClickListener(v -> {
            // A fresh copy is stored, so later edits of the working set cannot reach the saved
            // value; apply writes asynchronously.
            preferences.edit().putStringSet(PREF_EXCLUDED_OPERATORS, new HashSet<>(excludedOperators)).apply();
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without saving.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
