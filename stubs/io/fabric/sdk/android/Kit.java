// Stand-in for io.fabric.sdk.android.Kit (Fabric, not served).
package io.fabric.sdk.android;

/** One SDK started by Fabric.with. */
public abstract class Kit {
    public abstract String getIdentifier();
}
