/*
 * String constants for wheelchair boarding levels, from YES through assistance, reservation and
 * partial to NO.
 */
package com.is.android.domain.network;

public interface WheelChairBoarding {
	String YES = "YES";
	String WITH_ASSISTANCE = "WITH_ASSISTANCE";
	String WITH_RESERVATION = "WITH_RESERVATION";
	String PARTIAL = "PARTIAL";
	String NO = "NO";
}
