/*
 * Holds a link that is exposed to Gson and can be parcelled. It has a generic url and an optional
 * Platform entry with an Android-specific uri. getUrl chooses between the two, and the Parcel
 * methods write and read the url and the Platform.
 */
package com.is.android.domain.ridesharing.userjourney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Link implements Parcelable {

    @Expose
    private String url;
    @Expose
    private Platform android;

    public Link() {
    }

    /**
     * Uses the Android platform uri when both the platform and its uri are non-null. Otherwise it
     * falls back to the plain url, which can itself be null.
     */
    public String getUrl() {
        if (android != null && android.getUri() != null) {
            return android.getUri();
        } else {
            return url;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Platform getAndroid() {
        return android;
    }

    public void setAndroid(Platform android) {
        this.android = android;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The url is written before the platform, and the Parcel constructor reads them in that
        // same order.
        dest.writeString(this.url);
        dest.writeParcelable(this.android, 0);
    }

    protected Link(Parcel in) {
        this.url = in.readString();
        this.android = in.readParcelable(Platform.class.getClassLoader());
    }

    public static final Parcelable.Creator<Link> CREATOR
            = new Parcelable.Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel source) {
            return new Link(source);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
