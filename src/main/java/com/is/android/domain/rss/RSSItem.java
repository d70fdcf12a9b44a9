/*
 * Holds one RSS entry's text fields, its publication date string and an optional enclosure, and
 * moves them through an Android Parcel.
 */
package com.is.android.domain.rss;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.tools.date.DateTools;

public class RSSItem implements Parcelable {
    public String guid;
    public String title;
    public String description;
    public String author;
    public String pubDate;
    public RSSEnclosure enclosure;

    /**
     * Parses pubDate with DateTools as an ISO 8601 date and returns its epoch milliseconds from
     * Date.getTime.
     */
    public long getPublicationDate() {
        return DateTools.parseISO8601Date(pubDate).getTime();
    }

    public static final Creator<RSSItem> CREATOR = new Creator<RSSItem>() {
        @Override
        public RSSItem createFromParcel(Parcel source) {
            return new RSSItem(source);
        }

        @Override
        public RSSItem[] newArray(int size) {
            return new RSSItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guid);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.author);
        dest.writeString(this.pubDate);
        // writeParcelable records the enclosure's class along with its data and accepts null. The
        // reader must pass a class loader that can load RSSEnclosure, as the parcel constructor
        // does.
        dest.writeParcelable(this.enclosure, flags);
    }

    public RSSItem() {
    }

    protected RSSItem(Parcel in) {
        this.guid = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.author = in.readString();
        this.pubDate = in.readString();
        this.enclosure = in.readParcelable(RSSEnclosure.class.getClassLoader());
    }
}
