/*
 * Describes the boarding-gate step of a flight itinerary, combining an Airgate, the AirFlightPath,
 * the Airsecurity before it and the enclosing Path. The constructor formats the time to the gate
 * and the gate's minimum time as display strings and builds a flight label. It sets the arrival
 * hour to the flight's real departure time and fixes the mode to Modes.GATE. Parceling writes
 * Step's state first through super and then these fields, and the Parcel constructor reads them in
 * the same order.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;

import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.trip.results.Path;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.AirFlightPath;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Airgate;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Airsecurity;
import com.is.android.tools.FormatTools;

public class AirGateStep extends Step
{

	private String timeToGate;
	private String waitTime;
	private String flightInfo;
	private String state;
	private String door;
	private String[] routeProjection;
	private AirFlightPath pathSrc;
	
	public AirGateStep(Airgate airGate, AirFlightPath airFlight, Airsecurity airsecurity, Path path)
	{
		super();
		this.door = airGate.getName();
		this.state = airFlight.getFlightinfo();
		// The label is the flight name, then the main destination in parentheses, then a trailing
		// space. For example, name X12 and destination Lyon give "X12 (Lyon) ".
		this.flightInfo = airFlight.getFlightname()+ " ("+airFlight.getMaindestination()+") ";
		this.routeProjection = path.getRouteProjections();
		this.timeToGate = FormatTools.formatMinutes(airsecurity.getTimetogate(),ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		// The wait time comes from the gate's minimum time, while the time to the gate comes from
		// the security object.
		this.waitTime = FormatTools.formatMinutes(airGate.getMintime(),ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		this.setArrivalHour(airFlight.getDeparturerealtime());
		// Keeps the flight path object itself, which is parceled along with the step.
		this.pathSrc = airFlight;
		setMode(Modes.GATE);
	}

	public AirFlightPath getPathSrc()
	{
		return pathSrc;
	}

	public String getTimeToGate()
	{
		return timeToGate;
	}

	public void setTimeToGate(String timeToGate)
	{
		this.timeToGate = timeToGate;
	}

	public String getWaitTime()
	{
		return waitTime;
	}

	public void setWaitTime(String waitTime)
	{
		this.waitTime = waitTime;
	}

	@Override
	public String[] getRouteProjection()
	{
		return routeProjection;
	}

	public void setRouteProjection(String[] routeProjection)
	{
		this.routeProjection = routeProjection;
	}

	public String getFlightInfo()
	{
		return flightInfo;
	}

	public void setFlightInfo(String flightInfo)
	{
		this.flightInfo = flightInfo;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getDoor()
	{
		return door;
	}

	public void setDoor(String door)
	{
		this.door = door;
	}


	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Step's fields come first. The Parcel constructor calls super(in) before reading, so both
		// sides stay aligned.
		super.writeToParcel(dest, flags);
		dest.writeString(this.door);
		dest.writeString(this.state);
		dest.writeString(this.flightInfo);
		dest.writeStringArray(this.routeProjection);
		dest.writeString(this.timeToGate);
		dest.writeString(this.waitTime);
		// The flight path is written with flags 0 rather than the caller's flags. It is read back
		// with AirFlightPath's class loader.
		dest.writeParcelable(this.pathSrc, 0);
	}

	protected AirGateStep(Parcel in)
	{
		super(in);
		this.door = in.readString();
		this.state = in.readString();
		this.flightInfo = in.readString();
		this.routeProjection = in.createStringArray();
		this.timeToGate = in.readString();
		this.waitTime = in.readString();
		this.pathSrc = in.readParcelable(AirFlightPath.class.getClassLoader());
	}

	public static final Parcelable.Creator<AirGateStep> CREATOR = new Parcelable.Creator<AirGateStep>() {
		@Override
		public AirGateStep createFromParcel(Parcel source)
		{
			return new AirGateStep(source);
		}

		@Override
		public AirGateStep[] newArray(int size)
		{
			return new AirGateStep[size];
		}
	};
}
