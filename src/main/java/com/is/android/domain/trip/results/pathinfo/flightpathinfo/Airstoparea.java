/*
 * Holds an identifier and two integer durations, time to security and time to check-in, and moves
 * them across Android Parcels. writeToParcel writes id, timetosecurity and timetocheckin in that
 * order, and the Parcel constructor reads them back in the same order. CREATOR is the entry point
 * the platform uses to rebuild single instances or arrays.
 */
package com.is.android.domain.trip.results.pathinfo.flightpathinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class Airstoparea implements Parcelable
{

	private String id;
	private int timetosecurity;
	private int timetocheckin;

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * @return the timetosecurity
	 */
	public int getTimetosecurity()
	{
		return timetosecurity;
	}

	/**
	 * @param timetosecurity
	 *            the timetosecurity to set
	 */
	public void setTimetosecurity(int timetosecurity)
	{
		this.timetosecurity = timetosecurity;
	}

	/**
	 * @return the timetocheckin
	 */
	public int getTimetocheckin()
	{
		return timetocheckin;
	}

	/**
	 * @param timetocheckin
	 *            the timetocheckin to set
	 */
	public void setTimetocheckin(int timetocheckin)
	{
		this.timetocheckin = timetocheckin;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order here must match the reads in the Parcel constructor. Both durations are ints,
		// so swapping them on one side would exchange the values without any error.
		dest.writeString(this.id);
		dest.writeInt(this.timetosecurity);
		dest.writeInt(this.timetocheckin);
	}

	public Airstoparea()
	{
	}

	protected Airstoparea(Parcel in)
	{
		this.id = in.readString();
		this.timetosecurity = in.readInt();
		this.timetocheckin = in.readInt();
	}

	public static final Parcelable.Creator<Airstoparea> CREATOR = new Parcelable.Creator<Airstoparea>() {
		@Override
		public Airstoparea createFromParcel(Parcel source)
		{
			return new Airstoparea(source);
		}

		@Override
		public Airstoparea[] newArray(int size)
		{
			return new Airstoparea[size];
		}
	};
}
