/*
 * A spinner section for bike speed, driven by two parallel resource arrays. pref_bike_speed_types
 * supplies the labels shown, and pref_bike_speed_types_values holds the integer speed at the same
 * index. build maps the stored speed to a spinner position, and saveViewsChanges maps the selected
 * position back to a speed. Saving is never blocked.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.is.android.R;
import com.is.android.domain.trip.TripParameter;

public class TripSearchOptionsBikeSpeedLayout extends LinearLayout implements ITripSearchOptionsView {

    private Spinner bikeSpeedSpinner;

    public TripSearchOptionsBikeSpeedLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsBikeSpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsBikeSpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trip_search_options_bike_speed_layout, this);

        bikeSpeedSpinner = (Spinner) findViewById(R.id.bikeSpeedSpinner);

        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        ArrayAdapter<CharSequence> bikeSpeedsAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.pref_bike_speed_types, android.R.layout.simple_spinner_item);
        bikeSpeedsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bikeSpeedSpinner.setAdapter(bikeSpeedsAdapter);

        int bikeSpeedValue = tripParameter.getOptionBikeSpeed().getValue();
        // default value
        int idxToSelect = 0;
        // get bike speeds array from the resources
        String[] bikeSpeedsValues = getResources().getStringArray(R.array.pref_bike_speed_types_values);
        // A linear search for the stored speed among the parsed values, where the first match
        // wins. With no match the first entry stays selected. For example, values "10", "15", "20"
        // and a stored speed of 15 select position 1.
        for (int i = 0; i < bikeSpeedsValues.length; i++) {
            if (Integer.parseInt(bikeSpeedsValues[i]) == bikeSpeedValue) {
                idxToSelect = i;
                break;
            }
        }

        bikeSpeedSpinner.setSelection(idxToSelect);
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        int bikePosition = bikeSpeedSpinner.getSelectedItemPosition();

        //get bike speeds array from the resources
        String[] bikeSpeedsValues = getResources().getStringArray(R.array.pref_bike_speed_types_values);
        // Both arrays must have the same length and order, or the position from the label spinner
        // picks the wrong value or falls outside the array. Every value must parse as an int.
        int selectedKey = Integer.parseInt(bikeSpeedsValues[bikePosition]);

        tripParameter.getOptionBikeSpeed().setManualValueIfChanged(selectedKey);
    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }
}
