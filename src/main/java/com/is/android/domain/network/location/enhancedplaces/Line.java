/*
 * Holds a transit line for enhanced places: operator and line ids, the sName, lName and ttsName
 * strings, the mode, a sub network, colours, mobility facilities, a schedule search mode and
 * extId1. Besides getters and setters, it only moves itself through a Parcel. writeToParcel writes
 * the twelve fields with writeValue, and CREATOR reads them back in the same order into an
 * instance made by the no-arg constructor. The order of those two lists is the whole parcel
 * format, so a field must be added at the same position in both.
 */
package com.is.android.domain.network.location.enhancedplaces;

import android.os.Parcel;
import android.os.Parcelable;

import com.is.android.domain.network.SubNetwork;
import com.is.android.domain.network.location.line.LineMobilityfacility;

public class Line implements Parcelable {

    private String operatorId;
    private String id;
    private String sName;
    private String lName;
    private String ttsName;
    private String mode;
    private SubNetwork subNetwork;
    /**
     * The colours are kept as raw strings, and nothing in this class parses or checks them.
     */
    private String color;
    private String textColor;
    private LineMobilityfacility mobilityFacilities;
    private String scheduleSearchMode;
    private String extId1;

    /**
     * No args constructor for use in serialization
     */
    public Line() {
    }

    /**
     * Assigns every field in parameter order without any checks, so nulls are stored as given.
     */
    public Line(String operatorId, String id, String sName, String lName, String ttsName, String mode, SubNetwork subNetwork, String color, String textColor, LineMobilityfacility mobilityFacilities, String scheduleSearchMode, String extId1) {
        super();
        this.operatorId = operatorId;
        this.id = id;
        this.sName = sName;
        this.lName = lName;
        this.ttsName = ttsName;
        this.mode = mode;
        this.subNetwork = subNetwork;
        this.color = color;
        this.textColor = textColor;
        this.mobilityFacilities = mobilityFacilities;
        this.scheduleSearchMode = scheduleSearchMode;
        this.extId1 = extId1;
    }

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

    public String getSName() {
        return sName;
    }

    public void setSName(String sName) {
        this.sName = sName;
    }

    public String getLName() {
        return lName;
    }

    public void setLName(String lName) {
        this.lName = lName;
    }

    public String getTtsName() {
        return ttsName;
    }

    public void setTtsName(String ttsName) {
        this.ttsName = ttsName;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public SubNetwork getSubNetwork() {
        return subNetwork;
    }

    public void setSubNetwork(SubNetwork subNetwork) {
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

    public LineMobilityfacility getMobilityFacilities() {
        return mobilityFacilities;
    }

    public void setMobilityFacilities(LineMobilityfacility mobilityFacilities) {
        this.mobilityFacilities = mobilityFacilities;
    }

    public String getScheduleSearchMode() {
        return scheduleSearchMode;
    }

    public void setScheduleSearchMode(String scheduleSearchMode) {
        this.scheduleSearchMode = scheduleSearchMode;
    }

    public String getExtId1() {
        return extId1;
    }

    public void setExtId1(String extId1) {
        this.extId1 = extId1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue puts a type tag before each value, so a null string is written and read back
        // as null rather than failing.
        dest.writeValue(operatorId);
        dest.writeValue(id);
        dest.writeValue(sName);
        dest.writeValue(lName);
        dest.writeValue(ttsName);
        dest.writeValue(mode);
        // subNetwork and mobilityFacilities also go through writeValue, so their classes must be a
        // kind it can write, such as Parcelable or Serializable, or it throws at runtime.
        dest.writeValue(subNetwork);
        dest.writeValue(color);
        dest.writeValue(textColor);
        dest.writeValue(mobilityFacilities);
        dest.writeValue(scheduleSearchMode);
        dest.writeValue(extId1);
    }

    public static final Creator<Line> CREATOR = new Creator<Line>() {
        @Override
        public Line createFromParcel(Parcel in) {
            Line object = new Line();
            // Each cast must match the type written at the same position. Reading in another order
            // gives a ClassCastException or puts a value in the wrong field.
            object.operatorId = ((String) in.readValue((String.class.getClassLoader())));
            object.id = ((String) in.readValue((String.class.getClassLoader())));
            object.sName = ((String) in.readValue((String.class.getClassLoader())));
            object.lName = ((String) in.readValue((String.class.getClassLoader())));
            object.ttsName = ((String) in.readValue((String.class.getClassLoader())));
            object.mode = ((String) in.readValue((String.class.getClassLoader())));
            // Passing the class's own loader lets readValue resolve the nested object's class when
            // it was written as a Parcelable.
            object.subNetwork = ((SubNetwork) in.readValue((SubNetwork.class.getClassLoader())));
            object.color = ((String) in.readValue((String.class.getClassLoader())));
            object.textColor = ((String) in.readValue((String.class.getClassLoader())));
            object.mobilityFacilities = ((LineMobilityfacility) in.readValue((LineMobilityfacility.class.getClassLoader())));
            object.scheduleSearchMode = ((String) in.readValue((String.class.getClassLoader())));
            object.extId1 = ((String) in.readValue((String.class.getClassLoader())));
            return object;
        }

        @Override
        public Line[] newArray(int size) {
            return new Line[size];
        }

    };
}
