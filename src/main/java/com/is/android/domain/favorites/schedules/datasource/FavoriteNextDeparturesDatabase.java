package com.is.android.domain.favorites.schedules.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.ISApp;
import com.is.android.Parameters;
import com.is.android.domain.ScheduleDirectionResponse;
import com.is.android.domain.favorites.FavoritesFactory;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.domain.schedules.nextdepartures.v3.ScheduleDirection;
import com.is.android.favorites.repository.local.db.entity.FavoriteType;
import com.is.android.tools.StringTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class FavoriteNextDeparturesDatabase extends SQLiteOpenHelper {

	// Database parameters
	private static final String TABLE_FAVORITE_NEXT_DEPARTURES = "favoritenextdepartures";

	// favorite nextdepartures table columns
	private static final String COL_ID = "_ID";
	private static final String COL_POI_NETWORK_ID = "COL_POI_NETWORK_ID";
	private static final String COL_POI_TYPE = "COL_POI_TYPE";
	private static final String COL_NAME = "COL_POI_NAME";

	private static final String COL_LAT = "COL_LAT";
	private static final String COL_LNG = "COL_LNG";

	private static final String COL_LINE_ID = "FAV_LINE_ID";
	private static final String COL_LINE_NAME = "COL_LINE_NAME";
	private static final String COL_LINE_COLOR = "COL_LINE_COLOR";
	private static final String COL_DEST_DISPLAY = "FAV_DEST_DISPLAY";

	private static final String COL_STOP_POINT_ID = "COL_STOP_POINT_ID";
	private static final String COL_STOP_POINT_NAME = "COL_STOP_POINT_NAME";
	private static final String COL_DIRECTION = "COL_DIRECTION";
	private static final String COL_TO_STOP_AREA_ID = "COL_TO_STOP_AREA_ID";
	private static final String COL_TO_STOP_AREA_NAME = "COL_TO_STOP_AREA_NAME";

	private static final String COL_STOP_AREA_ID = "COL_STOP_AREA_ID";
	private static final String COL_STOP_AREA_NAME = "COL_STOP_AREA_NAME";

	private static final String COL_POSITION_IN_FAVORITES = "COL_POSITION_IN_FAVORITES";
	private static final String COL_FAVORITE_MODE = "COL_FAV_TYPE";

	private static final String COL_SCHEDULE_SEARCH_MODE = "COL_SCHEDULE_SEARCH_MODE";


	private static final String DATABASE_NAME = "FavoritesNextDep.db";
	private static final int DATABASE_VERSION = 16;

	// Table creation sql statement
	private static final String TABLE_CREATE = String.format("create table if not exists %s(" +
					"%s integer primary key autoincrement, " + // id
					"%s integer not null, " + // network id
					"%s text," + // type
					"%s text," + // stop point id
					"%s text," + // stop point name
					"%s text," + // stop area id
					"%s text," + // stop area name
					"%s text not null," + // name
					"%s real," + // lat
					"%s real," + // long
					"%s text, " + // display
					"%s text not null," + // line id
					"%s text," + // line name
					"%s text," + // color
					"%s text,"              // direction
					+ "%s text,"              // to stop area id
					+ "%s text,"              // to stop area name
					+ "%s integer,"           // Position in favorites list
					+ "%s text not null,"     // Que faire lorsqu'on appuie sur le favori?
					+ "%s text);",            // schedule search mode
			TABLE_FAVORITE_NEXT_DEPARTURES, COL_ID, COL_POI_NETWORK_ID,
			COL_POI_TYPE, COL_STOP_POINT_ID, COL_STOP_POINT_NAME ,COL_STOP_AREA_ID, COL_STOP_AREA_NAME, COL_NAME, COL_LAT, COL_LNG, COL_DEST_DISPLAY,
			COL_LINE_ID, COL_LINE_NAME, COL_LINE_COLOR,
			COL_DIRECTION, COL_TO_STOP_AREA_ID,COL_TO_STOP_AREA_NAME, COL_POSITION_IN_FAVORITES, COL_FAVORITE_MODE, COL_SCHEDULE_SEARCH_MODE);

	private static final String DATABASE_ALTER_FAVORITE_NEXT_DEPARTURE_TABLE_VERSION_14_1 =
			"ALTER TABLE " + TABLE_FAVORITE_NEXT_DEPARTURES
					+ " ADD COLUMN "
					+ COL_STOP_POINT_NAME + " text"
					 + ";";

	private static final String DATABASE_ALTER_FAVORITE_NEXT_DEPARTURE_TABLE_VERSION_14_2 =
			"ALTER TABLE " + TABLE_FAVORITE_NEXT_DEPARTURES
					+ " ADD COLUMN "
					+ COL_SCHEDULE_SEARCH_MODE + " text"
					+ ";";

	private static final String PREF_MAJ_BUS_FAVORITES = "pref_maj_bus_favorites";

	private final Context context;

	public FavoriteNextDeparturesDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// These are separate ifs, not else-ifs, so a database several versions behind runs every
		// later step in ascending order. A new step must keep this cumulative pattern and its
		// version order.
		if (oldVersion < 14) {
			db.execSQL(DATABASE_ALTER_FAVORITE_NEXT_DEPARTURE_TABLE_VERSION_14_1);
			db.execSQL(DATABASE_ALTER_FAVORITE_NEXT_DEPARTURE_TABLE_VERSION_14_2);
		}
		if (oldVersion < 15) {
			addFavoriteMode(db);
		}
		// This runs after the mode rewrite so that an install upgrading from before 15 gets both
		// changes in one pass.
		if (oldVersion < 16) {
			fixOrder(db);
		}
	}

	/**
	 * Renumbers the positions in the favorite table with a row ranking query.
	 *
	 * @param db The SqlLite database
	 */
	private void fixOrder(final SQLiteDatabase db) {
		// The snapshot and the renumbering either both commit or neither does. A partial run would
		// leave positions mixed between old and new numbering.
		db.beginTransaction();
		try {
			// Rank is 1 plus the number of rows that sort before this one: a smaller position, or
			// an equal position with a larger _ID. Ties therefore go to the newest row first, and
			// positions come out dense and 1-based. For example, positions 0, 0, 3 with ids 1, 2,
			// 3 become id 2 = 1, id 1 = 2, id 3 = 3. The ranking spans every network, because no
			// network filter is applied.
			db.execSQL(
					"create temporary table _fav_reorder as  \n" +
							"select t.* \n" +
							"from (select t.*,\n" +
							" (select 1 + count(*)\n" +
							"  from favoritenextdepartures t2\n" +
							"  where t2." + COL_POSITION_IN_FAVORITES + " < t." + COL_POSITION_IN_FAVORITES + "\n" +
							"  or\n" +
							" (t2." + COL_POSITION_IN_FAVORITES + " = t." + COL_POSITION_IN_FAVORITES + " and t2." + COL_ID + " > t." + COL_ID + ")\n" +
							" ) as rnk\n" +
							"  from favoritenextdepartures t\n" +
							" ) t\n" +
							"order by " + COL_POSITION_IN_FAVORITES + " desc "
			);

			// Ranks are read from the temporary snapshot rather than computed inside this UPDATE.
			// Otherwise rows already renumbered would change the counts for the rows that come
			// after them.
			db.execSQL(
					"update favoritenextdepartures set " + COL_POSITION_IN_FAVORITES + " = (\n" +
					"select rnk from _fav_reorder where _fav_reorder." + COL_ID + " = favoritenextdepartures." + COL_ID + "\n" +
					")");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Switch favorite mode from favorite mode strings to favorite mode enum names
	 * @param db The SqlLite database
	 */
	private void addFavoriteMode(final SQLiteDatabase db) {
		// Each legacy mode string is mapped to the type name returned by FavoritesFactory. Values
		// not in the list fall through the else branch unchanged. Reading rows later relies on
		// this, because FavoriteType.valueOf throws on any string that is not an enum name.
		StringBuilder sb = new StringBuilder("UPDATE ");
		sb.append(TABLE_FAVORITE_NEXT_DEPARTURES);
		sb.append(" SET COL_FAV_TYPE = ( CASE");
		List<String> modes = Arrays.asList("DIRECT", "LINETIME", "LINEDISPLAY", "LINEDIRECTION");
		for (String mode : modes) {
			sb.append(" WHEN COL_FAV_TYPE = '");
			sb.append(mode);
			sb.append("' THEN '");
			sb.append(FavoritesFactory.getFavoriteType(mode));
			sb.append("'");
		}
		sb.append(" else COL_FAV_TYPE END)");

		db.execSQL(sb.toString());
	}

	/**
	 * Add a {@link FavoriteNextDeparture} to database.<br>
	 * <b>The database is closed once the favorite has been inserted</b>
	 *
	 * @param db The SqlLite database
	 * @param fav the {@link FavoriteNextDeparture}
	 * @return the inserted favorite id in database
	 */
	public long addFavoriteNextDepartures(SQLiteDatabase db, FavoriteNextDeparture fav) {
		if (db != null) {
			ContentValues values = setContentValues(fav);
			// ContentValues.containsKey is true even when the stored value is null. The not-null
			// constraint on the line id column is enforced by the insert itself, which then
			// returns -1.
			if (values.containsKey(COL_STOP_POINT_ID) && values.containsKey(COL_LINE_ID) && values.containsKey(COL_DEST_DISPLAY)) {
				// If the insert fails, the id is -1 and it is still copied onto the favorite. The
				// connection is closed only on this path; when the guard fails, the passed
				// connection stays open.
				final long id = db.insert(TABLE_FAVORITE_NEXT_DEPARTURES, null, values);
				fav.setIdDatabase((int) id);
				db.close();
				return id;
			}
		}
		return -1;
	}

	/**
	 * Add a {@link FavoriteNextDeparture} to database.
	 *
	 * @param favorite the {@link FavoriteNextDeparture} to add
	 *
	 * @return the inserted favorite id in database
	 */
	public long addFavoriteNextDepartures(final FavoriteNextDeparture favorite) {
		return addFavoriteNextDepartures(getWritableDatabase(), favorite);
	}

	private ContentValues setContentValues(FavoriteNextDeparture fav) {
		ContentValues values = new ContentValues();
		values.put(COL_POI_NETWORK_ID, Parameters.getNetwork(context));
		values.put(COL_LINE_ID, fav.getLineId());
		values.put(COL_LINE_NAME, fav.getLineName());
		values.put(COL_LINE_COLOR, fav.getLineColor());
		values.put(COL_LAT, fav.getLat());
		values.put(COL_LNG, fav.getLon());
		values.put(COL_DEST_DISPLAY, fav.getDestDisplay());
		values.put(COL_POI_TYPE, fav.getLineMode());
		values.put(COL_NAME, fav.getName());

		values.put(COL_STOP_POINT_ID, fav.getStopPointId());
		values.put(COL_STOP_POINT_NAME, fav.getStopPointName());
		values.put(COL_STOP_AREA_ID, fav.getStopAreaId());
		values.put(COL_STOP_AREA_NAME, fav.getStopAreaName());
		values.put(COL_DIRECTION, fav.getDirection());
		values.put(COL_TO_STOP_AREA_ID, fav.getToStopAreaId());
		values.put(COL_TO_STOP_AREA_NAME, fav.getToStopAreaName());
		values.put(COL_POSITION_IN_FAVORITES, fav.getPositionInFavorites());
		values.put(COL_FAVORITE_MODE, fav.getFavoriteType().name());

		// Parameter used to define if we should call search by stopsAreas or stops points server methods
		values.put(COL_SCHEDULE_SEARCH_MODE , fav.getScheduleSearchMode());
		return values;
	}

	/**
	 * Update a {@link FavoriteNextDeparture} in database.
	 *
	 * @param db the sql connection instance
	 * @param fav the {@link FavoriteNextDeparture}
	 * @param closeConnection should connection be closed on end of request
	 * @return true if the fav has been successfully updated
	 */
	public boolean updateFavoriteNextDeparture(SQLiteDatabase db, FavoriteNextDeparture fav, boolean closeConnection) {
		if (db == null) {
			return false;
		}

		ContentValues values = setContentValues(fav);
		// The row is matched by database id only, and the network column is rewritten with the
		// current network. The result is a row count, so matching zero rows still returns true.
		int update = db.update(TABLE_FAVORITE_NEXT_DEPARTURES,
				values, COL_ID + " =?",
				new String[] { ""+fav.getIdDatabase() });
		if (closeConnection) {
			db.close();
		}
		return update != -1;
	}

	/**
	 * Update a {@link FavoriteNextDeparture} in database.
	 *
	 * @param fav the {@link FavoriteNextDeparture}
	 * @return true if the fav has been successfully updated
	 */
	public boolean updateFavoriteNextDeparture(FavoriteNextDeparture fav) {
		return updateFavoriteNextDeparture(getWritableDatabase(), fav, true);
	}

	/**
	 * Returns all {@link FavoriteNextDeparture} as list sorted by position in favorites.
	 *
	 * @param db The SqlLite database
	 * @param closeConnection true if connection should be closed on end of method call
	 * @return A list of {@link FavoriteNextDeparture}
	 */
	public List<FavoriteNextDeparture> getFavoriteNextDepartures(SQLiteDatabase db, boolean closeConnection) {
		List<FavoriteNextDeparture> explorerTos = new ArrayList<>();

		if (db == null) {
			return explorerTos;
		}

		// Only favorites of the current network are returned, ordered by stored position. Rows
		// from other networks stay in the table untouched.
		final Cursor c = db.query(TABLE_FAVORITE_NEXT_DEPARTURES, getColumnTables(), "COL_POI_NETWORK_ID=?", new String[]{"" + Parameters.getNetwork(context)}, "", null, "COL_POSITION_IN_FAVORITES ASC");
		if (c != null) {
			while (c.moveToNext()) {
				FavoriteNextDeparture fav = getFavoriteNextDeparture(c);
				if (fav != null) {
					explorerTos.add(fav);
				}
			}
		}
		if (closeConnection) {
			db.close();
		}

		return explorerTos;
	}

	/**
	 * Returns all {@link FavoriteNextDeparture} as list sorted by position in favorites.<br>
	 *
	 * @return A list of {@link FavoriteNextDeparture}
	 */
	public List<FavoriteNextDeparture> getFavoriteNextDepartures() {
		final SQLiteDatabase db = getReadableDatabase();
		return getFavoriteNextDepartures(db, true);
	}

	/**
	 * Builds a {@link FavoriteNextDeparture} from a query Cursor
	 *
	 * @param c a sql cursor
	 * @return an instantiated and set {@link FavoriteNextDeparture}
	 */
	private FavoriteNextDeparture getFavoriteNextDeparture(Cursor c) {
		// Get data of favorite
		final int idFav = c.getInt(c.getColumnIndex(COL_ID));
		final String type = c.getString(c.getColumnIndex(COL_POI_TYPE));
		final String label = c.getString(c.getColumnIndex(COL_NAME));
		final String stopPointId = c.getString(c.getColumnIndex(COL_STOP_POINT_ID));
		final String stopPointName = c.getString(c.getColumnIndex(COL_STOP_POINT_NAME));
		final String stopAreaId = c.getString(c.getColumnIndex(COL_STOP_AREA_ID));
		final String stopAreaName = c.getString(c.getColumnIndex(COL_STOP_AREA_NAME));
		final String lineId = c.getString(c.getColumnIndex(COL_LINE_ID));
		final String lineName = c.getString(c.getColumnIndex(COL_LINE_NAME));
		final String line = c.getString(c.getColumnIndex(COL_LINE_COLOR));
		final String destDisplay = c.getString(c.getColumnIndex(COL_DEST_DISPLAY));
		final double lat = c.getDouble(c.getColumnIndex(COL_LAT));
		final double lon = c.getDouble(c.getColumnIndex(COL_LNG));
		final String direction = c.getString(c.getColumnIndex(COL_DIRECTION));
		final String toDirectionId = c.getString(c.getColumnIndex(COL_TO_STOP_AREA_ID));
		final String toDirectionDestName = c.getString(c.getColumnIndex(COL_TO_STOP_AREA_NAME));
		final int positionInFavoriteList = c.getInt(c.getColumnIndex(COL_POSITION_IN_FAVORITES));
		final String favoriteMode = c.getString(c.getColumnIndex(COL_FAVORITE_MODE));
		final String scheduleSearchMode = c.getString(c.getColumnIndex(COL_SCHEDULE_SEARCH_MODE));

		// Set Favourites
		final FavoriteNextDeparture fav = new FavoriteNextDeparture(stopPointId, stopAreaId, lineId, destDisplay);
		fav.setName(label);
		fav.setLineMode(type);
		fav.setIdDatabase(idFav);
		fav.setLat(lat);
		fav.setLon(lon);
		fav.setStopAreaId(stopAreaId);
		fav.setStopAreaName(stopAreaName);
		fav.setStopPointName(stopPointName);
		fav.setChecked(true);
		fav.setIdDatabase(idFav);
		fav.setLineName(lineName);
		fav.setLineColor(line);
		// Rows read back are always tagged as stop-area favorites, with the stop area id as their
		// id, whatever the stored schedule search mode says.
		fav.setType("STOPAREA");
		fav.setId(stopAreaId);
		fav.setDirection(direction);
		fav.setToStopAreaId(toDirectionId);
		fav.setToStopAreaName(toDirectionDestName);
		fav.setPositionInFavorites(positionInFavoriteList);
		// An empty or null stored mode gives a null favorite type. A non-empty value that is not
		// an enum name throws IllegalArgumentException.
		fav.setFavoriteType(StringTools.isNotEmpty(favoriteMode) ? FavoriteType.valueOf(favoriteMode) : null);
		fav.setScheduleSearchMode(scheduleSearchMode);

		return fav;
	}

	/**
	 * Gets all favorite for network and transport mode.
	 *
	 * @param mode transport mode
	 * @return a list of {@link FavoriteNextDeparture}
	 */
	private List<FavoriteNextDeparture> getFavoriteNextDeparturesMode(String mode) {

		final SQLiteDatabase db = getReadableDatabase();
		List<FavoriteNextDeparture> explorerTos = new ArrayList<>();

		if (db == null) {
			return explorerTos;
		}
		// The mode is compared against the POI type column, which holds the line mode written from
		// getLineMode.
		final Cursor c = db.query(TABLE_FAVORITE_NEXT_DEPARTURES, getColumnTables(), "COL_POI_NETWORK_ID=? and COL_POI_TYPE=?", new String[]{"" + Parameters.getNetwork(context), mode}, "", null, "COL_POSITION_IN_FAVORITES ASC");
		if (c != null) {
			while (c.moveToNext()) {
				FavoriteNextDeparture fav = getFavoriteNextDeparture(c);
				if (fav != null) {
					explorerTos.add(fav);
				}
			}
		}
		db.close();

		return explorerTos;
	}

	private String[] getColumnTables(){
		return new String[]{COL_ID,
				COL_POI_NETWORK_ID, COL_POI_TYPE,
				COL_NAME,
				COL_STOP_POINT_ID,
				COL_STOP_POINT_NAME ,
				COL_STOP_AREA_ID, COL_STOP_AREA_NAME,
				COL_LINE_ID, COL_LINE_NAME, COL_LINE_COLOR, COL_DEST_DISPLAY,
				COL_LAT, COL_LNG,
				COL_DIRECTION,
				COL_TO_STOP_AREA_ID,
				COL_TO_STOP_AREA_NAME,
				COL_POSITION_IN_FAVORITES,
				COL_FAVORITE_MODE,
				COL_SCHEDULE_SEARCH_MODE};
	}

	/**
	 * Removes {@link FavoriteNextDeparture} from database.
	 *
	 * @param id database id of the favorite
	 * @return true if a favorite has been deleted
	 */
	public boolean removeFavoriteNextDeparture(String id) {
		final SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return false;
		}
		// Deletion is by database id alone, with no network filter, unlike the reads.
		final int delete = db.delete(TABLE_FAVORITE_NEXT_DEPARTURES, "_ID = ?", new String[]{id});
		db.close();

		return delete > 0;
	}

	/**
	 * Removes a {@link FavoriteNextDeparture} from database.
	 *
	 * @param fav Favori à supprimer
	 */
	public boolean removeFavoriteNextDeparture(FavoriteNextDeparture fav) {
		final SQLiteDatabase db = getWritableDatabase();
		if (db == null) {
			return false;
		}
		final int delete = db.delete(TABLE_FAVORITE_NEXT_DEPARTURES, "_ID = ?", new String[]{String.valueOf(fav.getIdDatabase())});
		db.close();

		return delete > 0;
	}

	public FavoriteNextDeparture getFavoriteNextDeparture(String id) {
		final SQLiteDatabase db = getReadableDatabase();

		final Cursor c = db.query(TABLE_FAVORITE_NEXT_DEPARTURES, getColumnTables(), "COL_POI_NETWORK_ID=? and _ID=?", new String[]{"" + Parameters.getNetwork(context), id}, "", null, "_ID ASC");
		FavoriteNextDeparture favoriteNextDeparture = null;
		if (c != null && c.moveToNext()) {
			favoriteNextDeparture = getFavoriteNextDeparture(c);
		}
		db.close();
		return favoriteNextDeparture;
	}

	/**
	 * <p>
	 * This method adds the parameters needed by bus favorites stored with stop areas,
	 * so that they are compatible with the stop point favorites management:
	 * 1) stop point id
	 * 2) id direction
	 * 3) stop point name
	 * </p>
	 */
	public void updateBusFavorites() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// This preference makes the migration run once. It is set right after the server requests
		// are sent, not when they finish, so a failed request for a line is not retried later. An
		// exception before that point leaves the flag unset, so the next call tries again.
		final boolean shouldMajFavorites = prefs.getBoolean(PREF_MAJ_BUS_FAVORITES, false);

		if(!shouldMajFavorites) {
			try {
				final List<FavoriteNextDeparture> busesFavoritesSet = getFavoriteNextDeparturesMode(Modes.BUS.getMode());

				// prepare Map of (key : lineId, value : list of favorites next departures for line)
				final Map<String, List<FavoriteNextDeparture>> favoritesByLines = new HashMap<>();
				// Favorites are grouped by line id so that each line needs only one server
				// request, whatever the number of its favorites.
				for (final FavoriteNextDeparture favoriteNextDeparture : busesFavoritesSet) {
					List<FavoriteNextDeparture> oldFavoritesNextDepartures = favoritesByLines.get(favoriteNextDeparture.getLineId());
					if (oldFavoritesNextDepartures == null) {
						oldFavoritesNextDepartures = new ArrayList<>();
						favoritesByLines.put(favoriteNextDeparture.getLineId(), oldFavoritesNextDepartures);
					}
					oldFavoritesNextDepartures.add(favoriteNextDeparture);
				}

				Set<Map.Entry<String, List<FavoriteNextDeparture>>> entry = favoritesByLines.entrySet();
				for (final Map.Entry<String, List<FavoriteNextDeparture>> integerListEntry : entry) {
					loadStops(integerListEntry.getKey(), integerListEntry.getValue());
				}
				prefs.edit().putBoolean(PREF_MAJ_BUS_FAVORITES, true).apply();
			} catch (Exception ex) {
				// Just log
				Timber.w(ex, "Update bus favorites from StopArea to StopPoint failed");
			}
		}
	}

	private void loadStops(final String lineId, final List<FavoriteNextDeparture> oldFavoriteNextDepartureList) {
		final Callback<ScheduleDirectionResponse> scheduleDirectionsCompleteCallback = new Callback<ScheduleDirectionResponse>() {
			@Override
			public void success(ScheduleDirectionResponse scheduleDirectionResponse, Response response) {
				final List<ScheduleDirection> scheduleDirectionList = scheduleDirectionResponse.getDirections();
				// An empty direction list leaves every favorite of the line unchanged.
				if (!scheduleDirectionList.isEmpty()) {
					retrieveStopPoint(scheduleDirectionList, oldFavoriteNextDepartureList);
				}
			}
			@Override
			public void failure(RetrofitError error) {
				Timber.w(error, "Can't get stop points to performMigration bus favorites next departure for lineId: " + lineId);
			}
		};

		// The request is asynchronous. Favorites are rewritten from the callback, after
		// updateBusFavorites has returned.
		Contents.get().getInstantServicev3().getLineSortedStopPointsDirections(Parameters.getNetwork(ISApp.getAppContext()),
				lineId, true,
				scheduleDirectionsCompleteCallback);
	}

	/**
	 * For each favorite in old favorite list, we will find matching stop point in retrieved list of
	 * schedules directions list from server.
	 * @param scheduleDirectionList retrieved schedules directions list
	 * @param oldFavoriteNextDepartureList old favorites list
	 */
	private void retrieveStopPoint(final List<ScheduleDirection> scheduleDirectionList, final List<FavoriteNextDeparture> oldFavoriteNextDepartureList) {
		for (final FavoriteNextDeparture favNewType : oldFavoriteNextDepartureList) {
			findStopPointFromScheduleDirection(scheduleDirectionList,favNewType,true);
		}
	}

	/**
	 * Search in retrieved schedule direction list, for a matching stop point with favorite stop point.
	 * This search could be made with or without direction of line check.
	 * @param scheduleDirectionList retrieved schedules directions list
	 * @param oldFavoriteNextDeparture old favorite item
	 * @param doSearchWithDirectionCheck if true, consider also the direction of the stop point
	 */
	private void findStopPointFromScheduleDirection(final List<ScheduleDirection> scheduleDirectionList, final FavoriteNextDeparture oldFavoriteNextDeparture, boolean doSearchWithDirectionCheck){
		boolean stopPointHasBeenFound = false;
		scheduleDirectionLoop:   for (ScheduleDirection scheduleDirection : scheduleDirectionList) { // loop 1
			for (int j = 0; j < scheduleDirection.getStopPoints().size(); j++) { // loop 2
				final StopPoint currentStopPoint = scheduleDirection.getStopPoints().get(j);
				if (doSearchWithDirectionCheck) { // look that stoppoint match with favorite stopPoint AND direction of favorite
					// The first pass needs the stop area, the stop point name and the line
					// direction to match. The first hit wins and ends the search.
					if (currentStopPoint.getStoparea().getId().equals(oldFavoriteNextDeparture.getStopAreaId()) && currentStopPoint.getName().equals(oldFavoriteNextDeparture.getStopPointName()) && oldFavoriteNextDeparture.getDirection().equals(scheduleDirection.getDirection())) {
						// find match between old favorites set and retrieved stop point
						setFavoriteNextDeparture(oldFavoriteNextDeparture, currentStopPoint, scheduleDirection);
						stopPointHasBeenFound = true;
						break scheduleDirectionLoop;
					}
				} else { // look only that stoppoint id match with favorite stopPoint
					if (currentStopPoint.getStoparea().getId().equals(oldFavoriteNextDeparture.getStopAreaId())) {
						// find a match between only the stop point, whatever the direction of line (as we select first first schedule direction in list which contains stop point)
						setFavoriteNextDeparture(oldFavoriteNextDeparture, currentStopPoint, scheduleDirection);
						stopPointHasBeenFound = true;
						break scheduleDirectionLoop;
					} else if( j==scheduleDirection.getStopPoints().size()-1 ){ // no stop point match in this direction, we stop the search for this oldFavoriteNextDeparture
						// the search for stop point will stop as the favorite next departure will still be consider as "stop area"
						break scheduleDirectionLoop;
					}
				}
			}
		}
		// The fallback runs at most once, because the recursive call passes false.
		if (!stopPointHasBeenFound && doSearchWithDirectionCheck) {
			// there is no match on directions search is retried without checking the direction
			// perhaps the favorite is reversed (for eg. metro can be given in both directions)
			findStopPointFromScheduleDirection(scheduleDirectionList, oldFavoriteNextDeparture, false);
		}
	}

	private void setFavoriteNextDeparture(FavoriteNextDeparture favoriteNextDeparture, StopPoint stopPoint, ScheduleDirection scheduleDirection) {
		// The direction and display are taken from the server direction that matched. In the
		// fallback pass this may be the reverse of the stored direction.
		favoriteNextDeparture.setStopPointId(stopPoint.getId());
		favoriteNextDeparture.setDirection(scheduleDirection.getDirection());
		favoriteNextDeparture.setDestDisplay(scheduleDirection.getDisplay());
		favoriteNextDeparture.setStopPointName(stopPoint.getName());
		favoriteNextDeparture.setScheduleSearchMode("DIRECTIONS_STOPPOINTS");
		// Each match is written at once on its own connection, which the update then closes.
		updateFavoriteNextDeparture(favoriteNextDeparture);
	}

	/**
	 * Update favorite order, shift the favorite currently at the new position
	 * @param favoriteId favorite database id to update
	 * @param oldPosition favorite  old position
	 * @param newPosition favorite new position
	 */
	public void updateFavoriteOrder(int favoriteId, int oldPosition, int newPosition) {
		final SQLiteDatabase db = getWritableDatabase();
		final String execSqlShiftTheIntermediateItems;
		String execSqlRestrictClause;
		// Both branches build the same restriction, so only the row currently at the new position
		// moves, by one step toward the old slot. For example, moving id 5 from 2 to 4 sets the
		// other row at 4 to 3. Rows between the two positions are not shifted, and the moved
		// favorite's own position is not written here.
		if (oldPosition < newPosition) {
			execSqlShiftTheIntermediateItems = COL_POSITION_IN_FAVORITES + " = " + COL_POSITION_IN_FAVORITES + " - 1";
			execSqlRestrictClause =  COL_POSITION_IN_FAVORITES + "=" + newPosition;
		} else {
			execSqlShiftTheIntermediateItems = COL_POSITION_IN_FAVORITES + " = " + COL_POSITION_IN_FAVORITES + " + 1";
			execSqlRestrictClause = COL_POSITION_IN_FAVORITES + "=" + newPosition;
		}
		// The moved favorite is excluded in case it already holds the new position.
		execSqlRestrictClause += " AND " + COL_ID + " != "+favoriteId;
		db.execSQL("UPDATE " + TABLE_FAVORITE_NEXT_DEPARTURES + " SET " + execSqlShiftTheIntermediateItems + " WHERE " +execSqlRestrictClause);
	}

}
