/*
 * Wraps a single map URL of a line, set by Jackson or through setUrl, and sends it through a
 * Parcel as one string.
 */
package com.is.android.domain.network.location.line;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A map of a line: the URL of the map file.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LineMap implements Parcelable {

    private String url;

    public LineMap() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, and the Parcel constructor reads exactly this one string
        // back.
        dest.writeString(url);
    }

    protected LineMap(Parcel in) {
        url = in.readString();
    }

    public static final Creator<LineMap> CREATOR = new Creator<LineMap>() {
        @Override
        public LineMap createFromParcel(Parcel source) {
            return new LineMap(source);
        }

        @Override
        public LineMap[] newArray(int size) {
            return new LineMap[size];
        }
    };
}
