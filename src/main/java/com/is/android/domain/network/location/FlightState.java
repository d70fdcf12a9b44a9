/*
 * Lists the flight states a Flight can report, each carrying its own constant name as its string.
 * fromEnum looks up a state by that string and returns null when none matches.
 */
package com.is.android.domain.network.location;

import timber.log.Timber;

public enum  FlightState {
	NONE("NONE"),
	EXPECTED("EXPECTED"),
	CHECKIN_OPENED("CHECKIN_OPENED"),
	CHECKIN_CLOSED("CHECKIN_CLOSED"),
	BOARDING_OPENED("BOARDING_OPENED"),
	BOARDING_CLOSED("BOARDING_CLOSED"),
	TAKEOFF("TAKEOFF"),
	DELAYED("DELAYED"),
	DIVERTED("DIVERTED"),
	CANCELLED("CANCELLED"),
	ONTIME("ONTIME"),
	LANDED("LANDED"),
	ARRIVED("ARRIVED");

	private String state;

	FlightState(String state) {
		setState(state);
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	/**
	 * A null or unmatched text falls through the loop and returns null, whereas Enum.valueOf would
	 * throw.
	 */
	public static FlightState fromEnum(String aText) {
	    try {
	      for (FlightState btnText : FlightState.values()) {
	        if (btnText.getState().equals(aText)) {
	          return btnText;
	        }
	      }
	    } catch (Exception e) {
	      Timber.w(e);
	    }
	    return null;
	}
}
