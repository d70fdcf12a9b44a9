/*
 * Keeps an in-memory list of recent trip searches for the current network and syncs it with a
 * SQLite history table. fetchTripSearches reads the rows with the highest _ID first and rebuilds
 * each TripParameter with its from, to and via POIs and its options. getLastSearches, getAllPoi,
 * isTripExists and majPlaces all read that cached list, which only fetchTripSearches replaces, so
 * saves and deletes show up there only after the next fetch. The mode codes written by the
 * setOriginValues, setDestValues and setViaValues helpers are read back by getPlace to choose
 * which Place subclass to rebuild.
 */
package com.is.android.domain.trip.lastsearch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.R;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.SearchPlace;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.carsharingstation.CarSharingStation;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.poi.POI;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.domain.trip.TripParameter;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LastTripSearchManager {

	public static final String PREF_HISTORIC_RIDESHARING_MODE_ADDED = "pref_historic_ridesharing_added";

	/**
	 * Cache of parsed history rows, highest _ID first, filled by fetchTripSearches; saveTripSearch
	 * and deleteTripSearch change the table but not this list.
	 */
	private ArrayList<TripParameter> lastTripSearches = new ArrayList<TripParameter>();

	public ArrayList<TripParameter> getLastSearches(int nbSearches){
		 
		ArrayList<TripParameter> lastSearches = new ArrayList<TripParameter>();
		
		// Clamps the count to the cache size, so asking for 5 with 3 cached returns all 3; a zero
		// or negative count leaves the loop empty and returns an empty list.
		if(lastTripSearches.size() <= nbSearches) nbSearches = lastTripSearches.size();
		if (!lastTripSearches.isEmpty()) {
			for (int i = 0; i < nbSearches; i++) {
				lastSearches.add(lastTripSearches.get(i));
			}
		}
		
		return lastSearches;
		
	}

	public void fetchTripSearches(Context ctx) {
		SQLiteDatabase db = Tools.getReadableSQLiteDatabase();
		// Without a database the previous cache is kept as is.
		if (db == null) return;
		 
		String[] tripHistoryProjection = new String[] {
				"_ID",
				"COL_TRIP_NETWORK",
				"COL_ID_FROM",
				"COL_FROM_NAME",
				"COL_FROM_LAT",
				"COL_FROM_LNG",
				"COL_FROM_TYPE",
				"COL_FROM_EXTID",
				"COL_FROM_EXT_TYPE",
				"COL_FROM_CITY",
				"COL_ID_TO",
				"COLTO_NAME",
				"COL_TO_LAT",
				"COL_TO_LNG",
				"COL_TO_EXTID",
				"COL_TO_TYPE",
				"COL_TO_EXT_TYPE",
				"COL_TO_CITY",
				"COL_ID_VIA",
				"COL_VIA_NAME",
				"COL_VIA_LAT",
				"COL_VIA_LNG",
				"COL_VIA_EXTID",
				"COL_VIA_TYPE",
				"COL_VIA_EXT_TYPE",
				"COL_VIA_CITY",
				//options
				"COL_WALK_SPEED",
				"COL_BIKE_SPEED",
				"COL_ACCESSIBILITY_DISPLAY",
				"COL_WHEEL_CHAIR_BOARDING"
				
		};

		String selection = "COL_TRIP_NETWORK=?";
		// Only rows saved under the current network are loaded, so each network's history stays
		// separate.
		String[] selectionArgs = { String.valueOf(Parameters.getNetwork(ctx)) };

		// Rows with the highest _ID come first, which is the order getLastSearches relies on when
		// it takes entries from the front.
		String sortOrder = "_ID DESC";

		Cursor cursor = db.query(LastTripSearchTable.TABLE_HISTORY,
				tripHistoryProjection, selection, selectionArgs, "", null,
				sortOrder);
		ArrayList<TripParameter> fetchedTripSearches = new ArrayList<TripParameter>();
		if (cursor != null) {
			TripParameter tripParameter;
			while (cursor.moveToNext()) {
				tripParameter = new TripParameter();

				// Origin and destination types are parsed without a guard, unlike the via type: a
				// null or non-numeric value throws here and ends the fetch before the cache is
				// replaced.
				int fromType = Integer.parseInt(getStringValue(cursor, "COL_FROM_TYPE"));
				Place fromStop = getPlace(fromType,
						getStringValue(cursor,"COL_ID_FROM"),
						getStringValue(cursor,"COL_FROM_NAME"),
						getStringValue(cursor,"COL_FROM_EXTID"),
						getStringValue(cursor,"COL_FROM_EXT_TYPE"),
						getDoubleValue(cursor,"COL_FROM_LAT"),
						getDoubleValue(cursor,"COL_FROM_LNG"),
						getStringValue(cursor,"COL_FROM_CITY"));
				// getPlace returns null for types it has no case for, such as the current-position
				// mode, so the POI can carry a mode with no place data.
				tripParameter.setFrom(new POI(fromType,fromStop));

				int toType = Integer.parseInt(getStringValue(cursor, "COL_TO_TYPE"));
				Place toStop = getPlace(toType,
						getStringValue(cursor,"COL_ID_TO"),
						getStringValue(cursor,"COLTO_NAME"),
						getStringValue(cursor,"COL_TO_EXTID"),
						getStringValue(cursor,"COL_TO_EXT_TYPE"),
						getDoubleValue(cursor,"COL_TO_LAT"),
						getDoubleValue(cursor,"COL_TO_LNG"),
						getStringValue(cursor,"COL_TO_CITY"));
				tripParameter.setTo(new POI(toType,toStop));

				// Stays -1 when the via column is empty or cannot be parsed; getPlace has no case
				// for -1, so it returns null and no via is set.
				int viaType = -1;
				try {
					String sViaType = getStringValue(cursor, "COL_VIA_TYPE");
					if(!TextUtils.isEmpty(sViaType)) {
						viaType = Integer
								.parseInt(sViaType);
					}
				}catch (Exception e){
					Timber.e(e);
				}
				Place viaStop = getPlace(viaType,
						getStringValue(cursor,"COL_ID_VIA"),
						getStringValue(cursor,"COL_VIA_NAME"),
						getStringValue(cursor,"COL_VIA_EXTID"),
						getStringValue(cursor,"COL_VIA_EXT_TYPE"),
						getDoubleValue(cursor,"COL_VIA_LAT"),
						getDoubleValue(cursor,"COL_VIA_LNG"),
						getStringValue(cursor,"COL_VIA_CITY"));
				// A via is attached only when getPlace built a place for its type.
				if(viaStop != null){
					tripParameter.setVia(new POI(viaType,viaStop));
				}
				// Each option reads its own columns from the same cursor, so those columns must
				// stay in the projection above.
				tripParameter.getOptionWalkSpeed().retrieveFromStorage(cursor);
				tripParameter.getOptionBikeSpeed().retrieveFromStorage(cursor);
				tripParameter.getOptionAccessibilityDisplay().retrieveFromStorage(cursor);
				tripParameter.getOptionWheelchairBoarding().retrieveFromStorage(cursor);
				
				// The row id is kept so that saveTripSearch can delete a duplicate and updatePlace
				// can rewrite this row.
				tripParameter.setIdDatabase(cursor.getInt(cursor.getColumnIndex("_ID")));

				fetchedTripSearches.add(tripParameter);
			}
		}
		if (cursor != null) {
			cursor.close();
			db.close();
		}
		// The whole cache is swapped in at once, dropping any entries that are no longer in the
		// table.
		lastTripSearches = fetchedTripSearches;

	}
	 
	/**
	 * Deletes one history row by its _ID; the context argument is not used and the cache is left
	 * unchanged.
	 */
	public void deleteTripSearch(Context context, int id) {
        
        SQLiteDatabase db = Tools.getWritableSQLiteDatabase();
		if (db == null) return;

        String selection = "_ID=?";
		String[] selectionArgs = { Long.toString(id) };
		
		db.delete(LastTripSearchTable.TABLE_HISTORY, selection, selectionArgs);
	}

	public void saveTripSearch(Context ctx, TripParameter tripParameter) {
		// Gets the data repository in write mode
		SQLiteDatabase db = Tools.getWritableSQLiteDatabase();
		if (db == null) return;

		POI originStop = tripParameter.getFrom();
		POI destStop = tripParameter.getTo();
		POI viaStop = tripParameter.getVia();

		// The duplicate lookup scans the cache, so it only finds rows loaded by the last
		// fetchTripSearches call.
		TripParameter duplicateTripSearch = isTripExists(originStop, destStop,
				viaStop);
		if (duplicateTripSearch != null) {
			// The earlier matching row is removed so the new insert takes its place.
			deleteTripSearch(ctx, duplicateTripSearch.getIdDatabase());
		}

		ContentValues values = new ContentValues();
		values.put("COL_TRIP_NETWORK",
				Parameters.getNetwork(ctx));

		// origin
		setOriginValues(originStop, values);

		// destination
		setDestValues(destStop, values);

		// via
		setViaValues(viaStop, values);
		
		// options
		values.putAll(tripParameter.getOptionWalkSpeed().getContentValuesForStorage());
		values.putAll(tripParameter.getOptionBikeSpeed().getContentValuesForStorage());
		values.putAll(tripParameter.getOptionAccessibilityDisplay().getContentValuesForStorage());
		values.putAll(tripParameter.getOptionWheelchairBoarding().getContentValuesForStorage());

		// Both ends need an id or external-id key before the insert runs; otherwise the search is
		// silently not stored. A current-position end always passes, because it writes an
		// empty-string id even without data.
		if ((values.containsKey("COL_ID_FROM") || values.containsKey("COL_FROM_EXTID")) &&
				(values.containsKey("COL_ID_TO") || values.containsKey("COL_TO_EXTID")) &&
				db.insert(LastTripSearchTable.TABLE_HISTORY, null, values) == -1) {

			Timber.w("Insert Error");
 		}
	}

	/**
	 * Writes the destination's id, name and mode columns according to its mode, then its
	 * coordinates and city. A mode with no case writes only those location columns, so no
	 * destination type is stored.
	 */
	private void setDestValues(POI pointDest, ContentValues values) {

		switch (pointDest.getMode()) {
		case POIMode.ADDRESS:
			setValues(values,
					"COL_ID_TO",
					pointDest.getData().getId(),
					"COLTO_NAME",
					pointDest.getData().getName(),
					"COL_TO_TYPE",
					POIMode.ADDRESS);
			break;
		case POIMode.STOP_AREA:
			setValues(values, "COL_ID_TO",
					pointDest.getData().getId(),
					"COLTO_NAME",
					pointDest.getData().getName(),
					"COL_TO_TYPE",
					POIMode.STOP_AREA);
			break;
		case POIMode.EXT:
			// Search results keep both ids: the place id goes to COL_ID_TO and the position id to
			// COL_TO_EXTID, which getPlace reads back as the origin external id.
			values.put("COL_ID_TO", pointDest.getData()
					.getId());
			setValues(values,
					"COL_TO_EXTID",
					pointDest.getData().getPositionId(),
					"COLTO_NAME",
					pointDest.getData().getName(),
					"COL_TO_TYPE",
					POIMode.EXT);
			values.put("COL_TO_EXT_TYPE", pointDest.getData().getType());
			break;
		case POIMode.PARKS:
		case POIMode.CAR_SHARING:
		case POIMode.BIKES:
		case POIMode.PARK_AND_RIDE:
			setValues(values,
					"COL_ID_TO",
					pointDest.getData().getId(),
					"COLTO_NAME",
					pointDest.getData().getName(),
					"COL_TO_TYPE",
					pointDest.getMode());
			break;
		// The current position is stored under the localized label rather than a place name, with
		// its position id, or an empty string when there is no data.
		case POIMode.MY_POSITION:
			setValues(
					values,
					"COL_ID_TO",
					pointDest.getData() != null ? pointDest.getData()
							.getPositionId() : "",
					"COLTO_NAME",
					ISApp.getAppContext().getString(R.string.mypos),
					"COL_TO_TYPE",
					POIMode.MY_POSITION);
			break;
		default:
			break;
		}

		// Coordinates and city are written only when place data exists, so a current position with
		// no data leaves them null.
		if (pointDest.getData() != null) {
			values.put("COL_TO_LNG", pointDest.getData()
					.getLon());
			values.put("COL_TO_LAT", pointDest.getData()
					.getLat());
			values.put("COL_TO_CITY", pointDest.getData()
					.getCity());
		}

	}

	private void setViaValues(POI pointVia, ContentValues values) {

		// With no via or no via data nothing is written, so the via columns stay null and the
		// fetch later reads the via type as -1.
		if (pointVia == null || pointVia.getData() == null) {
			return;
		}

		switch (pointVia.getMode()) {
		case POIMode.ADDRESS:
			setValues(values, "COL_ID_VIA",
					pointVia.getData().getId(), "COL_VIA_NAME",
					pointVia.getData().getName(), "COL_VIA_TYPE",
					POIMode.ADDRESS);
			break;
		case POIMode.STOP_AREA:
			setValues(values, "COL_ID_VIA",
					pointVia.getData().getId(), "COL_VIA_NAME",
					pointVia.getData().getName(), "COL_VIA_TYPE",
					POIMode.STOP_AREA);
			break;
		case POIMode.EXT:
			values.put("COL_ID_VIA", pointVia.getData()
					.getId());
			setValues(values, "COL_VIA_EXTID", pointVia
					.getData().getPositionId(),
					"COL_VIA_NAME", pointVia.getData()
							.getName(), "COL_VIA_TYPE",
					pointVia.getMode());
			values.put("COL_VIA_EXT_TYPE", pointVia.getData().getType());
			break;
		case POIMode.PARKS:
		case POIMode.CAR_SHARING:
		case POIMode.BIKES:
		case POIMode.PARK_AND_RIDE:
			setValues(values, "COL_ID_VIA",
					pointVia.getData().getId(), "COL_VIA_NAME",
					pointVia.getData().getName(), "COL_VIA_TYPE",
					pointVia.getMode());
			break;
		// A current-position via writes no id, name or type, only coordinates and city below, so
		// it reads back without a via.
		case POIMode.MY_POSITION:
			break;
		default:
			break;

		}

		values.put("COL_VIA_LNG", pointVia.getData()
				.getLon());
		values.put("COL_VIA_LAT", pointVia.getData()
				.getLat());
		values.put("COL_VIA_CITY", pointVia.getData()
				.getCity());

	}

	/**
	 * Same mapping as setDestValues but for the origin columns; for search results the position id
	 * and external type are written here as well.
	 */
	private void setOriginValues(POI pointOrigin, ContentValues values) {

		switch (pointOrigin.getMode()) {
		case POIMode.ADDRESS:
			setValues(values,
					"COL_ID_FROM",
					pointOrigin.getData().getId(),
					"COL_FROM_NAME",
					pointOrigin.getData().getName(),
					"COL_FROM_TYPE",
					POIMode.ADDRESS);
			break;
		case POIMode.STOP_AREA:
			setValues(values, "COL_ID_FROM",
					pointOrigin.getData().getId(),
					"COL_FROM_NAME",
					pointOrigin.getData().getName(),
					"COL_FROM_TYPE",
					POIMode.STOP_AREA);
			break;
		case POIMode.EXT:
			values.put("COL_ID_FROM", pointOrigin.getData()
					.getId());
			values.put("COL_FROM_EXTID", pointOrigin
					.getData().getPositionId());
			setValues(values,
					"COL_FROM_EXT_TYPE",
					pointOrigin.getData().getType(),
					"COL_FROM_NAME",
					pointOrigin.getData().getName(),
					"COL_FROM_TYPE",
					POIMode.EXT);
			break;
		case POIMode.PARKS:
		case POIMode.CAR_SHARING:
		case POIMode.BIKES:
		case POIMode.PARK_AND_RIDE:
			setValues(values,
					"COL_ID_FROM",
					pointOrigin.getData().getId(),
					"COL_FROM_NAME",
					pointOrigin.getData().getName(),
					"COL_FROM_TYPE",
					pointOrigin.getMode());
			break;
		case POIMode.MY_POSITION:
			setValues(
					values,
					"COL_ID_FROM",
					pointOrigin.getData() != null ? pointOrigin.getData()
							.getPositionId() : "",
					"COL_FROM_NAME",
					ISApp.getAppContext().getString(R.string.mypos),
					"COL_FROM_TYPE",
					POIMode.MY_POSITION);
			break;
		default:
			break;
		}
		if (pointOrigin.getData() != null) {
			values.put("COL_FROM_LNG", pointOrigin.getData()
					.getLon());
			values.put("COL_FROM_LAT", pointOrigin.getData()
					.getLat());
			values.put("COL_FROM_CITY", pointOrigin.getData()
					.getCity());
		}

	}

	/**
	 * Puts two string columns and a third integer column, which all callers use for the POI mode
	 * code.
	 */
	private void setValues(ContentValues values, String db_column_1,
			String column_value_1, String db_column_2, String column_value_2,
			String db_column_3, int column_value_3) {
		values.put(db_column_1, column_value_1);
		values.put(db_column_2, column_value_2);
		values.put(db_column_3, column_value_3);

	}

	/**
	 * A trip matches when the vias agree (both null, or both set and equal) and either both ends
	 * are equal, or both origins are the current position, or both destinations are. For example,
	 * a cached trip from the current position to A with no via matches a new search from the
	 * current position to B with no via. The first match in cache order is returned.
	 */
	public TripParameter isTripExists(POI pointOrigin, POI pointDest,
			POI pointVia) {
		for (TripParameter trip : lastTripSearches) {
			if (((trip.getFrom().equals(pointOrigin) && trip.getTo().equals(
					pointDest))
					|| (trip.getFrom().getMode() == POIMode.MY_POSITION && pointOrigin
							.getMode() == POIMode.MY_POSITION)
					|| (trip.getTo().getMode() == POIMode.MY_POSITION && pointDest
							.getMode() == POIMode.MY_POSITION))
					&& ((trip.getVia() == null && pointVia == null) || (trip
							.getVia() != null && pointVia != null && trip
							.getVia().equals(pointVia)))) {
				return trip;
			}
		}
		return null;
	}

	/**
	 * Returns the first cached trip whose origin, destination or via place equals the given place,
	 * or null if there is none.
	 */
	private TripParameter isExists(Place place) {
		for (TripParameter trip : lastTripSearches) {
			Place mOrigin = trip.getFrom().getData();
			Place mDestination = trip.getTo().getData();
			Place mVia = null;
			if (trip.getVia() != null) {
				mVia = trip.getVia().getData();
			}
			if ((mOrigin != null && mOrigin.equals(place))
					|| (mDestination != null && mDestination.equals(place))
					|| (mVia != null && mVia.equals(place))) {
				return trip;
			}
		}
		return null;
	}

	/**
	 * Flattens every cached trip into its from, to and via POIs in that order. setPlaceType is
	 * applied to each POI before it is added, and repeated places are not removed.
	 */
	public ArrayList<POI> getAllPoi() {
		ArrayList<POI> poiList = new ArrayList<POI>();
		for (TripParameter trip : lastTripSearches) {
			if(trip.getFrom() != null) {
				POI.setPlaceType(trip.getFrom());
			    poiList.add(trip.getFrom());
			}
			if(trip.getTo() != null) {
				POI.setPlaceType(trip.getTo());
			    poiList.add(trip.getTo());
			}
			if(trip.getVia() != null) {
				POI.setPlaceType(trip.getVia());
			    poiList.add(trip.getVia());
			}
		}
		return poiList;
	}

	private String getStringValue(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));

	}

	private double getDoubleValue(Cursor cursor, String columnName) {
		return cursor.getDouble(cursor.getColumnIndex(columnName));
	}

	@SuppressWarnings("unused")
	private int getIntValue(Cursor cursor, String columnName) {
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}
	
	@SuppressWarnings("unused")
	private boolean isColumnNull(Cursor cursor, String columnName) {
		return cursor.isNull(cursor.getColumnIndex(columnName));
	}

	// Stored types: 1 stop area, 2 address, 3 bike sharing station, 4 park and ride,
	// 5 park, 6 car sharing station, 8 search result, 12 current position
	private Place getPlace(int type, String id, String name, String originId,
			String originType, double lat, double lon, String city) {
		// Returns null for any type without a case, including the current-position code. Search
		// results return their SearchPlace directly, since only that subclass stores the external
		// id and type.
		Place place = null;
		switch (type) {
		case POIMode.ADDRESS:
			place = new Place();
			place.setId(id);
			place.setLat(lat);
			place.setLon(lon);
			place.setName(name);
			place.setCity(city);
			break;
		case POIMode.STOP_AREA:
			place = new StopArea();
			place.setId(id);
			place.setName(name);
			place.setLon(lon);
			place.setLat(lat);
			place.setCity(city);
			break;
		case POIMode.EXT:
			SearchPlace searchPlace = new SearchPlace();
			searchPlace.setId(id);
			searchPlace.setOriginExtId(originId);
			searchPlace.setName(name);
			searchPlace.setType(originType);
			searchPlace.setLon(lon);
			searchPlace.setLat(lat);
			searchPlace.setCity(city);
			return searchPlace;
		case POIMode.CAR_SHARING:
			place = new CarSharingStation();
			place.setId(id);
			place.setName(name);
			place.setLon(lon);
			place.setLat(lat);
			place.setCity(city);
			break;
		case POIMode.BIKES:
			place = new BikeSharingStation();
			place.setId(id);
			place.setName(name);
			place.setLon(lon);
			place.setLat(lat);
			place.setCity(city);
			break;
		case POIMode.PARK_AND_RIDE:
			place = new ParkAndRide();
			place.setId(id);
			place.setName(name);
			place.setLon(lon);
			place.setLat(lat);
			place.setCity(city);
			break;
		case POIMode.PARKS:
			place = new Park<>();
			place.setId(id);
			place.setName(name);
			place.setLon(lon);
			place.setLat(lat);
			place.setCity(city);
			break;
		default:
			break;
		}

		return place;
	}

	/**
	 * For each place flagged as changed (getHaschanged() == 1), only the first cached trip
	 * containing it is updated, and in that trip only the first matching slot, checked in the
	 * order from, to, via.
	 */
	public void majPlaces(Context ctx, List<Place> placeRefresh) {
		for (Place place : placeRefresh) {
			TripParameter basicTripParameter = isExists(place);
			if (basicTripParameter != null && place.getHaschanged() == 1) {
				if (basicTripParameter.getFrom() != null
						&& basicTripParameter.getFrom().getData() != null
						&& basicTripParameter.getFrom().getData().equals(place)) {
					updatePlace(
							0, ctx,
							basicTripParameter.getFrom(), place,
							basicTripParameter.getIdDatabase());
				} else if (basicTripParameter.getTo() != null
						&& basicTripParameter.getTo().getData() != null
						&& basicTripParameter.getTo().getData().equals(place)) {
					updatePlace(
							1, ctx,
							basicTripParameter.getTo(), place,
							basicTripParameter.getIdDatabase());
				} else if (basicTripParameter.getVia() != null
						&& basicTripParameter.getVia().getData() != null
						&& basicTripParameter.getVia().getData().equals(place)) {
					updatePlace(
							2, ctx,
							basicTripParameter.getVia(), place,
							basicTripParameter.getIdDatabase());
				}
			}
		}
	}
	
    // origin: 0 from, 1 to, 2 via
    private int updatePlace(int origin, Context ctx, POI originalPlace, Place newPlace, int idHisto) {
        SQLiteDatabase db = Tools.getReadableSQLiteDatabase();
		// Returns -1 and changes nothing when there is no database or the place has no new type.
		if (db == null || StringTools.isEmpty(newPlace.getNewtype())) return -1;
        // Only the ADDRESS and STOPAREA new types change the POI mode; any other new type keeps
        // the old mode but still overwrites the stored type string.
        if ("ADDRESS".equals(newPlace.getNewtype())) originalPlace.setMode(POIMode.ADDRESS);
        else if ("STOPAREA".equals(newPlace.getNewtype())) originalPlace.setMode(POIMode.STOP_AREA);
        // These setters change the cached POI's place object itself, so the in-memory list shows
        // the new values without a refetch.
        originalPlace.getData().setType(newPlace.getNewtype());
        originalPlace.getData().setId(newPlace.getNewid());
        originalPlace.getData().setName(newPlace.getNewname());
        originalPlace.getData().setLat(newPlace.getNewlat());
        originalPlace.getData().setLon(newPlace.getNewlon());
        ContentValues cv = new ContentValues();
        // The slot code picks the column group: 0 writes the origin, 1 the destination and 2 the
        // via columns. Only that group goes into the update, so the other ends of the row are left
        // as they are.
        switch (origin) {
            case 0:
                setOriginValues(originalPlace, cv);
                break;
            case 1:
                setDestValues(originalPlace, cv);
                break;
            case 2:
                setViaValues(originalPlace, cv);
                break;
            default:
                break;
        }
        // Rewrites only the history row with this id and returns the number of rows changed, which
        // is 0 if that row no longer exists.
        int rowsaffected = db.update(LastTripSearchTable.TABLE_HISTORY, cv, "_ID=" + idHisto,
                null);
        return rowsaffected;
    }
}
