/*
 * Adds four exposed fields to the shared place fields of ISBasePlace: an external id, a name for
 * speech, mode names and lines. Fields missing from the JSON stay null, because nothing
 * initialises them.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;
import java.util.List;

/**
 * Gson model of a stop area kept in a favourite.
 */
public class ISStopArea extends ISBasePlace {

    @Expose
    private String extId1;
    @Expose
    private String ttsName;
    /**
     * Mode names kept as plain strings.
     */
    @Expose
    private List<String> modes;
    @Expose
    private List<ISLine> lines;

    public String getExtId1() {
        return extId1;
    }

    public void setExtId1(String extId1) {
        this.extId1 = extId1;
    }

    public String getTtsName() {
        return ttsName;
    }

    public void setTtsName(String ttsName) {
        this.ttsName = ttsName;
    }

    /**
     * Returns the stored list itself, or null when no modes were read.
     */
    public List<String> getModes() {
        return modes;
    }

    public void setModes(List<String> modes) {
        this.modes = modes;
    }

    /**
     * Returns the stored list itself, or null when no lines were read.
     */
    public List<ISLine> getLines() {
        return lines;
    }

    public void setLines(List<ISLine> lines) {
        this.lines = lines;
    }
}
