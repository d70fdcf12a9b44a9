/*
 * Stores favorite next-departure entries in a local database, keeps their positionInFavorites
 * numbering gapless as entries are added or removed, and turns stored entries or line and stop
 * selections into IFavoriteSchedule wrappers. listFavorites is an in-memory snapshot that
 * getFavorites and updateList reload from the database, and isExists searches only that snapshot.
 * Reads return Resource values: success, a 404 error when an id is absent, or loading when
 * building produced nothing because the callback was asked for destinations or directions first.
 */
package com.is.android.domain.favorites.schedules.datasource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.managers.network.ISApiError;
import com.is.android.domain.favorites.schedules.LegacyFavoriteSchedule;
import com.is.android.domain.network.location.Destination;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.favorites.repository.local.domain.IFavoriteSchedule;
import com.is.android.views.schedules.favoritesv2.IAddFavoriteNextDeparture;

import java.util.ArrayList;
import java.util.List;

public class LegacyFavoriteSchedulesManager {

    private FavoriteNextDeparturesDatabase db;
    /**
     * Snapshot of stored favorites. It starts empty from the public constructor and is replaced
     * wholesale by updateList, getFavorites or setFavorites.
     */
    private List<FavoriteNextDeparture> listFavorites;

    public LegacyFavoriteSchedulesManager(Context context) {
        this(context, new ArrayList<FavoriteNextDeparture>());
    }

    private LegacyFavoriteSchedulesManager(Context context, List<FavoriteNextDeparture> favorites) {
        db = new FavoriteNextDeparturesDatabase(context);
        listFavorites = favorites;
    }

    public void updateList() {
        // Replaces the snapshot with a fresh database read; earlier in-memory changes are not
        // merged.
        listFavorites = db.getFavoriteNextDepartures();
    }

    /**
     * Always reloads before returning, so each call runs a query and discards any list given to
     * setFavorites.
     */
    public List<FavoriteNextDeparture> getFavorites() {
        updateList();
        return listFavorites;
    }

    public void setFavorites(List<FavoriteNextDeparture> favoritesList) {
        this.listFavorites = favoritesList;
    }

    /**
     * A negative position marks a new entry for the top: each stored favorite moves down one place
     * and is written back, then the new one takes 0. Example: stored positions 0,1,2 become 1,2,3
     * and the new entry gets 0. An entry with position 0 or more is inserted unchanged, with no
     * shifting.
     */
    public long addFavoriteNextDeparture(FavoriteNextDeparture favorite) {
        if (favorite != null && favorite.getPositionInFavorites() < 0) {
            List<FavoriteNextDeparture> favorites = getFavorites();
            for (FavoriteNextDeparture fav : favorites) {

                fav.setPositionInFavorites(fav.getPositionInFavorites() + 1);
                // updateFavorite sees the changed position and also issues an order update for
                // this entry.
                updateFavorite(fav);
            }
            favorite.setPositionInFavorites(0);
        }
        return db.addFavoriteNextDepartures(favorite);
    }

    /**
     * Deletes the entry, then reloads and pulls up every entry after its position so numbering
     * stays gapless. Example: removing position 1 from 0,1,2,3 leaves 0,1,2. The returned flag
     * reflects only the delete.
     */
    private boolean removeFavoriteNextDepartures(FavoriteNextDeparture favorite) {

        boolean success = db.removeFavoriteNextDeparture(favorite);
        List<FavoriteNextDeparture> favorites = getFavorites();
        for (FavoriteNextDeparture fav : favorites) {
            if (fav.getPositionInFavorites() > favorite.getPositionInFavorites()) {
                fav.setPositionInFavorites(fav.getPositionInFavorites() - 1);
                updateFavorite(fav);
            }
        }
        return success;
    }

    /**
     * Deletes by stop-area id alone; unlike the private overload, the remaining positions are not
     * renumbered.
     */
    public boolean removeFavoriteNextDepartures(String stopAreaId) {
        return db.removeFavoriteNextDeparture(stopAreaId);
    }

    /**
     * Only places with haschanged equal to 1 that match a favorite in the current snapshot by
     * stop-area id are applied. Call updateList first if the snapshot may be stale.
     */
    public void majNextDeparturesFavorite(List<Place> places) {
        FavoriteNextDeparture nextDeparture;
        for (Place place : places) {
            nextDeparture = isExists(place);
            if (nextDeparture != null && place.getHaschanged() == 1) {
                updatePlace(nextDeparture, place);
            }
        }
    }

    private void updatePlace(FavoriteNextDeparture nextDeparture, Place place) {
        // A place that became an ADDRESS is removed with renumbering. Otherwise its identity
        // fields take the new values, with both id and stopAreaId set from newid so later isExists
        // lookups match the new id.
        if ("ADDRESS".equals(place.getNewtype())) {
            removeFavoriteNextDepartures(nextDeparture);
        } else {
            nextDeparture.setType(place.getNewtype());
            nextDeparture.setId(place.getNewid());
            nextDeparture.setName(place.getNewname());
            nextDeparture.setLat(place.getNewlat());
            nextDeparture.setLon(place.getNewlon());
            nextDeparture.setStopAreaId(place.getNewid());
            updateFavorite(nextDeparture);
        }
    }

    public void updateFavorite(FavoriteNextDeparture favorite) {
        // The stored copy is read before the write so its old position can be compared; the
        // favorite must already be stored under getIdDatabase.
        FavoriteNextDeparture existingFavoriteInFavorites = db.getFavoriteNextDeparture(String.valueOf(favorite.getIdDatabase()));
        boolean isSuccess = db.updateFavoriteNextDeparture(favorite);
        // The order update runs only when the write succeeded and the position changed, and it
        // passes the old and new positions.
        if (isSuccess && existingFavoriteInFavorites.getPositionInFavorites() != favorite.getPositionInFavorites()) {
            updateFavoritesOrder(favorite.getIdDatabase(), existingFavoriteInFavorites.getPositionInFavorites(), favorite.getPositionInFavorites());
        }
    }

    private void updateFavoritesOrder(int favoriteId, int fromIndex, int toIndex) {
        db.updateFavoriteOrder(favoriteId, fromIndex, toIndex);
    }

    /**
     * Linear search of the snapshot; the first match wins, and entries with an empty stopAreaId
     * never match.
     */
    private FavoriteNextDeparture isExists(Place place) {
        for (FavoriteNextDeparture favorite : listFavorites) {
            if (!TextUtils.isEmpty(favorite.getStopAreaId()) && favorite.getStopAreaId().equals(place.getId())) {
                return favorite;
            }
        }
        return null;
    }

    public void updateBusFavorites() {
        db.updateBusFavorites();
    }

    public Resource<IFavoriteSchedule> getFavoriteNextDeparture(String id) {
        final FavoriteNextDeparture favoriteNextDeparture = db.getFavoriteNextDeparture(id);
        if (favoriteNextDeparture != null) {
            return Resource.success(new LegacyFavoriteSchedule(favoriteNextDeparture));
        }
        // A missing id yields an error with code 404 and no data.
        return Resource.error(new ISApiError(404, "", "Cannot find favorite"), null);
    }


    /**
     * Reloads via getFavorites and wraps each entry in stored order; the result is always success,
     * with an empty list if nothing is stored.
     */
    public Resource<List<IFavoriteSchedule>> getFavoritesSchedules() {
        final List<IFavoriteSchedule> favoritesSchedules = new ArrayList<>();
        for (FavoriteNextDeparture favoriteDeparturesList : getFavorites()) {
            favoritesSchedules.add(new LegacyFavoriteSchedule(favoriteDeparturesList));
        }
        return Resource.success(favoritesSchedules);
    }

    /**
     * Builds from the line's favorite type. The DISPLAY and DIRECTION types only ask the callback
     * for destinations or directions, so the callback must be non-null for them. Those two cases,
     * a null type and unlisted types all leave the list empty, which yields Resource.loading
     * instead of success.
     */
    public Resource<List<IFavoriteSchedule>> buildFavoriteSchedules(
            @NonNull Line line,
            @NonNull StopArea stopArea,
            @Nullable StopArea stopAreaDestination,
            @Nullable StopPoint stopPoint,
            @Nullable ScheduleDirection scheduleDirection,
            @Nullable IAddFavoriteNextDeparture callback) {

        final List<IFavoriteSchedule> favoritesSchedules = new ArrayList<>();
        FavoriteNextDeparture favoriteNd;

        if (line.getFavoriteType() != null) {
            switch (line.getFavoriteType()) {
                case LINE_STOPAREA_DISPLAY:
                    callback.onDestinationsRequired(line, stopArea);
                    break;
                case LINE_STOPAREA_DIRECTION:
                    callback.onDirectionsRequired(line, stopArea);
                    break;
                case LINE_STOPAREA:
                    favoriteNd = new FavoriteNextDeparture(FavoriteType.LINE_STOPAREA, line, stopArea,
                            null, null, null);
                    favoritesSchedules.add(new LegacyFavoriteSchedule(favoriteNd));
                    break;
                case LINE_STOPAREA_TO_STOPAREA:
                    favoriteNd = new FavoriteNextDeparture(FavoriteType.LINE_STOPAREA_TO_STOPAREA, line, stopArea,
                            stopAreaDestination, null, null);
                    favoritesSchedules.add(new LegacyFavoriteSchedule(favoriteNd));
                    break;
                case LINE_STOPPOINT_DIRECTION:
                    favoriteNd = new FavoriteNextDeparture(FavoriteType.LINE_STOPPOINT_DIRECTION,
                            line, stopArea, null, null, null);
                    // Stop-point details are filled in only when the line is flagged
                    // direction-by-stop-point and a stop point was given; otherwise the entry
                    // carries stop-area data only.
                    if (line.isDirectionStopPoint() && stopPoint != null) {
                        favoriteNd.setScheduleSearchMode(line.getSchedulesearchmode());
                        favoriteNd.setStopPointId(stopPoint.getId());
                        favoriteNd.setStopPointName(stopPoint.getName());
                        favoriteNd.setName(stopPoint.getName());
                        // Without a scheduleDirection the direction defaults to OUTWARD and no
                        // destination display is set.
                        favoriteNd.setDirection(scheduleDirection != null ? scheduleDirection.getDirection() : "OUTWARD");
                        favoriteNd.setDestDisplay(scheduleDirection != null ? scheduleDirection.getDisplay() : null);
                    }
                    favoritesSchedules.add(new LegacyFavoriteSchedule(favoriteNd));
                    break;
                default:
                    break;
            }
        }
        return favoritesSchedules.isEmpty() ? Resource.loading(favoritesSchedules) : Resource.success(favoritesSchedules);
    }


    /**
     * Makes one entry per distinct destination display, in input order. For a station-mode line
     * the loop stops after the first destination, giving one entry for the whole stop area. A null
     * or empty list gives an empty result.
     */
    public List<IFavoriteSchedule> buildFavoriteSchedulesLineDisplay(Line line, String stopAreaId, String stopAreaName, List<Destination> destinationList) {
        final List<IFavoriteSchedule> favoritesSchedules = new ArrayList<>();
        FavoriteNextDeparture favoriteNextDeparture;
        if (destinationList != null && !destinationList.isEmpty()) {
            List<Destination> removedList = removeDestinationDuplicates(destinationList);
            for (Destination destination : removedList) {
                if (line.isFavoriteModesStation()) {
                    favoriteNextDeparture = new FavoriteNextDeparture(line.getFavoriteType(), line, stopAreaId, stopAreaName);
                    favoritesSchedules.add(new LegacyFavoriteSchedule(favoriteNextDeparture));
                    break;
                } else {
                    favoriteNextDeparture = new FavoriteNextDeparture(line.getFavoriteType(), line, stopAreaId, stopAreaName, destination.getDisplay());
                    favoritesSchedules.add(new LegacyFavoriteSchedule(favoriteNextDeparture));
                }
            }
        }
        return favoritesSchedules;
    }

    /**
     * Makes one entry per direction, in the given order; a null list gives an empty result.
     */
    public List<IFavoriteSchedule> buildFavoriteSchedulesLineDirection(Line line, String stopAreaId, String stopAreaName, List<ScheduleDirection> directions) {
        final List<IFavoriteSchedule> favoritesSchedules = new ArrayList<>();
        FavoriteNextDeparture favoriteNextDeparture;
        if (directions != null) {
            for (ScheduleDirection scheduleDirection : directions) {
                favoriteNextDeparture = new FavoriteNextDeparture(line.getFavoriteType(), line, stopAreaId, stopAreaName, scheduleDirection);
                favoritesSchedules.add(new LegacyFavoriteSchedule(favoriteNextDeparture));
            }
        }
        return favoritesSchedules;
    }

    /**
     * Always returns exactly one entry. The stop-point and direction fields are set only when the
     * line is direction-by-stop-point, with direction defaulting to OUTWARD.
     */
    public List<IFavoriteSchedule> buildFavoriteSchedulesWithType(
            Line line,
            String stopAreaId,
            String stopAreaName,
            String stopIds,
            String stopPointId,
            String stopPointName,
            ScheduleDirection nextDepartureDirection) {
        final List<IFavoriteSchedule> favoritesSchedules = new ArrayList<>();
        FavoriteNextDeparture favoriteNextDeparture = new FavoriteNextDeparture(line.getFavoriteType(), line, stopAreaId, stopAreaName);

        if (line.isDirectionStopPoint()) {
            favoriteNextDeparture.setScheduleSearchMode(line.getSchedulesearchmode());
            favoriteNextDeparture.setStopPointId(stopPointId);
            favoriteNextDeparture.setStopPointName(stopPointName);
            favoriteNextDeparture.setDirection(nextDepartureDirection != null ? nextDepartureDirection.getDirection() : "OUTWARD");
            favoriteNextDeparture.setDestDisplay(nextDepartureDirection != null ? nextDepartureDirection.getDisplay() : null);
        }
        favoritesSchedules.add(new LegacyFavoriteSchedule(favoriteNextDeparture));

        return favoritesSchedules;
    }

    /**
     * Keeps the first destination for each display text. Example: displays A, B, A give A, B.
     * Comparison stops at the first kept entry with an empty display, so displays empty, A, A are
     * all kept.
     */
    private List<Destination> removeDestinationDuplicates(List<Destination> list) {
        List<Destination> copy = new ArrayList<>();
        for (Destination dest : list) {
            if (copy.isEmpty() || !hasDestDisplay(copy, dest.getDisplay())) {
                copy.add(dest);
            }
        }
        return copy;
    }

    /**
     * True only if display equals an entry that comes before the first entry with an empty
     * display; an empty display is never reported as present.
     */
    private boolean hasDestDisplay(List<Destination> list, String display) {
        if (TextUtils.isEmpty(display)) {
            return false;
        }
        for (Destination dest : list) {
            if (TextUtils.isEmpty(dest.getDisplay())) {
                return false;
            } else if (dest.getDisplay().equals(display)) {
                return true;
            }
        }
        return false;
    }

}
