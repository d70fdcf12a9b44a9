// Stand-in for com.google.android.gms.maps.GoogleMapOptions (Google Play services maps, not in the build).
package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Start-up options of a map view: its first camera and controls (kept in fragment arguments, hence Parcelable). */
public final class GoogleMapOptions implements Parcelable {
    private CameraPosition camera;
    private boolean liteMode;
    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public GoogleMapOptions liteMode(boolean enabled) {
        this.liteMode = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        this.mapToolbarEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapType(int mapType) {
        this.mapType = mapType;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    /**
     * Getters here give primitives with fixed defaults (toolbar on, lite mode and zoom controls
     * off), whereas the Play services class returns Boolean, which is null while a setting was
     * never set.
     */
    public boolean getLiteMode() {
        return liteMode;
    }

    public boolean getMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public boolean getZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public int getMapType() {
        return mapType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(camera != null ? 1 : 0);
        if (camera != null) {
            dest.writeParcelable(camera.target, flags);
            dest.writeFloat(camera.zoom);
            dest.writeFloat(camera.tilt);
            dest.writeFloat(camera.bearing);
        }
        dest.writeInt(liteMode ? 1 : 0);
        dest.writeInt(mapToolbarEnabled ? 1 : 0);
        dest.writeInt(zoomControlsEnabled ? 1 : 0);
        dest.writeInt(mapType);
    }

    public static final Parcelable.Creator<GoogleMapOptions> CREATOR = new Parcelable.Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            GoogleMapOptions options = new GoogleMapOptions();
            if (in.readInt() == 1) {
                LatLng target = in.readParcelable(LatLng.class.getClassLoader());
                options.camera = new CameraPosition(target, in.readFloat(), in.readFloat(), in.readFloat());
            }
            options.liteMode = in.readInt() == 1;
            options.mapToolbarEnabled = in.readInt() == 1;
            options.zoomControlsEnabled = in.readInt() == 1;
            options.mapType = in.readInt();
            return options;
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
