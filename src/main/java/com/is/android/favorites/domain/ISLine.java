/*
 * Holds one transport line's data for mapping to and from JSON with Gson. Every field carries
 * @Expose, so a Gson instance that includes only exposed fields still maps all of them. There is
 * no logic: each getter returns its field and each setter replaces it. Every field stays null
 * until it is set or parsed.
 */
package com.is.android.favorites.domain;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ISLine {

    @Expose
    private String operatorId;
    @Expose
    private String id;
    @Expose
    private String sName;
    @Expose
    private String lName;
    @Expose
    private String ttsName;
    @Expose
    private ISMode mode;
    @Expose
    private ISSubNetwork subNetwork;
    @Expose
    private String color;
    @Expose
    private String textColor;
    /**
     * Null when the JSON has no mobilityFacilities object, so a caller must check it before
     * reading wheelchair, audio or visual availability.
     */
    @Expose
    private ISLineMobilityFacilities mobilityFacilities;
    @Expose
    private String scheduleSearchMode;
    /**
     * Gson takes the element type from the field's generic type, so each element of the JSON array
     * becomes an ISDestination. The same holds for the codes and maps lists.
     */
    @Expose
    private List<ISDestination> destinations;
    /**
     * Plain strings with no check on their values: whatever the JSON holds is kept as is.
     */
    @Expose
    private List<String> favoriteModes;
    @Expose
    private String extId1;

    @Expose
    private List<ISCode> codes;

    @Expose
    private List<ISLineMap> maps;


    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getsName() {
        return sName;
    }

    public void setsName(String sName) {
        this.sName = sName;
    }

    public String getlName() {
        return lName;
    }

    public void setlName(String lName) {
        this.lName = lName;
    }

    public String getTtsName() {
        return ttsName;
    }

    public void setTtsName(String ttsName) {
        this.ttsName = ttsName;
    }

    public ISMode getMode() {
        return mode;
    }

    public void setMode(ISMode mode) {
        this.mode = mode;
    }

    public ISSubNetwork getSubNetwork() {
        return subNetwork;
    }

    public void setSubNetwork(ISSubNetwork subNetwork) {
        this.subNetwork = subNetwork;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public ISLineMobilityFacilities getMobilityFacilities() {
        return mobilityFacilities;
    }

    public void setMobilityFacilities(ISLineMobilityFacilities mobilityFacilities) {
        this.mobilityFacilities = mobilityFacilities;
    }

    public String getScheduleSearchMode() {
        return scheduleSearchMode;
    }

    public void setScheduleSearchMode(String scheduleSearchMode) {
        this.scheduleSearchMode = scheduleSearchMode;
    }

    public List<ISDestination> getDestinations() {
        return destinations;
    }

    /**
     * Keeps the caller's list object itself, and getDestinations returns that same object, so a
     * change made through either side shows in the other.
     */
    public void setDestinations(List<ISDestination> destinations) {
        this.destinations = destinations;
    }

    public List<String> getFavoriteModes() {
        return favoriteModes;
    }

    public void setFavoriteModes(List<String> favoriteModes) {
        this.favoriteModes = favoriteModes;
    }

    public String getExtId1() {
        return extId1;
    }

    public void setExtId1(String extId1) {
        this.extId1 = extId1;
    }

    public List<ISCode> getCodes() {
        return codes;
    }

    public void setCodes(List<ISCode> codes) {
        this.codes = codes;
    }

    public List<ISLineMap> getMaps() {
        return maps;
    }

    /**
     * Like the other list setters, this stores the reference unchanged; passing null makes getMaps
     * return null.
     */
    public void setMaps(List<ISLineMap> maps) {
        this.maps = maps;
    }
}
