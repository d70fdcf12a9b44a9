/*
 * Shows the walk-speed option of a trip search as a spinner and copies the choice back into the
 * trip parameter. build fills the spinner from a label array and selects the entry whose paired
 * numeric value equals the parameter's current walk speed. saveViewsChanges maps the selected
 * position through the same value array and writes the number back. The label and value arrays
 * pair by index, so they must share order and length. build must run before saveViewsChanges,
 * because the spinner has no adapter until then.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.is.android.R;
import com.is.android.domain.trip.TripParameter;

public class TripSearchOptionsWalkSpeedLayout extends LinearLayout implements ITripSearchOptionsView {

    private Spinner walkSpeedSpinner;

    public TripSearchOptionsWalkSpeedLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsWalkSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsWalkSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this, so the spinner reference exists whichever way the view is
     * created.
     */
    private void init() {
        inflate(getContext(), R.layout.trip_search_options_walk_speed_layout, this);
        walkSpeedSpinner = findViewById(R.id.walkSpeedSpinner);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.pref_walk_speed_types, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        walkSpeedSpinner.setAdapter(adapter);
        // intValue drops any fraction, so the match below compares whole numbers only.
        int walkSpeed = tripParameter.getOptionWalkSpeed().getValue().intValue();
        String[] walkSpeedValues = getResources().getStringArray(R.array.pref_walk_speed_types_values);
        // Stays 0 when no value matches, so an unknown speed selects the first entry. For example,
        // with values "2","3","4" and a speed of 3, index 1 is chosen.
        int indexFound = 0;
        for (int i = 0; i < walkSpeedValues.length; i++) {
            // parseInt throws NumberFormatException if a value entry is not a plain integer.
            if (Integer.parseInt(walkSpeedValues[i]) == walkSpeed) {
                indexFound = i;
                break;
            }
        }
        walkSpeedSpinner.setSelection(indexFound);
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        int index = walkSpeedSpinner.getSelectedItemPosition();
        // The selected position indexes the value array directly, relying on it lining up with the
        // label array used by the adapter.
        String selectedSpeed = getResources().getStringArray(R.array.pref_walk_speed_types_values)[index];
        int walkSpeed = Integer.parseInt(selectedSpeed);
        tripParameter.getOptionWalkSpeed().setManualValueIfChanged(walkSpeed);
    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }
}
