/*
 * A checkbox section for the wheelchair boarding option. build copies the current value into the
 * checkbox, and saveViewsChanges passes the checked state back through setManualValueIfChanged.
 * Saving is never blocked.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.is.android.R;
import com.is.android.domain.trip.TripParameter;

public class TripSearchOptionsAccessibilitiesLayout extends LinearLayout implements ITripSearchOptionsView {

    private CheckBox wheelchairCheckbox;
    private CheckBox accessibilitiesCheckbox;

    public TripSearchOptionsAccessibilitiesLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsAccessibilitiesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsAccessibilitiesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here, so the checkbox lookup is done before build can run. Vertical
     * orientation stacks the inflated rows.
     */
    private void init() {
        inflate(getContext(), R.layout.trip_search_options_accessibilities_layout, this);
        wheelchairCheckbox = (CheckBox) findViewById(R.id.wheelchairOption);

        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        // The parameter and its wheelchair option must be non-null, since the value is read
        // without checks.
        wheelchairCheckbox.setChecked(tripParameter.getOptionWheelchairBoarding().getValue());
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        tripParameter.getOptionWheelchairBoarding().setManualValueIfChanged(wheelchairCheckbox.isChecked());
    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }

}
