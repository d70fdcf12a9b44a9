package com.is.android.views.search;

import com.is.android.domain.poi.POI;

/**
 * Interface needed to communicate with activity from child fragments
 * use it for fragment-activity communication
 */
public interface SearchTabActionListener {

    /**
     * what to do when clicking on a search item
     *
     * @param POI the clicked poi
     */
    void onListItemClicked(POI POI);

    /**
     * trigger keyboard search hide from fragments
     */
    void hideKeyboard();
}
