// Stand-in for io.fabric.sdk.android.Fabric (Fabric, not served).
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Starts kits once per process and keeps them, so that each kit can find whether it was started. */
public class Fabric {
    private static volatile Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    /** The first call starts the given kits; later calls keep the first set. */
    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    List<Kit> list = new ArrayList<>();
                    Collections.addAll(list, kits);
                    singleton = new Fabric(list);
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    /** The started kit of a class, or null. */
    public static <T extends Kit> T getKit(Class<T> type) {
        Fabric fabric = singleton;
        // Null before with; Fabric's getKit throws IllegalStateException instead.
        if (fabric == null) return null;
        for (Kit kit : fabric.kits) {
            if (type.isInstance(kit)) return type.cast(kit);
        }
        return null;
    }
}
