/*
 * Picks which launch news to show and remembers which have already been shown, using the launch
 * news table in the shared app database from Contents. getFirstValidNews walks the list in order
 * and keeps the first news whose id is not yet stored and whose end date has not passed. insert
 * then stores that news id, so later calls skip it.
 */
package com.is.android.data.launchnews.datasource;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.is.android.Contents;
import com.is.android.data.launchnews.model.LaunchNews;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

import static com.is.android.data.launchnews.datasource.LaunchNewsTable.TABLE_LAUNCH_NEWS;
import static com.is.android.data.launchnews.datasource.LaunchNewsTable._ID;

public class LaunchNewsManager {

    private static final String[] projection = {_ID};

    /**
     * Returns null when the list is empty or no news passes the checks, so callers must handle
     * null.
     */
    public static LaunchNews getFirstValidNews(List<LaunchNews> launchNewsList) {
        for (LaunchNews news :
                launchNewsList) {
            if (isNewsValid(news)) {
                return news;
            }
        }

        return null;
    }

    private static boolean isNewsValid(LaunchNews news) {
        //If news has already been stored don't get it
        boolean notStored = !hasLaunchNewsWithId(news.getId());

        boolean isValid = false;

        //If the news's end date has passed or can't be read don't get it
        String endDateStr = news.getEndDate();
        Date endDate;
        try {
            // The Z pattern reads a numeric offset such as +0200. A string in another shape throws
            // ParseException, which is logged, and the news counts as invalid.
            endDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(endDateStr);
            // An end time equal to the current millisecond still counts as valid.
            if (new Date().getTime() <= endDate.getTime()) {
                isValid = notStored;
            }
        } catch (ParseException e) {
            Timber.wtf(e);
        }
        return isValid;
    }


    public static boolean hasLaunchNewsWithId(String id) {
        Cursor c = Contents.get().getDatabase().getReadableDatabase().query(TABLE_LAUNCH_NEWS, projection, _ID + " =?", new String[]{"" + id}, "", null, null);
        boolean isInBdd = false;
        if (c != null) {
            // moveToNext is true only if at least one row matches the id.
            isInBdd = c.moveToNext();
            c.close();
        }

        return isInBdd;
    }

    public static long insert(LaunchNews launchNews) {
        SQLiteDatabase database = Contents.get().getDatabase().getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure, for example when the id already exists
        // under the primary key.
        long id = database.insert(TABLE_LAUNCH_NEWS, null, createContentValues(launchNews));
        database.close();
        return id;
    }


    @NonNull
    private static ContentValues createContentValues(LaunchNews launchNews) {
        ContentValues values = new ContentValues();
        // Only the id is stored; it is all that hasLaunchNewsWithId needs.
        values.put(_ID, launchNews.getId());

        return values;
    }

}
