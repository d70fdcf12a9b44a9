/*
 * Builds a localized instruction sentence from an ItineraryInstruction, either plain or with <b>
 * tags around the inserted names. String resources hold placeholders ([ORIENTATION], [ON],
 * [SHARED_BIKE]) that the code replaces with text. The cardinal-direction path uses the heading
 * when one is set and otherwise falls back to the type-based path. The type-based path picks a
 * template from instr.type and then passes it through addStreet. Both paths get the street text
 * from getRoadName.
 */
package fr.nornetor.core.itinerary.utils;

import android.content.Context;

import fr.nornetor.core.R;
import fr.nornetor.core.itinerary.ItineraryInstruction;
import fr.nornetor.core.utils.Strings;

public class ItineraryInstructionUtils {

	public static String toReadableCardinalDirectionHtmlString(Context context, ItineraryInstruction instr) {
		return readableCardinalDirectionString(context, instr, true);
	}

	public static String toReadableCardinalDirectionString(Context context, ItineraryInstruction instr) {
		return readableCardinalDirectionString(context, instr, false);
	}

	/**
	 * When instr.cardinalDirection is null, this delegates to readableString. The output is then
	 * the same as toReadableString or toReadableHtmlString, including the GO_STRAIGHT filler added
	 * in addStreet.
	 */
	private static String readableCardinalDirectionString(Context context, ItineraryInstruction instr, boolean html) {

		String roadName = getRoadName(context, instr);

		String result;

		// gv_navigation_take_orientation
		String cardinalDirectionOnStr = context.getString(R.string.gv_navigation_take_orientation);

		if (instr.cardinalDirection != null) {
			// cardinal direction
			result = cardinalDirectionOnStr.replace("[ORIENTATION]", (html ? "<b>" : "") + ItineraryInstructionCardinalDirectionUtils.toReadableString(context, instr.cardinalDirection) + (html ? "</b>" : ""));

			// The road name here may be a road-type label supplied by getRoadName rather than a
			// real street name.
			if (!Strings.isNullOrEmpty(roadName)) {
				// [ON] is replaced with the localized "on", followed by the road name
				result = result.replace("[ON]", context.getString(R.string.gv_navigation_on));
				// The name is added at the end of the sentence, after a space, not at the [ON]
				// position. Unlike addStreet, hyphens are kept in plain mode.
				result += (html ? " <b>" : " ") + roadName + (html ? "</b>" : "");
			} else {
				// on is deleted
				result = result.replace("[ON]", "");
			}
		} else {
			result = readableString(context, instr, html);
		}

		return result;
	}

	public static String toReadableHtmlString(Context context, ItineraryInstruction instr) {
		return readableString(context, instr, true);
	}

	public static String toReadableString(Context context, ItineraryInstruction instr) {
		return readableString(context, instr, false);
	}

	/**
	 * A type missing from the switch leaves result as "". addStreet then returns "" for it,
	 * because "" contains no [ON]. A null instr.type throws NullPointerException at the string
	 * switch.
	 */
	private static String readableString(Context context, ItineraryInstruction instr, boolean html) {
		String result = "";
		switch (instr.type) {
			case "TURN_LEFT":
				result = context.getString(R.string.gv_navigation_turn_left);
				break;

			case "TURN_RIGHT":
				result = context.getString(R.string.gv_navigation_turn_right);
				break;

			case "ENTER_AGAINST_ALLOWED_DIRECTION":
				result = context.getString(R.string.gv_navigation_enter_against_allowed_direction);
				break;

			case "DROP_SHARED_BIKE":
				String dropBikeStr = context.getString(R.string.gv_navigation_shared_bike_drop);
				// instr.section is dereferenced here, so bike-sharing instructions need a section,
				// or this throws NullPointerException. The system name is bolded only in HTML
				// mode.
				dropBikeStr = dropBikeStr.replace("[SHARED_BIKE]", html ? "<b>" + instr.section.bikeSharingSystemName + "</b>" : instr.section.bikeSharingSystemName);
				result = dropBikeStr;
				break;

			// HEAD_ON shares the go-straight text, but addStreet gives only GO_STRAIGHT the
			// "straight forward" filler when there is no road name.
			case "HEAD_ON":
				result = context.getString(R.string.gv_navigation_go_straight);
				break;

			case "ROUND_ABOUT_EXIT_1":
				// The exit number both selects the plural form and fills the format argument. For
				// example, ROUND_ABOUT_EXIT_3 asks for quantity 3 and inserts 3. Only exits 1 to 9
				// are mapped; any other exit falls through to the empty result.
				result = context.getResources().getQuantityString(R.plurals.gv_navigation_round_about_exit, 1, 1);
				break;

			case "ROUND_ABOUT_EXIT_2":
				result = context.getResources().getQuantityString(R.plurals.gv_navigation_round_about_exit, 2, 2);
				break;

			case "ROUND_ABOUT_EXIT_3":
				result = context.getResources().getQuantityString(R.plurals.gv_navigation_round_about_exit, 3, 3);
				break;

			case "ROUND_ABOUT_EXIT_4":
				result = context.getResources().getQuantityString(R.plurals.gv_navigation_round_about_exit, 4, 4);
				break;

			case "ROUND_ABOUT_EXIT_5":
				result = context.getResources().getQuantityString(R.plurals.gv_navigation_round_about_exit, 5, 5);
				break;

			case "ROUND_ABOUT_EXIT_6":
				result = context.getResources().getQuantityString(R.plurals.gv_navigation_round_about_exit, 6, 6);
				break;

			case "ROUND_ABOUT_EXIT_7":
				result = context.getResources().getQuantityString(R.plurals.gv_navigation_round_about_exit, 7, 7);
				break;

			case "ROUND_ABOUT_EXIT_8":
				result = context.getResources().getQuantityString(R.plurals.gv_navigation_round_about_exit, 8, 8);
				break;

			case "ROUND_ABOUT_EXIT_9":
				result = context.getResources().getQuantityString(R.plurals.gv_navigation_round_about_exit, 9, 9);
				break;

			case "GO_STRAIGHT":
				result = context.getString(R.string.gv_navigation_go_straight);
				break;

			case "UNKNOWN":
				result = context.getString(R.string.gv_navigation_unknown_direction);
				break;

			case "REACHED_YOUR_DESTINATION":
				result = context.getString(R.string.gv_navigation_reached_destination);
				break;

			case "REACHED_THE_STATION":
				result = context.getString(R.string.gv_navigation_reached_destination_station);
				break;

			case "REACH_VIA_LOCATION":
				result = context.getString(R.string.gv_navigation_reach_via_location);
				break;

			case "ELEVATOR":
				result = context.getString(R.string.gv_navigation_elevator);
				break;

			case "CROSSING":
				result = context.getString(R.string.gv_navigation_crossing);
				break;
			case "TAKE_SHARED_BIKE":
				String takeBikeStr = context.getString(R.string.gv_navigation_shared_bike_take);
				// The same substitution as DROP_SHARED_BIKE, so it also needs instr.section to be
				// set.
				takeBikeStr = takeBikeStr.replace("[SHARED_BIKE]", html ? "<b>" + instr.section.bikeSharingSystemName + "</b>" : instr.section.bikeSharingSystemName);
				result = takeBikeStr;

				break;
			case "TAKE_PUBLIC_TRANSPORT":
				result = context.getString(R.string.gv_navigation_public_transport_take);
				break;
			case "LEAVE_PUBLIC_TRANSPORT":
				result = context.getString(R.string.gv_navigation_public_transport_leave);
				break;
			case "TURN_SLIGHT_RIGHT":
				result = context.getString(R.string.gv_navigation_turn_slight_right);
				break;

			case "TURN_SHARP_RIGHT":
				result = context.getString(R.string.gv_navigation_turn_sharp_right);
				break;

			case "TURN_SLIGHT_LEFT":
				result = context.getString(R.string.gv_navigation_turn_slight_left);
				break;

			case "TURN_SHARP_LEFT":
				result = context.getString(R.string.gv_navigation_turn_sharp_left);
				break;

			case "U_TURN":
				result = context.getString(R.string.gv_navigation_u_turn);
				break;
		}

		return addStreet(context, instr, result, html);
	}

	/**
	 * Resolves the [ON] placeholder left in a type-based template. With a road name, [ON] becomes
	 * the localized "on" and the name is appended after it. In plain mode, hyphens in the name
	 * turn into spaces, so "A-B" reads "A B". With no road name, [ON] is removed, except for
	 * GO_STRAIGHT, where it becomes the "straight forward" text.
	 */
	private static String addStreet(Context context, ItineraryInstruction instr, String readableString, boolean html) {
		String result = readableString;

		String roadName = getRoadName(context, instr);

		if (!Strings.isNullOrEmpty(roadName)) {
			// A template without [ON] is returned unchanged, so the road name is dropped for
			// instructions whose text has no placeholder.
			if(readableString.contains("[ON]"))
			{
				result = readableString.replace("[ON]", context.getString(R.string.gv_navigation_on));
				result += " " + (html ? "<b>" + roadName + "</b>" : roadName.replace("-", " "));
			}
		} else {
			if (instr.type.equals("GO_STRAIGHT")) {
				result = readableString.replace("[ON]", context.getString(R.string.gv_navigation_straight_forward));
			} else {
				result = readableString.replace("[ON]", "");
			}
		}

		return result;
	}

	/**
	 * Returns instr.roadName as given when it is non-empty. When the name is null or empty and
	 * roadType is one of the ten listed types, it returns that type's readable label instead, so
	 * an unnamed CYCLEWAY still gets a description. Any other type returns the null or empty name.
	 * roadType must be non-null whenever roadName is empty, since equals is called on it.
	 */
	public static String getRoadName(Context context, ItineraryInstruction instr) {

		String roadName = instr.roadName;

		if (Strings.isNullOrEmpty(roadName) &&
			(instr.roadType.equals("CYCLEWAY") ||
					instr.roadType.equals("LANE") ||
					instr.roadType.equals("GREENWAY") ||
					instr.roadType.equals("OPPOSITE") ||
					instr.roadType.equals("SHAREBUSWAY") ||
					instr.roadType.equals("PEDESTRIAN") ||
					instr.roadType.equals("FOOTWAY") ||
					instr.roadType.equals("LIVINGSTREET") ||
					instr.roadType.equals("ZONE30") ||
					instr.roadType.equals("STEPS"))) {

			roadName = ItineraryInstructionRoadTypeUtils.toReadableString(context, instr.roadType);
		}

		return roadName;
	}

}
