/*
 * Builds a check-in step of a flight itinerary from an Aircheck plus either a Park or an
 * Airstoparea. Minute counts become display strings through FormatTools.formatMinutes, using the
 * localized hour suffix from the app context. Both constructors fix the mode to Modes.CHECK and
 * copy the three flags the caller passes in. The Park variant also records the park id and its
 * transport mode. The Airstoparea variant leaves parkId null and takes the check-in time from the
 * stop area. The Parcel constructor reads the fields in the order writeToParcel writes them, then
 * restores the mode.
 */
package com.is.android.domain.trip.results.step;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Aircheck;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.Airstoparea;
import com.is.android.tools.FormatTools;

public class AirCheckStep extends Step implements Parcelable
{

	private String	hallName;
	private String	stateCheckIn;
	//temps pour aller au guichet de la compagnie
	private String	processTime;
	//temps pour aller au guichet de la compagnie avec bagages
	private String	processTimeWithLuggage;
	// Temps de marché
	private String	timeToCheckin;
	// Temps pour aller au parc
	private String	timetopark;
	/**
	 * Formatted time to the stop area, taken from the Aircheck in both constructors.
	 */
	private String	timetostoparea;
	// Temps pour aller a la Securité
	private String	timetosecurity;
	// Mode de transport du parc
	private String	timemode;
	/**
	 * Id of the Park given at construction; null when the step is built from an Airstoparea.
	 */
	private String	parkId;

	//true si l'étape vient d'une correspondance de bagages
	private boolean isLuggageStep;
	//true si l'etape vient d'un checkin déjà fait
	private boolean alreadyCheckIn;
	
	//true if the path is for the return flight
	private boolean isFromFlight;

	/**
	 * Fetches the app context once and reuses it for every suffix lookup. Here the check-in time
	 * comes from the park, not from the Aircheck, and this is the only constructor that fills
	 * timemode and parkId.
	 */
	public AirCheckStep(Aircheck check, Park park, boolean isLuggageStep, boolean alreadyCheckIn, boolean isFromFlight)
	{
		Context context = ISApp.getAppContext();
		processTime = FormatTools.formatMinutes(check.getProcesstime(), context.getString(R.string.suffix_unit_hour));
		processTimeWithLuggage = FormatTools.formatMinutes(check.getProcesstimewithlugagges(), context.getString(R.string.suffix_unit_hour));
		timeToCheckin = FormatTools.formatMinutes(park.getTimetocheck(), context.getString(R.string.suffix_unit_hour));
		timetopark = FormatTools.formatMinutes(check.getTimetoPark(), context.getString(R.string.suffix_unit_hour));
		timetosecurity = FormatTools.formatMinutes(check.getTimetosecurity(), context.getString(R.string.suffix_unit_hour));
		timetostoparea = FormatTools.formatMinutes(check.getTimetostoparea(), context.getString(R.string.suffix_unit_hour));
		timemode = park.getTimemode();
		hallName = check.getInfo();
		// In both constructors the state text comes from getMessageFr of the check.
		stateCheckIn = check.getMessageFr(); 
		parkId = park.getId();
		setMode(Modes.CHECK);
		this.isLuggageStep = isLuggageStep;
		this.alreadyCheckIn = alreadyCheckIn;
		this.isFromFlight = isFromFlight;
	}

	public String getTimemode()
	{
		return timemode;
	}

	public void setTimemode(String timemode)
	{
		this.timemode = timemode;
	}

	/**
	 * Variant with no park: parkId is set to null, timemode stays null because it is never
	 * assigned, and the check-in time comes from stoparea.getTimetocheckin(). Each suffix lookup
	 * goes through getResources() again instead of reusing a local context.
	 */
	public AirCheckStep(Aircheck check, Airstoparea stoparea, boolean isLuggageStep, boolean alreadyCheckIn, boolean isFromFlight)
	{
		processTime = FormatTools.formatMinutes(check.getProcesstime(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		processTimeWithLuggage = FormatTools.formatMinutes(check.getProcesstimewithlugagges(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		timeToCheckin = FormatTools.formatMinutes(stoparea.getTimetocheckin(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		timetopark = FormatTools.formatMinutes(check.getTimetoPark(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		timetosecurity = FormatTools.formatMinutes(check.getTimetosecurity(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		timetostoparea = FormatTools.formatMinutes(check.getTimetostoparea(),ISApp.getAppContext().getResources().getString(R.string.suffix_unit_hour));
		hallName = check.getInfo();
		stateCheckIn = check.getMessageFr();
		parkId = null;
		setMode(Modes.CHECK);
		this.isLuggageStep = isLuggageStep;
		this.alreadyCheckIn = alreadyCheckIn;
		this.isFromFlight = isFromFlight;
	}

	public String getProcessTimeWithLuggage()
	{
		return processTimeWithLuggage;
	}

	public String getTimetopark()
	{
		return timetopark;
	}

	public String getTimetostoparea()
	{
		return timetostoparea;
	}

	public String getTimetosecurity()
	{
		return timetosecurity;
	}

	public String getParkId()
	{
		return parkId;
	}

	public boolean isLuggageStep()
	{
		return isLuggageStep;
	}

	public String getTimeToCheckin()
	{
		return timeToCheckin;
	}

	public String getProcessTime()
	{
		return processTime;
	}

	public String getStateCheckIn()
	{
		return stateCheckIn;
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
		// Writes ten strings and then three flags. The Parcel constructor must read them in
		// exactly this order. Only this class's own fields are written.
		dest.writeString(this.hallName);
		dest.writeString(this.stateCheckIn);
		dest.writeString(this.processTime);
		dest.writeString(this.processTimeWithLuggage);
		dest.writeString(this.timeToCheckin);
		dest.writeString(this.timetopark);
		dest.writeString(this.timetostoparea);
		dest.writeString(this.timetosecurity);
		dest.writeString(this.timemode);
		dest.writeString(this.parkId);
		// Each boolean takes one byte, 1 for true and 0 for false. On reading, any nonzero byte
		// becomes true.
		dest.writeByte(this.isLuggageStep ? (byte) 1 : (byte) 0);
		dest.writeByte(this.alreadyCheckIn ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isFromFlight ? (byte) 1 : (byte) 0);
	}

	protected AirCheckStep(Parcel in)
	{
		this.hallName = in.readString();
		this.stateCheckIn = in.readString();
		this.processTime = in.readString();
		this.processTimeWithLuggage = in.readString();
		this.timeToCheckin = in.readString();
		this.timetopark = in.readString();
		this.timetostoparea = in.readString();
		this.timetosecurity = in.readString();
		this.timemode = in.readString();
		this.parkId = in.readString();
		this.isLuggageStep = in.readByte() != 0;
		this.alreadyCheckIn = in.readByte() != 0;
		this.isFromFlight = in.readByte() != 0;
		// The mode is not part of the parcel, so it is set again after the fields are read.
		setMode(Modes.CHECK);
	}

	public static final Parcelable.Creator<AirCheckStep> CREATOR = new Parcelable.Creator<AirCheckStep>() {
		@Override
		public AirCheckStep createFromParcel(Parcel source)
		{
			return new AirCheckStep(source);
		}

		@Override
		public AirCheckStep[] newArray(int size)
		{
			return new AirCheckStep[size];
		}
	};
}
