/*
 * A bike-sharing station stop holding live bike and stand counts, an optional availability
 * prediction, a walking path and alternative stations. It presents these to the timeline, map
 * clusters, markers and info windows. Most display output turns on the access field: "TO" makes it
 * a start station showing bikes, and anything else makes it an end station showing free places
 * (stands). When availablechance is 1, prediction percentages replace the raw counts in the info
 * text and status color. Parceling writes Stop's fields and then its own in a fixed order that the
 * Parcel constructor mirrors.
 */
package com.is.android.domain.network.location.bikesharingstation;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.cluster.ClusterItemInterface;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.trip.results.WalkPath;
import com.is.android.tools.FormatTools;
import com.is.android.tools.KToolsKt;
import com.is.android.tools.StringTools;
import com.is.android.tools.Tools;
import com.is.android.tools.date.DateFormatInterface;
import com.is.android.tools.date.DateTools;
import com.is.android.views.aroundmev3.map.infowindow.MapInfoWindowInterface;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

import java.util.ArrayList;
import java.util.List;

public class BikeSharingStation extends Stop implements TimelineStandInterface, ClusterItemInterface, MapInfoWindowInterface, DateFormatInterface {

    public static final Parcelable.Creator<BikeSharingStation> CREATOR = new Parcelable.Creator<BikeSharingStation>() {
        @Override
        public BikeSharingStation createFromParcel(Parcel source) {
            return new BikeSharingStation(source);
        }

        @Override
        public BikeSharingStation[] newArray(int size) {
            return new BikeSharingStation[size];
        }
    };
    public static final String STATUS_OFFLINE = "OFFLINE";
    public static final int START = 1;
    public static final int END = 2;
    private String operatorId, status, lastupdate;
    private int bikes;
    private int stands;
    private int distance;
    private int availablechance;// 1 informations available, 0 not available
    private int availableprediction;
    private BikeSharingStationPrediction chance;
    /**
     * Defaults to empty but can become null through the setter or unparceling;
     * getStandAlternatives treats null as no alternatives.
     */
    private List<BikeSharingStation> alternatives = new ArrayList<>();
    private WalkPath walkPath;
    private String access;

    public BikeSharingStation() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes: Stop's fields, access, operatorId, status,
     * lastupdate, then the ints bikes, stands, availableprediction, distance and availablechance,
     * then chance, walkPath, a flag byte and the alternatives.
     */
    protected BikeSharingStation(Parcel in) {
        super(in);
        this.access = in.readString();
        this.operatorId = in.readString();
        this.status = in.readString();
        this.lastupdate = in.readString();
        this.bikes = in.readInt();
        this.stands = in.readInt();
        this.availableprediction = in.readInt();
        this.distance = in.readInt();
        this.availablechance = in.readInt();
        this.chance = (BikeSharingStationPrediction) in.readValue(BikeSharingStationPrediction.class.getClassLoader());
        this.walkPath = (WalkPath) in.readValue(WalkPath.class.getClassLoader());
        // The flag byte tells a null alternatives list (0x00) apart from a present one (0x01), so
        // null survives the round trip instead of turning into an empty list.
        if (in.readByte() == 0x01) {
            alternatives = new ArrayList<>();
            in.readList(alternatives, BikeSharingStation.class.getClassLoader());
        } else {
            alternatives = null;
        }
    }

    public int getAvailablechance() {
        return availablechance;
    }

    public void setAvailablechance(int availablechance) {
        this.availablechance = availablechance;
    }

    public BikeSharingStationPrediction getChance() {
        return chance;
    }

    public void setChance(BikeSharingStationPrediction chance) {
        this.chance = chance;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public String getPathToStand() {
        // Returns the walk path's shape, or null when no walk path is set.
        return walkPath != null ? walkPath.getShape() : null;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getOperatorId() {
        return operatorId;
    }

    /**
     * Binds the JSON key "operatorId" to this setter for Jackson, even though the method name uses
     * a lower-case "id".
     */
    @JsonProperty("operatorId")
    public void setOperatorid(String operatorid) {
        this.operatorId = operatorid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBikes() {
        return bikes;
    }

    public void setBikes(int bikes) {
        this.bikes = bikes;
    }

    public int getStands() {
        return stands;
    }

    public void setStands(int stands) {
        this.stands = stands;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public WalkPath getWalkPath() {
        return walkPath;
    }

    public List<BikeSharingStation> getAlternatives() {
        return alternatives;
    }

    public void setAlternatives(List<BikeSharingStation> alternatives) {
        this.alternatives = alternatives;
    }

    public String getAccessType() {
        return access;
    }

    public void setAccessType(String access) {
        this.access = access;
    }

    @Override
    public String getBookingUrl() {
        return "";
    }

    @Override
    public String toString() {
        return "BikeSharingStation{" + "operatorid='" + operatorId + '\'' + ", status='" + status + '\'' + ", bikes=" + bikes + ", stands=" + stands + ", lastupdate='" + lastupdate + '\'' + ", distance=" + distance + ", availablechance=" + availablechance + ", chance=" + chance + ", availableprediction=" + availableprediction + ", alternatives=" + alternatives + '}';
    }

    public boolean isBikeSharingStationStart() {
        // Only the exact string "TO" marks a start station; null or any other value, including a
        // different case, counts as an end.
        return "TO".equals(this.access);
    }

    public String getType() {
        return "BIKESHARINGSTATION";
    }

    /* Timeline stand interfaces */
    @Override
    public boolean isNearStartingPoint() {
        return isBikeSharingStationStart();
    }

    @Override
    public CharSequence getTitle() {
        return this.getName();
    }

    @Override
    public int getResourceIcon() {
        if (isBikeSharingStationStart()) {
            return R.drawable.ic_bikestation_start;
        } else {
            return R.drawable.ic_bikestation_end;
        }
    }

    @Override
    public CharSequence getDistanceAsString() {
        // The formatted distance is wrapped in a "to stand" string for a start station and a "from
        // stand" string for an end station.
        String distance = FormatTools.formatDistance(this.getDistance(), false);

        if (isBikeSharingStationStart()) {
            return ISApp.getAppContext().getResources().getString(R.string.distance_to_stand_view_details, distance);
        } else {
            return ISApp.getAppContext().getResources().getString(R.string.distance_from_stand_view_details, distance);
        }
    }

    @Override
    public CharSequence getKindAsString() {
        return ISApp.getAppContext().getResources().getString(isBikeSharingStationStart() ? R.string.bikes : R.string.places);
    }

    @Override
    public CharSequence getInfoText() {
        if (isChanceInfoAvailable()) {
            // The prediction fraction is multiplied by 100 and truncated, so a bikes chance of
            // 0.756 gives 75. This needs chance to be set whenever availablechance is 1.
            int chancePercentage = (int) (100 * (isBikeSharingStationStart() ? getChance().getBikes() : getChance().getStands()));

            return ISApp.getAppContext().getResources().getString(isBikeSharingStationStart() ? R.string.roadmap_bikes_station_probability_bike : R.string.roadmap_bikes_station_probability_stand, chancePercentage);
        }

        // Without a prediction, a start shows its bike count and an end shows its stand count; the
        // count picks the plural form.
        int count = isBikeSharingStationStart() ? this.getBikes() : this.getStands();
        return ISApp.getAppContext().getResources().getQuantityText(isBikeSharingStationStart() ? R.plurals.roadmap_bikes_station_count_bike : R.plurals.roadmap_bikes_station_count_stand, count);
    }

    @Override
    public CharSequence getChanceValue() {
        if (isChanceInfoAvailable()) {
            int chancePercentage = (int) (100 * (isBikeSharingStationStart() ? getChance().getBikes() : getChance().getStands()));

            // For example, a stands chance of 0.4 on an end station gives "40 %"; with no
            // prediction available the result is an empty string.
            return chancePercentage + " %";
        }

        return "";
    }

    @Override
    public String getChanceDescription() {
        if (isBikeSharingStationStart()) {
            return ISApp.getAppContext().getResources().getString(R.string.roadmap_bikes_station_probability_bike);
        } else {
            return ISApp.getAppContext().getResources().getString(R.string.roadmap_bikes_station_probability_stand);
        }
    }

    @Override
    public boolean isChanceInfoAvailable() {
        // Only the value 1 switches on prediction-based output; 0 or any other value falls back to
        // live counts.
        return this.availablechance == 1;
    }

    @Override
    public CharSequence getChangeText() {
        return ISApp.getAppContext().getResources().getString(R.string.roadmap_bikes_station_change_label);
    }

    @Override
    public int getCount() {
        return isBikeSharingStationStart() ? this.getBikes() : this.getStands();
    }

    @Override
    public String getCountDescription() {
        if (isBikeSharingStationStart()) {
            return ISApp.getAppContext().getResources().getQuantityString(R.plurals.roadmap_bikes_station_count_bike, this.getCount());
        } else {
            return ISApp.getAppContext().getResources().getQuantityString(R.plurals.roadmap_bikes_station_count_stand, this.getCount());
        }
    }

    @Override
    public int getStatusColor() {
        if (this.isChanceInfoAvailable()) {
            // With a prediction, the color comes from the chance fraction. Otherwise it comes from
            // the bike count for a start or the stand count for an end, each through its own Tools
            // mapping.
            double chance = isBikeSharingStationStart() ? this.getChance().getBikes() : this.getChance().getStands();

            return ISApp.getAppContext().getResources().getColor(Tools.getAvailableChanceColorBike(chance));
        } else {
            int resourceColor = isBikeSharingStationStart() ? Tools.getContainerColorBike(this.getCount()) : Tools.getContainerColorPark(this.getCount());

            return ISApp.getAppContext().getResources().getColor(resourceColor);
        }
    }

    @Override
    public List<TimelineStandInterface> getStandAlternatives() {
        List<TimelineStandInterface> result = new ArrayList<>();

        // A null alternatives list yields a fresh empty list, never null.
        if (this.alternatives == null)
            return result;

        result.addAll(this.alternatives);

        // Apply the same access type
        for (BikeSharingStation bikeSharingStation : this.alternatives) {
            // This changes the stored alternative objects themselves, so they keep the parent's
            // start or end role for their counts, icons and texts, including when they are
            // parceled later.
            bikeSharingStation.setAccessType(this.access);
        }

        return result;
    }

    @Override
    public String getMarkerSnippet() {
        Context context = ISApp.getAppContext();
        // For 3 bikes and 5 stands this builds "<bikes label> : 3 | <places label> : 5";
        // getInfoWindowText builds the same string.
        return context.getResources().getString(R.string.bikes) + " : " + bikes + " | " + context.getResources().getString(R.string.places) + " : " + stands;
    }

    public String getMarkerTitle() {
        return this.getName() != null ? this.getName() : "";
    }

    public BitmapDescriptor getMarkerIcon() {
        return KToolsKt.fromVector(ISApp.getAppContext(), R.drawable.ic_mode_bike_map);
    }

    public String getPriceInfo() {
        return null;
    }

    public String getInfoWindowTitle() {
        return this.getName();
    }

    public String getInfoWindowText() {
        Context context = ISApp.getAppContext();
        return context.getResources().getString(R.string.bikes) + " : " + bikes + " | " + context.getResources().getString(R.string.places) + " : " + stands;
    }

    public boolean isAvailabilityRealTime() {
        // Always true, so getLastUpdatedDisponibilityText always returns the "now" label.
        return true;
    }

    @Override
    public String getLastUpdatedDisponibilityText() {
        if (this.isAvailabilityRealTime()) {
            return ISApp.getAppContext().getResources().getString(R.string.now_label);
        }
        return "";
    }

    @Override
    public String getDatePredictionText() {
        // Text appears only when there is a non-empty prediction date. That date is parsed with
        // this station passed as the DateFormatInterface (pattern "yyyy-MM-dd HH:mm:ss") and shown
        // as an hour inside the "time at" string.
        if (chance != null && StringTools.isNotEmpty(chance.getDate())) {
            String time = DateTools.getHoursWithHSymbol(DateTools.getDate(chance.getDate(), this));
            return ISApp.getAppContext().getResources().getString(R.string.time_at, time);
        }
        return "";
    }

    public String getDateFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here must match the Parcel constructor field for field; a new field has to
        // be added at the same position in both.
        super.writeToParcel(dest, flags);
        dest.writeString(this.access);
        dest.writeString(this.operatorId);
        dest.writeString(this.status);
        dest.writeString(this.lastupdate);
        dest.writeInt(this.bikes);
        dest.writeInt(this.stands);
        dest.writeInt(this.availableprediction);
        dest.writeInt(this.distance);
        dest.writeInt(this.availablechance);
        // writeValue tags each value with its type, so a null chance or walkPath is written and
        // read back as null.
        dest.writeValue(this.chance);
        dest.writeValue(this.walkPath);
        if (this.alternatives == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.alternatives);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
