/*
 * Holds a geographic position with accuracy, speed, bearing and an update time string, supplies
 * the pattern for that string through DateFormatInterface, and can travel through a Parcel. Two
 * coordinate pairs coexist: latitude/longitude, used by the getters, setters and Parcel, and
 * lat/lon, read only by getLatLng.
 */
package com.is.android.domain.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.is.android.tools.date.DateFormatInterface;

public class ISPosition implements Parcelable, DateFormatInterface{

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	@Expose
	private double latitude;
	@Expose
	private double longitude;
	@Expose
	private double accuracy;
	@Expose
	private double speed;
	@Expose
	private double bearing;
	@Expose
	private String dateupdate;
	private double bear;
	private double mode;
	private String update;
	@Expose
	private double lon;
	@Expose
	private double lat;

	public ISPosition() {
		super();
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	/**
	 * Getters box the primitive field into a Double and setters unbox their argument, so passing
	 * null to any Double setter throws NullPointerException.
	 */
	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double value) {
		this.latitude = value;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double value) {
		this.longitude = value;
	}

	public Double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Double value) {
		this.accuracy = value;
	}

	public Double getSpeed() {
		return speed;
	}

	public void setSpeed(Double value) {
		this.speed = value;
	}

	public Double getBearing() {
		return bearing;
	}

	public void setBearing(Double value) {
		this.bearing = value;
	}

	public String getDateupdate() {
		return dateupdate;
	}

	public void setDateupdate(String dateupdate) {
		this.dateupdate = dateupdate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only the six fields from latitude to dateupdate travel in the Parcel, in the order the
	 * Parcel constructor reads them; bear, mode, update, lat and lon come back as 0 or null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeDouble(this.accuracy);
		dest.writeDouble(this.speed);
		dest.writeDouble(this.bearing);
		dest.writeString(this.dateupdate);
	}

	protected ISPosition(Parcel in) {
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.accuracy = in.readDouble();
		this.speed = in.readDouble();
		this.bearing = in.readDouble();
		this.dateupdate = in.readString();
	}

	public static final Parcelable.Creator<ISPosition> CREATOR = new Parcelable.Creator<ISPosition>() {
		@Override
		public ISPosition createFromParcel(Parcel source) {
			return new ISPosition(source);
		}

		@Override
		public ISPosition[] newArray(int size) {
			return new ISPosition[size];
		}
	};

	public double getBear() {
		return bear;
	}

	public void setBear(double bear) {
		this.bear = bear;
	}

	@Override
	public String getDateFormat() {
		return DATE_FORMAT;
	}

	/**
	 * Builds the point from lat and lon, which nothing in this class assigns, so it gives (0, 0)
	 * unless those fields were filled from outside.
	 */
	public LatLng getLatLng() {
		return new LatLng(lat, lon);
	}
}
