/*
 * A single checkbox section for avoiding tolls. build shows the parameter's current flag,
 * saveViewsChanges writes the checked state back with setAvoidTolls, and saving is never blocked.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.is.android.R;
import com.is.android.domain.trip.TripParameter;

public class TripSearchOptionsAvoidTollsLayout extends LinearLayout implements ITripSearchOptionsView {

    private AppCompatCheckBox avoidTolls;

    public TripSearchOptionsAvoidTollsLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsAvoidTollsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsAvoidTollsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so avoidTolls is found before build or saveViewsChanges can
     * run.
     */
    private void init() {
        inflate(getContext(), R.layout.trip_search_options_avoidtolls_layout, this);
        avoidTolls = (AppCompatCheckBox) findViewById(R.id.avoidTollsSrch);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        avoidTolls.setChecked(tripParameter.isAvoidTolls());
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        // The flag is set every time, whether or not the user changed it, unlike the wheelchair
        // section, which goes through setManualValueIfChanged.
        tripParameter.setAvoidTolls(avoidTolls.isChecked());
    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }

}
