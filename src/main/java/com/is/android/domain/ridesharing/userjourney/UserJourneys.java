/*
 * Holds a timestamp and a list of user journeys, with Gson @Expose fields for JSON and Parcelable
 * support for passing between Android components. The no-arg constructor starts with an empty
 * list. The parcel constructor restores both fields in the order writeToParcel wrote them.
 * getActiveUserJourneys builds a filtered copy that leaves completed journeys out.
 */
package com.is.android.domain.ridesharing.userjourney;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class UserJourneys implements Parcelable {
    @Expose
    private String timestamp;

    @Expose
    private List<UserJourney> userjourneys;

    /**
     * Starting with an empty list lets getActiveUserJourneys iterate safely until a setter or a
     * parcel replaces the list.
     */
    public UserJourneys() {
        userjourneys = new ArrayList<>();
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<UserJourney> getUserjourneys() {
        return userjourneys;
    }

    public void setUserjourneys(List<UserJourney> userjourneys) {
        this.userjourneys = userjourneys;
    }


    public static final Creator<UserJourneys> CREATOR = new Creator<UserJourneys>() {
        @Override
        public UserJourneys createFromParcel(Parcel source) {
            return new UserJourneys(source);
        }

        @Override
        public UserJourneys[] newArray(int size) {
            return new UserJourneys[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.timestamp);
        dest.writeTypedList(this.userjourneys);
    }

    /**
     * Reads must follow writeToParcel's order, timestamp then typed list; swapping them would read
     * list data as the string.
     */
    protected UserJourneys(Parcel in) {
        this.timestamp = in.readString();
        this.userjourneys = in.createTypedArrayList(UserJourney.CREATOR);
    }

    /**
     * Returns a new list, so the stored list stays unchanged, and skips every journey whose status
     * is COMPLETED while the others keep their order. Iteration throws if userjourneys has been
     * set to null.
     */
    public List<UserJourney> getActiveUserJourneys() {
        List<UserJourney> finaluserJourneys = new ArrayList<>();
        for(UserJourney userJourney: userjourneys){
            // journeys with status 2 are left out
            if(userJourney.getStatus() == UserJourneyStatus.COMPLETED){
                continue;
            }
            finaluserJourneys.add(userJourney);
        }
        return finaluserJourneys;
    }
}
