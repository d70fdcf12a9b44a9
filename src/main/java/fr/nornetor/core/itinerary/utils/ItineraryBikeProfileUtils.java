/*
 * Maps the three bike profile codes, held as plain strings, to display labels, icon resources and
 * an average speed. values() builds the fixed code list on its first call and caches it in a
 * static field. toReadableStringArray and ordinal both read that list, so label positions and
 * ordinal indices agree. Each lookup switches on the code: an unknown code falls back to the
 * median icon or to 16.0 for speed, but toReadableString throws instead.
 */
package fr.nornetor.core.itinerary.utils;

import android.content.Context;

import fr.nornetor.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItineraryBikeProfileUtils
{
    /**
     * Filled by the first call to values(); code in the same package that reads the field directly
     * sees null until then.
     */
    static List<String> values;

    public static List<String> values()
    {
        if (values == null)
        {
            values = Arrays.asList("BEGINNER", "MEDIAN", "EXPERT");
        }
        return values;
    }

    /**
     * Labels come out in values() order, so array position i matches ordinal i, e.g. "EXPERT" sits
     * at index 2.
     */
    public static String[] toReadableStringArray(Context context)
    {
        List<String> ItineraryBikeProfilList = values();
        List<String> readableBikeTypes = new ArrayList<>();
        for (String ItineraryBikeProfil : ItineraryBikeProfilList)
        {
            readableBikeTypes.add(toReadableString(context, ItineraryBikeProfil));
        }
        return readableBikeTypes.toArray(new String[readableBikeTypes.size()]);
    }

    public static int getResourceDrawable(String ItineraryBikeProfile)
    {
        // A null profile throws NullPointerException, because Java switches on a String by calling
        // its hashCode.
        switch (ItineraryBikeProfile)
        {
            case "BEGINNER":
                return R.drawable.gv_ic_bike_profile_beginner;
            case "MEDIAN":
                return R.drawable.gv_ic_bike_profile_median;
            case "EXPERT":
                return R.drawable.gv_ic_bike_profile_expert;
        }
        return R.drawable.gv_ic_bike_profile_median;
    }

    public static String toReadableString(Context context, String ItineraryBikeProfile)
    {
        switch (ItineraryBikeProfile)
        {
            case "BEGINNER":
                return context.getString(R.string.gv_itinerary_bike_profile_beginner);
            case "MEDIAN":
                return context.getString(R.string.gv_itinerary_bike_profile_median);
            case "EXPERT":
                return context.getString(R.string.gv_itinerary_bike_profile_expert);
        }
        // Unlike the icon and speed lookups there is no fallback here. toReadableStringArray
        // passes only listed codes, all of which have a case, so it cannot reach this throw.
        throw new IllegalArgumentException("Some ItineraryBikeProfile is not readable (missing " + ItineraryBikeProfile + ")");
    }

    public static int ordinal(String ItineraryBikeProfil)
    {
        // Returns -1 for a code not in the list; "MEDIAN" gives 1.
        return values().indexOf(ItineraryBikeProfil);
    }

    public static double getAverageSpeed(String ItineraryBikeProfile)
    {
        switch (ItineraryBikeProfile)
        {
            case "BEGINNER":
                return 13.0;
            case "EXPERT":
                return 20.0;
        }
        // Both "MEDIAN" and any unlisted code end up here.
        return 16.0;
    }
}
