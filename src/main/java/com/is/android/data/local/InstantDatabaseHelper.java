/*
 * Opens the app's SQLite database at schema version 36 and hands creation and upgrades to four
 * table classes in the same order. The other methods open a writable connection, which on first
 * open runs onCreate or onUpgrade before anything is deleted.
 */
package com.is.android.data.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.is.android.data.launchnews.datasource.LaunchNewsTable;
import com.is.android.domain.poi.POI;
import com.is.android.domain.poi.recent.RecentQueriesTable;
import com.is.android.domain.trip.lastsearch.LastTripSearchTable;
import com.is.android.domain.user.datasource.UserTable;

public class InstantDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the framework call onUpgrade on existing installs with the old and
     * new values.
     */
    private static final int DATABASE_VERSION = 36;
    public static final String DATABASE_NAME = "InstantDatabase.db";


    public InstantDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LastTripSearchTable.onCreate(db);
        RecentQueriesTable.onCreate(db);
        UserTable.onCreate(db);
        LaunchNewsTable.onCreate(db);
    }

    /**
     * Deletes the rows whose dbField column equals the POI's id; the POI's mode decides which id
     * is used.
     */
    public void removeFromDatabase(String dbPath, String dbField, POI poi) {
        SQLiteDatabase db = this.getWritableDatabase();

        String idToDelete = null;

        // POI modes keyed by data id, and those keyed by position id
        switch (poi.getMode()) {
            // Modes 1 and 3 to 6 match on the data id, and modes 2 and 8 match on the position id.
            // Any other mode leaves idToDelete null, so nothing is deleted.
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
                idToDelete = poi.getData().getId();
                break;
            case 2:
            case 8:
                idToDelete = poi.getData().getPositionId();
                break;
        }

        //Remove from database
        if (idToDelete != null) {
            // The id is bound as an argument, while dbPath and dbField go into the SQL exactly as
            // given.
            db.delete(dbPath, dbField + "=?", new String[]{idToDelete});
        }
    }

    public void deleteUserDatabase() {
        UserTable.onDelete(this.getWritableDatabase());
    }

    public void deleteLaunchNewsDatabase() {
        LaunchNewsTable.onDelete(this.getWritableDatabase());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LastTripSearchTable.onUpgrade(db, oldVersion, newVersion);
        RecentQueriesTable.onUpgrade(db, oldVersion, newVersion);
        UserTable.onUpgrade(db, oldVersion, newVersion);
        LaunchNewsTable.onUpgrade(db, oldVersion, newVersion);
    }
}
