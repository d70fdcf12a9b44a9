// Stand-in for com.google.android.gms.location.Geofence (Google Play services location, not in the build).
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

/** A circular region watched by GeofencingClient. */
public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private boolean regionSet;
        private long duration = Long.MIN_VALUE;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.regionSet = true;
            return this;
        }

        /** Milliseconds from now, or NEVER_EXPIRE. */
        public Builder setExpirationDuration(long durationMillis) {
            this.duration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /**
         * There is no loitering-delay check for GEOFENCE_TRANSITION_DWELL here, unlike Play
         * services, whose build throws when dwell is requested without a non-negative loitering
         * delay.
         */
        public Geofence build() {
            if (requestId == null) throw new IllegalArgumentException("Request ID not set.");
            if (transitionTypes == 0) throw new IllegalArgumentException("Transitions types not set.");
            if (!regionSet) throw new IllegalArgumentException("Geofence region not set.");
            if (duration == Long.MIN_VALUE) throw new IllegalArgumentException("Expiration not set.");
            long expiration = duration < 0 ? NEVER_EXPIRE : SystemClock.elapsedRealtime() + duration;
            return new CircularGeofence(requestId, latitude, longitude, radius, expiration, transitionTypes);
        }
    }

    /** The geofence made by the builder; Parcelable so that GeofencingEvent can carry it in an Intent. */
    final class CircularGeofence implements Geofence, Parcelable {
        final String requestId;
        final double latitude;
        final double longitude;
        final float radius;
        /** elapsedRealtime of expiry, or NEVER_EXPIRE */
        final long expirationTime;
        final int transitionTypes;

        CircularGeofence(String requestId, double latitude, double longitude, float radius, long expirationTime, int transitionTypes) {
            this.requestId = requestId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.expirationTime = expirationTime;
            this.transitionTypes = transitionTypes;
        }

        @Override
        public String getRequestId() {
            return requestId;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public float getRadius() {
            return radius;
        }

        boolean isExpired() {
            return expirationTime != NEVER_EXPIRE && SystemClock.elapsedRealtime() > expirationTime;
        }

        @Override
        public String toString() {
            return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + "m transitions=" + transitionTypes + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(requestId);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeFloat(radius);
            dest.writeLong(expirationTime);
            dest.writeInt(transitionTypes);
        }

        public static final Parcelable.Creator<CircularGeofence> CREATOR = new Parcelable.Creator<CircularGeofence>() {
            @Override
            public CircularGeofence createFromParcel(Parcel in) {
                return new CircularGeofence(in.readString(), in.readDouble(), in.readDouble(), in.readFloat(), in.readLong(), in.readInt());
            }

            @Override
            public CircularGeofence[] newArray(int size) {
                return new CircularGeofence[size];
            }
        };
    }
}
