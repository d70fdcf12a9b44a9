package com.is.android.domain.user;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A vehicle: one of a user's cars for ride sharing (brand, model, seats, seats still free on a
 * journey, and colour as a hex code), or one a car-sharing station offers (name and category).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Vehicle implements Parcelable {

    private int id;
    private String brand;
    private String make;
    private int nbSeats;
    private int availableseats;
    private String color;
    private String name;
    private String category;

    /**
     * No-argument constructor for Jackson, which fills the fields after creating the object.
     */
    public Vehicle() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public int getNbSeats() {
        return nbSeats;
    }

    public void setNbSeats(int nbSeats) {
        this.nbSeats = nbSeats;
    }

    /**
     * Seats still free on a ride-sharing journey made with this vehicle; 0 when unknown.
     */
    public int getAvailableseats() {
        return availableseats;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The colour as an int, with or without a leading "#"; white when it is missing or unreadable.
     */
    @JsonIgnore
    public int getIntColor() {
        // parseColor throws on null or empty input, so both fall back to white first.
        if (color == null || color.isEmpty()) {
            return Color.WHITE;
        }
        try {
            // The hex form needs a leading "#"; "FF0000" becomes "#FF0000" and reads as red.
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            // Any value parseColor rejects gives white instead of an exception.
            return Color.WHITE;
        }
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order exactly; adding a field means
        // adding it at the same place in both.
        dest.writeInt(id);
        dest.writeString(brand);
        dest.writeString(make);
        dest.writeInt(nbSeats);
        dest.writeInt(availableseats);
        dest.writeString(color);
        dest.writeString(name);
        dest.writeString(category);
    }

    /**
     * Reads in the order writeToParcel writes. A null string written with writeString reads back
     * as null.
     */
    protected Vehicle(Parcel in) {
        id = in.readInt();
        brand = in.readString();
        make = in.readString();
        nbSeats = in.readInt();
        availableseats = in.readInt();
        color = in.readString();
        name = in.readString();
        category = in.readString();
    }

    /**
     * Parcelable requires this static field to be named CREATOR.
     */
    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
