/*
 * Holds a ticket's name, cost and currency as read from JSON and carries them across Parcel
 * boundaries. writeToParcel writes name, cost and currency in that order, and the Parcel
 * constructor reads them back in the same order. If either side were reordered alone, every field
 * after the change would be misread.
 */
package com.is.android.domain.trip.results;

import android.os.Parcel;
import android.os.Parcelable;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A ticket a journey needs: its name and its cost in cents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ticket implements Parcelable {

    private String name;
    private int cost;
    private String currency;

    public Ticket() {
    }

    public String getName() {
        return name;
    }

    /**
     * The int is in cents, so a cost of 250 means 2.50 in the units of the given currency.
     */
    public int getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(cost);
        dest.writeString(currency);
    }

    protected Ticket(Parcel in) {
        name = in.readString();
        cost = in.readInt();
        currency = in.readString();
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel source) {
            return new Ticket(source);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };
}
