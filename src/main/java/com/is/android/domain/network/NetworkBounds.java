/*
 * Holds a rectangular map area as its northwest and southeast corner coordinates, with the four
 * fields marked for Gson, and passes it between Android components as a Parcelable.
 * getLatLonBounds regroups the corners into the southwest/northeast pair that Google Maps bounds
 * expect. writeToParcel and the Parcel constructor must write and read the four doubles in the
 * same order.
 */
package com.is.android.domain.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.Expose;

public class NetworkBounds implements Parcelable {
	@Expose
	private double northwestlat;
	@Expose
	private double northwestlon;
	@Expose
	private double southeastlat;
	@Expose
	private double southeastlon;

	public Double getNorthwestlat() {
		return northwestlat;
	}

	/**
	 * The fields are primitive doubles, so passing a null Double to a setter throws
	 * NullPointerException when it is unboxed.
	 */
	public void setNorthwestlat(Double northwestlat) {
		this.northwestlat = northwestlat;
	}

	public Double getNorthwestlon() {
		return northwestlon;
	}

	public void setNorthwestlon(Double northwestlon) {
		this.northwestlon = northwestlon;
	}

	public Double getSoutheastlat() {
		return southeastlat;
	}

	public void setSoutheastlat(Double southeastlat) {
		this.southeastlat = southeastlat;
	}

	public Double getSoutheastlon() {
		return southeastlon;
	}

	public void setSoutheastlon(Double southeastlon) {
		this.southeastlon = southeastlon;
	}

	/**
	 * Southwest takes the southern latitude and the western longitude, and northeast the opposite
	 * pair; e.g. northwest (45.2, 5.6) with southeast (45.1, 5.8) gives sw (45.1, 5.6) and ne
	 * (45.2, 5.8).
	 */
	public LatLngBounds getLatLonBounds() {
		LatLng sw = new LatLng(this.southeastlat, this.northwestlon);
		LatLng ne = new LatLng(this.northwestlat, this.southeastlon);

		return new LatLngBounds(sw, ne);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(this.northwestlat);
		dest.writeDouble(this.northwestlon);
		dest.writeDouble(this.southeastlat);
		dest.writeDouble(this.southeastlon);
	}

	public NetworkBounds() {
	}

	protected NetworkBounds(Parcel in) {
		this.northwestlat = in.readDouble();
		this.northwestlon = in.readDouble();
		this.southeastlat = in.readDouble();
		this.southeastlon = in.readDouble();
	}

	public static final Parcelable.Creator<NetworkBounds> CREATOR = new Parcelable.Creator<NetworkBounds>() {
		@Override
		public NetworkBounds createFromParcel(Parcel source) {
			return new NetworkBounds(source);
		}

		@Override
		public NetworkBounds[] newArray(int size) {
			return new NetworkBounds[size];
		}
	};
}
