/*
 * A spinner section for the trip search criterion. build lists
 * TripSearchCriteria.CRITERIAS_TO_DISPLAY and selects the entry matching the parameter's
 * criterion. saveViewsChanges stores the entry of TripSearchCriteria.CRITERIAS at the selected
 * position, so the two lists must share one order. Saving is never blocked.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.is.android.R;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.TripSearchCriteria;

public class TripSearchOptionsCriteriaLayout extends LinearLayout implements ITripSearchOptionsView {

    private Spinner criteriaSpinner;

    public TripSearchOptionsCriteriaLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsCriteriaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsCriteriaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trip_search_options_criteria_layout, this);

        criteriaSpinner = (Spinner) findViewById(R.id.criteriaSpinner);

        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void build(TripParameter tripParameter) {
        CharSequence[] items = TripSearchCriteria.CRITERIAS_TO_DISPLAY.toArray(new CharSequence[TripSearchCriteria.CRITERIAS_TO_DISPLAY.size()]);
        ArrayAdapter<CharSequence> criteriasAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, items);
        criteriasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        criteriaSpinner.setAdapter(criteriasAdapter);

        // A null or empty criterion falls back to "FASTEST", which is then turned into its display
        // text for matching against the adapter items.
        String tripSearchCriteria = TextUtils.isEmpty(tripParameter.getCriteria()) ? "FASTEST" : tripParameter.getCriteria();
        String criteriaStringToDisplay = TripSearchCriteria.getCriteriaToDisplay(tripSearchCriteria);

        // The loop has no break, so when several entries match, the last one is selected. With no
        // match the spinner stays on its first entry.
        for (int i = 0; i < criteriasAdapter.getCount(); i++) {
            if (TextUtils.equals(criteriaStringToDisplay, criteriasAdapter.getItem(i))) {
                criteriaSpinner.setSelection(i);
            }
        }
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {
        int criteriaPosition = criteriaSpinner.getSelectedItemPosition();
        // For example, picking the third displayed entry stores CRITERIAS.get(2).
        tripParameter.setCriteria(TripSearchCriteria.CRITERIAS.get(criteriaPosition));
    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }
}
