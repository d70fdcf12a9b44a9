/*
 * Boolean option for avoiding tolls, whose default is the shared preference pref_avoid_tolls. A
 * manual value is saved as 1 or 0, a null column is skipped on reading, and a null value travels
 * in the Parcel as Integer.MIN_VALUE.
 */
package com.is.android.domain.trip.tripparameteroption;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.is.android.ISApp;

public class TripParameterOptionAvoidTolls extends BaseTripParameterOption<Boolean> implements Parcelable, BaseTripParameterOptionSavings {

    public TripParameterOptionAvoidTolls() {
        setToDefaultValue();
    }

    @Override
    public Boolean getDefaultValue() {
        // Evaluated on every call, falling back to false when the preference has never been
        // written.
        return PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getBoolean("pref_avoid_tolls", false);
    }

    @Override
    public ContentValues getContentValuesForStorage() {
        ContentValues values = new ContentValues();
        // Nothing is put for a pinned default, so only manual choices are saved.
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue() ? 1 : 0);
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(Cursor cursor) {
        if (!cursor.isNull(cursor.getColumnIndex(getColumnName()))) {
            // Restoring goes through setManualValue, so a stored 0 becomes a manual false that
            // isDefaultValue still reports as default when the preference is also false.
            setManualValue(cursor.getInt(cursor.getColumnIndex(getColumnName())) == 1);
        }
    }

    @Override
    public String getColumnName() {
        return "COL_AVOID_TOLLS";
    }

    protected TripParameterOptionAvoidTolls(Parcel in) {
        this.fixedOnDefaultValue = in.readInt() == 1;
        int tmpValue = in.readInt();
        if(tmpValue != Integer.MIN_VALUE) {
            this.value = tmpValue == 1;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fixedOnDefaultValue ? 1 : 0);
        dest.writeInt(this.value == null ? Integer.MIN_VALUE : ((boolean) this.value ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TripParameterOptionAvoidTolls> CREATOR = new Parcelable.Creator<TripParameterOptionAvoidTolls>() {
        @Override
        public TripParameterOptionAvoidTolls createFromParcel(Parcel source) {
            return new TripParameterOptionAvoidTolls(source);
        }

        @Override
        public TripParameterOptionAvoidTolls[] newArray(int size) {
            return new TripParameterOptionAvoidTolls[size];
        }
    };
}
