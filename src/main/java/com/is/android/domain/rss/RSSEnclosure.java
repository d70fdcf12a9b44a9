/*
 * Holds an RSS enclosure's type and url as public fields and moves them through an Android Parcel.
 */
package com.is.android.domain.rss;

import android.os.Parcel;
import android.os.Parcelable;

public class RSSEnclosure implements Parcelable {
    public String type;
    public String url;

    public static final Creator<RSSEnclosure> CREATOR = new Creator<RSSEnclosure>() {
        @Override
        public RSSEnclosure createFromParcel(Parcel source) {
            return new RSSEnclosure(source);
        }

        @Override
        public RSSEnclosure[] newArray(int size) {
            return new RSSEnclosure[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, then url; the parcel constructor reads them back in the same order, so the
        // two methods must change together.
        dest.writeString(this.type);
        dest.writeString(this.url);
    }

    public RSSEnclosure() {
    }

    protected RSSEnclosure(Parcel in) {
        this.type = in.readString();
        this.url = in.readString();
    }
}
