/*
 * Carries two integer durations and a nested TaxiDriver, and is parcelable so it can pass between
 * Android components. The two ints are written before the driver and read back in that order. The
 * driver goes through writeParcelable and readParcelable, so a null driver is written as null and
 * comes back as null.
 */
package com.is.android.domain.trip.results.pathinfo.taxi;

import android.os.Parcel;
import android.os.Parcelable;

public class TaxiRide implements Parcelable
{
	private int carDuration;
	private int waitDuration;
	private TaxiDriver driver;
	
	public TaxiRide()
	{
	}

	protected TaxiRide(Parcel in)
	{
		this.carDuration = in.readInt();
		this.waitDuration = in.readInt();
		// The TaxiDriver class loader is passed so the nested object's class can be resolved while
		// unmarshalling.
		this.driver = in.readParcelable(TaxiDriver.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.carDuration);
		dest.writeInt(this.waitDuration);
		dest.writeParcelable(this.driver, flags);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public int getCarDuration()
	{
		return carDuration;
	}

	public void setCarDuration(int carDuration)
	{
		this.carDuration = carDuration;
	}

	public int getWaitDuration()
	{
		return waitDuration;
	}

	public void setWaitDuration(int waitDuration)
	{
		this.waitDuration = waitDuration;
	}

	public TaxiDriver getDriver()
	{
		return driver;
	}

	public void setDriver(TaxiDriver driver)
	{
		this.driver = driver;
	}

	public static final Parcelable.Creator<TaxiRide> CREATOR = new Parcelable.Creator<TaxiRide>()
	{
		@Override
		public TaxiRide createFromParcel(Parcel source)
		{
			return new TaxiRide(source);
		}

		@Override
		public TaxiRide[] newArray(int size)
		{
			return new TaxiRide[size];
		}
	};
}
