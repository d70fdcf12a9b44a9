/*
 * Keeps the recent-search history of points of interest in an SQLite table and mirrors it in an
 * in-memory list. getRecentQueries(networkId, sizeLimit) and majRecentQueries read the rows of one
 * network, newest first, rebuild each row as a POI of the matching place type, and replace the
 * cached list. The duplicate check in saveInCompletion and the lookups in majPlaces read only that
 * cache, so they see whatever the last load returned. saveInCompletion writes a new row,
 * updatePlace rewrites an existing row located by the database id recorded at load time, and
 * removeItem hands a POI to the database helper.
 */
package com.is.android.domain.poi.recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.data.local.InstantDatabaseHelper;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.SearchPlace;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.poi.POI;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_CITY;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_EXTTYPE;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_ID;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_LAT;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_LNG;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_MODES;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_NAME;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_NETWORK_ID;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_POI_ID;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_POST_CODE;
import static com.is.android.domain.poi.recent.RecentQueriesTable.COL_TYPE;
import static com.is.android.domain.poi.recent.RecentQueriesTable.TABLE_HISTORY;

/**
 * Holds no database handle of its own; each query, insert and update fetches one through
 * Tools.getReadableSQLiteDatabase and returns early, returns -1 or returns an empty list when it
 * is null.
 */
public class RecentQueriesManager {

    public static final int MAX_NUMBER_OF_HISTORY_ITEMS = 10;

    /**
     * Cache of the last loaded history, newest first. getRecentQueries(int, Integer) replaces it
     * wholesale, so it stays empty until that method has run.
     */
    private ArrayList<POI> recentQueries = new ArrayList<>();

    /**
     * Returns the cached list object itself, not a copy, so a later reload affects what the caller
     * holds.
     */
    public ArrayList<POI> getRecentQueries() {
        return recentQueries;
    }

    /**
     * Builds a new list holding at most size entries from the front of the cache, which are the
     * newest ones.
     */
    public ArrayList<POI> getRecentQueries(int size) {
        return filterListSize(recentQueries, size);
    }

    /**
     * Copies the leading entries into a fresh list. With 10 entries and size 3, it returns the
     * first 3; with 5 entries and size 20, size drops to 5 and all are copied; a negative size
     * yields an empty list.
     */
    private ArrayList<POI> filterListSize(ArrayList<POI> fullList, int size) {
        ArrayList<POI> recentQuerie = new ArrayList<>();
        if (fullList.size() <= size) {
            size = fullList.size();
        }

        for (int i = 0; i < size; ++i) {
            recentQuerie.add(fullList.get(i));
        }

        return recentQuerie;
    }

    /**
     * Scans the cache only, not the table, so an entry saved since the last reload is not found.
     */
    public boolean isExistsInCompletionTable(POI poi) {
        for (POI itemPoiTemp : recentQueries) {
            switch (itemPoiTemp.getMode()) {
                // Stops, stations and parks are matched by id
                case POIMode.STOP_AREA:
                case POIMode.BIKES:
                case POIMode.PARK_AND_RIDE:
                case POIMode.PARKS:
                case POIMode.CAR_SHARING:
                    // The five id-keyed modes match one another as well as themselves: a cached
                    // BIKES entry with id "12" counts as a match for a STOP_AREA POI with id "12".
                    if ((poi.getMode() == POIMode.STOP_AREA || poi.getMode() == POIMode.BIKES || poi.getMode() == POIMode.CAR_SHARING || poi.getMode() == POIMode.PARK_AND_RIDE || poi.getMode() == POIMode.PARKS) && itemPoiTemp.getData().getId().equals(poi.getData().getId())) {
                        return true;
                    }
                    break;
                case POIMode.ADDRESS:
                    // Addresses and external results are matched by position id, and only against
                    // a POI of the same mode.
                    if (poi.getMode() == POIMode.ADDRESS && itemPoiTemp.getData().getPositionId().equals(poi.getData().getPositionId())) {
                        return true;
                    }
                    break;
                case POIMode.EXT:
                    if (poi.getMode() == POIMode.EXT && itemPoiTemp.getData().getPositionId().equals(poi.getData().getPositionId())) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Applies changes reported for stored places. Only places that equal a cached entry and report
     * haschanged == 1 are rewritten; all others are skipped.
     */
    public void majPlaces(Context context, List<Place> places) {
        for (Place itemPlace : places) {
            POI poiTemp = isExists(itemPlace);
            if (poiTemp != null && itemPlace.getHaschanged() == 1) {
                updatePlace(context, poiTemp, itemPlace);
            }
        }
    }

    /**
     * Does nothing unless a new type is given. The mode changes only for STOPAREA and ADDRESS, and
     * an EXT entry stays EXT even when retyped to ADDRESS, so it keeps its position-id key.
     */
    private void updatePlace(Context context, POI poi, Place place) {
        if (StringTools.isNotEmpty(place.getNewtype())) {
            switch (place.getNewtype()) {
                case "STOPAREA":
                    poi.setMode(POIMode.STOP_AREA);
                    break;
                case "ADDRESS":
                    if (POIMode.EXT != poi.getMode()) {
                        poi.setMode(POIMode.ADDRESS);
                    }
                    break;
                default:
                    break;
            }

            // Type, id, name and coordinates are overwritten even when the new values are empty;
            // the city keeps its old value if the new one is empty.
            poi.getData().setType(place.getNewtype());
            poi.getData().setId(place.getNewid());
            poi.getData().setName(place.getNewname());
            if (!TextUtils.isEmpty(place.getNewcity())) {
                poi.getData().setCity(place.getNewcity());
            }
            poi.getData().setLat(place.getNewlat());
            poi.getData().setLon(place.getNewlon());

            // Modes are only carried by SearchPlace data
            if (poi.getData() instanceof SearchPlace && place instanceof SearchPlace) {
                ((SearchPlace) poi.getData()).setModes(((SearchPlace) place).getModes());
            }

            // Persists the edited POI into its existing row, found through the database id it was
            // loaded with.
            updatePlace(context, poi);
        }
    }

    /**
     * Relies on Place.equals against each cached entry's data and returns the first match, or
     * null.
     */
    private POI isExists(Place place) {
        for (POI itemPoi : recentQueries) {
            if (itemPoi.getData().equals(place)) {
                return itemPoi;
            }
        }

        return null;
    }

    /**
     * Re-saving an item that is already cached deletes its old row first. The fresh insert then
     * gets a larger _ID, so the item sorts first under the newest-first query.
     */
    public void saveInCompletion(Context context, POI poi) {

        if (isExistsInCompletionTable(poi)) {
            Contents.get().getDatabase().removeFromDatabase(TABLE_HISTORY, COL_POI_ID, poi);
        }

        ContentValues values = new ContentValues();
        SQLiteDatabase db = Tools.getReadableSQLiteDatabase();

        if (db == null) {
            return;
        }

        values.put(COL_NETWORK_ID, Parameters.getNetwork(context));
        values.put(COL_LAT, poi.getData().getLat());
        values.put(COL_LNG, poi.getData().getLon());

        putSearchPlacesModesInCV(poi, values);

        // Id-keyed modes store the place id. ADDRESS and EXT store the position id plus the post
        // code, and EXT also stores its type string. Any other mode adds neither an id nor a name.
        switch (poi.getMode()) {

            case POIMode.STOP_AREA:
            case POIMode.BIKES:
            case POIMode.PARK_AND_RIDE:
            case POIMode.PARKS:
            case POIMode.CAR_SHARING:

                values.put(COL_POI_ID, poi.getData().getId());
                values.put(COL_NAME, poi.getData().getName());
                values.put(COL_CITY, poi.getData().getCity());
                values.put(COL_TYPE, poi.getMode());

                break;

            case POIMode.ADDRESS:

                values.put(COL_POI_ID, poi.getData().getPositionId());
                values.put(COL_NAME, poi.getData().getName());
                values.put(COL_CITY, poi.getData().getCity());
                values.put(COL_POST_CODE, poi.getData().getPostCode());
                values.put(COL_TYPE, poi.getMode());

                break;

            case POIMode.EXT:

                values.put(COL_POI_ID, poi.getData().getPositionId());
                values.put(COL_EXTTYPE, poi.getData().getType());
                values.put(COL_NAME, poi.getData().getName());
                values.put(COL_CITY, poi.getData().getCity());
                values.put(COL_POST_CODE, poi.getData().getPostCode());
                values.put(COL_TYPE, poi.getMode());

                break;
            default:
                break;
        }

        // Rows are inserted only when the switch supplied both an id and a name; otherwise only
        // the network, coordinates and possibly the modes would be set.
        if (values.containsKey(COL_POI_ID) && values.containsKey(COL_NAME)) {
            db.insert(TABLE_HISTORY, null, values);
        }
    }

    /**
     * Only SearchPlace data carries modes. A null or empty list is written as NULL, so on update
     * the column is cleared rather than left with its previous contents.
     */
    private static void putSearchPlacesModesInCV(@NonNull final POI poi, @NonNull final ContentValues values) {
        if (poi.getData() != null && poi.getData() instanceof SearchPlace) {
            final List<Modes> modes = ((SearchPlace) poi.getData()).getModesEnum();

            String dataBaseFormatModes = null;
            if (modes != null && !modes.isEmpty()) {
                dataBaseFormatModes = Tools.serializeForStorage(modes);
            }

            values.put(COL_MODES, dataBaseFormatModes);
        }
    }

    /**
     * Returns the number of rows updated, or -1 when the database or the POI id is missing.
     */
    public int updatePlace(Context context, POI poi) {
        // The row is found by the _ID recorded when the POI was loaded, not by its POI id, so the
        // id column itself can be rewritten here.
        SQLiteDatabase db = Tools.getReadableSQLiteDatabase();

        if (db == null) {
            return -1;
        }

        ContentValues values = new ContentValues();

        // Addresses are keyed by position id and every other mode by place id, matching what
        // saveInCompletion stores.
        if (poi.getMode() == POIMode.ADDRESS) {
            String id = poi.getData().getPositionId();
            if (TextUtils.isEmpty(id)) {
                Timber.wtf("id is null for updatePlace  %s", poi.getData().toString());
                return -1;
            }
            values.put(COL_POI_ID, id);
        } else {
            String id = poi.getData().getId();
            if (TextUtils.isEmpty(id)) {
                Timber.wtf("id is null for updatePlace %s", poi.getData().toString());
                return -1;
            }
            values.put(COL_POI_ID, id);
        }

        values.put(COL_NAME, poi.getData().getName());
        values.put(COL_CITY, poi.getData().getCity());
        values.put(COL_TYPE, poi.getMode());

        putSearchPlacesModesInCV(poi, values);

        // Returns the count from SQLiteDatabase.update, which is 0 when no row carries that _ID.
        return db.update(TABLE_HISTORY, values, COL_ID + "=" + poi.getIdDatabase(), null);
    }

    /**
     * Reloads the cache for the current network; the returned list is discarded.
     */
    public void majRecentQueries(Context context) {
        getRecentQueries(Parameters.getNetwork(context), null);
    }

    /**
     * Loads every row for the network, newest first, and rebuilds typed POIs. The cache is
     * replaced with the full result; sizeLimit trims only the returned list.
     */
    public ArrayList<POI> getRecentQueries(int networkId, @Nullable Integer sizeLimit) {
        ArrayList<POI> recentQueries = new ArrayList<>();
        SQLiteDatabase db = Tools.getReadableSQLiteDatabase();

        if (db == null) {
            return recentQueries;
        }

        // The network id is bound as a string argument, and _ID DESC puts the most recently
        // inserted row first.
        Cursor cursor = db.query(TABLE_HISTORY, new String[]{COL_ID, COL_NETWORK_ID, COL_POI_ID, COL_NAME, COL_CITY, COL_POST_CODE, COL_TYPE, COL_LAT, COL_LNG, COL_EXTTYPE, COL_MODES}, COL_NETWORK_ID + "=?", new String[]{networkId + ""}, "", null, COL_ID + " DESC");

        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // The type is stored as text and parsed back into the POIMode int used by the
                    // switch below.
                    int poiType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COL_TYPE)));
                    String id = cursor.getString(cursor.getColumnIndex(COL_POI_ID));

                    String name = cursor.getString(cursor.getColumnIndex(COL_NAME));
                    String city = cursor.getString(cursor.getColumnIndex(COL_CITY));
                    String postCode = cursor.getString(cursor.getColumnIndex(COL_POST_CODE));
                    double lat = cursor.getDouble(cursor.getColumnIndex(COL_LAT));
                    double lng = cursor.getDouble(cursor.getColumnIndex(COL_LNG));
                    String destType = cursor.getString(cursor.getColumnIndex(COL_EXTTYPE));
                    String modes = cursor.getString(cursor.getColumnIndex(COL_MODES));

                    // Rows whose type matches none of the listed modes are skipped.
                    switch (poiType) {
                        case POIMode.STOP_AREA:
                            StopArea stopArea = new StopArea();
                            stopArea.setId(id);
                            stopArea.setName(name);
                            stopArea.setCity(city);
                            stopArea.setLon(lng);
                            stopArea.setLat(lat);

                            recentQueries.add(getPoiFromPlace(cursor, poiType, stopArea));
                            break;
                        case POIMode.BIKES:
                            BikeSharingStation bikeStand = new BikeSharingStation();
                            bikeStand.setId(id);
                            bikeStand.setName(name);
                            bikeStand.setCity(city);
                            bikeStand.setLon(lng);
                            bikeStand.setLat(lat);

                            recentQueries.add(getPoiFromPlace(cursor, poiType, bikeStand));
                            break;
                        case POIMode.CAR_SHARING:

                            CarSharingStation carStand = new CarSharingStation();
                            carStand.setId(id);
                            carStand.setName(name);
                            carStand.setCity(city);
                            carStand.setLon(lng);
                            carStand.setLat(lat);

                            recentQueries.add(getPoiFromPlace(cursor, poiType, carStand));
                            break;
                        case POIMode.PARK_AND_RIDE:

                            ParkAndRide parkAndRide = new ParkAndRide();
                            parkAndRide.setId(id);
                            parkAndRide.setName(name);
                            parkAndRide.setCity(city);
                            parkAndRide.setLon(lng);
                            parkAndRide.setLat(lat);

                            recentQueries.add(getPoiFromPlace(cursor, poiType, parkAndRide));
                            break;
                        case POIMode.PARKS:

                            Park park = new Park();
                            park.setId(id);
                            park.setName(name);
                            park.setCity(city);
                            park.setLon(lng);
                            park.setLat(lat);

                            recentQueries.add(getPoiFromPlace(cursor, poiType, park));
                            break;
                        case POIMode.ADDRESS:
                            // Address rows rebuild a plain Place from name, city, post code and
                            // coordinates.
                            Place place = new Place();
                            place.setLat(lat);
                            place.setLon(lng);
                            place.setName(name);
                            place.setCity(city);
                            place.setPostCode(postCode);
                            recentQueries.add(getPoiFromPlace(cursor, poiType, place));
                            break;

                        case POIMode.EXT:

                            // External results reuse the stored id as both the id and the origin
                            // ext id.
                            final SearchPlace searchPlace = new SearchPlace();
                            searchPlace.setId(id);
                            searchPlace.setOriginExtId(id);
                            searchPlace.setName(name);
                            searchPlace.setCity(city);
                            searchPlace.setPostCode(postCode);
                            searchPlace.setType(destType);
                            searchPlace.setLon(lng);
                            searchPlace.setLat(lat);

                            // Modes were stored with Tools.serializeForStorage and are turned back
                            // into their string form through getMode.
                            if (!TextUtils.isEmpty(modes)) {
                                final List<Modes> modesList = Tools.deserializeForStorage(modes);
                                final ArrayList<String> modeToString = new ArrayList<>(modesList.size());

                                for (Modes mode : modesList) {
                                    modeToString.add(mode.getMode());
                                }

                                searchPlace.setModes(modeToString);
                            }

                            recentQueries.add(getPoiFromPlace(cursor, poiType, searchPlace));
                            break;
                        default:
                            break;
                    }
                }
            }
            catch(IllegalStateException e){
                Timber.w(e);
            }
            finally {
                cursor.close();
            }
        }

        if (this.recentQueries == null) {
            this.recentQueries = new ArrayList<>();
        }

        // Clearing before reassigning empties the list object that getRecentQueries() handed out
        // earlier, so anyone holding it sees an empty list rather than stale entries.
        this.recentQueries.clear();
        this.recentQueries = recentQueries;

        // The cache keeps all rows. For example, 8 stored rows with sizeLimit 5 leave 8 entries
        // cached and return the newest 5.
        if (sizeLimit != null) {
            return filterListSize(recentQueries, sizeLimit);
        }

        return recentQueries;
    }

    /**
     * Records the row's _ID so that updatePlace can target this row, and flags the POI as coming
     * from history.
     */
    private POI getPoiFromPlace(Cursor cursor, int poiType, Place place) {
        POI itemPoi = new POI(poiType, place);
        itemPoi.setIdDatabase(cursor.getInt(cursor.getColumnIndex(RecentQueriesTable.COL_ID)));
        itemPoi.setHistory(true);
        return itemPoi;
    }

    /**
     * Does nothing when no database helper is available.
     */
    public void removeItem(POI poi) {
        InstantDatabaseHelper dbHelper = Contents.get().getDatabase();
        if (dbHelper != null) {
            dbHelper.removeFromDatabase(RecentQueriesTable.TABLE_HISTORY, COL_POI_ID, poi);
        }
    }
}
