// Stand-in for com.google.android.gms.maps.MapView (Google Play services maps, not in the build).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The view of one map. Its GoogleMap exists from onCreate on; each getMapAsync callback is then
 * called once, on the main thread's next turn, with that map.
 */
public class MapView extends FrameLayout {
    private final GoogleMapOptions options;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public MapView(Context context) {
        this(context, (GoogleMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.options = null;
    }

    public MapView(Context context, GoogleMapOptions options) {
        super(context);
        this.options = options;
    }

    /**
     * Unlike the real MapView, which requires the main thread here, this stub accepts a call from
     * any thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        deliver();
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) {
            map = new GoogleMap(this, options);
        }
        deliver();
    }

    /** The map goes with its view: what was left waiting for it is dropped. */
    public void onDestroy() {
        pending.clear();
        if (map != null) map.clear();
    }

    private void deliver() {
        if (map == null || pending.isEmpty()) return;
        final List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        final GoogleMap ready = map;
        mainHandler.post(() -> {
            for (OnMapReadyCallback callback : callbacks) callback.onMapReady(ready);
        });
    }
}
