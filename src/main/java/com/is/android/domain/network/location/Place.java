/*
 * Holds one location from the network layer: ids, names, city, postcode, coordinates, type strings
 * and a distance. It carries JSON annotations for Jackson and Gson and supports Android
 * Parcelable. Several derived views come from the same fields: display strings, position keys, map
 * and Location objects, and an equality test whose rule depends on the type. Conversion methods
 * translate to and from the favourites model ISPlace. writeToParcel and the Parcel constructor
 * must keep the same field order, and subclasses append their own fields after calling them.
 */
package com.is.android.domain.network.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.is.android.domain.network.location.event.Event;
import com.is.android.favorites.domain.ISBasePlace;
import com.is.android.favorites.domain.ISPlace;
import com.is.android.tools.StringTools;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Place implements Parcelable {

    /**
     * Rebuilds a Place through the Parcel constructor; each subclass declares its own CREATOR so
     * that unparceling yields its own type.
     */
    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel source) {
            return new Place(source);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
    public static final String ACCESS_FROM = "FROM";
    public static final String ACCESS_TO = "TO";
    /**
     * Raw type string, compared with PlaceType constants in equals and mapped to ISPlace.Type in
     * toISPlace, where null means address.
     */
    @Expose
    protected String type;
    @JsonProperty("address")
    private String address;
    @JsonProperty("id")
    protected String id;
    @JsonProperty("name")
    protected String name;
    @JsonProperty("ttsName")
    private String ttsName;
    /**
     * Primitive coordinates default to 0.0 when never set; the boxed getters and setters wrap
     * them.
     */
    @JsonProperty("lat")
    protected double lat;
    @JsonProperty("lon")
    protected double lon;
    @JsonProperty("city")
    protected String city;
    @JsonProperty("postCode")
    private String postCode;
    @Expose
    private String stype;
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Expose
    private String extid;
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonProperty("dist")
    @Expose
    private int distanceFromPositionInMeters;
    /**
     * Not annotated for JSON here; set through setIsFlight and carried as the last byte of the
     * parcel.
     */
    protected boolean isFlight;
    /**
     * hasChanged treats only the value 1 as true, so 0, 2 or -1 all read as unchanged.
     */
    private int haschanged;
    /**
     * A second set of type, id, name, city and coordinates kept beside the main fields; in this
     * class they are read and written only through their accessors and the parcel.
     */
    private String newtype;
    private String newid;
    private String newname;
    private String newcity;
    private double newlat;
    private double newlon;

    public double getNewlon() {
        return newlon;
    }

    public void setNewlon(double newlon) {
        this.newlon = newlon;
    }

    public double getNewlat() {
        return newlat;
    }

    public void setNewlat(double newlat) {
        this.newlat = newlat;
    }

    public String getNewname() {
        return newname;
    }

    public void setNewname(String newname) {
        this.newname = newname;
    }

    public String getNewcity() {
        return newcity;
    }

    public void setNewcity(String newcity) {
        this.newcity = newcity;
    }

    public String getNewid() {
        return newid;
    }

    public void setNewid(String newid) {
        this.newid = newid;
    }

    public String getNewtype() {
        return newtype;
    }

    public void setNewtype(String newtype) {
        this.newtype = newtype;
    }

    public int getHaschanged() {
        return haschanged;
    }

    public void setHaschanged(int haschanged) {
        this.haschanged = haschanged;
    }

    public Place() {
    }

    /**
     * Copies only latitude and longitude; every other field stays null or zero.
     */
    public Place(Location location) {
        this.lat = location.getLatitude();
        this.lon = location.getLongitude();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSType() {
        return stype;
    }

    public void setSType(String stype) {
        this.stype = stype;
    }

    public boolean isFlight() {
        return isFlight;
    }

    public void setIsFlight(boolean isFlight) {
        this.isFlight = isFlight;
    }

    /**
     * Decided by runtime class, not by the type string, so any subclass of Event also counts.
     */
    public boolean isEvent() {
        return (this instanceof Event);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Null address gives the name alone; a non-empty address gives address, comma and city, as in
     * "1 Rue Neuve, Lyon"; an empty address gives just the city.
     */
    public String getAddressString() {
        return (this.address == null ? getName() : (StringTools.isNotEmpty(this.address) ? (this.address + ", ") : "") + getCity());
    }

    /**
     * Builds a new Location on each call with only the coordinates set, so edits to the result do
     * not reach this place.
     */
    public Location getLocation() {
        Location l = new Location("");
        l.setLatitude(this.lat);
        l.setLongitude(this.lon);
        return l;
    }

    public int getDistanceFromPositionInMeters() {
        return distanceFromPositionInMeters;
    }

    public void setDistanceFromPositionInMeters(int distanceFromPositionInMeters) {
        this.distanceFromPositionInMeters = distanceFromPositionInMeters;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTtsName() {
        return this.ttsName;
    }

    public void setTtsName(String ttsName) {
        this.ttsName = ttsName;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Double getLat() {
        return this.lat;
    }

    /**
     * Unboxes the argument, so a null Double throws NullPointerException.
     */
    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return this.lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public LatLng getPosition() {
        return new LatLng(lat, lon);
    }

    /**
     * Prefers the id, even an empty one; with a null id it falls back to the coordinates joined by
     * a comma, so lat 45.75 and lon 4.85 give "45.75,4.85".
     */
    public String getPositionId() {
        return getId() != null ? getId() : lat + "," + lon;
    }

    /**
     * With true, the id is skipped and the coordinate form is always returned.
     */
    public String getPositionId(boolean forceCoordinates) {
        if (forceCoordinates) {
            return lat + "," + lon;
        }
        return getPositionId();
    }

    public void setExtId(String extId) {
        this.extid = extId;
    }

    public String getExtId() {
        return this.extid;
    }

    public String getDisplayName() {
        return name;
    }

    /**
     * Splits the name on commas. If StringTools.isInteger accepts the first part, up to three
     * parts are joined, each followed by a space and keeping its own leading space. "12, Rue
     * Neuve, Lyon, France" thus gives "12  Rue Neuve  Lyon ". Otherwise only the first part is
     * returned. name must not be null.
     */
    public String getRestrictedName() {
        String[] splittedName = name.split(",");
        StringBuilder restrictedName = new StringBuilder();
        if (splittedName != null && StringTools.isInteger(splittedName[0])) {
            // Caps the count at three, or at the number of parts when there are fewer.
            int nbToken = Math.min(3, splittedName.length);
            for (int i = 0; i < nbToken; i++) {
                restrictedName.append(splittedName[i]).append(" ");
            }
            return restrictedName.toString();
        } else if (splittedName != null) {
            return splittedName[0];
        } else {
            return name;
        }
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    /**
     * The separator is skipped when city is null or empty; a null name is appended as the text
     * "null".
     */
    public String getNameAndCity() {
        StringBuilder result = new StringBuilder();
        result.append(this.name);

        if (!TextUtils.isEmpty(this.city)) {
            result.append(", ");
            result.append(this.city);
        }
        return result.toString();
    }

    /**
     * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is Place; code calling equals(Object) gets the inherited implementation.
     */
    public boolean equals(Place place) {
        if (place == null) {
            return false;
        } else if (this == place) {
            return true;
        }
        // A null type on either side ends in false before any coordinate is checked.
        if (getType() == null || place.getType() == null) {
            return false;
        } else if (getLat() == null || place.getLat() == null) {
            return false;
        } else if (getLon() == null || place.getLon() == null) {
            return false;
        } else if (!StringTools.isEmpty(getType()) && !StringTools.isEmpty(place.getType())) {
            if (getType().equals(place.getType())) {
                if (getType().equals(PlaceType.ADDRESS)) {
                    // Double.equals compares bit patterns, so 0.0 and -0.0 differ here and NaN
                    // equals NaN, unlike the == comparisons used elsewhere in this method.
                    return getLat().equals(place.getLat()) && getLon().equals(place.getLon());
                } else if (!TextUtils.isEmpty(getId()) && (!TextUtils.isEmpty(place.getId()))) {
                    return getId().equals(place.getId());
                } else {
                    return getLat().doubleValue() == place.getLat().doubleValue() && getLon().doubleValue() == place.getLon().doubleValue();
                }
            }

        }
        // Reached when the types differ or either is empty: an exact coordinate match decides, so
        // an address and a stop at the same point are equal.
        return getLat().doubleValue() == place.getLat().doubleValue() && getLon().doubleValue() == place.getLon().doubleValue();
    }

    @Override
    public String toString() {
        // Null fields print as "null"; the address part comes from getAddressString.
        return String.format("%s %s %s %s %s", id, name, extid, getAddressString(), city);
    }

    public boolean hasChanged() {
        return haschanged == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This field order is the wire format read back by the Parcel constructor. SearchPlace and
     * SecureBikePark write their own fields after it, so any field added here must be read at the
     * same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.ttsName);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeString(this.city);
        dest.writeString(this.postCode);
        dest.writeInt(this.distanceFromPositionInMeters);
        dest.writeString(this.extid);
        dest.writeString(this.type);
        dest.writeString(this.stype);
        dest.writeString(this.address);
        dest.writeInt(this.haschanged);
        dest.writeString(this.newtype);
        dest.writeString(this.newid);
        dest.writeString(this.newname);
        dest.writeString(this.newcity);
        dest.writeDouble(this.newlat);
        dest.writeDouble(this.newlon);
        // Stored as 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(isFlight ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel writes; subclasses call this first, then read their
     * own fields.
     */
    protected Place(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.ttsName = in.readString();
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.city = in.readString();
        this.postCode = in.readString();
        this.distanceFromPositionInMeters = in.readInt();
        this.extid = in.readString();
        this.type = in.readString();
        this.stype = in.readString();
        this.address = in.readString();
        this.haschanged = in.readInt();
        this.newtype = in.readString();
        this.newid = in.readString();
        this.newname = in.readString();
        this.newcity = in.readString();
        this.newlat = in.readDouble();
        this.newlon = in.readDouble();
        this.isFlight = in.readByte() != 0;
    }

    /**
     * Maps the type string to ISPlace.Type. Null becomes ADDRESS, and "STOPAREA" and
     * "EXTERNALLOCATION" match in any letter case. Any other value goes to ISPlace.Type.valueOf,
     * which throws IllegalArgumentException unless it equals a constant name exactly.
     */
    public ISPlace toISPlace(){
        ISPlace isPlace = new ISPlace();
        if(this.type == null){
            isPlace.setType(ISPlace.Type.ADDRESS);
        }else if(this.type.equalsIgnoreCase("STOPAREA")){
            isPlace.setType(ISPlace.Type.STOP_AREA);
        }else if(this.type.equalsIgnoreCase("EXTERNALLOCATION")){
            isPlace.setType(ISPlace.Type.EXTERNAL_LOCATION);
        }else {
            isPlace.setType(ISPlace.Type.valueOf(this.type));
        }
        isPlace.setName(this.name);
        isPlace.setCity(this.city);
        isPlace.setLat(this.getLocation().getLatitude());
        isPlace.setLon(this.getLocation().getLongitude());
        // Without a non-empty id, one is built from the mapped type name, a pipe and the
        // coordinates joined by a semicolon, as in ADDRESS|45.75;4.85.
        if(this.getId() != null && !this.getId().isEmpty()){
            isPlace.setId(this.getId());
        }else{
            isPlace.setId(isPlace.getType().name()+"|"+isPlace.getLat()+";"+isPlace.getLon());
        }
        return isPlace;
    }

    /**
     * Fills the place from the nested address first, then lets a base place overwrite city, name,
     * coordinates and id. isPlace.getType() must be non-null, since its name() becomes the type
     * string. Address coordinates are copied only when both are present; otherwise they stay 0.0
     * unless a base place sets them.
     */
    public static Place fromISPLace(@NonNull ISPlace isPlace){
        Place place = new Place();
        place.setId(isPlace.getId());
        place.setType(isPlace.getType().name());
        if(isPlace.getAddress()!=null) {
            place.setCity(isPlace.getAddress().getCity());
            place.setName(isPlace.getAddress().getName());
            if(isPlace.getAddress().getLat() != null && isPlace.getAddress().getLon() != null){
                place.setLat(isPlace.getAddress().getLat());
                place.setLon(isPlace.getAddress().getLon());
            }
        }
        // Each later check overwrites basePlace, so the order of precedence is park, ride-sharing
        // park, park-and-ride, company place, then stop area.
        ISBasePlace basePlace = null;
        if(isPlace.getStopArea() != null){
            basePlace = isPlace.getStopArea();
        }
        if(isPlace.getCompanyPlace() != null){
            basePlace = isPlace.getCompanyPlace();
        }
        if(isPlace.getParkAndRide() != null){
            basePlace = isPlace.getParkAndRide();
        }
        if(isPlace.getRideSharingPark() != null){
            basePlace = isPlace.getRideSharingPark();
        }
        if(isPlace.getPark() != null){
            basePlace = isPlace.getPark();
        }
        // The base place's id replaces the one copied from isPlace.
        if(basePlace != null) {
            place.setCity(basePlace.getCity());
            place.setName(basePlace.getName());
            place.setLat(basePlace.getLat());
            place.setLon(basePlace.getLon());
            place.setId(basePlace.getId());
        }
        return place;
    }

    /**
     * Source-only marker with no members; it leaves nothing in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    protected @interface AccessType {
    }

}
