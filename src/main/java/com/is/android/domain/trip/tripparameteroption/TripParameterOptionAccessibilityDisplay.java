/*
 * Boolean option for showing all accessibilities, defaulting to the shared preference
 * pref_display_all_accessibilities. Only a manual value reaches storage, as 1 or 0, and a stored
 * non-null column comes back as a manual value. Parceling writes the fixed flag and then the value
 * as 1, 0, or Integer.MIN_VALUE when it is null.
 */
package com.is.android.domain.trip.tripparameteroption;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.is.android.ISApp;

public class TripParameterOptionAccessibilityDisplay extends BaseTripParameterOption<Boolean> implements Parcelable, BaseTripParameterOptionSavings {

    public TripParameterOptionAccessibilityDisplay() {
        setToDefaultValue();
    }

    @Override
    public Boolean getDefaultValue() {
        // Read from preferences on each call, with false when the key is absent, so a later
        // preference change is seen by setToDefaultValue and isDefaultValue.
        return PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext()).getBoolean("pref_display_all_accessibilities", false);
    }

    @Override
    public ContentValues getContentValuesForStorage() {
        ContentValues values = new ContentValues();
        // When pinned to the default the returned ContentValues stays empty.
        if (isNotFixedOnDefaultValue()) {
            values.put(getColumnName(), getValue() ? 1 : 0);
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(Cursor cursor) {
        // A null column keeps whatever value is already held, such as the default set by the
        // constructor; any int other than 1 reads as false.
        if (!cursor.isNull(cursor.getColumnIndex(getColumnName()))) {
            setManualValue(cursor.getInt(cursor.getColumnIndex(getColumnName())) == 1);
        }
    }

    @Override
    public String getColumnName() {
        return "COL_ACCESSIBILITY_DISPLAY";
    }

    protected TripParameterOptionAccessibilityDisplay(Parcel in) {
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

    public static final Parcelable.Creator<TripParameterOptionAccessibilityDisplay> CREATOR = new Parcelable.Creator<TripParameterOptionAccessibilityDisplay>() {
        @Override
        public TripParameterOptionAccessibilityDisplay createFromParcel(Parcel source) {
            return new TripParameterOptionAccessibilityDisplay(source);
        }

        @Override
        public TripParameterOptionAccessibilityDisplay[] newArray(int size) {
            return new TripParameterOptionAccessibilityDisplay[size];
        }
    };
}
