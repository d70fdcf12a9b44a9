/*
 * Holds an app uri and a store URL for one platform. Gson fills it through the exposed fields, and
 * it can be parcelled. Link reads the uri when it builds its URL, and the two strings go to the
 * Parcel and back in a fixed order.
 */
package com.is.android.domain.ridesharing.userjourney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class Platform implements Parcelable {

    @Expose
    private String uri;
    @Expose
    private String storeUrl;

    public Platform() {
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getStoreUrl() {
        return storeUrl;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // storeUrl comes second, and the Parcel constructor relies on that order when it reads the
        // strings back.
        dest.writeString(this.uri);
        dest.writeString(this.storeUrl);
    }

    protected Platform(Parcel in) {
        this.uri = in.readString();
        this.storeUrl = in.readString();
    }

    public static final Parcelable.Creator<Platform> CREATOR
            = new Parcelable.Creator<Platform>() {
        @Override
        public Platform createFromParcel(Parcel source) {
            return new Platform(source);
        }

        @Override
        public Platform[] newArray(int size) {
            return new Platform[size];
        }
    };
}
