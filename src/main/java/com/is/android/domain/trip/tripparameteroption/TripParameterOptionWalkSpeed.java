/*
 * Integer walking speed option: the default is pref_walk_speed parsed from text with the
 * default_walk_speed resource as fallback, manual speeds go to COL_WALK_SPEED, and the Parcel
 * holds the fixed flag then the speed, or Integer.MIN_VALUE for null.
 */
package com.is.android.domain.trip.tripparameteroption;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.is.android.ISApp;
import com.is.android.R;

public class TripParameterOptionWalkSpeed extends BaseTripParameterOption<Integer> implements Parcelable, BaseTripParameterOptionSavings {

    public TripParameterOptionWalkSpeed() {
        setToDefaultValue();
    }

    @Override
    public Integer getDefaultValue() {
        // Parsed each time it is called; a stored "5" yields 5, while a non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getString("pref_walk_speed",
                ISApp.getAppContext().getResources().getString(R.string.default_walk_speed)));
    }

    @Override
    public ContentValues getContentValuesForStorage() {
        ContentValues values = new ContentValues();
        // Skipped while pinned, so the returned ContentValues is empty for a default speed.
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue());
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(Cursor cursor) {
        if (!cursor.isNull(cursor.getColumnIndex(getColumnName()))) {
            // A null column leaves the value as it was; otherwise the int becomes a manual value
            // with the flag cleared.
            setManualValue(cursor.getInt(cursor.getColumnIndex(getColumnName())));
        }
    }

    @Override
    public String getColumnName() {
        return "COL_WALK_SPEED";
    }

    protected TripParameterOptionWalkSpeed(Parcel in) {
        this.fixedOnDefaultValue = in.readInt() == 1;
        this.value = in.readInt();
        // Undoes the null encoding used by writeToParcel; the int is boxed first and then compared
        // by value.
        if(this.value == Integer.MIN_VALUE) {
            this.value = null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fixedOnDefaultValue ? 1 : 0);
        dest.writeInt(this.value == null ? Integer.MIN_VALUE : this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TripParameterOptionWalkSpeed> CREATOR = new Parcelable.Creator<TripParameterOptionWalkSpeed>() {
        @Override
        public TripParameterOptionWalkSpeed createFromParcel(Parcel source) {
            return new TripParameterOptionWalkSpeed(source);
        }

        @Override
        public TripParameterOptionWalkSpeed[] newArray(int size) {
            return new TripParameterOptionWalkSpeed[size];
        }
    };
}
