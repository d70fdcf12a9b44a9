/*
 * Defines the schema of the recent-query history table: the column names shared with the manager,
 * the create statement and the upgrade steps. onCreate builds the current layout in one statement,
 * and onUpgrade adds, in order, the columns that came after the first layout.
 */
package com.is.android.domain.poi.recent;

import android.database.sqlite.SQLiteDatabase;

public class RecentQueriesTable {

    public static final String TABLE_HISTORY = "historycompletiontable";
    public static final String COL_POI_ID = "COL_POI_ID";
    public static final String COL_ID = "_ID";
    public static final String COL_NAME = "COL_POI_NAME";
    public static final String COL_CITY = "COL_POI_CITY";
    public static final String COL_POST_CODE = "COL_POI_POST_CODE";
    public static final String COL_NETWORK_ID = "COL_POI_NETWORK_ID";
    public static final String COL_TYPE = "COL_POI_TYPE";
    public static final String COL_EXTTYPE = "COL_EXTTYPE";
    /**
     * Column names here must match the COL_ constants. The NOT NULL constraints on POI id,
     * network, type, name and city make an insert that lacks any of them fail.
     */
    private static final String TABLE_CREATE = "create table historycompletiontable(_ID integer primary key autoincrement, COL_POI_ID text not null, COL_POI_NETWORK_ID text not null, COL_POI_TYPE text not null,COL_EXTTYPE text,COL_POI_NAME text not null,COL_POI_CITY text not null,COL_POI_LAT real,COL_POI_LNG real,COL_POI_MODES text,COL_POI_POST_CODE text);";
    public static final String COL_LAT = "COL_POI_LAT";
    public static final String COL_LNG = "COL_POI_LNG";
    public static final String COL_MODES = "COL_POI_MODES";

    private static final String DATABASE_ALTER_HISTORY_23 = "ALTER TABLE historycompletiontable ADD COLUMN COL_POI_CITY TEXT ;";
    private static final String DATABASE_ALTER_HISTORY_30 = "ALTER TABLE historycompletiontable ADD COLUMN COL_POI_MODES TEXT ;";
    private static final String DATABASE_ALTER_HISTORY_35 = "ALTER TABLE historycompletiontable ADD COLUMN COL_POI_POST_CODE TEXT ;";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
    }

    /**
     * Steps run cumulatively based on oldVersion: upgrading from 28 runs only the 30 and 35 steps,
     * and from 35 or later runs none. A table built by onCreate already has all three columns, and
     * ALTER TABLE fails on a duplicate column.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 23) {
            database.execSQL(RecentQueriesTable.DATABASE_ALTER_HISTORY_23);
        }

        if (oldVersion < 30) {
            database.execSQL(RecentQueriesTable.DATABASE_ALTER_HISTORY_30);
        }

        if (oldVersion < 35) {
            database.execSQL(RecentQueriesTable.DATABASE_ALTER_HISTORY_35);
        }
    }
}
