/*
 * Holds one booking URL and passes it between Android components as a Parcelable whose only
 * content is that string; @Expose marks the field for Gson instances that are set to honour the
 * annotation.
 */
package com.is.android.domain.trip.results;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class BookingUrl implements Parcelable {

    @Expose
    private String url;

    public String getUrl() {
        return url;
    }

    public BookingUrl() {
    }

    @Override
    public String toString() {
        return "BookingUrl{" +
                "url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    /**
     * Reads the single string written by writeToParcel; a null url comes back as null.
     */
    protected BookingUrl(Parcel in) {
        this.url = in.readString();
    }

    public static final Parcelable.Creator<BookingUrl> CREATOR = new Parcelable.Creator<BookingUrl>() {
        @Override
        public BookingUrl createFromParcel(Parcel source) {
            return new BookingUrl(source);
        }

        @Override
        public BookingUrl[] newArray(int size) {
            return new BookingUrl[size];
        }
    };
}
