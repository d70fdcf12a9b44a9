/*
 * Holds one transit pass as an id and a number, and flattens it into an Android Parcel and back so
 * it can be passed between Android components. The nested Type annotation lists the allowed
 * pass-kind strings.
 */
package com.is.android.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TransitPasses implements Parcelable {

    private String id;
    private String number;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the reading constructor below. Swapping either side would
        // mix up id and number.
        dest.writeString(this.id);
        dest.writeString(this.number);
    }

    public TransitPasses() {
    }

    public TransitPasses(String id, String number) {
        this.id = id;
        this.number = number;
    }

    protected TransitPasses(Parcel in) {
        this.id = in.readString();
        this.number = in.readString();
    }

    /**
     * Android finds this static field by name when it rebuilds instances from a Parcel.
     */
    public static final Creator<TransitPasses> CREATOR = new Creator<TransitPasses>() {
        @Override
        public TransitPasses createFromParcel(Parcel source) {
            return new TransitPasses(source);
        }

        @Override
        public TransitPasses[] newArray(int size) {
            return new TransitPasses[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * SOURCE retention means the allowed values are checked only at compile time by tooling;
     * nothing enforces them at runtime.
     */
    @StringDef({Type.KORRIGO})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        String KORRIGO = "korrigo";
    }

}
