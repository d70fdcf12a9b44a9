/*
 * Lets an option put its value into one named column of ContentValues and read it back from a
 * Cursor.
 */
package com.is.android.domain.trip.tripparameteroption;

import android.content.ContentValues;
import android.database.Cursor;

public interface BaseTripParameterOptionSavings {

    ContentValues getContentValuesForStorage();

    void retrieveFromStorage(Cursor cursor);

    String getColumnName();

}
