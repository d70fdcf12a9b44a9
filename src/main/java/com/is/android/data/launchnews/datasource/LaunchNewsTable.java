/*
 * Defines the one-column launch news table, where a text primary key holds the ids of news already
 * stored. It provides create, clear and upgrade steps for the database helper to call.
 */
package com.is.android.data.launchnews.datasource;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.is.android.domain.user.datasource.UserTable;

public class LaunchNewsTable {
    public static final String TABLE_LAUNCH_NEWS = "launchnewstable";
    public static final String _ID = "_ID";

    // Database creation SQL statement
    private static final String TABLE_CREATE = "create table " + TABLE_LAUNCH_NEWS + "("
            + _ID + " text primary key "
            + ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(TABLE_CREATE);
    }

    public static void onDelete(SQLiteDatabase database) {
        // Removes every row but keeps the table.
        database.execSQL("DELETE FROM " + TABLE_LAUNCH_NEWS);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(UserTable.class.getName(),
                "Upgrading database for " + TABLE_LAUNCH_NEWS + " from version "
                        + oldVersion + " to " + newVersion
                        + ", which will destroy all old data");
        // The table is created only when upgrading from version 30 or below. On later upgrades
        // nothing runs, so stored ids stay.
        if (oldVersion <= 30) {
            // c'était à la version 31 que cette table a été ajoutée
            onCreate(database);
        }
    }

}
