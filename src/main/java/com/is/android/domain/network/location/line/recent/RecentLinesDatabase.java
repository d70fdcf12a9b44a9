/*
 * Keeps a history of transit lines in one SQLite table through SQLiteOpenHelper, with one row per
 * saved line holding its names, colors, subnetwork, schedule search mode and favorite type.
 * addLine flattens a Line into ContentValues and inserts it. getRecentLines reads every row,
 * newest first, and rebuilds Line objects. checkIfExists and removeLine match rows by line id
 * alone. Each public method gets its own database handle and closes it once the query or write has
 * run.
 */
package com.is.android.domain.network.location.line.recent;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calberio.data.transport.Modes;
import com.is.android.domain.network.location.line.Line;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class RecentLinesDatabase extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "BusLineHistory.db";
    public static final String TABLE_HISTORY = "buslinehistory";
    /**
     * Any change to this value makes SQLiteOpenHelper call onUpgrade on the next open, and
     * onUpgrade discards every stored row.
     */
    private static final int DATABASE_VERSION = 14;
    public static final String COL_ID = "_ID";
    public static final String COL_LINE_ID = "LINE_ID";
    public static final String COL_LINE_NAME = "LINE_NAME";
    public static final String COL_LINE_COLOR = "LINE_COLOR";
    public static final String COL_LINE_TEXT_COLOR = "LINE_TEXT_COLOR";
    public static final String COL_LINE_SUBNETWORK_NAME = "LINE_SUBNETWORK_NAME";
    public static final String COL_LINE_SNAME = "LINE_SNAME";
    public static final String COL_SCHEDULE_SEARCH_MODE = "LINE_SCHEDULE_SEARCH_MODE";
    public static final String COL_FAV_TYPE = "LINE_FAV_TYPE";

    /**
     * Only LINE_ID is declared not null, and nothing in the table makes it unique, so keeping one
     * row per line is left to callers such as RecentLinesManager.
     */
    private static final String TABLE_CREATE =
            "create table " + TABLE_HISTORY + "(" +
                    COL_ID + " integer primary key autoincrement, " +
                    COL_LINE_ID + " text not null," +
                    COL_LINE_NAME + " text," +
                    COL_LINE_SNAME + " text," +
                    COL_LINE_COLOR + " text," +
                    COL_LINE_TEXT_COLOR + " text," +
                    COL_LINE_SUBNETWORK_NAME + " text," +
                    COL_SCHEDULE_SEARCH_MODE + " text," +
                    COL_FAV_TYPE + " text" +
                    ");";


    private Context context;


    public RecentLinesDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The upgrade ignores oldVersion and newVersion: every upgrade drops the table and
        // recreates it empty, so the saved history does not survive it.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(sqLiteDatabase);
    }

    public boolean addLine(Line line) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return false;
        }
        // The guard below needs eight keys, which is every column except the autoincrement _ID,
        // and setContentValues puts each of them.
        ContentValues values = setContentValues(line);

        if (!(values.containsKey(COL_LINE_ID) &&
                values.containsKey(COL_LINE_NAME) &&
                values.containsKey(COL_LINE_SNAME) &&
                values.containsKey(COL_LINE_COLOR) &&
                values.containsKey(COL_LINE_TEXT_COLOR) &&
                values.containsKey(COL_LINE_SUBNETWORK_NAME) &&
                values.containsKey(COL_SCHEDULE_SEARCH_MODE) &&
                values.containsKey(COL_FAV_TYPE))) {
            return false;
        }

        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for example
        // when a null line id breaks the not null constraint.
        long result = db.insert(TABLE_HISTORY, null, values);
        if (result == -1) {
            Timber.w("Insert Error");
            db.close();
            return false;
        } else {
            db.close();
            return true;
        }
    }

    /**
     * Maps Line getters to columns one to one and stores the favorite type as its enum constant
     * name, which the read path passes back as a plain string.
     */
    private ContentValues setContentValues(Line line) {
        ContentValues values = new ContentValues();
        values.put(COL_LINE_ID, line.getId());
        values.put(COL_LINE_NAME, line.getLname());
        values.put(COL_LINE_SNAME, line.getSname());
        values.put(COL_LINE_COLOR, line.getColoururl());
        values.put(COL_LINE_TEXT_COLOR, line.getTextcoloururl());
        values.put(COL_LINE_SUBNETWORK_NAME, line.getSubnetworkname());
        values.put(COL_SCHEDULE_SEARCH_MODE, line.getSchedulesearchmode());
        values.put(COL_FAV_TYPE, line.getFavoriteType().name());
        return values;
    }

    public List<Line> getRecentLines() {
        SQLiteDatabase db = getReadableDatabase();
        List<Line> recentLines = new ArrayList<>();
        if (db == null) {
            return recentLines;
        }

        // Rows are sorted by _ID descending, so the row inserted last comes first. Because
        // RecentLinesManager deletes and re-inserts a line that is added again, that line gets a
        // fresh id and moves to the top.
        Cursor res = db.query(TABLE_HISTORY, getColumnTables(), null, null, "", null, COL_ID + " DESC");
        if (res != null) {
            while (res.moveToNext()) {
                // Calls the private overload that reads the cursor's current row.
                Line line = getRecentLines(res);
                if (line != null) {
                    recentLines.add(line);
                }
            }
        }
        db.close();
        return recentLines;
    }

    /**
     * Builds a Line from the current row. The table has no mode column, so the mode is always set
     * to the bus mode. The stored favorite type becomes a one-element list.
     */
    private Line getRecentLines(Cursor cursor) {
        String lineId = cursor.getString(cursor.getColumnIndex(COL_LINE_ID));
        String lineName = cursor.getString(cursor.getColumnIndex(COL_LINE_NAME));
        String lineSName = cursor.getString(cursor.getColumnIndex(COL_LINE_SNAME));
        String lineColor = cursor.getString(cursor.getColumnIndex(COL_LINE_COLOR));
        String lineTextColor = cursor.getString(cursor.getColumnIndex(COL_LINE_TEXT_COLOR));
        String lineSubnetworkName = cursor.getString(cursor.getColumnIndex(COL_LINE_SUBNETWORK_NAME));
        String lineScheduleSearchingMode = cursor.getString(cursor.getColumnIndex(COL_SCHEDULE_SEARCH_MODE));
        String lineFavType = cursor.getString(cursor.getColumnIndex(COL_FAV_TYPE));

        Line line = new Line();
        line.setId(lineId);
        line.setLname(lineName);
        line.setSname(lineSName);
        line.setColor(lineColor);
        line.setTextcolor(lineTextColor);
        line.setSubnetworkname(lineSubnetworkName);
        line.setMode(Modes.BUS.getMode());
        line.setSchedulesearchmode(lineScheduleSearchingMode);
        line.setFavoriteModes(Collections.singletonList(lineFavType));
        return line;
    }

    /**
     * When no database handle is available, this returns true, so RecentLinesManager takes its
     * remove-then-add branch. Otherwise it returns true as soon as at least one row carries the
     * same line id.
     */
    public boolean checkIfExists(Line line) {
        SQLiteDatabase db = getReadableDatabase();
        new ArrayList<>();
        if (db == null) {
            return true;
        }
        // "" + line.getId() turns a null id into the text "null", so a null id is compared against
        // that literal string.
        Cursor res = db.query(TABLE_HISTORY, getColumnTables(), COL_LINE_ID + " =?", new String[]{"" + line.getId()}, "", null, null);
        boolean doesExist = false;
        if (res != null) {
            doesExist = res.moveToNext();
        }
        db.close();
        return doesExist;
    }

    /**
     * Both queries share this projection. It includes _ID, which the row-to-Line conversion does
     * not read.
     */
    private String[] getColumnTables() {
        return new String[]{COL_ID, COL_LINE_ID, COL_LINE_NAME, COL_LINE_SNAME, COL_LINE_COLOR, COL_LINE_TEXT_COLOR,
                COL_LINE_SUBNETWORK_NAME, COL_SCHEDULE_SEARCH_MODE, COL_FAV_TYPE};
    }

    /**
     * Deletes every row with this line id, so duplicates go in a single call. Returns the number
     * of rows deleted, or -1 if no writable database could be opened.
     */
    public int removeLine(Line line) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return -1;
        }
        int result = db.delete(TABLE_HISTORY, COL_LINE_ID + " = ?", new String[]{String.valueOf(line.getId())});
        db.close();
        return result;
    }
}
