/*
 * Models one public-transport leg of a trip result: the line, the boarding and alighting stations,
 * intermediate stops, disruptions and mobility facilities. It is filled in by Jackson setters or
 * rebuilt from a Parcel. It feeds the roadmap timeline through TimelineStepInterface. That covers
 * a title built from mode, sub-network, line short name and step name, and a stop-count label
 * derived from the intermediate stops. writeToParcel and the Parcel constructor handle the fields
 * in the same order, each after the superclass's own fields. getLineColorToDisplay, toString and
 * getTimelineTitle read line directly, so it has to be set before they are called.
 */
package com.is.android.domain.trip.results.step;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.domain.disruptions.Disruption;
import com.is.android.domain.network.NetworkIds;
import com.is.android.domain.network.SubNetwork;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.line.LineMobilityfacility;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.tools.StringTools;
import com.is.android.views.disruptions.DisruptionLevelType;
import com.is.android.views.roadmapv2.Makeup;
import com.is.android.views.roadmapv2.timeline.TimelineStepInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class PTStep extends Step implements TimelineStepInterface {

    private Line line;
    private boolean isPmr;
    private String departureStopAreaId;
    private String arrivalStation;
    private String arrivalStopAreaId;
    /**
     * Intermediate stops of the leg. The field may be null: getSteps hides that by returning an
     * empty list, while getStepsCountForTimeline and the parcel code use the field as is.
     */
    private List<Stop> steps;
    private String direction;
    private String destinationDisplay;
    /**
     * hasProjection treats a null array and a zero-length array alike as no projection.
     */
    private String[] routeProjection;
    private String name;
    /**
     * May be null; hasDisruptions and getMaximumDisruptionLevel treat null the same as an empty
     * list.
     */
    private List<Disruption> disruptions;
    private String vehiclejourneyid;
    private String departureStation;
    /**
     * Written by three setters, two of them mapped to JSON keys, so if a payload carries both keys
     * the one processed last wins.
     */
    private LineMobilityfacility lineMobilityfacility;

    public Line getLine() {
        return line;
    }

    public void setLine(Line line) {
        this.line = line;
    }

    public boolean isPmr() {
        return isPmr;
    }

    public void setPmr(boolean pmr) {
        isPmr = pmr;
    }

    public String getDepartureStation() {
        return departureStation;
    }

    public void setDepartureStation(String departureStation) {
        this.departureStation = departureStation;
    }

    public String getDepartureStopAreaId() {
        return departureStopAreaId;
    }

    public void setDepartureStopAreaId(String departureStopAreaId) {
        this.departureStopAreaId = departureStopAreaId;
    }

    public void setDestinationDisplay(String destinationDisplay) {
        this.destinationDisplay = destinationDisplay;
    }

    public String getDestinationDisplay() {

        return destinationDisplay;
    }

    public String getArrivalStation() {
        return arrivalStation;
    }

    public void setArrivalStation(String arrivalStation) {
        this.arrivalStation = arrivalStation;
    }

    public String getArrivalStopAreaId() {
        return arrivalStopAreaId;
    }

    public void setArrivalStopAreaId(String arrivalStopAreaId) {
        this.arrivalStopAreaId = arrivalStopAreaId;
    }

    public List<Stop> getSteps() {

        if (steps == null) {
            return Collections.emptyList();
        }

        return steps;
    }

    public void setSteps(List<Stop> steps) {
        this.steps = steps;
    }

    public String getVehiclejourneyid() {
        return vehiclejourneyid;
    }

    public void setVehiclejourneyid(String vehiclejourneyid) {
        this.vehiclejourneyid = vehiclejourneyid;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public boolean hasProjection() {
        return routeProjection != null && routeProjection.length > 0;
    }

    public void setRouteProjection(String[] routeProjection) {
        this.routeProjection = routeProjection;
    }

    @Override
    public String[] getRouteProjection() {
        return this.routeProjection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Disruption> getDisruptions() {
        return disruptions;
    }

    public void setDisruptions(List<Disruption> disruptions) {
        this.disruptions = disruptions;
    }

    public boolean hasDisruptions() {
        return disruptions != null && !disruptions.isEmpty();
    }

    public LineMobilityfacility getLineMobilityfacility() {
        return lineMobilityfacility;
    }

    public void setLineMobilityfacility(LineMobilityfacility lineMobilityfacility) {
        this.lineMobilityfacility = lineMobilityfacility;
    }

    /**
     * Maps the JSON key mobilityFacilities onto the same field that setLineMobilityfacility
     * writes.
     */
    @JsonProperty("mobilityFacilities")
    public void setMobilityFacilities(LineMobilityfacility lineMobilityfacility) {
        this.lineMobilityfacility = lineMobilityfacility;
    }

    /**
     * Also accepts the lower-case JSON key mobilityfacility; both keys end up in the single
     * lineMobilityfacility field.
     */
    @JsonProperty("mobilityfacility")
    public void setMobilityFacilitiesOld(LineMobilityfacility lineMobilityfacility) {
        this.lineMobilityfacility = lineMobilityfacility;
    }

    /**
     * Gets the color code of the line.
     *
     * @return the color code.
     */
    public int getLineColorToDisplay() {

        // The colour is read from the line without a null check on line itself, and the code
        // accepts the value with or without a leading hash.
        String color = getLine().getColoururl();
        String colorString = "#";

        if (!TextUtils.isEmpty(color)) {

            // Color.parseColor needs the leading '#', so for example 1E90FF becomes #1E90FF before
            // parsing.
            if (!color.startsWith(colorString)) {
                color = colorString + color;
            }

            // Any text parseColor rejects, such as a hex value of the wrong length, falls back to
            // black instead of throwing to the caller.
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return Color.BLACK;
            }
        }

        // A null or empty colour also yields black.
        return Color.BLACK;
    }

    @Override
    public String toString() {

        // Dereferences line for its id and short name, so this throws if line is unset.
        return "PTStep{"
                + "lineId='" + line.getId() + '\''
                + ", lineSname='" + line.getSname() + '\''
                + ", destinationDisplay='" + destinationDisplay + '\''
                + ", departureStation='" + departureStation + '\''
                + ", arrivalStation='" + arrivalStation + '\''
                + ", steps=" + steps
                + ", disruptions=" + disruptions
                + getInfosAsString()
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass fields go first. The PTStep(Parcel) constructor reads them back through
        // super(in) and then reads these fields in exactly this order, so any change here has to
        // be mirrored there.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.line, flags);
        dest.writeString(this.departureStation);
        dest.writeString(this.departureStopAreaId);
        dest.writeString(this.arrivalStation);
        dest.writeString(this.arrivalStopAreaId);
        dest.writeList(this.steps);
        dest.writeString(this.vehiclejourneyid);
        dest.writeString(this.direction);
        // The boolean travels as one byte, 1 for true; the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.isPmr ? (byte) 1 : (byte) 0);
        dest.writeString(this.destinationDisplay);
        dest.writeStringArray(this.routeProjection);
        dest.writeString(this.name);
        dest.writeList(this.disruptions);
        dest.writeParcelable(this.lineMobilityfacility, flags);
    }

    public PTStep() {
    }

    protected PTStep(Parcel in) {
        super(in);
        this.line = in.readParcelable(Line.class.getClassLoader());
        this.departureStation = in.readString();
        this.departureStopAreaId = in.readString();
        this.arrivalStation = in.readString();
        this.arrivalStopAreaId = in.readString();
        // readArrayList with Stop's class loader rebuilds the list written by writeList; a list
        // written as null comes back null.
        this.steps = in.readArrayList(Stop.class.getClassLoader());
        this.vehiclejourneyid = in.readString();
        this.direction = in.readString();
        this.isPmr = in.readByte() != 0;
        this.destinationDisplay = in.readString();
        this.routeProjection = in.createStringArray();
        this.name = in.readString();
        this.disruptions = in.readArrayList(Disruption.class.getClassLoader());
        this.lineMobilityfacility = in.readParcelable(LineMobilityfacility.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract so a Parcel can recreate PTStep instances rather than
     * the base type.
     */
    public static final Creator<PTStep> CREATOR = new Creator<PTStep>() {
        @Override
        public PTStep createFromParcel(Parcel source) {
            return new PTStep(source);
        }

        @Override
        public PTStep[] newArray(int size) {
            return new PTStep[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public TimelineStandInterface getStand() {
        // A transit leg has no stand to show on the timeline.
        return null;
    }

    public int getStepsCountForTimeline() {

        // Leading stops named like the departure station are not counted
        List<Stop> stepsForTimeline = steps;
        int stepsCountForTimeline = 0;
        if (stepsForTimeline != null) {
            int index = 0;
            for (Stop stop : stepsForTimeline) {
                // index only advances when a stop is counted, so after a skip the next stop is
                // compared with the departure station again. With stops A, A, B, C and departure
                // station a, both A entries are skipped and the count is 2. Null stops fail the
                // check and are counted.
                if (index == 0 && stop != null && stop.getName().equalsIgnoreCase(getDepartureStation())) {
                    Timber.i("getStepsCountForTimeline Skipping the first stop from our PT Step");
                    continue;
                }
                stepsCountForTimeline++;
                index++;
            }
        }
        return stepsCountForTimeline;
    }

    @Override
    public CharSequence getTimelineTitle() {

        Makeup makeup = Makeup.create();
        // A rail shuttle is labelled with the fixed text Navette; every other mode uses its
        // toString text.
        String modeName = getMode().equals(Modes.RAILSHUTTLE) ?
                "Navette" :
                getMode().toString();
        makeup.append(modeName);

        // Example: a mode whose text is Bus, no sub-network, short name 42 and step name Express
        // give Bus 42 - Express, with the grey colour chained onto the name part.
        SubNetwork subNetwork = line.getSubNetwork();
        if (subNetwork != null) {
            String subNetworkName = subNetwork.getName();
            if (!StringTools.isEmpty(subNetworkName)) {
                makeup.append(" " + subNetworkName);
            }
        }
        if (!StringTools.isEmpty(line.getSname())) {
            makeup.append(" " + line.getSname());
        }
        if (!StringTools.isEmpty(getName())) {
            makeup.append(" - " + getName()).color(
                    ISApp.getAppContext().getResources().getColor(com.is.android.R.color.grey_roadmap));
        }
        return makeup.apply();
    }

    @Override
    public CharSequence getTimelineSubtitle() {
        // Shows the destination display text as is, which may be null.
        return getDestinationDisplay();
    }

    @Nullable
    @Override
    public CharSequence getTimelineMobilityFacilities() {
        // Mobility facilities
        return lineMobilityfacility != null ? StringTools.getFacilitiesAsText(lineMobilityfacility) : null;
    }

    @Nullable
    @Override
    public String getTimelineDepartureLocation() {
        // Name of the step's origin as held by the superclass, or null when no origin is set.
        if (getFrom() != null) {
            return getFrom().getName();
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public String getTimelineDepartureLocality() {
        if (getFrom() != null) {
            return getFrom().getCity();
        } else {
            return null;
        }
    }

    @Override
    public int getTimelineDurationInSec() {
        return getDuration();
    }

    @Override
    public boolean hasTimelineIntermediateSteps() {
        // True as soon as the list has one stop, even when getStepsCountForTimeline would skip
        // that stop and report zero.
        return getSteps() != null && !getSteps().isEmpty();
    }

    @Override
    public String getTimelineIntermediateStepsLabel() {
        // Example: five stops, the first named like the departure station, give 4, which is raised
        // to 5 on Stif. The count serves both as the plural quantity and as the format argument.
        int stepCount = getStepsCountForTimeline();
        // one more step is counted on the Stif network
        if (NetworkIds.isStif()) stepCount++;

        return ISApp.getAppContext().getResources().getQuantityString(
                R.plurals.roadmap_itinerary_label_bus_station,
                stepCount,
                stepCount);
    }

    public DisruptionLevelType getMaximumDisruptionLevel() {

        if (disruptions == null || disruptions.isEmpty()) {
            return DisruptionLevelType.NONE;
        }

        // Starts from NONE, so only a disruption ranking strictly higher replaces the result.
        // Among equal highest priorities, the first one in the list wins.
        int priority = DisruptionLevelType.NONE.getPriority();
        DisruptionLevelType typeResult = DisruptionLevelType.NONE;
        for (Disruption disruption : disruptions) {

            int currentPriority = DisruptionLevelType.getPriorityLevel(disruption.getLevel());
            if (currentPriority > priority) {
                // The level is converted with fromLevel only when it raises the maximum.
                typeResult = DisruptionLevelType.fromLevel(disruption.getLevel());
                priority = currentPriority;
            }
        }
        return typeResult;
    }
}
