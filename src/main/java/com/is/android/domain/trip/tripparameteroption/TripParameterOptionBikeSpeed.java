/*
 * Integer bike speed option whose default is the pref_bike_speed preference, kept as a string,
 * with the default_bike_speed resource string as fallback. A manual speed is saved unchanged in
 * COL_BIKE_SPEED and read back as a manual value. In a Parcel the fixed flag is followed by the
 * speed, with Integer.MIN_VALUE marking null.
 */
package com.is.android.domain.trip.tripparameteroption;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.is.android.ISApp;
import com.is.android.R;

public class TripParameterOptionBikeSpeed extends BaseTripParameterOption<Integer> implements Parcelable, BaseTripParameterOptionSavings {

    public TripParameterOptionBikeSpeed() {
        setToDefaultValue();
    }

    @Override
    public Integer getDefaultValue() {
        // The preference holds text, so it is parsed with Integer.valueOf; a value like "15" gives
        // 15, and text that is not a whole number makes it throw NumberFormatException.
        return Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getString("pref_bike_speed",
                ISApp.getAppContext().getResources().getString(R.string.default_bike_speed)));
    }

    @Override
    public ContentValues getContentValuesForStorage() {
        ContentValues values = new ContentValues();
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue());
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(Cursor cursor) {
        if (!cursor.isNull(cursor.getColumnIndex(getColumnName()))) {
            // Read with getInt, matching the Integer put by getContentValuesForStorage.
            setManualValue(cursor.getInt(cursor.getColumnIndex(getColumnName())));
        }
    }

    @Override
    public String getColumnName() {
        return "COL_BIKE_SPEED";
    }

    protected TripParameterOptionBikeSpeed(Parcel in) {
        this.fixedOnDefaultValue = in.readInt() == 1;
        this.value = in.readInt();
        // The sentinel check means a speed equal to Integer.MIN_VALUE also comes back as null.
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

    public static final Parcelable.Creator<TripParameterOptionBikeSpeed> CREATOR = new Parcelable.Creator<TripParameterOptionBikeSpeed>() {
        @Override
        public TripParameterOptionBikeSpeed createFromParcel(Parcel source) {
            return new TripParameterOptionBikeSpeed(source);
        }

        @Override
        public TripParameterOptionBikeSpeed[] newArray(int size) {
            return new TripParameterOptionBikeSpeed[size];
        }
    };
}
