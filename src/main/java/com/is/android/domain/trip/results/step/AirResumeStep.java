/*
 * Builds a step from an AirFlightPath and the Path of the stop. It holds a flight label, formatted
 * times to the stop area, to the park and to check, plus the already-checked-in flag and a
 * caller-given park flag. The step departs at the flight's real arrival time from the start of
 * stopPath, with mode Modes.AIRRESUME. Parceling writes Step's state first through super, then
 * four strings and two flag bytes, and reads them back in the same order.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;

import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.AirFlightPath;
import com.is.android.tools.FormatTools;

public class AirResumeStep extends Step
{

	private String flightInfo;
	private String timeToStopArea;
	private String timeToPark;
	private String timetocheck;
	private boolean isAlreadyCheckIn;
	private boolean isPark;
	
	public AirResumeStep(AirFlightPath path, Path stopPath, boolean isPark)
	{
		super();
		// Same label format as AirGateStep: the name, a space, the destination in parentheses, and
		// a trailing space.
		this.flightInfo = path.getFlightname()+ " ("+path.getMaindestination()+") ";
		// Both this time and the park time come from the flight's Aircheck, so path.getAircheck()
		// must not be null here.
		this.timeToStopArea = FormatTools.formatMinutes(path.getAircheck().getTimetostoparea(),ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		this.timeToPark = FormatTools.formatMinutes(path.getAircheck().getTimetoPark(),ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		// Unlike the two times above, the check time is read from the flight path itself.
		this.timetocheck = FormatTools.formatMinutes(path.getTimetocheck(),ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		this.isAlreadyCheckIn = path.getAlreadycheckedIn();
		this.isPark = isPark;
		// The departure hour is the flight's real arrival time, and the origin is the start of
		// stopPath.
		this.setDepartureHour(path.getArrivalrealtime());
		this.setFromStop(stopPath.getStart());
		setMode(Modes.AIRRESUME);
	}

	public boolean isPark()
	{
		return isPark;
	}

	public void setIsPark(boolean isPark)
	{
		this.isPark = isPark;
	}

	public boolean isAlreadyCheckIn()
	{
		return isAlreadyCheckIn;
	}

	public void setIsAlreadyCheckIn(boolean isAlreadyCheckIn)
	{
		this.isAlreadyCheckIn = isAlreadyCheckIn;
	}

	public String getTimeToStopArea()
	{
		return timeToStopArea;
	}

	public void setTimeToStopArea(String timeToStopArea)
	{
		this.timeToStopArea = timeToStopArea;
	}

	public String getTimeToPark()
	{
		return timeToPark;
	}

	public void setTimeToPark(String timeToPark)
	{
		this.timeToPark = timeToPark;
	}

	public String getTimetocheck()
	{
		return timetocheck;
	}

	public void setTimetocheck(String timetocheck)
	{
		this.timetocheck = timetocheck;
	}

	public String getFlightInfo()
	{
		return flightInfo;
	}

	public void setFlightInfo(String flightInfo)
	{
		this.flightInfo = flightInfo;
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
		dest.writeString(this.flightInfo);
		dest.writeString(this.timeToStopArea);
		dest.writeString(this.timeToPark);
		dest.writeString(this.timetocheck);
		// Each flag takes one byte, 1 for true and 0 for false. On reading, any nonzero byte
		// becomes true.
		dest.writeByte(this.isAlreadyCheckIn ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isPark ? (byte) 1 : (byte) 0);
	}

	protected AirResumeStep(Parcel in)
	{
		super(in);
		this.flightInfo = in.readString();
		this.timeToStopArea = in.readString();
		this.timeToPark = in.readString();
		this.timetocheck = in.readString();
		this.isAlreadyCheckIn = in.readByte() != 0;
		this.isPark = in.readByte() != 0;
	}

	public static final Parcelable.Creator<AirResumeStep> CREATOR = new Parcelable.Creator<AirResumeStep>() {
		@Override
		public AirResumeStep createFromParcel(Parcel source)
		{
			return new AirResumeStep(source);
		}

		@Override
		public AirResumeStep[] newArray(int size)
		{
			return new AirResumeStep[size];
		}
	};
}
