/*
 * Validates road type codes and maps them to labels and icons. values() caches the seventeen
 * accepted codes. fromString only checks membership and returns its input unchanged. The label and
 * icon lookups each group several codes onto shared resources, but the groups differ between them:
 * RESIDENTIAL and ZONE30 share the living-street label, yet get separate drawables. Both lookups
 * throw for any code outside their switch.
 */
package fr.nornetor.core.itinerary.utils;

import android.content.Context;

import fr.nornetor.core.R;

import java.util.Arrays;
import java.util.List;

public class ItineraryInstructionRoadTypeUtils
{
    static List<String> values;

    public static List<String> values()
    {
        if (values == null)
        {
            values = Arrays.asList("CYCLEWAY", "LANE", "GREENWAY", "OPPOSITE", "SHAREBUSWAY", "PEDESTRIAN", "FOOTWAY",
                    "LIVINGSTREET", "ZONE30", "STEPS", "FERRY", "SERVICE", "PRIMARY", "SECONDARY", "TERTIARY", "RESIDENTIAL", "NONE");
        }
        return values;
    }

    /**
     * Each of the seventeen listed codes has a case, so only unlisted strings reach the throw.
     */
    public static String toReadableString(Context context, String roadType)
    {
        switch (roadType)
        {
            case "CYCLEWAY":
                return context.getString(R.string.gv_itinerary_instruction_road_type_cycleway);
            case "LANE":
                return context.getString(R.string.gv_itinerary_instruction_road_type_lane);
            case "GREENWAY":
                return context.getString(R.string.gv_itinerary_instruction_road_type_greenway);
            case "OPPOSITE":
                return context.getString(R.string.gv_itinerary_instruction_road_type_opposite);
            case "SHAREBUSWAY":
                return context.getString(R.string.gv_itinerary_instruction_road_type_bus);
            // Footway and pedestrian codes share one label here and one icon below.
            case "PEDESTRIAN":
            case "FOOTWAY":
                return context.getString(R.string.gv_itinerary_instruction_road_type_pedestrians);
            case "LIVINGSTREET":
            case "RESIDENTIAL":
            case "ZONE30":
                return context.getString(R.string.gv_itinerary_instruction_road_type_livingstreet);
            case "STEPS":
                return context.getString(R.string.gv_itinerary_instruction_road_type_steps);
            case "FERRY":
                return context.getString(R.string.gv_itinerary_instruction_road_type_ferry);
            // NONE shares the primary label, while TERTIARY is grouped with SERVICE rather than
            // with the main roads.
            case "SECONDARY":
            case "PRIMARY":
            case "NONE":
                return context.getString(R.string.gv_itinerary_instruction_road_type_primary);
            case "TERTIARY":
            case "SERVICE":
                return context.getString(R.string.gv_itinerary_instruction_road_type_tertiary);
        }
        throw new IllegalArgumentException("Some ItineraryInstructionRoadType is not readable (missing " + roadType + ")");
    }

    /**
     * The match is exact and case-sensitive, with no alias mapping: "cycleway" throws.
     */
    public static String fromString(String ItineraryInstructionRoadType)
    {
        if(values().contains(ItineraryInstructionRoadType))
        {
            return ItineraryInstructionRoadType;
        }
        throw new IllegalArgumentException("Some ItineraryInstructionRoadType is not parsable (missing " + ItineraryInstructionRoadType + ")");
    }

    /**
     * This also covers all seventeen listed codes, but its groups differ from toReadableString's.
     */
    public static int getResourceDrawable(String instructionRoadType)
    {
        switch (instructionRoadType)
        {
            case "CYCLEWAY":
                return R.drawable.gv_ic_road_type_cycleway;
            case "LANE":
                return R.drawable.gv_ic_road_type_lane;
            case "GREENWAY":
                return R.drawable.gv_ic_road_type_greenway;
            case "OPPOSITE":
                return R.drawable.gv_ic_road_type_opposite;
            case "SHAREBUSWAY":
                return R.drawable.gv_ic_road_type_shared_with_bus;
            case "PEDESTRIAN":
            case "FOOTWAY":
                return R.drawable.gv_ic_road_type_pedestrian;
            case "LIVINGSTREET":
                return R.drawable.gv_ic_road_type_livingstreet;
            case "STEPS":
                return R.drawable.gv_ic_road_type_steps;
            case "FERRY":
                return R.drawable.gv_ic_road_type_ferry;
            // TERTIARY joins PRIMARY and SECONDARY here, while its label matches SERVICE's;
            // SERVICE gets a separate shared-with-cars icon.
            case "SECONDARY":
            case "PRIMARY":
            case "TERTIARY":
                return R.drawable.gv_ic_road_type_shared_with_cars_dangerous;
            // These two codes get a shape resource instead of a road-type icon.
            case "RESIDENTIAL":
            case "NONE":
                return R.drawable.gv_shape_transparent;
            // ZONE30 has its own icon, although its label is the living-street one.
            case "ZONE30":
                return R.drawable.gv_ic_road_type_zone30;
            case "SERVICE":
                return R.drawable.gv_ic_road_type_shared_with_cars;
        }
        throw new IllegalArgumentException("Some ItineraryInstructionRoadType is not drawable (missing " + instructionRoadType + ")");
    }
}
