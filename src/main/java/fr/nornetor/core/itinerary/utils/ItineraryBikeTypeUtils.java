/*
 * Normalises bike type strings to the two canonical codes SHARED and REGULAR and maps them to
 * labels and icons. values() caches the canonical list, which toReadableStringArray and ordinal
 * read, so label positions match ordinal indices. fromString and toReadableString also accept the
 * aliases BSS and TRADITIONAL. fromString falls back to REGULAR for anything else, while
 * toReadableString throws.
 */
package fr.nornetor.core.itinerary.utils;

import android.content.Context;

import fr.nornetor.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItineraryBikeTypeUtils
{
    static List<String> values;

    public static List<String> values()
    {
        if (values == null)
        {
            values = Arrays.asList("SHARED", "REGULAR");
        }
        return values;
    }

    public static String[] toReadableStringArray(Context context)
    {
        List<String> ItineraryBikeTypeList = values();
        List<String> readableBikeTypes = new ArrayList<>();
        for (String ItineraryBikeType : ItineraryBikeTypeList)
        {
            readableBikeTypes.add(toReadableString(context, ItineraryBikeType));
        }
        return readableBikeTypes.toArray(new String[readableBikeTypes.size()]);
    }

    /**
     * Run raw input through this before ordinal or toImageResource, which know only the canonical
     * codes: ordinal("BSS") is -1 and toImageResource("BSS") gives the regular icon, while
     * fromString("BSS") gives "SHARED".
     */
    public static String fromString(String ItineraryBikeType)
    {
        switch (ItineraryBikeType)
        {
            case "SHARED":
            case "BSS":
                return "SHARED";
            case "TRADITIONAL":
            case "REGULAR":
                return "REGULAR";
        }
        // Any unknown string, such as "bss" (the match is case-sensitive), is treated as REGULAR.
        return "REGULAR";
    }

    public static String toReadableString(Context context, String ItineraryBikeType)
    {
        switch (ItineraryBikeType)
        {
            case "SHARED":
            case "BSS":
                return context.getString(R.string.gv_itinerary_bike_type_shared);
            case "TRADITIONAL":
            case "REGULAR":
                return context.getString(R.string.gv_itinerary_bike_type_regular);
        }
        // Reached only for strings that are neither canonical codes nor aliases.
        throw new IllegalArgumentException("Some ItineraryBikeType is not readable (missing " + ItineraryBikeType + ")");
    }

    public static int ordinal(String ItineraryBikeType)
    {
        return values().indexOf(ItineraryBikeType);
    }

    public static int toImageResource(String ItineraryBikeType)
    {
        switch (ItineraryBikeType)
        {
            case "SHARED":
                return R.drawable.gv_ic_biketype_shared;
            case "REGULAR":
                return R.drawable.gv_ic_biketype_regular;
            // Every other string, including the alias "BSS", gets the regular icon.
            default:
                return R.drawable.gv_ic_biketype_regular;
        }
    }
}
