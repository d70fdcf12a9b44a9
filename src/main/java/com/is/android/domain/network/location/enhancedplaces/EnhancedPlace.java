/*
 * Represents one result of an enhanced place search as a Place. It carries a label and a score,
 * plus optional stop area, park, park-and-ride, ride sharing park, company place and address
 * details. The full constructor also sets the id and type fields, which Place owns. Parceling
 * writes exactly these ten values with writeValue, and CREATOR reads them back in the same order
 * into an instance made by the no-arg constructor, so a new field must be added at the same
 * position in both.
 */
package com.is.android.domain.network.location.enhancedplaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.location.Place;

public class EnhancedPlace extends Place implements Parcelable {

    private String label;
    /**
     * The score is boxed so a missing one stays null, and writeValue and readValue carry null
     * through unchanged.
     */
    private Integer score;
    private StopArea stopArea;
    private Park park;
    private ParkAndRide parkAndRide;
    private RideSharingPark rideSharingPark;
    private CompanyPlace companyPlace;
    /**
     * It is exposed through getEnhancedAddress because Place already declares a getAddress
     * returning a String, as the override in CarSharingStation shows.
     */
    private Address address;

    /**
     * No args constructor for use in serialization
     */
    public EnhancedPlace() {
    }

    public EnhancedPlace(String id, String label, Integer score, String type, StopArea stopArea, Park park, ParkAndRide parkAndRide, RideSharingPark rideSharingPark, CompanyPlace companyPlace, Address address) {
        super();
        this.id = id;
        this.label = label;
        this.score = score;
        this.type = type;
        this.stopArea = stopArea;
        this.park = park;
        this.parkAndRide = parkAndRide;
        this.rideSharingPark = rideSharingPark;
        this.companyPlace = companyPlace;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public StopArea getStopArea() {
        return stopArea;
    }

    public void setStopArea(StopArea stopArea) {
        this.stopArea = stopArea;
    }

    public Park getPark() {
        return park;
    }

    public void setPark(Park park) {
        this.park = park;
    }

    public ParkAndRide getParkAndRide() {
        return parkAndRide;
    }

    public void setParkAndRide(ParkAndRide parkAndRide) {
        this.parkAndRide = parkAndRide;
    }

    public RideSharingPark getRideSharingPark() {
        return rideSharingPark;
    }

    public void setRideSharingPark(RideSharingPark rideSharingPark) {
        this.rideSharingPark = rideSharingPark;
    }

    public CompanyPlace getCompanyPlace() {
        return companyPlace;
    }

    public void setCompanyPlace(CompanyPlace companyPlace) {
        this.companyPlace = companyPlace;
    }

    public Address getEnhancedAddress() {
        return address;
    }

    /**
     * Overloads Place's setAddress(String) by parameter type, and this version sets the Address
     * field.
     */
    public void setAddress(Address address) {
        this.address = address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each writeValue stores a type tag before the value, so nulls and boxed values survive.
        // The nested objects must be of a type writeValue accepts, such as Parcelable or
        // Serializable, or it throws.
        dest.writeValue(id);
        dest.writeValue(label);
        dest.writeValue(score);
        dest.writeValue(type);
        dest.writeValue(stopArea);
        dest.writeValue(park);
        dest.writeValue(parkAndRide);
        dest.writeValue(rideSharingPark);
        dest.writeValue(companyPlace);
        dest.writeValue(address);
    }

    public static final Creator<EnhancedPlace> CREATOR = new Creator<EnhancedPlace>() {
        @Override
        public EnhancedPlace createFromParcel(Parcel in) {
            // The object is built with the no-arg constructor and its fields are set directly,
            // since this class has no Parcel constructor.
            EnhancedPlace object = new EnhancedPlace();
            object.id = ((String) in.readValue((String.class.getClassLoader())));
            object.label = ((String) in.readValue((String.class.getClassLoader())));
            object.score = ((Integer) in.readValue((Integer.class.getClassLoader())));
            object.type = ((String) in.readValue((String.class.getClassLoader())));
            // Each type's own class loader lets readValue resolve the nested object's class when
            // it was written as a Parcelable.
            object.stopArea = ((StopArea) in.readValue((StopArea.class.getClassLoader())));
            object.park = ((Park) in.readValue((Park.class.getClassLoader())));
            object.parkAndRide = ((ParkAndRide) in.readValue((ParkAndRide.class.getClassLoader())));
            object.rideSharingPark = ((RideSharingPark) in.readValue((RideSharingPark.class.getClassLoader())));
            object.companyPlace = ((CompanyPlace) in.readValue((CompanyPlace.class.getClassLoader())));
            object.address = ((Address) in.readValue((Address.class.getClassLoader())));
            return object;
        }

        @Override
        public EnhancedPlace[] newArray(int size) {
            return new EnhancedPlace[size];
        }

    };
}
