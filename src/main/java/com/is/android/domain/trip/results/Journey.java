/*
 * Holds one itinerary result, read from JSON through the Jackson annotations and passed between
 * Android components as a Parcelable. Its ordered list of paths is the core data: the mode checks
 * and lookups scan it in order and return the first match, and the ride-sharing helpers flatten
 * ads across all paths. Steps are derived on demand by buildSteps or buildStepsV2 through
 * JourneyStepFactory, and they are neither read by Jackson nor parcelled. getFrom, getTo and
 * getElevationData read steps when present, and the first two fall back to paths. The Parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.is.android.domain.trip.results;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.domain.network.location.bikesharingstation.BikeSharingStation;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.ridesharing.ad.RideSharingAd;
import com.is.android.domain.ridesharing.ad.RideSharingAdResult;
import com.is.android.domain.ridesharing.userjourney.UserJourney;
import com.is.android.domain.trip.TripJourneyPartner;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.results.pathinfo.PathBikeElevation;
import com.is.android.domain.trip.results.pathinfo.taxi.TaxiInfo;
import com.is.android.domain.trip.results.step.BikeStep;
import com.is.android.domain.trip.results.step.PrivateBikeStep;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.tools.date.DateFormatInterface;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Journey implements Parcelable, DateFormatInterface {

    /**
     * Optional match score; when it is absent, getScoreValue reports -1, and writeToParcel writes
     * the null, which the constructor reads back as null.
     */
    @JsonProperty("score")
    private MatchingScore score;

    /**
     * Ordered legs of the journey. The list starts empty but is null after unparcelling when the
     * sender's list was null, and most scanning methods below iterate it without a null check, so
     * it must be non-null before they run.
     */
    private List<Path> paths = new ArrayList();
    private List<JourneyFareInformation> fareinformations = new ArrayList();
    private String realstartdatetime;
    private String arrivaldatetime;
    private long totaltime;
    private long totaltimemin;
    private long totaltimemax;
    private long totaltimewalker;
    private long totaldistancewalker;
    private String co2;
    private String carco2;
    private String origin;
    private String ridesharingOperator;
    private long changescount;
    private String id;
    private String farezone;
    private String criterion;
    private List<TripJourneyPartner> partners;
    /**
     * Read by getFormatTotalcost as hundredths of the displayed unit, with 0 shown as free and -1
     * shown as a placeholder.
     */
    private int totalcost;
    private int journeyType;

    /**
     * Derived from paths by the build methods and not parcelled, so it stays null after
     * construction or unparcelling until a build method or setSteps runs.
     */
    @JsonIgnore
    private List<Step> steps;

    public Journey() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added in one place must
     * be added at the same position in the other, or every later value shifts.
     */
    protected Journey(Parcel in) {
        id = in.readString();
        realstartdatetime = in.readString();
        arrivaldatetime = in.readString();
        totaltime = in.readLong();
        totaltimemin = in.readLong();
        totaltimemax = in.readLong();
        totaltimewalker = in.readLong();
        totaldistancewalker = in.readLong();
        changescount = in.readLong();
        co2 = in.readString();
        carco2 = in.readString();
        origin = in.readString();
        ridesharingOperator = in.readString();
        farezone = in.readString();
        criterion = in.readString();
        totalcost = in.readInt();
        journeyType = in.readInt();
        // Each list is preceded by a presence byte: 1 means a list follows, any other value means
        // the field is null.
        if (in.readByte() == 0x01) {
            paths = new ArrayList<Path>();
            in.readList(paths, Path.class.getClassLoader());
        } else {
            paths = null;
        }
        if (in.readByte() == 0x01) {
            fareinformations = new ArrayList<JourneyFareInformation>();
            in.readList(fareinformations, JourneyFareInformation.class.getClassLoader());
        } else {
            fareinformations = null;
        }

        if (in.readByte() == 1) {
            partners = new ArrayList<>();
            in.readList(partners, TripJourneyPartner.class.getClassLoader());
        } else {
            partners = null;
        }
        // Read last, after the three lists, matching the final write in writeToParcel.
        score = in.readParcelable(MatchingScore.class.getClassLoader());
    }

    /**
     * Uses -1 as the value when no score was received.
     */
    public int getScoreValue() {
        return (score == null) ? -1 : score.getValue();
    }

    public MatchingScore getScore() {
        return score;
    }

    public void setScore(MatchingScore score) {
        this.score = score;
    }

    public String getRealstartdatetime() {
        return realstartdatetime;
    }

    public void setRealstartdatetime(String realstartdatetime) {
        this.realstartdatetime = realstartdatetime;
    }

    public String getArrivaldatetime() {
        return arrivaldatetime;
    }

    public void setArrivaldatetime(String arrivaldatetime) {
        this.arrivaldatetime = arrivaldatetime;
    }

    /**
     * Boxes the primitive, so the result is never null; the time and distance setters unbox their
     * argument and throw NullPointerException when passed null.
     */
    public Long getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(Long totaltime) {
        this.totaltime = totaltime;
    }

    public Long getTotaltimeMin() {
        return totaltimemin;
    }

    public void setTotaltimeMin(Long totaltimemin) {
        this.totaltimemin = totaltimemin;
    }

    public Long getTotaltimeMax() {
        return totaltimemax;
    }

    public void setTotaltimeMax(Long totaltimemax) {
        this.totaltimemax = totaltimemax;
    }

    public Long getTotaltimewalker() {
        return totaltimewalker;
    }

    public void setTotaltimewalker(Long totaltimewalker) {
        this.totaltimewalker = totaltimewalker;
    }

    public Long getTotaldistancewalker() {
        return totaldistancewalker;
    }

    public void setTotaldistancewalker(Long totaldistancewalker) {
        this.totaldistancewalker = totaldistancewalker;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getRidesharingOperator() {
        return this.ridesharingOperator;
    }

    /**
     * True only when the operator equals one of two fixed codes; a null operator yields false
     * instead of throwing.
     */
    public boolean isInternalRidesharingOperator() {
        return ridesharingOperator != null && (ridesharingOperator.equals("BOOGI") || ridesharingOperator.equals("IS"));
    }

    public String getCo2() {
        return co2;
    }

    public void setCo2(String co2) {
        this.co2 = co2;
    }

    public String getCarco2() {
        return carco2;
    }

    public List<Path> getPaths() {
        return this.paths;
    }

    public void setPaths(List<Path> paths) {
        this.paths = paths;
    }

    /**
     * Check if journey is a Parking Journey type
     *
     * @return true if we have a parking path, false if not
     */
    public boolean isJourneyPark() {
        // Stops at the first path whose mode matches either of the two parking modes; getPathPark
        // applies the same test but returns that path.
        for (Path path : paths) {
            if (path.getMode().equals(Modes.AIRPARK.getMode()) || path.getMode().equals(Modes.PARK.getMode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if journey is a Car Journey type
     *
     * @return true if we have a car path, false if not
     */
    public boolean isJourneyCar() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.CAR.getMode())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Check if journey is a parkAndRide Journey type
     *
     * @return true if we have a parkAndRide path, false if not
     */
    public boolean isJourneyParkAndRide() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.PARKANDRIDE.getMode())) {
                return true;
            }
        }
        return false;
    }


    public boolean isJourneyRideSharingAd() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.RIDESHARINGAD.getMode())) {
                return true;
            }
        }
        return false;
    }

    public boolean isJourneyRideSharing() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.RIDESHARING.getMode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps each path's mode through Modes.Companion.fromEnum and skips null results before testing
     * membership in the public transport set.
     */
    private boolean isJourneyPt() {
        for (Path path : paths) {
            Modes mode = Modes.Companion.fromEnum(path.getMode());
            if (mode != null && (Modes.Companion.getPUBLIC_TRANSPORT_MODES().contains(mode))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs both a ride-sharing ad path and at least one path whose mode is in the public
     * transport set; a journey made only of ride-sharing ad paths gives false.
     */
    public boolean isJourneyMultimodal() {
        return isJourneyRideSharingAd() && isJourneyPt();
    }


    /**
     * @return true if we have a private taxi path, false if not
     */
    public boolean isTaxiJourney() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.PRIVATETAXI.getMode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This and the lookups below return the first path in order whose mode matches, or null when
     * none does; a journey with two such paths yields only the first.
     */
    public Path getPathPark() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.AIRPARK.getMode()) || path.getMode().equals(Modes.PARK.getMode())) {
                return path;
            }
        }
        return null;
    }

    public Path getPathParkAndRide() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.PARKANDRIDE.getMode())) {
                return path;
            }
        }
        return null;
    }

    public Path getPathPrivateBike() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.PBIKE.getMode())) {
                return path;
            }
        }
        return null;
    }


    public Path getPathSharedBike() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.BIKE.getMode())) {
                return path;
            }
        }
        return null;
    }

    public Path getPathCar() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.CAR.getMode())) {
                return path;
            }
        }
        return null;
    }

    /**
     * Returns the taxi rides of the first private taxi path, which may itself be null, and null
     * when no such path exists.
     */
    public TaxiInfo getTaxiInfo() {
        for (Path path : paths) {
            if (path.getMode().equals(Modes.PRIVATETAXI.getMode())) {
                return path.getTaxiRides();
            }
        }
        return null;
    }

    /**
     * Takes the first user journey from the first path that has any; getUserJourneysPath builds a
     * fresh list each call, so an empty result means no path carries user journeys.
     */
    public UserJourney getFirstUserJourneyResult() {
        List<Path> userJourneysPaths = getUserJourneysPath();
        if (userJourneysPaths != null && !userJourneysPaths.isEmpty()) {
            List<UserJourney> ujs = userJourneysPaths.get(0).getUserjourneys();
            if (ujs != null && !ujs.isEmpty()) {
                return ujs.get(0);
            }
        }
        return null;
    }


    /**
     * Hands the first path that has ads to RideSharingAdResult.from and returns its first result,
     * or null when either stage yields nothing.
     */
    public RideSharingAdResult getFirstRideSharingAdResult() {
        List<Path> rideSharingAdPaths = getRideSharingAdPath();
        if (rideSharingAdPaths != null && !rideSharingAdPaths.isEmpty()) {
            List<RideSharingAdResult> results = RideSharingAdResult.from(rideSharingAdPaths.get(0));
            if (results != null && !results.isEmpty()) {
                return results.get(0);
            }
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFarezone() {
        return farezone;
    }

    public int getTotalcost() {
        return totalcost;
    }

    // Format Journey cost to display it
    public String getFormatTotalcost(Context context) {
        // Zero shows the localized free label and -1 a placeholder. Any other value is divided by
        // 100 and formatted with the default locale's DecimalFormat, so 1250 gives 12.5 and 300
        // gives 3 before it goes into the price string; other negative values come out as negative
        // amounts.
        if (totalcost == 0) {
            return context.getResources().getString(R.string.free);
        } else if (totalcost == -1) {
            return "--";
        } else {
            DecimalFormat df = new DecimalFormat();
            df.setDecimalSeparatorAlwaysShown(false);
            String str = df.format((double) totalcost / 100d);
            return context.getResources().getString(R.string.euro_price_text, String.valueOf(str));
        }
    }

    /**
     * Both 0 and -1 return false, so callers see no cost in either case.
     */
    public boolean hasTotalCost() {
        return totalcost > 0;
    }

    public List<JourneyFareInformation> getFareinformations() {
        return fareinformations;
    }

    public void setFareinformations(List<JourneyFareInformation> fareinformations) {
        this.fareinformations = fareinformations;
    }

    /**
     * Returns a new list each call, holding only paths with a non-empty user journey list; the
     * local name shadows the field, which is reached through this.paths.
     */
    public List<Path> getUserJourneysPath() {
        List<Path> paths = new ArrayList<>();
        for (Path path : this.paths) {
            if (path.getUserjourneys() != null && !path.getUserjourneys().isEmpty()) {
                paths.add(path);
            }
        }
        return paths;
    }

    public List<Path> getRideSharingAdPath() {
        List<Path> paths = new ArrayList<>();
        for (Path path : this.paths) {
            if (path.getRidesharingads() != null && !path.getRidesharingads().isEmpty()) {
                paths.add(path);
            }
        }
        return paths;
    }

    /**
     * Same filter as getRideSharingAdPath, but it stops at the first match instead of building a
     * list.
     */
    public Path getFirstRideSharingAdPath() {
        for (Path path : this.paths) {
            if (path.getRidesharingads() != null && !path.getRidesharingads().isEmpty()) {
                return path;
            }
        }
        return null;
    }

    public String getCriterion() {
        return criterion;
    }

    @Nullable
    public List<TripJourneyPartner> getPartners() {
        return partners;
    }

    /**
     * Creates one result per ad and copies the owning path's start and arrival hours into it, so a
     * path with three ads adds three results that share those hours; paths with a null ad list are
     * skipped.
     */
    public List<RideSharingAdResult> getRideSharingAdResults() {
        List<RideSharingAdResult> res = new ArrayList<>();
        for (Path p : paths) {
            List<RideSharingAd> ads = p.getRidesharingads();
            if (ads != null) {
                for (RideSharingAd ad : ads) {
                    RideSharingAdResult adResult = new RideSharingAdResult();
                    adResult.ad = ad;
                    adResult.startHour = p.startHour();
                    adResult.arrivalHour = p.arrivalHour();
                    res.add(adResult);
                }
            }
        }
        return res;
    }

    /**
     * Flattens the ads of every path in path order; null ad lists are skipped and empty ones add
     * nothing.
     */
    public List<RideSharingAd> getRideSharingAds() {
        List<RideSharingAd> res = new ArrayList<>();
        for (Path p : paths) {
            List<RideSharingAd> ads = p.getRidesharingads();
            if (ads != null) {
                res.addAll(ads);
            }
        }
        return res;
    }

    static BikeSharingStation getBikeSharingStart(Journey journey) {
        return bikeSharingStationStart(journey.getPaths());
    }

    static BikeSharingStation getBikeSharingEnd(Journey journey) {
        return bikeSharingStationEnd(journey.getPaths());
    }

    /**
     * Walks backward from the end, so the last bike sharing path wins. The station found is
     * changed in place, with its coordinates overwritten by that path's start position; a matching
     * path with a null station still ends the search and returns null.
     */
    private static BikeSharingStation bikeSharingStationEnd(List<Path> paths) {
        ListIterator<Path> li = paths.listIterator(paths.size());
        BikeSharingStation stationTmp;

        while (li.hasPrevious()) {
            Path pathTmp = li.previous();
            if (pathTmp.getMode().equals(Modes.BIKESHARINGSTATION.getMode())) {
                stationTmp = pathTmp.getBikesharingstation();
                if (stationTmp != null) {
                    stationTmp.setLat(pathTmp.getStart().getLat());
                    stationTmp.setLon(pathTmp.getStart().getLon());
                }
                return stationTmp;
            }
        }
        return null;
    }

    /**
     * Forward counterpart of bikeSharingStationEnd: the first bike sharing path wins, and its
     * station also gets the path's start coordinates in place.
     */
    private static BikeSharingStation bikeSharingStationStart(List<Path> paths) {
        BikeSharingStation stationTmp;
        for (Path pathTmp : paths) {
            if (pathTmp.getMode().equals(Modes.BIKESHARINGSTATION.getMode())) {
                stationTmp = pathTmp.getBikesharingstation();
                if (stationTmp != null) {
                    stationTmp.setLat(pathTmp.getStart().getLat());
                    stationTmp.setLon(pathTmp.getStart().getLon());
                }
                return stationTmp;
            }
        }
        return null;
    }

    /**
     * Unlike the instance lookups, this skips null paths and null modes, compares the enum values
     * from fromEnum, and returns the park of the first PARK or AIRPARK path.
     */
    public static Park getPark(Journey journey) {

        for (Path p : journey.getPaths()) {
            if (p != null && p.getMode() != null
                    && (Modes.Companion.fromEnum(p.getMode()) == Modes.PARK || Modes.Companion.fromEnum(p.getMode()) == Modes.AIRPARK)) {
                return p.getPark();
            }
        }
        return null;
    }

    /**
     * Same null-tolerant scan as getPark, returning the park-and-ride of the first matching path,
     * which may itself be null.
     */
    public static ParkAndRide getParkAndRide(Journey journey) {
        for (Path p : journey.getPaths()) {
            if (p != null && p.getMode() != null && Modes.Companion.fromEnum(p.getMode()) == Modes.PARKANDRIDE) {
                return p.getParkandride();
            }
        }
        return null;
    }

    /**
     * Clearing the previous list in place also empties it for any caller still holding it from
     * getSteps. The field then takes the new list from the factory, built with both flags false.
     */
    public void buildSteps(Context context, TripParameter tripParameter) {
        if (steps != null) {
            steps.clear();
        } else {
            steps = new ArrayList<>();
        }
        steps = JourneyStepFactory.buildSteps(context, tripParameter, this, false, false);
    }

    /**
     * Same as buildSteps except it passes true as the first flag and soChange as the second.
     */
    public void buildStepsV2(Context context, TripParameter tripParameter, boolean soChange) {
        if (steps != null) {
            steps.clear();
        } else {
            steps = new ArrayList<>();
        }
        steps = JourneyStepFactory.buildSteps(context, tripParameter, this, true, soChange);
    }

    @Nullable
    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(@Nullable List<Step> steps) {
        this.steps = steps;
    }

    /**
     * Prefers built steps: it uses the first step's from stop unless that stop or its position is
     * null, in which case it falls back to getFromStop. Without steps it uses the first path's
     * start, and it returns null when both lists are empty.
     */
    @Nullable
    public Stop getFrom() {
        if (steps != null && !steps.isEmpty()) {
            Step step = steps.get(0);
            Stop from = step.getFrom();
            return (from == null || from.getPosition() == null) ? step.getFromStop() : from;
        } else if (paths != null && !paths.isEmpty()) {
            Path path = paths.get(0);
            if (path != null) {
                return path.getStart();
            }
        }
        return null;
    }

    /**
     * Mirror of getFrom that uses the last step or the last path.
     */
    @Nullable
    public Stop getTo() {
        if (steps != null && !steps.isEmpty()) {
            Step step = steps.get(steps.size() - 1);
            Stop to = step.getTo();
            return (to == null || to.getPosition() == null) ? step.getToStop() : to;
        } else if (paths != null && !paths.isEmpty()) {
            Path path = paths.get(paths.size() - 1);
            if (path != null) {
                return path.getEnd();
            }
        }
        return null;
    }

    @JsonIgnore
    @Nullable
    public PathBikeElevation getElevationData() {
        // Returns the elevation of the first bike or private bike step in order, even when that
        // elevation is null, without looking at later steps.
        if (steps == null) return null;

        for (Step step : steps) {
            if (step instanceof BikeStep) {
                return ((BikeStep) step).getElevation();
            } else if (step instanceof PrivateBikeStep) {
                return ((PrivateBikeStep) step).getElevation();
            }
        }
        return null;
    }

    public void setJourneyType(int type) {
        this.journeyType = type;
    }

    public int getJourneyType() {
        return journeyType;
    }

    /**
     * Locates p with indexOf, so matching follows Path.equals; a path at index 0 or missing from
     * the list has nothing before it and yields false.
     */
    public boolean hasPublicTransitPathBefore(Path p) {
        if (p == null) return false;
        int pos = paths.indexOf(p);
        if (pos > 0) {
            // The loop walks back to index 0, so the first path is checked too.
            for (int i = pos - 1; i >= 0; i--) {
                if (paths.get(i).isPublicTransitPath()) return true;
            }
        }
        return false;
    }

    /**
     * A missing path yields false, and so does the last path, because the loop would start past
     * the end.
     */
    public boolean hasPublicTransitPathAfter(Path p) {
        if (p == null) return false;
        int pos = paths.indexOf(p);
        if (pos != -1 && pos <= paths.size() - 1) {
            // The loop runs to the last index, so the final path is checked too.
            for (int i = pos + 1; i < paths.size(); i++) {
                if (paths.get(i).isPublicTransitPath()) return true;
            }
        }
        return false;
    }

    /**
     * Calls equals on the literal, so a null origin gives false.
     */
    public boolean isNavitia() {
        return "NAVITIAIO".equals(origin);
    }

    @Override
    public String toString() {
        // Leaves out the lists, score, min and max times, fare zone and cost.
        return "Journey{" +
                "realstartdatetime='" + realstartdatetime + '\'' +
                ", arrivaldatetime='" + arrivaldatetime + '\'' +
                ", totaltime=" + totaltime +
                ", totaltimewalker=" + totaltimewalker +
                ", totaldistancewalker=" + totaldistancewalker +
                ", co2='" + co2 + '\'' +
                ", carco2='" + carco2 + '\'' +
                ", origin='" + origin + '\'' +
                ", ridesharingOperator='" + ridesharingOperator + '\'' +
                ", criterion='" + criterion + '\'' +
                ", changescount=" + changescount +
                ", id='" + id + '\'' +
                ", journeyType=" + journeyType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the Parcel constructor field for field; each nullable list is written after a
        // presence byte of 0 or 1.
        dest.writeString(id);
        dest.writeString(realstartdatetime);
        dest.writeString(arrivaldatetime);
        dest.writeLong(totaltime);
        dest.writeLong(totaltimemin);
        dest.writeLong(totaltimemax);
        dest.writeLong(totaltimewalker);
        dest.writeLong(totaldistancewalker);
        dest.writeLong(changescount);
        dest.writeString(co2);
        dest.writeString(carco2);
        dest.writeString(origin);
        dest.writeString(ridesharingOperator);
        dest.writeString(farezone);
        dest.writeString(criterion);
        dest.writeInt(totalcost);
        dest.writeInt(journeyType);
        if (paths == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(paths);
        }
        if (fareinformations == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(fareinformations);
        }
        if (partners == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(partners);
        }
        // Written last, matching the final read in the constructor.
        dest.writeParcelable(score, flags);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; createFromParcel passes the parcel to the protected
     * constructor.
     */
    public static final Creator<Journey> CREATOR = new Creator<Journey>() {
        public Journey createFromParcel(Parcel source) {
            return new Journey(source);
        }

        public Journey[] newArray(int size) {
            return new Journey[size];
        }
    };

    @Override
    public String getDateFormat() {
        return "yyyy-MM-dd HH:mm:ss";
    }

}
