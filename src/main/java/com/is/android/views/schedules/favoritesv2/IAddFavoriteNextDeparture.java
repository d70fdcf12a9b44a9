/*
 * Callback contract through which a caller asks for the directions, or the destinations, of a
 * given line at a given stop area.
 */
package com.is.android.views.schedules.favoritesv2;

import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;

public interface IAddFavoriteNextDeparture {
    void onDirectionsRequired(Line line, StopArea stopArea);
    void onDestinationsRequired(Line line, StopArea stopArea);
}
