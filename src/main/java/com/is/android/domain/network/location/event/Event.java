/*
 * Extends Place with an event's description, image URL, start and end strings, and community ids,
 * which Jackson reads from JSON. In the parcel, Place's own fields come first through the super
 * calls, followed by the five event fields. The constructor reads everything back in that order
 * and turns a null community list into an empty one.
 */
package com.is.android.domain.network.location.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.Place;

import java.util.ArrayList;
import java.util.List;

/**
 * An event held at a place of the network: its description, picture, ISO 8601 start and end, and
 * the communities it is shown to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Event extends Place {

    /**
     * Declared here so that a Parcel holding an Event is rebuilt as an Event, not as a plain
     * Place.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    @Expose
    private String description;
    @Expose
    private String imageUrl;
    @Expose
    private String startDate;
    @Expose
    private String endDate;
    @Expose
    private List<String> communityIds;

    public Event() {
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public List<String> getCommunityIds() {
        return communityIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Place part must be written first, because the constructor calls super(in) before
        // reading the event fields.
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeStringList(communityIds);
    }

    protected Event(Parcel in) {
        super(in);
        description = in.readString();
        imageUrl = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        communityIds = in.createStringArrayList();
        // createStringArrayList gives null when a null list was written, so this keeps
        // getCommunityIds non-null after a parcel round trip. An Event read from JSON without the
        // field can still return null.
        if (communityIds == null) {
            communityIds = new ArrayList<>();
        }
    }
}
