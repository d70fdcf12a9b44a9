/*
 * Decodes an encoded polyline string into a list of LatLng points with the maps utility library,
 * and returns a new empty list when StringTools reports the input empty.
 */
package com.calberio.sdk.tools.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.calberio.sdk.tools.StringTools;

import java.util.ArrayList;
import java.util.List;

public class MapsTools {

    private MapsTools() {}

    public static List<LatLng> decode(String str) {
        if (StringTools.isNotEmpty(str)) {
            return PolyUtil.decode(str);
        } else {
            return new ArrayList<>();
        }
    }

}
