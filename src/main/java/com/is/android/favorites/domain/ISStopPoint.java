/*
 * Plain Gson holder of a stop point's own fields; its id comes from ISBasePlace, and that is the
 * id IFavoriteScheduleRequest sends for a stop point. Setters store what they get, null included,
 * with no check.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * Gson model of a stop point kept in a favourite schedule, with its parent stop area.
 */
public class ISStopPoint extends ISBasePlace {

    @Expose
    private String extId1;
    /**
     * The list is held and returned as given, not copied, so a change made through it shows in
     * this object.
     */
    @Expose
    private List<String> modes;
    @Expose
    private String audioInformation;
    @Expose
    private ISStopArea stopArea;
    @Expose
    private String wheelchairBoarding;

    public String getExtId1() {
        return extId1;
    }

    public void setExtId1(String extId1) {
        this.extId1 = extId1;
    }

    public List<String> getModes() {
        return modes;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }

    public String getAudioInformation() {
        return audioInformation;
    }

    public void setAudioInformation(String audioInformation) {
        this.audioInformation = audioInformation;
    }

    public ISStopArea getStopArea() {
        return stopArea;
    }

    public void setStopArea(ISStopArea stopArea) {
        this.stopArea = stopArea;
    }

    public String getWheelchairBoarding() {
        return wheelchairBoarding;
    }

    public void setWheelchairBoarding(String wheelchairBoarding) {
        this.wheelchairBoarding = wheelchairBoarding;
    }
}
