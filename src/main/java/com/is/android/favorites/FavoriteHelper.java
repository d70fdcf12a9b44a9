/*
 * Builds a text cache key for a route from an origin, an optional via and a destination. Each
 * place adds its type followed by its id, and a comma separates the three parts. The list overload
 * takes the first via and delegates to the three-place version.
 */
package com.is.android.favorites;

import androidx.annotation.NonNull;

import com.is.android.favorites.domain.ISPlace;

import java.util.List;

public class FavoriteHelper {

    private FavoriteHelper() { }

    /**
     * Example: origin STOP_AREA with id "A1", no via, and destination ADDRESS with id "B2" give
     * "STOP_AREAA1,nullnull,ADDRESSB2", because appending a null appends the text "null".
     */
    public static String getCacheId(@NonNull ISPlace orig, @NonNull ISPlace dest, ISPlace via) {
        StringBuilder stringBuilder = new StringBuilder();
        FavoriteHelper.appendPOIDescription(stringBuilder, orig);
        stringBuilder.append(",");
        FavoriteHelper.appendPOIDescription(stringBuilder, via);
        stringBuilder.append(",");
        FavoriteHelper.appendPOIDescription(stringBuilder, dest);
        return stringBuilder.toString();
    }

    public static String getCacheId(@NonNull ISPlace orig, @NonNull ISPlace dest, List<ISPlace> vias) {
        // An empty list gives the same key as passing no via, and any via after the first does not
        // change the key. A null list throws NullPointerException at isEmpty.
        ISPlace via = vias.isEmpty() ? null : vias.get(0);
        return FavoriteHelper.getCacheId(orig, dest, via);
    }

    private static void appendPOIDescription(StringBuilder sb, ISPlace place) {
        sb.append(place == null ? null : place.getType());
        sb.append(place != null ? place.getId() : null);
    }
}
