/*
 * Turns an Airsecurity and the preceding Aircheck into a security-checkpoint step with mode
 * Modes.AIRSECURITY. Wait, walk, process and time-to-gate minutes become display strings with the
 * localized hour suffix. The full constructor also formats a caller-supplied minute count into
 * timeFrom and stores a transport mode. The int overload delegates with an empty mode and false.
 * The boolean overload leaves timemode and timeFrom null. Parceling writes Step's state first
 * through super and then these fields, which are read back in the same order.
 */
package com.is.android.domain.trip.results.step;

import android.os.Parcel;
import android.os.Parcelable;

import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Aircheck;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Airsecurity;
import com.is.android.tools.FormatTools;

public class AirSecurityStep extends Step
{

	private String waittime;
	private String walkTimeToSecurity;
	private String timetogate;
	// Mode de transport du parc
	private String timemode;
	private String processTime;
	private String hallName;
	private boolean isAlreadyCheckIn;
	private String timeFrom;
	
	public AirSecurityStep(Airsecurity security, Aircheck check, int minutesTo, String timemode, boolean alreadyCheckIn)
	{
		waittime = FormatTools.formatMinutes(security.getWaittime(),ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		// The walk time to security is taken from the check, not from the security object.
		walkTimeToSecurity = FormatTools.formatMinutes(check.getTimetosecurity(),ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		timetogate = FormatTools.formatMinutes(security.getTimetogate(),ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		processTime = FormatTools.formatMinutes(security.getProcesstime(),ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		hallName = security.getName();
		this.timemode = timemode;
		setMode(Modes.AIRSECURITY);
		// timeFrom is formatted the same way as the other durations. It is set only by this
		// constructor and the overload that delegates to it.
		timeFrom = FormatTools.formatMinutes(minutesTo, ISApp.getAppContext().getString(R.string.suffix_unit_hour));
		isAlreadyCheckIn = alreadyCheckIn;
	}
	public AirSecurityStep(Airsecurity security, Aircheck check, int minutesTo)
	{
		// Delegates with an empty transport mode and no prior check-in, so timemode ends up as ""
		// rather than null.
		this(security, check, minutesTo, "", false);
	}

	/**
	 * Neither timemode nor timeFrom is assigned here, so both stay null unless setTimemode or
	 * setTimeFrom is called later.
	 */
	public AirSecurityStep(Airsecurity security, Aircheck check, boolean alreadyCheckIn)
	{
		waittime = FormatTools.formatMinutes(security.getWaittime(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		walkTimeToSecurity = FormatTools.formatMinutes(check.getTimetosecurity(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		timetogate = FormatTools.formatMinutes(security.getTimetogate(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		processTime = FormatTools.formatMinutes(security.getProcesstime(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		hallName = security.getName();
		setMode(Modes.AIRSECURITY);
		isAlreadyCheckIn = alreadyCheckIn;
	}
	
	public String getTimemode()
	{
		return timemode;
	}

	public void setTimemode(String timemode)
	{
		this.timemode = timemode;
	}

	public boolean isAlreadyCheckIn()
	{
		return isAlreadyCheckIn;
	}

	public String getTimeFrom()
	{
		return timeFrom;
	}

	public void setTimeFrom(String timeFrom)
	{
		this.timeFrom = timeFrom;
	}

	public void setIsAlreadyCheckIn(boolean isAlreadyCheckIn)
	{
		this.isAlreadyCheckIn = isAlreadyCheckIn;
	}

	public String getTimetogate()
	{
		return timetogate;
	}

	public void setTimetogate(String timetogate)
	{
		this.timetogate = timetogate;
	}

	public String getWaittime()
	{
		return waittime;
	}

	public String getWalkTimeToSecurity()
	{
		return walkTimeToSecurity;
	}

	public String getProcessTime()
	{
		return processTime;
	}

	public String getHallName()
	{
		return hallName;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Step's fields are written before this class's fields. The Parcel constructor calls
		// super(in) first, so the two sides stay aligned.
		super.writeToParcel(dest, flags);
		dest.writeString(this.waittime);
		dest.writeString(this.walkTimeToSecurity);
		dest.writeString(this.timetogate);
		dest.writeString(this.timemode);
		dest.writeString(this.processTime);
		dest.writeString(this.hallName);
		// The flag byte sits between hallName and timeFrom. The Parcel constructor reads in the
		// same order, so a new field must go at the same position on both sides.
		dest.writeByte(this.isAlreadyCheckIn ? (byte) 1 : (byte) 0);
		dest.writeString(this.timeFrom);
	}

	protected AirSecurityStep(Parcel in)
	{
		super(in);
		this.waittime = in.readString();
		this.walkTimeToSecurity = in.readString();
		this.timetogate = in.readString();
		this.timemode = in.readString();
		this.processTime = in.readString();
		this.hallName = in.readString();
		this.isAlreadyCheckIn = in.readByte() != 0;
		this.timeFrom = in.readString();
	}

	public static final Parcelable.Creator<AirSecurityStep> CREATOR = new Parcelable.Creator<AirSecurityStep>() {
		@Override
		public AirSecurityStep createFromParcel(Parcel source)
		{
			return new AirSecurityStep(source);
		}

		@Override
		public AirSecurityStep[] newArray(int size)
		{
			return new AirSecurityStep[size];
		}
	};
}
