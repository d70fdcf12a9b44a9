/*
 * Encodes LatLng points as a Google encoded polyline string: each point is rounded to five
 * decimals, scaled to an integer and written as its difference from the previous point. An empty
 * list gives "".
 */
package com.is.android.tools;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class ShapeTools {
    public static String encodeGoogle(List<LatLng> list) {
        StringBuilder encoded = new StringBuilder();
        int lastLat = 0;
        int lastLng = 0;

        for (LatLng latLng : list) {
            BigDecimal bdLat = new BigDecimal(latLng.latitude);
            bdLat = bdLat.setScale(5, RoundingMode.HALF_UP);
            BigDecimal bdLng = new BigDecimal(latLng.longitude);
            bdLng = bdLng.setScale(5, RoundingMode.HALF_UP);

            int lat = (int) (bdLat.doubleValue() * 1e5);
            int lng = (int) (bdLng.doubleValue() * 1e5);

            // The first point is measured from (0, 0), and each later one from the point before.
            int dLat = lat - lastLat;
            int dLng = lng - lastLng;

            encoded.append(encodeSignedNumber(dLat));
            encoded.append(encodeSignedNumber(dLng));

            lastLat = lat;
            lastLng = lng;
        }
        return encoded.toString();
    }

    private static StringBuffer encodeSignedNumber(int num) {
        // Sign folding: 3 becomes 6 and -3 becomes ~(-6) = 5, so the lowest bit marks a negative
        // value.
        int sgn_num = num << 1;

        if (num < 0) {
            sgn_num = ~(sgn_num);
        }

        return (encodeNumber(sgn_num));
    }

    private static StringBuffer encodeNumber(int num) {
        StringBuffer encodeString = new StringBuffer();

        // Each char carries five bits, lowest first. 0x20 flags that more chars follow, and adding
        // 63 keeps the chars printable, so 40 becomes "g@".
        while (num >= 0x20) {
            encodeString.append((char) ((0x20 | (num & 0x1f)) + 63));
            num >>= 5;
        }
        encodeString.append((char) (num + 63));

        return (encodeString);
    }

}
