/*
 * Parking step for flights that extends ParkStep over Park. It adds check and security durations,
 * general and price text, and a list of nearby Airpark entries. The no-arg constructor sets the
 * mode to Modes.AIRPARK, and setters fill the other fields. nearParks is protected and has no
 * setter here. Parceling appends these fields after ParkStep's and reads them back in the same
 * order.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;

import com.calberio.data.transport.Modes;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Airpark;

import java.util.ArrayList;

public class AirParkStep extends ParkStep <Park>
{
	
	private int timetocheck;
	private int timetosecurity;
	private String generalinfo;
	private String priceinfo;
	/**
	 * Kept as a typed list so it can be parceled with Airpark.CREATOR.
	 */
	protected ArrayList<Airpark> nearParks;

	
	public AirParkStep()
	{
		super();
		setMode(Modes.AIRPARK);
	}

	public int getTimetocheck()
	{
		return timetocheck;
	}

	public void setTimetocheck(int timetocheck)
	{
		this.timetocheck = timetocheck;
	}

	public int getTimetosecurity()
	{
		return timetosecurity;
	}

	public void setTimetosecurity(int timetosecurity)
	{
		this.timetosecurity = timetosecurity;
	}

	public String getGeneralinfo()
	{
		return generalinfo;
	}

	public void setGeneralinfo(String generalinfo)
	{
		this.generalinfo = generalinfo;
	}

	public String getPriceinfo()
	{
		return priceinfo;
	}

	public void setPriceinfo(String priceinfo)
	{
		this.priceinfo = priceinfo;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
		dest.writeString(this.generalinfo);
		dest.writeString(this.priceinfo);
		dest.writeInt(this.timetocheck);
		dest.writeInt(this.timetosecurity);
		// A null list is written as a marker, and createTypedArrayList on the read side returns
		// null for it.
		dest.writeTypedList(this.nearParks);
	}

	protected AirParkStep(Parcel in)
	{
		// ParkStep's data is read first, matching the super call at the start of writeToParcel.
		super(in);
		this.generalinfo = in.readString();
		this.priceinfo = in.readString();
		this.timetocheck = in.readInt();
		this.timetosecurity = in.readInt();
		this.nearParks = in.createTypedArrayList(Airpark.CREATOR);
	}

	public static final Parcelable.Creator<AirParkStep> CREATOR = new Parcelable.Creator<AirParkStep>() {
		@Override
		public AirParkStep createFromParcel(Parcel source)
		{
			return new AirParkStep(source);
		}

		@Override
		public AirParkStep[] newArray(int size)
		{
			return new AirParkStep[size];
		}
	};
}
