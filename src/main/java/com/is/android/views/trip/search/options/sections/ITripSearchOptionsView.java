/*
 * One option section: build fills it, saveViewsChanges writes edits back, isSavingPossible gates
 * saving.
 */
package com.is.android.views.trip.search.options.sections;

import com.is.android.domain.trip.TripParameter;

public interface ITripSearchOptionsView {

    void build(TripParameter tripParameter);
    void saveViewsChanges(TripParameter tripParameter);

    boolean isSavingPossible();

}
