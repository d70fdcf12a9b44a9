/*
 * Converts compass direction strings between abbreviated and full forms and into display labels.
 * fromString accepts a one- or two-letter abbreviation, or a full name already in values(), and
 * returns the full name. toReadableString takes that full name and looks up a string resource.
 * Both throw IllegalArgumentException for any other input, so raw input should be parsed before a
 * label is requested.
 */
package fr.nornetor.core.itinerary.utils;

import android.content.Context;

import fr.nornetor.core.R;

import java.util.Arrays;
import java.util.List;

public class ItineraryInstructionCardinalDirectionUtils
{
    static List<String> values;

    public static List<String> values()
    {
        if (values == null)
        {
            // Listed alphabetically, not in clockwise order.
            values = Arrays.asList("East", "North", "NorthEast", "NorthWest", "South", "SouthEast", "SouthWest", "West");
        }
        return values;
    }

    /**
     * Expects full names only: an abbreviation such as "NE" throws here, so pass it through
     * fromString first.
     */
    public static String toReadableString(Context context, String ItineraryInstructionCardinalDirection)
    {
        switch (ItineraryInstructionCardinalDirection)
        {
            case "East":
                return context.getString(R.string.gv_itinerary_instruction_cardinal_direction_east);
            case "North":
                return context.getString(R.string.gv_itinerary_instruction_cardinal_direction_north);
            case "NorthEast":
                return context.getString(R.string.gv_itinerary_instruction_cardinal_direction_north_east);
            case "NorthWest":
                return context.getString(R.string.gv_itinerary_instruction_cardinal_direction_north_west);
            case "South":
                return context.getString(R.string.gv_itinerary_instruction_cardinal_direction_south);
            case "SouthEast":
                return context.getString(R.string.gv_itinerary_instruction_cardinal_direction_south_east);
            case "SouthWest":
                return context.getString(R.string.gv_itinerary_instruction_cardinal_direction_south_west);
            case "West":
                return context.getString(R.string.gv_itinerary_instruction_cardinal_direction_west);
        }
        throw new IllegalArgumentException("Some ItineraryInstructionCardinalDirection is not readable (missing " + ItineraryInstructionCardinalDirection + ")");
    }

    /**
     * Matching is case-sensitive: "SW" becomes "SouthWest", "SouthWest" is returned as is, and
     * "sw" or "north" reach the throw.
     */
    public static String fromString(String ItineraryInstructionCardinalDirection)
    {
        switch (ItineraryInstructionCardinalDirection)
        {
            case "N":
                return "North";
            case "S":
                return "South";
            case "E":
                return "East";
            case "W":
                return "West";
            case "NE":
                return "NorthEast";
            case "SE":
                return "SouthEast";
            case "SW":
                return "SouthWest";
            case "NW":
                return "NorthWest";
            default:
                // When the name is not in the list, control leaves the switch and reaches the
                // throw below.
                if(values().contains(ItineraryInstructionCardinalDirection))
                {
                    return ItineraryInstructionCardinalDirection;
                }
        }
        throw new IllegalArgumentException("Some ItineraryInstructionCardinalDirection is not parsable (missing " + ItineraryInstructionCardinalDirection + ")");
    }
}
