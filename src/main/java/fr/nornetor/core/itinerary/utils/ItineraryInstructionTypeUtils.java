/*
 * Validates turn-by-turn instruction codes, extracts roundabout exit numbers and picks an icon for
 * each code in three variants. values() caches the accepted codes, and fromString checks
 * membership. The three public drawable methods each call one private overload with a fixed pair
 * of flags: in-app (false, false), notification (true, false) and watch notification (true, true).
 * That overload picks the icon family from the code and the variant from the flags. Codes with no
 * case, and UNKNOWN, get a transparent shape instead of an exception.
 */
package fr.nornetor.core.itinerary.utils;

import fr.nornetor.core.R;

import java.util.Arrays;
import java.util.List;

public class ItineraryInstructionTypeUtils
{
    /**
     * Filled by the first call to values(); direct readers in the package see null until then.
     */
    static List<String> values;

    public static List<String> values()
    {
        if (values == null)
        {
            // Numbered exits stop at 9, so a string such as "ROUND_ABOUT_EXIT_10" fails
            // fromString.
            values = Arrays.asList("CROSSING", "ELEVATOR", "ENTER_AGAINST_ALLOWED_DIRECTION", "LEAVE_AGAINST_ALLOWED_DIRECTION", "GO_STRAIGHT", "HEAD_ON",
                    "ENTER_ROUND_ABOUT", "LEAVE_ROUND_ABOUT", "STAY_ON_ROUND_ABOUT",
                    "ROUND_ABOUT_EXIT_1", "ROUND_ABOUT_EXIT_2", "ROUND_ABOUT_EXIT_3", "ROUND_ABOUT_EXIT_4", "ROUND_ABOUT_EXIT_5",
                    "ROUND_ABOUT_EXIT_6", "ROUND_ABOUT_EXIT_7", "ROUND_ABOUT_EXIT_8", "ROUND_ABOUT_EXIT_9",
                    "START_AT_END_OF_STREET", "TAKE_SHARED_BIKE", "DROP_SHARED_BIKE", "TAKE_PUBLIC_TRANSPORT", "LEAVE_PUBLIC_TRANSPORT",
                    "TURN_SHARP_LEFT", "TURN_LEFT", "TURN_SLIGHT_LEFT", "TURN_SLIGHT_RIGHT", "TURN_RIGHT", "TURN_SHARP_RIGHT",
                    "REACHED_THE_STATION", "REACHED_YOUR_DESTINATION", "REACH_VIA_LOCATION", "U_TURN", "UNKNOWN");
        }
        return values;
    }

    /**
     * True only for the nine numbered exit codes. ENTER_ROUND_ABOUT, LEAVE_ROUND_ABOUT and
     * STAY_ON_ROUND_ABOUT return false.
     */
    public static boolean isRoundAbout(String ItineraryInstructionType)
    {
        switch (ItineraryInstructionType)
        {
            case "ROUND_ABOUT_EXIT_1":
            case "ROUND_ABOUT_EXIT_2":
            case "ROUND_ABOUT_EXIT_3":
            case "ROUND_ABOUT_EXIT_4":
            case "ROUND_ABOUT_EXIT_5":
            case "ROUND_ABOUT_EXIT_6":
            case "ROUND_ABOUT_EXIT_7":
            case "ROUND_ABOUT_EXIT_8":
            case "ROUND_ABOUT_EXIT_9":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns 0 exactly when isRoundAbout is false: "ROUND_ABOUT_EXIT_3" gives 3, while
     * "ENTER_ROUND_ABOUT" or an unlisted string gives 0.
     */
    public static int getRoundAboutExitNumber(String ItineraryInstructionType)
    {
        switch (ItineraryInstructionType)
        {
            case "ROUND_ABOUT_EXIT_1":
                return 1;
            case "ROUND_ABOUT_EXIT_2":
                return 2;
            case "ROUND_ABOUT_EXIT_3":
                return 3;
            case "ROUND_ABOUT_EXIT_4":
                return 4;
            case "ROUND_ABOUT_EXIT_5":
                return 5;
            case "ROUND_ABOUT_EXIT_6":
                return 6;
            case "ROUND_ABOUT_EXIT_7":
                return 7;
            case "ROUND_ABOUT_EXIT_8":
                return 8;
            case "ROUND_ABOUT_EXIT_9":
                return 9;
            default:
                return 0;
        }
    }

    /**
     * Returns the same string when it is listed; the match is case-sensitive, so "turn_left"
     * throws.
     */
    public static String fromString(String ItineraryInstructionType)
    {
        if(values().contains(ItineraryInstructionType))
        {
            return ItineraryInstructionType;
        }
        throw new IllegalArgumentException("Some ItineraryInstructionType is not parsable (missing " + ItineraryInstructionType + ")");
    }

    /**
     * In-app icon: both flags false, so each arrow case returns its base drawable.
     */
    public static int getResourceDrawable(String ItineraryInstructionType)
    {
        return getResourceDrawable(ItineraryInstructionType, false, false);
    }

    /**
     * isNotification is true as well, so the watch variant is chosen in every case that has one.
     */
    public static int getResourceDrawableForWatchNotification(String ItineraryInstructionType)
    {
        return getResourceDrawable(ItineraryInstructionType, true, true);
    }

    public static int getResourceDrawableForNotification(String ItineraryInstructionType)
    {
        return getResourceDrawable(ItineraryInstructionType, true, false);
    }

    /**
     * isOnWatch is read only when isNotification is true, and no public caller passes (false,
     * true). A null code throws NullPointerException from the string switch.
     */
    private static int getResourceDrawable(String ItineraryInstructionType, boolean isNotification, boolean isOnWatch)
    {
        switch (ItineraryInstructionType)
        {
            case "GO_STRAIGHT":
            case "HEAD_ON":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_go_straight_notif_watch : R.drawable.gv_ic_instruction_type_arrow_go_straight_notif) : R.drawable.gv_ic_instruction_type_arrow_go_straight;

            // Arrival codes show the arrival icon in the app, but the go-straight arrow in both
            // notification variants.
            case "REACH_VIA_LOCATION":
            case "REACHED_THE_STATION":
            case "REACHED_YOUR_DESTINATION":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_go_straight_notif_watch : R.drawable.gv_ic_instruction_type_arrow_go_straight_notif) : R.drawable.gv_ic_itinerary_arrival;

            // All nine exits share one roundabout arrow; callers get the exit number separately
            // from getRoundAboutExitNumber.
            case "ROUND_ABOUT_EXIT_1":
            case "ROUND_ABOUT_EXIT_2":
            case "ROUND_ABOUT_EXIT_3":
            case "ROUND_ABOUT_EXIT_4":
            case "ROUND_ABOUT_EXIT_5":
            case "ROUND_ABOUT_EXIT_6":
            case "ROUND_ABOUT_EXIT_7":
            case "ROUND_ABOUT_EXIT_8":
            case "ROUND_ABOUT_EXIT_9":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_roundabout_notif_watch : R.drawable.gv_ic_instruction_type_arrow_roundabout_notif) : R.drawable.gv_ic_instruction_type_arrow_roundabout;

            // The flags are ignored here, so the shared-bike icon appears in all three variants,
            // the same drawable ItineraryBikeTypeUtils.toImageResource gives for "SHARED".
            case "TAKE_SHARED_BIKE":
            case "DROP_SHARED_BIKE":
                return R.drawable.gv_ic_biketype_shared;

            // Only the LEAVE form has a case and reuses the go-straight arrow;
            // ENTER_AGAINST_ALLOWED_DIRECTION falls through to the transparent shape.
            case "LEAVE_AGAINST_ALLOWED_DIRECTION":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_go_straight_notif_watch : R.drawable.gv_ic_instruction_type_arrow_go_straight_notif) : R.drawable.gv_ic_instruction_type_arrow_go_straight;

            case "TURN_SLIGHT_RIGHT":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_right_light_notif_watch : R.drawable.gv_ic_instruction_type_arrow_right_light_notif) : R.drawable.gv_ic_instruction_type_arrow_right_light;

            case "TURN_SHARP_RIGHT":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_right_sharp_notif_watch : R.drawable.gv_ic_instruction_type_arrow_right_sharp_notif) : R.drawable.gv_ic_instruction_type_arrow_right_sharp;

            case "TURN_RIGHT":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_right_notif_watch : R.drawable.gv_ic_instruction_type_arrow_right_notif) : R.drawable.gv_ic_instruction_type_arrow_right;

            case "TURN_SLIGHT_LEFT":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_left_light_notif_watch : R.drawable.gv_ic_instruction_type_arrow_left_light_notif) : R.drawable.gv_ic_instruction_type_arrow_left_light;

            case "TURN_SHARP_LEFT":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_left_sharp_notif_watch : R.drawable.gv_ic_instruction_type_arrow_left_sharp_notif) : R.drawable.gv_ic_instruction_type_arrow_left_sharp;

            case "TURN_LEFT":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_left_notif_watch : R.drawable.gv_ic_instruction_type_arrow_left_notif) : R.drawable.gv_ic_instruction_type_arrow_left;

            case "U_TURN":
                return isNotification ? (isOnWatch ? R.drawable.gv_ic_instruction_type_arrow_uturn_notif_watch : R.drawable.gv_ic_instruction_type_arrow_uturn_notif) : R.drawable.gv_ic_instruction_type_arrow_uturn;

            // Gives the same result as the fallback below, but names the code explicitly.
            case "UNKNOWN":
                return R.drawable.gv_shape_transparent;
        }
        // Reached by unlisted strings and by the nine listed codes that have no case: CROSSING,
        // ELEVATOR, ENTER_AGAINST_ALLOWED_DIRECTION, ENTER_ROUND_ABOUT, LEAVE_ROUND_ABOUT,
        // STAY_ON_ROUND_ABOUT, START_AT_END_OF_STREET, TAKE_PUBLIC_TRANSPORT and
        // LEAVE_PUBLIC_TRANSPORT.
        return R.drawable.gv_shape_transparent;
    }
}
