/*
 * Models a car sharing station as a Place that can appear as a clustered map marker with an info
 * window. It adds an operator id, an address, a last update string, the station's stop areas and
 * its vehicles, all marked @Expose for Gson. The Parcel constructor lets Place read its part
 * through super(in) and then reads this class's fields in the order writeToParcel writes them
 * after super.writeToParcel. Place's parcel code and these two methods must therefore stay in
 * step.
 */
package com.is.android.domain.network.location.carsharingstation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.gson.annotations.Expose;
import com.is.android.R;
import com.is.android.components.cluster.ClusterItemInterface;
import com.is.android.domain.network.location.Place;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.domain.user.Vehicle;
import com.is.android.views.aroundmev3.map.infowindow.MapInfoWindowInterface;

import java.util.ArrayList;
import java.util.List;

public class CarSharingStation extends Place implements ClusterItemInterface, MapInfoWindowInterface {

    public static final Parcelable.Creator<CarSharingStation> CREATOR = new Parcelable.Creator<CarSharingStation>() {
        @Override
        public CarSharingStation createFromParcel(Parcel source) {
            return new CarSharingStation(source);
        }

        @Override
        public CarSharingStation[] newArray(int size) {
            return new CarSharingStation[size];
        }
    };

    /**
     * Both lists start empty, so the getters return a non-null list until a setter or parceling
     * replaces it.
     */
    @Expose
    private List<StopArea> stopareas = new ArrayList<StopArea>();
    @Expose
    private List<Vehicle> vehicles = new ArrayList<Vehicle>();

    @Expose
    private String operatorid;
    @Expose
    private String address;
    @Expose
    private String lastupdate;

    public CarSharingStation() {
    }

    protected CarSharingStation(Parcel in) {
        super(in);
        this.operatorid = in.readString();
        // The id is read right after super(in) because writeToParcel writes it right after
        // super.writeToParcel, and these two positions must move together.
        this.id = in.readString();
        this.address = in.readString();
        this.lastupdate = in.readString();
        // createTypedArrayList rebuilds each element with the given CREATOR, which matches the
        // writeTypedList calls in writeToParcel.
        this.stopareas = in.createTypedArrayList(StopArea.CREATOR);
        this.vehicles = in.createTypedArrayList(Vehicle.CREATOR);
    }

    public List<Vehicle> getVehicles() {
        return vehicles;
    }

    public void setVehicles(List<Vehicle> vehicles) {
        this.vehicles = vehicles;
    }

    public List<StopArea> getStopareas() {
        return stopareas;
    }

    public void setStopareas(List<StopArea> stopareas) {
        this.stopareas = stopareas;
    }

    public String getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(String operatorid) {
        this.operatorid = operatorid;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Overrides Place's String getAddress to return the address field declared in this class.
     */
    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.operatorid);
        dest.writeString(this.id);
        dest.writeString(this.address);
        dest.writeString(this.lastupdate);
        dest.writeTypedList(this.stopareas);
        dest.writeTypedList(this.vehicles);
    }

    @Override
    public String getMarkerTitle() {
        // Uses the station name as the marker title, and gives null when the name is null.
        return getName() != null ? getName() : null;
    }

    @Override
    public String getMarkerSnippet() {
        // Returns an empty string, not null, as the snippet.
        return "";
    }

    @Override
    public BitmapDescriptor getMarkerIcon() {
        // Every station gets the same drawable icon, whatever its operator.
        return BitmapDescriptorFactory.fromResource(R.drawable.ic_citiz_map);
    }

    @Override
    public String getInfoWindowTitle() {
        return getName();
    }

    @Override
    public String getInfoWindowText() {
        // Supplies no body text, so the info window has only the title from getInfoWindowTitle.
        return null;
    }
}
