/*
 * Keeps favorite places in a local database and hands them out as IFavoritePlace resources. It
 * turns request objects into FavoriteDestination rows and reports each outcome as a success or an
 * error resource carrying an HTTP status code. Reads go either straight to the database or through
 * an in-memory list, which only update() and getFavoriteList() refresh. Add and update requests
 * first check for a duplicate, then write, then read the stored row back by label and icon, so the
 * caller gets what the database holds. majFavorite works on the in-memory list, so it only sees
 * rows loaded by an earlier refresh.
 */
package com.is.android.domain.favorites.place.datasource;

import com.calberio.sdk.data.commons.Resource;
import com.calberio.sdk.managers.network.ISApiError;
import com.calberio.sdk.tools.Objects;
import com.is.android.ISApp;
import com.is.android.domain.favorites.place.LegacyFavoritePlace;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;
import com.is.android.favorites.repository.local.domain.IFavoritePlace;
import com.is.android.favorites.repository.remote.api.request.FavoritePlaceRequest;
import com.is.android.tools.StringTools;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class LegacyFavoritePlaceManager {

    /**
     * Snapshot of the database rows. It starts empty and is replaced, not merged, on each
     * update(), so it is stale after any write until the next refresh.
     */
    private List<FavoriteDestination> favorites = new ArrayList<>();

    /**
     * Every read and write in this class goes through this one database instance.
     */
    private FavoriteDestinationDatabase database;

    public LegacyFavoritePlaceManager() {
        database = new FavoriteDestinationDatabase(ISApp.getAppContext());
    }

    /**
     * Refreshes the snapshot first, so the returned list matches the database at the moment of the
     * call.
     */
    public List<FavoriteDestination> getFavoriteList() {
        update();
        return favorites;
    }

    public boolean addFavorite(FavoriteDestination favorite) {
        return database.addFavorite(favorite);
    }

    @SuppressWarnings("unused")
    public void majFavorite(List<Place> alternatePlaces) {
        // Matching runs against the cached list, so call update() or getFavoriteList() first; with
        // the initial empty list nothing matches and nothing is written. A place whose haschanged
        // flag is not 1 is left as it is.
        for (Place dataPlace : alternatePlaces) {

            FavoriteDestination fav = doesPlaceAlreadyExist(dataPlace);
            if (fav != null) {
                // un place a changé
                if (dataPlace.getHaschanged() == 1) {
                    updatePlace(fav, dataPlace);
                }
            }

        }

    }

    private void updatePlace(FavoriteDestination fav, Place dataPlace) {
        // Only ADDRESS and STOPAREA change the mode. Any other new type keeps the old mode but
        // still overwrites the type, id, name and coordinates below.
        if (dataPlace.getNewtype().equals("ADDRESS")) {
            fav.setMode(POIMode.ADDRESS);
        } else if (dataPlace.getNewtype().equals("STOPAREA")) {
            fav.setMode(POIMode.STOP_AREA);
        }
        fav.getData().setType(dataPlace.getNewtype());
        fav.getData().setId(dataPlace.getNewid());
        fav.getData().setName(dataPlace.getNewname());
        fav.getData().setLat(dataPlace.getNewlat());
        fav.getData().setLon(dataPlace.getNewlon());
        // The setters above only touch the in-memory object; this call persists them.
        updateFavorite(fav);
    }

    /**
     * Returns the first cached favorite whose place data equals n under Place's equals, skipping
     * null entries and entries without data. Returns null when none matches.
     */
    private FavoriteDestination doesPlaceAlreadyExist(Place n) {
        for (FavoriteDestination favoriteDestination : favorites) {
            if (favoriteDestination != null && favoriteDestination.getData() != null &&
                favoriteDestination.getData().equals(n)) {
                return favoriteDestination;
            }
        }
        return null;
    }

    private int updateFavorite(FavoriteDestination favDest) {
        return database.updateFavorite(favDest);
    }

    public void deleteFavorite(FavoriteDestination favDest) {
        database.deleteFavorite(favDest);
    }

    public int deleteFavorite(String favId) {
        return database.deleteFavorite(favId);
    }

    private boolean isFavoriteExist(String name, FavoritePlace.Icon icon) {
        return database.isExist(name, icon);
    }

    private FavoriteDestination getFavorite(String name, FavoritePlace.Icon icon) {
        // With an empty label the lookup falls back to the icon alone.
        if (StringTools.isNotEmpty(name))
            return database.getFavoriteByNameAndIcon(name, icon);
        else
            return database.getFavoriteByIcon(icon);
    }

    public void update() {
        favorites = database.getFavorites();
    }

    @SuppressWarnings("unused")
    public List<FavoriteDestination> getFavorites() {
        // Reads the database directly and leaves the cached list untouched.
        return database.getFavorites();

    }

    public Resource<List<IFavoritePlace>> getFavoritePlaces() {
        List<IFavoritePlace> iFavoritePlaces = new ArrayList<>();
        // getFavoriteList refreshes the cache before wrapping, so the result reflects the database
        // at call time. An empty table gives a successful empty list.
        for (FavoriteDestination favoriteDestination : getFavoriteList()) {
            iFavoritePlaces.add(new LegacyFavoritePlace(favoriteDestination));
        }
        return Resource.success(iFavoritePlaces);
    }

    public Resource<IFavoritePlace> addFavorite(FavoritePlaceRequest favoritePlaceRequest) {
        FavoriteDestination favoriteDestination = new FavoriteDestination(favoritePlaceRequest.getPicto(), favoritePlaceRequest.getLabel());
        favoriteDestination.setSortId(favoritePlaceRequest.getOrder());
        // The mode is the enum position shifted by one, so the type at ordinal 0 is stored as mode
        // 1.
        favoriteDestination.setMode(favoritePlaceRequest.getType().ordinal() + 1);
        favoriteDestination.setData(getPlaceFromAddress(favoritePlaceRequest));
        favoriteDestination.getData().setId(favoritePlaceRequest.getId());

        // Duplicates are judged by label and icon only, not by address. A clash returns 409 with
        // the unsaved favorite as payload and writes nothing.
        if (isFavoriteExist(favoritePlaceRequest.getLabel(), favoritePlaceRequest.getPicto())) {
            return Resource.error(new ISApiError(HttpURLConnection.HTTP_CONFLICT, "", "Favorite already exists"), new LegacyFavoritePlace(favoriteDestination));
        }

        boolean result = addFavorite(favoriteDestination);

        if (result) {
            // Read back so that the payload carries what the database stored, such as its row id,
            // instead of the object built from the request.
            favoriteDestination = getFavorite(favoritePlaceRequest.getLabel(), favoritePlaceRequest.getPicto());
            return Resource.success(new LegacyFavoritePlace(favoriteDestination));
        } else {
            return Resource.error(new ISApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, "", "Could not add favorite"), new LegacyFavoritePlace(favoriteDestination));
        }
    }

    public Resource<IFavoritePlace> getFavorite(String key) {
        if (key == null) {
            return Resource.error(new ISApiError(HttpURLConnection.HTTP_BAD_REQUEST, "", "Bad request"), null);
        } else {
            // key must be a decimal integer string; Integer.valueOf throws NumberFormatException
            // for anything else, for example "abc".
            FavoriteDestination favorite = database.getFavoriteById(Integer.valueOf(key));
            if (favorite != null) {
                return Resource.success(new LegacyFavoritePlace(favorite));
            } else {
                return Resource.error(new ISApiError(HttpURLConnection.HTTP_NOT_FOUND, "", "Favorite destination does not exist"), null);
            }
        }
    }

    public Resource<IFavoritePlace> updateFavorite(FavoritePlaceRequest favoritePlaceRequest, int key) {
        FavoriteDestination newFav = new FavoriteDestination(favoritePlaceRequest.getPicto(), favoritePlaceRequest.getLabel());
        // Loaded before the write so that its sort position can be compared afterwards.
        FavoriteDestination previousFav = database.getFavoriteById(key);

        newFav.setIdDatabase(key);
        newFav.setMode(favoritePlaceRequest.getType().ordinal() + 1);
        newFav.setSortId(favoritePlaceRequest.getOrder());
        newFav.setIconFavId(favoritePlaceRequest.getPicto());
        newFav.setData(getPlaceFromAddress(favoritePlaceRequest));

        // Equality here is decided by FavoriteDestination's equals. An unchanged favorite is
        // answered with 409 and nothing is written.
        if (Objects.equals(newFav, previousFav)) {
            return Resource.error(new ISApiError(HttpURLConnection.HTTP_CONFLICT, "ERROR", "Favorite already exists"), new LegacyFavoritePlace(newFav));
        } else {
            int rowsUpdated = updateFavorite(newFav);
            // Zero rows updated returns 500 with the favorite built from the request.
            if (rowsUpdated > 0) {
                // Only a favorite that moved triggers the order update. For example, moving from
                // sort id 2 to 5 passes (key, 2, 5), while equal sort ids skip the call.
                if (previousFav.getSortId() != newFav.getSortId()) {
                    updateFavoritesOrder(newFav.getIdDatabase(), previousFav.getSortId(), newFav.getSortId());
                }
                // Read back by label and icon, as in addFavorite, so the payload holds the stored
                // row.
                newFav = getFavorite(favoritePlaceRequest.getLabel(), favoritePlaceRequest.getPicto());
                return Resource.success(new LegacyFavoritePlace(newFav));
            } else {
                return Resource.error(new ISApiError(HttpURLConnection.HTTP_INTERNAL_ERROR, "ERROR", "Could not add favorite"), new LegacyFavoritePlace(newFav));
            }
        }
    }

    private void updateFavoritesOrder(int id, int previousSortId, int newSortId) {
        database.updateFavoriteSortID(id, previousSortId, newSortId);
    }

    private Place getPlaceFromAddress(FavoritePlaceRequest request) {
        // Builds place data only from the request's address and id; no other Place field is set
        // here.
        Place favoriteDestinationData = new Place();
        favoriteDestinationData.setCity(request.getAddress().getCity());
        favoriteDestinationData.setName(request.getAddress().getName());
        favoriteDestinationData.setLat(request.getAddress().getLat());
        favoriteDestinationData.setLon(request.getAddress().getLon());
        favoriteDestinationData.setId(request.getId());
        return favoriteDestinationData;
    }

}
