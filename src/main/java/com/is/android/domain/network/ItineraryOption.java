/*
 * Lists itinerary option kinds; fromString matches a constant name ignoring case, so "walkspeed"
 * yields WALKSPEED, and returns null for null or unmatched text.
 */
package com.is.android.domain.network;

import androidx.annotation.Nullable;

public enum ItineraryOption {
	EVICT,
	MODE,
	ACCESSIBILITY,
	WALKSPEED,
	BIKELEVEL,
	CRITERION,
	AVOIDTOLLS,
	VIA;

	@Nullable
	static ItineraryOption fromString(String str) {
		if (str != null) {

			ItineraryOption[] types = ItineraryOption.values();
			for (ItineraryOption enumElement : types) {
				if (enumElement.name().equalsIgnoreCase(str)) {
					return enumElement;
				}
			}
		}

		return null;
	}
}
