package com.is.android.views.schedules.localities;

import com.is.android.domain.network.location.Locality;
import com.is.android.views.schedules.base.ISchedulesView;

import java.util.List;

/**
 * View contract for the localities list: receives the localities found.
 */
public interface ILocalitiesView extends ISchedulesView {
    /**
     * An empty list is allowed; the multi-search then shows no localities section.
     */
    void showLocalities(List<Locality> localities);
}
