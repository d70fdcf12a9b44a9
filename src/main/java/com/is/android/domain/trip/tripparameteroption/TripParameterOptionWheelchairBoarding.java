/*
 * Boolean option for requiring wheelchair boarding, defaulting to the pref_wheelchair preference
 * or false. A manual choice is saved in COL_WHEEL_CHAIR_BOARDING as 1 or 0, a non-null column is
 * read back as a manual value, and a Parcel holds the fixed flag then 1, 0 or Integer.MIN_VALUE
 * for null.
 */
package com.is.android.domain.trip.tripparameteroption;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.is.android.ISApp;

public class TripParameterOptionWheelchairBoarding extends BaseTripParameterOption<Boolean> implements Parcelable, BaseTripParameterOptionSavings {

    public TripParameterOptionWheelchairBoarding() {
        setToDefaultValue();
    }

    @Override
    public Boolean getDefaultValue() {
        // Looked up on each call rather than cached, so isDefaultValue compares against the
        // preference as it is now.
        return PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getBoolean("pref_wheelchair", false);
    }

    @Override
    public ContentValues getContentValuesForStorage() {
        ContentValues values = new ContentValues();
        if (isNotFixedOnDefaultValue()) {
            // getValue is unboxed here; a pinned default is not written at all.
            values.put(getColumnName(), getValue() ? 1 : 0);
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(Cursor cursor) {
        if (!cursor.isNull(cursor.getColumnIndex(getColumnName()))) {
            // Only 1 maps to true; 0 or any other stored int gives a manual false.
            setManualValue(cursor.getInt(cursor.getColumnIndex(getColumnName())) == 1);
        }
    }

    @Override
    public String getColumnName() {
        return "COL_WHEEL_CHAIR_BOARDING";
    }

    protected TripParameterOptionWheelchairBoarding(Parcel in) {
        this.fixedOnDefaultValue = in.readInt() == 1;
        int tmpValue = in.readInt();
        // When the sentinel is read, value stays at its initial null, because this constructor
        // does not call setToDefaultValue.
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

    public static final Parcelable.Creator<TripParameterOptionWheelchairBoarding> CREATOR = new Parcelable.Creator<TripParameterOptionWheelchairBoarding>() {
        @Override
        public TripParameterOptionWheelchairBoarding createFromParcel(Parcel source) {
            return new TripParameterOptionWheelchairBoarding(source);
        }

        @Override
        public TripParameterOptionWheelchairBoarding[] newArray(int size) {
            return new TripParameterOptionWheelchairBoarding[size];
        }
    };
}
