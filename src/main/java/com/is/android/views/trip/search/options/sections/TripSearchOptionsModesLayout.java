/*
 * A section of travel mode checkboxes backed by TripModeCheckboxes. build recreates the mode icons
 * and checks those in the parameters, and saveViewsChanges stores the checked set with
 * setManualModes. Saving is refused while no mode is checked.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.is.android.R;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.Tools;
import com.is.android.views.trip.search.TripModeCheckboxes;

public class TripSearchOptionsModesLayout extends LinearLayout implements ITripSearchOptionsView {

    private TripModeCheckboxes modesContainer;

    public TripSearchOptionsModesLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsModesLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsModesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trip_search_options_modes_layout, this);
        modesContainer = (TripModeCheckboxes) findViewById(R.id.tripModeCheckboxes);

        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        // Clearing first keeps a repeated build from adding a second set of mode icons.
        modesContainer.removeAllViews();
        modesContainer.addModeIcons();
        modesContainer.setCheckedModes(tripParameter);
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        // The check runs again here because saveViewsChanges can be called on its own. With no
        // mode checked, the stored modes stay unchanged.
        if (isSavingPossible()) {
            tripParameter.setManualModes(modesContainer.getCheckedModes());
        }
    }

    @Override
    public boolean isSavingPossible() {
        // Each refusal shows a toast, so this check followed by saveViewsChanges can show the
        // message twice.
        if (modesContainer.noModesChecked()) {
            Tools.toast(getContext(), getContext().getString(R.string.trip_search_error_no_mode_selectionned));
            return false;
        }

        return true;
    }

}
