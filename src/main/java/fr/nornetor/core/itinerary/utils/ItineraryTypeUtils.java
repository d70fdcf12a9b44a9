/*
 * Maps an itinerary type code such as "RECOMMENDED" or "SAFER" to its localized label. Any
 * unlisted code throws IllegalArgumentException, and the message names that code.
 */
package fr.nornetor.core.itinerary.utils;

import android.content.Context;

import fr.nornetor.core.R;

public class ItineraryTypeUtils {

	public static String toReadableString(Context context, String instr) {

		// A null code throws NullPointerException at this string switch, before any case is
		// checked.
		switch (instr) {
			case "RECOMMENDED":
				return context.getString(R.string.gv_itinerary_type_recommended);

			case "BIS":
				return context.getString(R.string.gv_itinerary_type_bis);

			case "FASTER":
				return context.getString(R.string.gv_itinerary_type_faster);

			case "SAFER":
				return context.getString(R.string.gv_itinerary_type_safer);

			case "DIRECT":
				return context.getString(R.string.gv_itinerary_type_direct);

			case "RIDE":
				return context.getString(R.string.gv_itinerary_type_ride);

			case "VISIT":
				return context.getString(R.string.gv_itinerary_type_visit);

			default:
				throw new IllegalArgumentException("Some ItineraryType is not readable (missing : " + instr + ")");
		}
	}
}
