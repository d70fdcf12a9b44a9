// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Play services maps, not in the build).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** A camera move, worked out against the map it is applied to (its size and current camera). */
public final class CameraUpdate {
    interface Move {
        CameraPosition apply(GoogleMap map);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition applyTo(GoogleMap map) {
        return move.apply(map);
    }
}
