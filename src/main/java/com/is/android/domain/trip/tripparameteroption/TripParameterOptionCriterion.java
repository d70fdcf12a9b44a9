/*
 * String option holding the trip search criterion, defaulting to the pref_criterion preference and
 * "FASTEST". getDefaultValue also repairs the preference when it holds a value absent from
 * TripSearchCriteria.CRITERIAS. Manual criteria are saved as text in COL_CRITERION and restored as
 * manual values, and a Parcel carries the fixed flag then the criterion string.
 */
package com.is.android.domain.trip.tripparameteroption;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.is.android.ISApp;
import com.is.android.domain.trip.TripSearchCriteria;

public class TripParameterOptionCriterion extends BaseTripParameterOption<String> implements Parcelable, BaseTripParameterOptionSavings {

    public TripParameterOptionCriterion() {
        setToDefaultValue();
    }

    @Override
    public String getDefaultValue() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ISApp.getAppContext());

        String criterion = sharedPrefs.getString("pref_criterion", "FASTEST");

        // Unknown stored criterion: reset the preference to the fastest one
        if(!TripSearchCriteria.CRITERIAS.contains(criterion)) {
            criterion = "FASTEST";
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next call already reads "FASTEST".
            sharedPrefs.edit().putString("pref_criterion", "FASTEST").apply();
        }

        return criterion;
    }

    @Override
    public ContentValues getContentValuesForStorage() {
        ContentValues values = new ContentValues();
        if (isNotFixedOnDefaultValue()) {
            // Nothing is stored while pinned to the default.
            values.put(getColumnName(), getValue());
        }
        return values;
    }

    @Override
    public void retrieveFromStorage(Cursor cursor) {
        if (!cursor.isNull(cursor.getColumnIndex(getColumnName()))) {
            // Stored text is taken as is, without the CRITERIAS check that getDefaultValue
            // applies.
            setManualValue(cursor.getString(cursor.getColumnIndex(getColumnName())));
        }
    }

    @Override
    public String getColumnName() {
        return "COL_CRITERION";
    }

    protected TripParameterOptionCriterion(Parcel in) {
        this.fixedOnDefaultValue = in.readInt() == 1;
        this.value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fixedOnDefaultValue ? 1 : 0);
        // A null value is written as "FASTEST", so the rebuilt option holds "FASTEST" rather than
        // null.
        dest.writeString(this.value == null ? "FASTEST" : this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TripParameterOptionCriterion> CREATOR = new Parcelable.Creator<TripParameterOptionCriterion>() {
        @Override
        public TripParameterOptionCriterion createFromParcel(Parcel source) {
            return new TripParameterOptionCriterion(source);
        }

        @Override
        public TripParameterOptionCriterion[] newArray(int size) {
            return new TripParameterOptionCriterion[size];
        }
    };
}
