/*
 * Stores favorite destinations in a local SQLite table, one row per favorite, and reads them back
 * only for the network returned by Parameters.getNetwork. Writes flatten a FavoriteDestination
 * into columns through setContentValues, which chooses the POI fields to keep by POI mode. Reads
 * rebuild a StopArea, SearchPlace or plain Place from a cursor row in getFavorite. List order
 * comes from a sort column, kept in step by the two updateFavoriteSortID methods and by a static
 * counter that getFavorites refreshes and inserts consume.
 */
package com.is.android.domain.favorites.place.datasource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.NonNull;

import com.is.android.Parameters;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.SearchPlace;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.favorites.repository.local.db.entity.FavoritePlace;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FavoriteDestinationDatabase extends SQLiteOpenHelper {
	private final Context context;
	/**
	 * Shared by all instances: getFavorites sets it to the highest sort position loaded, and
	 * setContentValues increments it for each new favorite with a negative sortId. Before any load
	 * it is 1, so the first such insert gets 2.
	 */
	private static int LAST_SORTID = 1;
	private static final String DATABASE_NAME = "FavoritesDest.db";
	private static final int DATABASE_VERSION = 11;
	private static final String TABLE_HISTORY = "favoritesdest";
	private static final String COL_ID = "_ID";
	private static final String COL_SORT_ID = "COL_SORT_ID";
	private static final String COL_POI_ID = "COL_POI_ID";
	private static final String COL_NETWORK_ID = "COL_POI_NETWORK_ID";
	private static final String COL_TYPE = "COL_POI_TYPE";
	private static final String COL_NAME = "COL_POI_NAME";
	private static final String COL_POS = "COL_POI_POS";
	private static final String COL_LAT = "COL_LAT";
	private static final String COL_LNG = "COL_LNG";
	private static final String COL_NAME_FAV = "COL_POI_NAME_FAV";
	private static final String COL_ICON_ID = "COL_ICON_ID";
	private static final String COL_TYPE_EXT = "COL_TYPE_EXT";

	/**
	 * Adds the sort column to tables created before version 10; existing rows get 0.
	 */
	private static final String DATABASE_ALTER_HISTORY_10 = "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_SORT_ID + " INTEGER DEFAULT 0;";

	/**
	 * Position text, external type and coordinates may be null; every other column is required, so
	 * an insert lacking any of them fails.
	 */
	private static final String TABLE_CREATE = "create table "
			+ TABLE_HISTORY
			+ "("
			+ COL_ID
			+ " integer primary key autoincrement, "
			+ COL_SORT_ID
			+ " integer not null, "
			+ COL_POI_ID
			+ " text not null, "
			+ COL_NETWORK_ID
			+ " text not null, "
			+ COL_TYPE
			+ " text not null,"
			+ COL_POS
			+ " text,"
			+ COL_TYPE_EXT
			+ " text,"
			+ COL_NAME
			+ " text not null,"
			+ COL_LAT
			+ " real,"
			+ COL_LNG
			+ " real,"
			+ COL_NAME_FAV
			+ " text not null, "
			+ COL_ICON_ID
			+ " text not null"
			+ ");";

	public FavoriteDestinationDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}

	/**
	 * Only the sort column needs a migration: upgrading from 9 runs the ALTER, while upgrading
	 * from 10 to 11 changes nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 10) {
			db.execSQL(DATABASE_ALTER_HISTORY_10);
		}
	}

	public boolean addFavorite(FavoriteDestination favorite) {
		SQLiteDatabase database = this.getWritableDatabase();
		if (database == null) {
			return false;
		} else {
			try {

				ContentValues contentValues = setContentValues(favorite);
				// Modes outside the switch in setContentValues never put a POI id, so they are
				// refused here instead of being sent to insert.
				if (contentValues.containsKey(COL_POI_ID) && contentValues.containsKey(COL_NAME_FAV)) {
					// insert reports constraint failures, such as a null required value, as -1
					// rather than throwing.
					if (database.insert(TABLE_HISTORY, null, contentValues) == -1) {
						Timber.w("Insert addFavorite error");
						return false;
					} else {
						return true;
					}
				} else {
					return false;
				}

			} catch (Exception e) {
				Timber.d(e);
				return false;
			}
		}
	}

	public List<FavoriteDestination> getFavorites() {
		List<FavoriteDestination> favoritesList = new ArrayList<>();
		try {
			SQLiteDatabase database = this.getReadableDatabase();
			if (database == null) {
				return favoritesList;
			}
			// Only rows of the current network, ordered by sort position ascending; the network
			// value is bound as text.
			Cursor cursor = database.query(TABLE_HISTORY, getColumnTables(), COL_NETWORK_ID + "=?", new String[] { "" + Parameters.getNetwork(context) }, "", null, COL_SORT_ID + " ASC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					favoritesList.add(getFavorite(cursor));
				}
			}
			// Keeps the shared counter at the last, highest sort position so new favorites go
			// after it: for positions 0, 3 and 5 it becomes 5, and the next insert with a negative
			// sortId gets 6.
			if ( ! favoritesList.isEmpty()) {
				LAST_SORTID = favoritesList.get(favoritesList.size() - 1).getSortId();
			}
		} catch (Exception e) {
			Timber.d(e);
		}
		return favoritesList;
	}

	/**
	 * Puts name, icon, sort position and POI name, then setContentValues fills the remaining
	 * columns. Because a map is passed in, the sort position is kept as given, even when negative.
	 * The row is chosen by the POI's database id.
	 */
	int updateFavorite(FavoriteDestination favorite) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_NAME_FAV, favorite.getFavoriteName());
		contentValues.put(COL_ICON_ID, favorite.getIconFavId().name());
		contentValues.put(COL_SORT_ID, favorite.getSortId());
		contentValues.put(COL_NAME, favorite.getData().getName());
		int i = database.update(TABLE_HISTORY, setContentValues(contentValues, favorite), COL_ID + "=" + favorite.getIdDatabase(), null);
		database.close();
		return i;
	}

	/**
	 * Returns the number of rows removed, 0 when no row has that id, or -1 when no database is
	 * available.
	 */
	int deleteFavorite(FavoriteDestination favorite) {
		SQLiteDatabase database = this.getWritableDatabase();
		if (database == null) {
			return -1;
		} else {
			int i = database.delete(TABLE_HISTORY, COL_ID + " = ?", new String[] { String.valueOf(favorite.getIdDatabase()) });
			database.close();
			return i;
		}
	}

	/**
	 * Same as above, but keyed by the row id given as a string and bound as a query argument.
	 */
	int deleteFavorite(String idFavorite) {
		SQLiteDatabase database = this.getWritableDatabase();
		if (database == null) {
			return -1;
		} else {
			int i = database.delete(TABLE_HISTORY, COL_ID + " = ?", new String[] { idFavorite });
			database.close();
			return i;
		}
	}

	@NonNull
	private FavoriteDestination getFavorite(Cursor cursor) {
		// The mode is stored through a text column, so it is read back as a string and parsed.
		int type = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COL_TYPE)));

		FavoriteDestination favoriteDestination = new FavoriteDestination();
		String id = cursor.getString(cursor.getColumnIndex(COL_POI_ID));
		int sortId = Integer.parseInt(cursor.getString(cursor.getColumnIndex(COL_SORT_ID)));
		String name = cursor.getString(cursor.getColumnIndex(COL_NAME));
		String favoritename = cursor.getString(cursor.getColumnIndex(COL_NAME_FAV));
		FavoritePlace.Icon icon;
		icon = FavoritePlace.Icon.UNSET;
		String stringIcon = cursor.getString(cursor.getColumnIndex(COL_ICON_ID));
		// Newer rows store the enum name. If the text is a number matching no ordinal, the icon
		// stays UNSET; text that is neither a name nor a number makes parseInt throw out of this
		// method.
		try {
			icon = FavoritePlace.Icon.valueOf(stringIcon);
		} catch (Exception e) { // older rows store the icon as its ordinal
			int iconInteger = Integer.parseInt(stringIcon);
			for (FavoritePlace.Icon iconValue : FavoritePlace.Icon.values()) {
				if (iconValue.ordinal() == iconInteger) {
					icon = iconValue;
					break;
				}
			}
		}
		int idDatabase = cursor.getInt(cursor.getColumnIndex(COL_ID));
		String posId = cursor.getString(cursor.getColumnIndex(COL_POS));
		String typeExt = cursor.getString(cursor.getColumnIndex(COL_TYPE_EXT));
		double lat = cursor.getDouble(cursor.getColumnIndex(COL_LAT));
		double lon = cursor.getDouble(cursor.getColumnIndex(COL_LNG));

		switch (type) {
			case POIMode.STOP_AREA:
				StopArea stop = new StopArea();
				stop.setId(id);
				stop.setName(name);
				stop.setLon(lon);
				stop.setLat(lat);
				favoriteDestination.setData(stop);
				break;
			case POIMode.EXT:
				SearchPlace place = new SearchPlace();
				// The position column holds two comma-separated numbers read as latitude then
				// longitude, so "45.19,5.72" gives lat 45.19 and lon 5.72.
				String[] location = posId.split(",");
				try {
					place.setLat(Double.parseDouble(location[0]));
					place.setLon(Double.parseDouble(location[1]));
				} catch (NumberFormatException e) {
					Timber.wtf("FavoriteDestination with id " + id + "\n" + "with name " + name + "\n" + "with lat " + lat + "\n" + "with lon " + lon);
					// Falls back to the coordinate columns only when both differ from zero by more
					// than 1e-7; otherwise the place's coordinates are left unset.
					if (Math.abs(lat - 0.0) > 0.0000001f && Math.abs(lon - 0.0) > 0.0000001f) {
						place.setLat(lat);
						place.setLon(lon);
					}
				}
				place.setId(id);
				place.setName(name);
				place.setOriginExtId(id);
				place.setType(typeExt);
				favoriteDestination.setData(place);
				break;
			// Address and every mode other than stop area and external are rebuilt as a plain
			// Place.
			default:
				Place otherPlace = new Place();
				otherPlace.setId(id);
				otherPlace.setLat(lat);
				otherPlace.setLon(lon);
				otherPlace.setName(name);
				favoriteDestination.setData(otherPlace);
				break;
		}
		favoriteDestination.setFavoriteName(favoritename);
		favoriteDestination.setIconFavId(icon);
		// Restores the stored mode, replacing the address mode set by the no-argument constructor.
		favoriteDestination.setMode(type);
		favoriteDestination.setIdDatabase(idDatabase);
		favoriteDestination.setSortId(sortId);
		return favoriteDestination;
	}

	/**
	 * Loads the whole current-network list, which also refreshes the shared sort counter. A null
	 * name matches any favorite with the icon, so isExist(null, HOME) is true if any HOME favorite
	 * exists.
	 */
	public boolean isExist(String name, FavoritePlace.Icon icon) {
		for (FavoriteDestination favorite : getFavorites()) {
			if (name == null) {
				if (favorite.getIconFavId() == icon) {
					return true;
				}
			} else if (favorite.getIconFavId() == icon && favorite.getFavoriteName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like the name check above, but skips the row with idDatabase, so a favorite being edited
	 * does not collide with itself.
	 */
	public boolean isExist(int idDatabase, String name, FavoritePlace.Icon icon) {
		for (FavoriteDestination favorite : getFavorites()) {
			if (favorite.getIconFavId() == icon && favorite.getFavoriteName().equals(name) && favorite.getIdDatabase() != idDatabase) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Column order is free, since getFavorite looks each column up by name.
	 */
	private String[] getColumnTables() {
		return new String[] { COL_ID, COL_SORT_ID, COL_NETWORK_ID, COL_NAME_FAV, COL_ICON_ID, COL_POI_ID, COL_NAME, COL_TYPE, COL_POS, COL_LAT, COL_LNG, COL_TYPE_EXT };
	}

	private ContentValues setContentValues(FavoriteDestination favorite) {
		return setContentValues(null, favorite);
	}

	/**
	 * With no map given, a new map is made and the sort position is assigned; with a map, the
	 * caller's map is filled in and its sort position is left untouched.
	 */
	private ContentValues setContentValues(ContentValues contentValues, FavoriteDestination favorite) {
		ContentValues values = new ContentValues();
		if (contentValues == null) {

			// A negative sortId means not yet placed: it takes the next counter value, one past
			// the last position loaded by getFavorites.
			if (favorite.getSortId() < 0) {
				LAST_SORTID++;
				values.put(COL_SORT_ID, LAST_SORTID);
			} else {
				values.put(COL_SORT_ID, favorite.getSortId());
			}
			contentValues = values;
		}

		contentValues.put(COL_NETWORK_ID, Parameters.getNetwork(context));
		contentValues.put(COL_NAME_FAV, favorite.getFavoriteName());
		contentValues.put(COL_ICON_ID, favorite.getIconFavId().name());
		contentValues.put(COL_TYPE, favorite.getMode());

		// Decides what the POI id column holds: the data id for stop-like modes, the position id
		// for addresses and external places. Other modes leave it unset, which addFavorite
		// rejects.
		switch (favorite.getMode()) {
			case POIMode.STOP_AREA:
			case POIMode.BIKES:
			case POIMode.PARK_AND_RIDE:
			case POIMode.PARKS:
			case POIMode.CAR_SHARING:
			case POIMode.EVENT: {
				contentValues.put(COL_POI_ID, favorite.getData().getId());
				contentValues.put(COL_NAME, favorite.getData().getName());
				contentValues.put(COL_TYPE, favorite.getMode());
				break;
			}
			case POIMode.ADDRESS: {
				contentValues.put(COL_POI_ID, favorite.getData().getPositionId());
				contentValues.put(COL_NAME, favorite.getData().getName());
				contentValues.put(COL_TYPE, POIMode.ADDRESS);
				break;
			}
			case POIMode.EXT: {
				contentValues.put(COL_POI_ID, favorite.getData().getPositionId());
				contentValues.put(COL_NAME, favorite.getData().getName());
				contentValues.put(COL_TYPE_EXT, favorite.getData().getType());
				// This position-form id is what getFavorite later splits at the comma into
				// latitude and longitude.
				contentValues.put(COL_POS, favorite.getData().getPositionId(true));
				break;
			}
			default:
				break;
		}
		// Coordinates are written for every mode, so getData() must be non-null whatever the mode.
		contentValues.put(COL_LAT, favorite.getData().getLat());
		contentValues.put(COL_LNG, favorite.getData().getLon());
		return contentValues;
	}

	FavoriteDestination getFavoriteByNameAndIcon(String name, FavoritePlace.Icon icon) {
		SQLiteDatabase database = this.getReadableDatabase();
		if (database == null) {
			return null;
		}
		// The icon is bound in its string form, so a match depends on that form equalling the text
		// stored for the row. The first row by sort position is returned, or null when none match.
		Cursor cursor = database.query(TABLE_HISTORY, getColumnTables(), COL_NETWORK_ID + "=? and " + COL_NAME_FAV + "=? and " + COL_ICON_ID + "=?", new String[] { "" + Parameters.getNetwork(context), name, "" + icon }, "", null, COL_SORT_ID + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				return getFavorite(cursor);
			}
		}
		return null;
	}

	public FavoriteDestination getFavoriteByIcon(FavoritePlace.Icon icon) {
		SQLiteDatabase database = this.getReadableDatabase();
		if (database == null) {
			return null;
		}
		// Returns the first favorite of the current network with this icon, lowest sort position
		// first, or null when there is none.
		Cursor cursor = database.query(TABLE_HISTORY, getColumnTables(), COL_NETWORK_ID + "=? and " + COL_ICON_ID + "=?", new String[] { "" + Parameters.getNetwork(context), "" + icon }, "", null, COL_SORT_ID + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				return getFavorite(cursor);
			}
		}
		return null;
	}

	/**
	 * Shifts the rows between the old and new positions by one to make room for the moved row,
	 * whose own position is set by the other overload. Moving from 5 to 2 raises positions 2 to 4
	 * to 3 to 5; moving from 2 to 5 lowers positions 3 to 5 to 2 to 4.
	 */
	public void updateFavoriteSortID(int idDatabase, int lastIndex, int newIndex) {
		SQLiteDatabase database = this.getWritableDatabase();
		String operator;
		String condition;
		if (newIndex < lastIndex) {
			operator = COL_SORT_ID + " = " + COL_SORT_ID + " + 1";
			condition = COL_SORT_ID + ">=" + newIndex + " AND " + COL_SORT_ID + " < " + lastIndex;
		} else {
			operator = COL_SORT_ID + " = " + COL_SORT_ID + " - 1";
			condition = COL_SORT_ID + "<=" + newIndex + " AND " + COL_SORT_ID + " > " + lastIndex;
		}
		condition += " AND " + COL_ID + " != " + idDatabase;
		database.execSQL("UPDATE " + TABLE_HISTORY + " SET " + operator + " WHERE " + condition);
	}

	/**
	 * Sets one row's sort position directly, finding the row by database id.
	 */
	public void updateFavoriteSortID(Integer newSortID, int idBDD) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(COL_SORT_ID, newSortID);
		int i = database.update(TABLE_HISTORY, contentValues, COL_ID + "=" + idBDD, null);
		Timber.i("update row affected " + i);
	}

	public FavoriteDestination getFavoriteById(int favoriteId) {
		SQLiteDatabase database = this.getReadableDatabase();
		if (database == null) {
			return null;
		}
		// Also filtered by network, so an id belonging to another network's row returns null.
		Cursor cursor = database.query(TABLE_HISTORY, getColumnTables(), COL_NETWORK_ID + "=? and " + COL_ID + "=?", new String[] { "" + Parameters.getNetwork(context), "" + favoriteId }, "", null, COL_SORT_ID + " ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				return getFavorite(cursor);
			}
		}
		return null;
	}
}
