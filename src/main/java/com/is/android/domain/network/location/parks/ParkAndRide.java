/*
 * Models a park-and-ride car park as a Park that also carries the stop areas served from it, so it
 * can be drawn as a map marker and shown as a timeline stand. Parcel round trips write the Park
 * superclass state first and then the stop-area list, and the constructor reads them back in that
 * order. The marker icon is picked from capacity and availability fields inherited from Park. A
 * shared constant instance is filled with fixed identity and location in a static block.
 */
package com.is.android.domain.network.location.parks;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.gson.annotations.Expose;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;
import com.is.android.views.roadmapv2.timeline.view.steps.stand.TimelineStandInterface;

import java.util.ArrayList;
import java.util.List;

public class ParkAndRide extends Park<ParkAndRide>  implements TimelineStandInterface {


    /**
     * Static fields and blocks run in textual order, so this instance exists before the static
     * block below calls its setters.
     */
    public static final ParkAndRide BUTTINIERE = new ParkAndRide();

    public static final Parcelable.Creator<ParkAndRide> CREATOR = new Parcelable.Creator<ParkAndRide>() {
        public ParkAndRide createFromParcel(Parcel in) {
            return new ParkAndRide(in);
        }

        public ParkAndRide[] newArray(int size) {
            return new ParkAndRide[size];
        }
    };

    static {
        BUTTINIERE.setId("BRDXPR:ParkAndRide:5416");
        BUTTINIERE.setName("Parc-Relais Buttinière");
        BUTTINIERE.setLat(44.86469);
        BUTTINIERE.setLon(-0.52454);
        BUTTINIERE.setAddress("Route de bordeaux");
        BUTTINIERE.setCity("Lormont");
    }


    @Expose
    private List<StopArea> stopareas = new ArrayList<>();
    private ParkAndRide parkAndRide;

    public ParkAndRide(){}

    /**
     * Reads Park's fields through super first, then the stop areas, matching writeToParcel;
     * changing the order on one side only would misread the parcel.
     */
    protected ParkAndRide(Parcel in) {
        super(in);
        stopareas = in.createTypedArrayList(StopArea.CREATOR);
    }

    @Override
    public Park getPark() {
        // This park-and-ride is itself the park shown by the timeline stand.
        return this;
    }


    public List<StopArea> getStopareas() {
        return stopareas;
    }

    public void setStopareas(List<StopArea> stopareas) {
        this.stopareas = stopareas;
    }

    /**
     * Resolves each stored stop area by id through the shared stop-area manager, skips ids it
     * doesn't know, and merges their lines in first-seen order. For example, stop areas served by
     * lines A,B and B,C give A,B,C. The duplicate check uses List.contains, so it relies on
     * Line.equals and grows quadratically with the line count.
     */
    public List<Line> getNearLines(){
        @SuppressWarnings({"UnnecessaryLocalVariable"})
        List<Line> lines = new ArrayList<>();
        for(StopArea s : stopareas){
            StopArea stopArea = Contents.get().getStopAreaManager().getStopArea(s.getId());
            if(stopArea != null){
                for(Line l : stopArea.getLinesObject()){
                    if(!lines.contains(l)){
                        lines.add(l);
                    }
                }
            }
        }
        return lines;

    }

    @Override
    public BitmapDescriptor getMarkerIcon() {
        return BitmapDescriptorFactory.fromResource(getParkIconColor());
    }

    /**
     * Checks run in order: a capacity of -1 or an availability of 0 gives the neutral roadmap icon
     * before free places are counted. Otherwise 10 or more free places give green, 1 to 9 orange,
     * and 0 red. For example, capacity 200, availability 1 and 4 free places give orange. A
     * negative free count matches no range and reaches the final neutral icon.
     */
    @Override
    public int getParkIconColor() {

        if (capacity == -1) {
            return R.drawable.ic_mode_parkandride_roadmap;
        }

        if(availability == 0 ){
            return R.drawable.ic_mode_parkandride_roadmap;
        }

        if (availableparks >= 10) {
            return R.drawable.ic_mode_parkandride_green;
        }

        if(availableparks < 10 && availableparks > 0){
            return R.drawable.ic_mode_parkandride_orange;
        }


        if(availableparks == 0){
            return R.drawable.ic_mode_parkandride_red;
        }


        return R.drawable.ic_mode_parkandride_roadmap;

    }

    @Override
    public int getResourceIcon() {
        return R.drawable.ic_mode_parkandride;
    }


    @Override
    public String getType() {
        return "PARKANDRIDE";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must stay after the super call so the list follows Park's fields, as the parcel
        // constructor expects.
        dest.writeTypedList(stopareas);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
