/*
 * Records whether three kinds of accessibility help are available on a line, each as one of four
 * states. The fields are null until set or parsed, which is different from NO_INFO.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

public class ISLineMobilityFacilities {

    @Expose
    private FacilityAvailability wheelchairs;
    @Expose
    private FacilityAvailability audio;
    @Expose
    private FacilityAvailability visual;

    /**
     * Gson matches these constants by name, so renaming a constant changes which JSON value maps
     * to it.
     */
    public enum FacilityAvailability {
        NO_INFO,
        AVAILABLE,
        NOT_AVAILABLE,
        AVAILABLE_W_RAMP
    }

    public FacilityAvailability getWheelchairs() {
        return wheelchairs;
    }

    public void setWheelchairs(FacilityAvailability wheelchairs) {
        this.wheelchairs = wheelchairs;
    }

    public FacilityAvailability getAudio() {
        return audio;
    }

    public void setAudio(FacilityAvailability audio) {
        this.audio = audio;
    }

    public FacilityAvailability getVisual() {
        return visual;
    }

    public void setVisual(FacilityAvailability visual) {
        this.visual = visual;
    }
}
