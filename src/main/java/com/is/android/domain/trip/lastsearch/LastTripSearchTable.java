/*
 * Defines the SQLite table that stores past trip searches, and the steps that bring an older
 * on-device table up to the current layout. onCreate builds the table in one statement for a fresh
 * database. onUpgrade runs guarded migrations keyed only on the previous version; its blocks are
 * cumulative and run in ascending order, so a database several versions behind receives every
 * later step in one call. Every statement is built from the shared column-name constants.
 */
package com.is.android.domain.trip.lastsearch;

import android.database.sqlite.SQLiteDatabase;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Database table definition of the last trip search
 */
public class LastTripSearchTable {

    /**
     * Every SQL string below is concatenated from this value when the class initialises, so
     * assigning it a new value later does not change those strings.
     */
    public static String TABLE_HISTORY = "historytrip";
    /**
     * This name exists only between the copy and the rename in the version-34 step; after the
     * rename no table carries it.
     */
    public static String TABLE_HISTORY_BACKUP = "historytrip_backup";
    public static final String COL_ID = "_ID";
    public static final String COL_ID_FROM = "COL_ID_FROM";
    public static final String COL_TRIP_NETWORK = "COL_TRIP_NETWORK";
    public static final String COL_FROM_NAME = "COL_FROM_NAME";
    public static final String COL_FROM_LAT = "COL_FROM_LAT";
    public static final String COL_FROM_LNG = "COL_FROM_LNG";
    public static final String COL_FROM_EXTID = "COL_FROM_EXTID";
    public static final String COL_FROM_EXT_TYPE = "COL_FROM_EXT_TYPE";
    public static final String COL_FROM_TYPE = "COL_FROM_TYPE";
    public static final String COL_FROM_CITY = "COL_FROM_CITY";
    public static final String COL_ID_TO = "COL_ID_TO";
    public static final String COL_TO_EXTID = "COL_TO_EXTID";
    public static final String COL_TO_EXT_TYPE = "COL_TO_EXT_TYPE";
    /**
     * The stored column name is COLTO_NAME, without the underscore the other names use, and
     * existing tables carry this exact string, so changing the value changes which column is
     * addressed.
     */
    public static final String COL_TO_NAME = "COLTO_NAME";
    public static final String COL_TO_LAT = "COL_TO_LAT";
    public static final String COL_TO_LNG = "COL_TO_LNG";
    public static final String COL_TO_TYPE = "COL_TO_TYPE";
    public static final String COL_TO_CITY = "COL_TO_CITY";
    public static final String COL_VIA_EXTID = "COL_VIA_EXTID";
    public static final String COL_ID_VIA = "COL_ID_VIA";
    public static final String COL_VIA_EXT_TYPE = "COL_VIA_EXT_TYPE";
    public static final String COL_VIA_NAME = "COL_VIA_NAME";
    public static final String COL_VIA_LAT = "COL_VIA_LAT";
    public static final String COL_VIA_LNG = "COL_VIA_LNG";
    public static final String COL_VIA_TYPE = "COL_VIA_TYPE";
    public static final String COL_VIA_CITY = "COL_VIA_CITY";
    public static final String COL_WALK_SPEED = "COL_WALK_SPEED";
    public static final String COL_BIKE_SPEED = "COL_BIKE_SPEED";
    public static final String COL_ACCESSIBILITY_DISPLAY = "COL_ACCESSIBILITY_DISPLAY";
    public static final String COL_WHEEL_CHAIR_BOARDING = "COL_WHEEL_CHAIR_BOARDING";
    public static final String COL_TRANSPORT_MODES = "COL_TRANSPORT_MODES";

    /**
     * Date, hour and trip type are added by migrations, like transport modes, but are absent from
     * NEW_COLUMNS and from the create statement, so the rebuild for versions up to 34 does not
     * keep them.
     */
    public static final String COL_DATE = "COL_DATE";
    public static final String COL_HOUR = "COL_HOUR";
    public static final String COL_TRIP_TYPE = "COL_TRIP_TYPE";
    /**
     * Avoid-tolls and criterion are the only columns the create statement declares beyond
     * NEW_COLUMNS; the version-36 step adds them after the rebuild, so a table upgraded from 34 or
     * earlier ends with the same columns as a fresh one.
     */
    public static final String COL_AVOID_TOLLS = "COL_AVOID_TOLLS";
    public static final String COL_CRITERION = "COL_CRITERION";

    public static final String ARRIVAL = "ARRIVAL";
    public static final String DEPARTURE = "DEPARTURE";
    public static final String GONOW = "GONOW";

    public static final String ONEDAY = "ONEDAY";

    /**
     * Source retention means the compiler discards this annotation, so it has no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TripType {}


    /**
     * Lists the 30 columns kept by the rebuild, in create-statement order. Each one must already
     * exist when the copy runs, which the below-27 and below-28 steps ensure for older tables.
     */
    private static final String NEW_COLUMNS = COL_ID + "," + COL_ID_FROM + "," + COL_TRIP_NETWORK + "," + COL_FROM_NAME + "," + COL_FROM_LAT + "," + COL_FROM_LNG + "," + COL_FROM_EXTID + "," + COL_FROM_EXT_TYPE + "," + COL_FROM_TYPE + "," + COL_FROM_CITY + "," + COL_ID_TO + "," + COL_TO_EXTID + "," + COL_TO_EXT_TYPE + "," + COL_TO_NAME + "," + COL_TO_LAT + "," + COL_TO_LNG + "," + COL_TO_TYPE + "," + COL_TO_CITY +
            "," + COL_ID_VIA + "," + COL_VIA_EXTID + "," + COL_VIA_EXT_TYPE + "," + COL_VIA_NAME + "," + COL_VIA_LAT + "," + COL_VIA_LNG + "," + COL_VIA_TYPE + "," + COL_VIA_CITY + "," + COL_WALK_SPEED + "," + COL_BIKE_SPEED + "," + COL_ACCESSIBILITY_DISPLAY + "," + COL_WHEEL_CHAIR_BOARDING;


    // Database creation sql statement
    private static final String TABLE_CREATE =
            "create table " + TABLE_HISTORY + "(" +
                    COL_ID + " integer primary key autoincrement, " +
                    COL_ID_FROM + " text, " +
                    COL_TRIP_NETWORK + " text not null, " +
                    COL_FROM_NAME + " text not null," +
                    COL_FROM_LAT + " real," +
                    COL_FROM_LNG + " real," +
                    COL_FROM_EXTID + " text," +
                    COL_FROM_EXT_TYPE + " text," +
                    COL_FROM_TYPE + " text not null, " +
                    COL_FROM_CITY + " text, " +
                    COL_ID_TO + " text, " +
                    COL_TO_EXTID + " text , " +
                    COL_TO_EXT_TYPE + " text," +
                    COL_TO_NAME + " text not null," +
                    COL_TO_LAT + " real," +
                    COL_TO_LNG + " real," +
                    COL_TO_TYPE + " text not null," +
                    COL_TO_CITY + " text, " +
                    COL_ID_VIA + " text, " +
                    COL_VIA_EXTID + " text, " +
                    COL_VIA_EXT_TYPE + " text," +
                    COL_VIA_NAME + " text," +
                    COL_VIA_LAT + " real," +
                    COL_VIA_LNG + " real," +
                    COL_VIA_TYPE + " text," +
                    COL_VIA_CITY + " text, " +
                    COL_WALK_SPEED + " integer," +
                    COL_BIKE_SPEED + " integer," +
                    COL_ACCESSIBILITY_DISPLAY + " integer," +
                    COL_WHEEL_CHAIR_BOARDING + " integer," +
                    COL_AVOID_TOLLS + " integer," +
                    COL_CRITERION + " text" +
                    ");";

    /**
     * Each ALTER adds one column with no default, so SQLite leaves it NULL in rows that already
     * exist.
     */
    private static final String DATABASE_ALTER_HISTORY_24_1 = "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_TRIP_TYPE + " text" + ";";
    private static final String DATABASE_ALTER_HISTORY_24_2 = "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_HOUR + " text" + ";";
    private static final String DATABASE_ALTER_HISTORY_32_1 = "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_DATE + " text" + ";";
    /**
     * Copies the rows, but only the NEW_COLUMNS columns, into the backup table; any other column
     * is lost once the old table is dropped.
     */
    private static final String DATABASE_ALTER_HISTORY_34_1 = "CREATE TABLE "+ TABLE_HISTORY_BACKUP +" AS SELECT "+ NEW_COLUMNS + " FROM " + TABLE_HISTORY;
    private static final String DATABASE_ALTER_HISTORY_36_1 = "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_AVOID_TOLLS + " integer" + ";";
    private static final String DATABASE_ALTER_HISTORY_36_2 = "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_CRITERION + " text" + ";";

    /**
     * Applied when the old version is below 27; it adds city fields for both ends and the full set
     * of via fields.
     */
    private static final String[] DATABASE_ALTER_HISTORY_26_ARRAY_1 = {
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_FROM_CITY + " text" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_TO_CITY + " text" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_ID_VIA + " text" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_EXTID + " text" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_EXT_TYPE + " text" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_NAME + " text" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_LAT + " text" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_LNG + " text" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_TYPE + " text" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_VIA_CITY + " text" + ";",
    };

    /**
     * Entries are kept as separate strings because execSQL runs a single statement per call.
     */
    private static final String[] DATABASE_ALTER_HISTORY_28_ARRAY_1 = {
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_WALK_SPEED + " integer" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_BIKE_SPEED + " integer" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_ACCESSIBILITY_DISPLAY + " integer" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_WHEEL_CHAIR_BOARDING + " integer" + ";",
            "ALTER TABLE " + TABLE_HISTORY + " ADD COLUMN " + COL_TRANSPORT_MODES + " text" + ";"
    };

    /**
     * The create statement gives an autoincrementing primary key and requires network, both names
     * and both types to be non-null.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
    }

    /**
     * Only oldVersion is consulted. Starting from 30, for example, the date column is added, the
     * table is rebuilt from NEW_COLUMNS, and then avoid-tolls and criterion are added; 35 or 36
     * runs only the last block, and 37 or above runs none.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The bound is inclusive, so a database at version 24 still receives these two columns.
        if (oldVersion <= 24) {
            database.execSQL(DATABASE_ALTER_HISTORY_24_1);
            database.execSQL(DATABASE_ALTER_HISTORY_24_2);
        }
        if (oldVersion < 27) {
            for (String request : DATABASE_ALTER_HISTORY_26_ARRAY_1) {
                database.execSQL(request);
            }
        }
        if (oldVersion < 28) {
            for (String request : DATABASE_ALTER_HISTORY_28_ARRAY_1) {
                database.execSQL(request);
            }
        }
        if (oldVersion < 32) {
            database.execSQL(DATABASE_ALTER_HISTORY_32_1);
        }
        if (oldVersion <= 34) { //get rid of columns supported in old versions without data lose
            // The order is required: copy first, drop the original, then rename the copy; dropping
            // first would lose every row.
            database.execSQL(DATABASE_ALTER_HISTORY_34_1);
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
            database.execSQL("ALTER TABLE " + TABLE_HISTORY_BACKUP + " RENAME TO " + TABLE_HISTORY);
        }
        // Runs after the rebuild in the same call, so the two columns added here survive it.
        if(oldVersion <= 36) {
            database.execSQL(DATABASE_ALTER_HISTORY_36_1);
            database.execSQL(DATABASE_ALTER_HISTORY_36_2);
        }
    }
}
