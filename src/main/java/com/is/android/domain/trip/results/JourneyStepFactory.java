/*
 * Turns journey data into ordered lists of display steps. buildSteps walks each Path of a Journey
 * and picks a Step subtype from the path's mode. It fills the mode-specific fields inline or
 * through a private helper, then sets the fields shared by every step (stops, neighbouring modes,
 * hours, duration, editability), and finally flags the first and last steps. Flight paths push
 * their airport steps straight into the list instead of producing one step. buildStep maps
 * ride-sharing JourneySteps more simply, resolving lines through a LineManager it is given.
 * rideSharingPathAvailable finds the first ride-sharing path.
 */
package com.is.android.domain.trip.results;

import android.content.Context;

import com.calberio.data.transport.Modes;
import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.line.LineManager;
import com.is.android.domain.network.location.parks.Park;
import com.is.android.domain.network.location.parks.ParkAndRide;
import com.is.android.domain.poi.POI.POIMode;
import com.is.android.domain.ridesharing.RideSharingPark;
import com.is.android.domain.ridesharing.userjourney.step.JourneyStep;
import com.is.android.domain.ridesharing.userjourney.step.VehicleJourneyInfo;
import com.is.android.domain.trip.TripParameter;
import com.is.android.domain.trip.results.pathinfo.flightpathinfo.AirFlightPath;
import com.is.android.domain.trip.results.step.AirCheckStep;
import com.is.android.domain.trip.results.step.AirGateStep;
import com.is.android.domain.trip.results.step.AirParkStep;
import com.is.android.domain.trip.results.step.AirResumeStep;
import com.is.android.domain.trip.results.step.AirSecurityStep;
import com.is.android.domain.trip.results.step.BikeSharingStationStep;
import com.is.android.domain.trip.results.step.BikeStep;
import com.is.android.domain.trip.results.step.CarCheckinAndParkStep;
import com.is.android.domain.trip.results.step.CarStep;
import com.is.android.domain.trip.results.step.PTStep;
import com.is.android.domain.trip.results.step.ParkAndRideStep;
import com.is.android.domain.trip.results.step.ParkStep;
import com.is.android.domain.trip.results.step.PrivateBikeStep;
import com.is.android.domain.trip.results.step.RideSharingCheckInAndOutStep;
import com.is.android.domain.trip.results.step.RideSharingParkStep;
import com.is.android.domain.trip.results.step.Step;
import com.is.android.domain.trip.results.step.WalkStep;
import com.is.android.tools.FormatTools;
import com.is.android.tools.date.DateTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JourneyStepFactory {

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private JourneyStepFactory() {
    }

    /**
     * useHSymbol controls two things: which hour format is used, and whether walk indications are
     * kept whole. lockSteps makes every produced step non-editable. The park is looked up once and
     * shared by the PARK, AIRPARK and FLIGHT branches. The result is empty when no path has a
     * handled mode.
     */
    static List<Step> buildSteps(Context context, TripParameter parameterObject, Journey curentJourney, boolean useHSymbol, boolean lockSteps) {
        List<Step> steps = new ArrayList<Step>();
        Park parkData = Journey.getPark(curentJourney);
        int idx = 0;

        for (Path path : curentJourney.getPaths()) {
            Step step = null;
            // A mode that matches no case leaves step null, so that path adds nothing to the list.
            switch (Modes.Companion.fromEnum(path.getMode())) {
                case CARCHECKIN:
                case WALK:
                case CARSTREETPARK:
                    // All three modes are cast to WalkStep below, so CarCheckinAndParkStep has to
                    // be a WalkStep subtype or the cast throws ClassCastException.
                    step = Modes.Companion.fromEnum(path.getMode()) == Modes.WALK ? new WalkStep() : new CarCheckinAndParkStep();
                    // Shallow copy, so removing the first indication below leaves the path's own
                    // list untouched. The cast needs getIndications() to return an ArrayList; a
                    // null list stays null and is handled by the checks below.
                    ArrayList<Indication> indiceList = path.getIndications() == null ? null : (ArrayList<Indication>) ((ArrayList) path.getIndications()).clone();
                    // With useHSymbol the whole list is kept. Otherwise the first instruction
                    // becomes the headline, so [A, B, C] gives headline A and list [B, C]. An
                    // empty list gets a generated "go to <end name>" headline, and a null list
                    // sets neither field.
                    if (useHSymbol) {
                        ((WalkStep) step).setIndications(indiceList);
                    } else if (indiceList != null && !indiceList.isEmpty()) {
                        ((WalkStep) step).setFirstIndication(path.getIndications().get(0).getInstruction());
                        // Removes from the copy only; the headline was read from the path's own
                        // list just above.
                        indiceList.remove(0);
                        ((WalkStep) step).setIndications(indiceList);
                    } else if (indiceList != null && indiceList.isEmpty()) {
                        ((WalkStep) step).setFirstIndication(context.getResources().getString(R.string.Go_to) + " " + path.getEnd().getName());
                    }

                    // Without projections a fake route is built from the start and end stops, so
                    // the step still has a shape.
                    if (path.getRouteProjections() != null && path.getRouteProjections().length > 0) {
                        ((WalkStep) step).setRouteProjection(path.getRouteProjections());
                    } else {
                        ((WalkStep) step).setRouteProjectionFake(path.getStart(), path.getEnd());
                    }

                    // The distance is truncated to int, so a distance of 152.9 is stored as 152.
                    step.setDistance((int) path.getDistance());
                    break;
                case TOD:
                case TRAIN:
                case BUS:
                case METRO:
                case TRAMWAY:
                case RER:
                case FUNICULAR:
                case FERRY:
                case COACH:
                case RAILSHUTTLE:
                    // For these modes the path must carry a vehicle journey, because it is
                    // dereferenced with no null check. Names and stop-area ids come from the
                    // path's start and end.
                    step = new PTStep();
                    ((PTStep) step).setVehiclejourneyid(path.getVehiclejourney().getId());
                    ((PTStep) step).setLineMobilityfacility(path.getVehiclejourney().getLineMobilityfacility());

                    ((PTStep) step).setName(path.getVehiclejourney().getName());
                    ((PTStep) step).setDestinationDisplay(path.getVehiclejourney().getDestinationdisplay());
                    ((PTStep) step).setDirection(path.getVehiclejourney().getDirection());
                    ((PTStep) step).setDepartureStation(path.getStart().getName());
                    ((PTStep) step).setDepartureStopAreaId(path.getStart().getStopareaid());
                    ((PTStep) step).setArrivalStation(path.getEnd().getName());
                    ((PTStep) step).setArrivalStopAreaId(path.getEnd().getStopareaid());
                    // The line may be null; then no line is attached and the accessibility lookup
                    // below is skipped.
                    Line line = path.getVehiclejourney().getLine();

                    if (line != null) {
                        // The Line returned by the vehicle journey is recoloured with the vehicle
                        // journey's colours before it is attached to the step.
                        line.setColor(path.getVehiclejourney().getColor());
                        line.setTextcolor(path.getVehiclejourney().getTextColor());
                        ((PTStep) step).setLine(line);
                    }

                    ((PTStep) step).setSteps(new ArrayList<>(path.getStoppoints()));

                    // Accessibility comes from the app-wide line manager's record of the same line
                    // id. If the manager has no such line, pmr is left unset. If the line has no
                    // mobility facility, pmr is false.
                    if (Contents.get().getLineManager() != null && line != null) {
                        Line stepLine = Contents.get().getLineManager().getLineById(path.getVehiclejourney().getLine().getId());

                        if (stepLine != null) {
                            if (stepLine.getMobilityfacility() != null) {
                                ((PTStep) step).setPmr(stepLine.getMobilityfacility().isPmr());
                            } else {
                                ((PTStep) step).setPmr(false);
                            }
                        }
                    }

                    // Unlike the walk branch there is no fallback shape here when projections are
                    // missing.
                    if (path.getRouteProjections() != null && path.getRouteProjections().length > 0) {
                        ((PTStep) step).setRouteProjection(path.getRouteProjections());
                    }

                    ((PTStep) step).setDisruptions(path.getDisruptions());
                    break;
                case CAR:
                case RIDESHARING:
                    step = new CarStep();
                    // CAR and RIDESHARING share the same car step and its traffic info.
                    setCarStep(context, path, (CarStep) step);
                    break;
                case PBIKE:
                    step = new PrivateBikeStep();
                    // parameterObject may be null here; the helper then keeps the path's own stop
                    // names.
                    setPrivateBikeStep(parameterObject, path, (PrivateBikeStep) step);
                    break;
                case BIKE:
                    step = new BikeStep();
                    setBikeStep(curentJourney, path, (BikeStep) step);
                    break;
                case PARK:
                    step = new ParkStep<Park>();
                    // The raw ParkStep cast lets the generic step go to a helper that takes the
                    // raw type.
                    setParkStep(context, parkData, path, (ParkStep) step);
                    break;
                case AIRPARK:
                    step = new AirParkStep();
                    // parkData may be null; the helper then fills only name, time and places.
                    stepAirPark(context, parkData, path, (AirParkStep) step);
                    break;
                case PARKANDRIDE:
                    step = new ParkAndRideStep();
                    // parkAndRide is dereferenced with no null check, so PARKANDRIDE paths must
                    // carry one, while the start stop is optional.
                    ParkAndRide parkAndRide = path.getParkandride();

                    if (path.getStart() != null) {
                        ((ParkAndRideStep) step).setParkName(path.getStart().getName());
                    }

                    ((ParkAndRideStep) step).setTotalTime(path.getDuration() / 60 + " " + "min");
                    ((ParkAndRideStep) step).setTotalPlaces(path.getParkingSpots() + " " + context.getResources().getString(R.string.places));
                    ((ParkAndRideStep) step).setAvailability(parkAndRide.getAvailability());
                    ((ParkAndRideStep) step).setCapacity(parkAndRide.getCapacity());
                    ((ParkAndRideStep) step).setAvailableparks(parkAndRide.getAvailableparks());
                    ((ParkAndRideStep) step).setNearParks(parkAndRide.getAlternatives());
                    ((ParkAndRideStep) step).setPark(parkAndRide);
                    break;
                case RSP:
                    step = new RideSharingParkStep();
                    // Same pattern as park and ride, but no total time is set.
                    RideSharingPark rideSharingPark = path.getRideSharingPark();

                    if (path.getStart() != null) {
                        ((RideSharingParkStep) step).setParkName(path.getStart().getName());
                    }

                    ((RideSharingParkStep) step).setTotalPlaces(path.getParkingSpots() + " " + context.getResources().getString(R.string.places));
                    ((RideSharingParkStep) step).setAvailability(rideSharingPark.getAvailability());
                    ((RideSharingParkStep) step).setCapacity(rideSharingPark.getCapacity());
                    ((RideSharingParkStep) step).setAvailableparks(rideSharingPark.getAvailableparks());
                    ((RideSharingParkStep) step).setNearParks(rideSharingPark.getAlternatives());
                    ((RideSharingParkStep) step).setPark(rideSharingPark);
                    break;
                case BIKESHARINGSTATION:
                    // The station object is passed whole; nothing else is copied for this mode.
                    step = new BikeSharingStationStep(path.getBikesharingstation());
                    break;
                case FLIGHT:
                    // The journey's park, when present, also decides which source the security
                    // timing comes from.
                    boolean useParkinForPt = false;

                    if (parkData != null) {
                        useParkinForPt = true;
                    }

                    // The check step is built whenever the trip starts or ends at a flight POI,
                    // but it is added only when the traveller is not yet checked in.
                    AirCheckStep airCheckStep = null;

                    // Departing by air adds check-in (when needed), then security, then gate, in
                    // that order, straight into steps. step stays null, so these steps skip the
                    // common fields below and do not advance idx.
                    if (parameterObject.getTo().getMode() == POIMode.FLIGHT) {
                        AirFlightPath flightPath = path.getFlightpath();

                        if (parkData != null) {
                            // The check step is tied to the journey's park when there is one, and
                            // to the airport stop area otherwise.
                            airCheckStep = new AirCheckStep(flightPath.getAircheck(), parkData, false, flightPath.getAlreadycheckedIn(), false);
                        } else {
                            airCheckStep = new AirCheckStep(flightPath.getAircheck(), flightPath.getAirstoparea(), false, flightPath.getAlreadycheckedIn(), false);
                        }

                        AirSecurityStep airSecurityStep;

                        // When already checked in, the security step takes its time-to-security
                        // from the air park (with the park's time mode) if a park exists, and from
                        // the airport stop area with an empty time mode otherwise.
                        if (flightPath.getAlreadycheckedIn()) {
                            if (useParkinForPt) {
                                airSecurityStep = new AirSecurityStep(flightPath.getAirsecurity(), flightPath.getAircheck(), flightPath.getAirpark()
                                        .getTimetosecurity(), parkData.getTimemode(), flightPath.getAlreadycheckedIn());
                            } else {
                                airSecurityStep = new AirSecurityStep(flightPath.getAirsecurity(), flightPath.getAircheck(), flightPath.getAirstoparea()
                                        .getTimetosecurity(), "", flightPath.getAlreadycheckedIn());
                            }

                            airSecurityStep.setIsAlreadyCheckIn(true);
                        } else {
                            // When not yet checked in, the security step is built from the
                            // security and check data alone.
                            airSecurityStep = new AirSecurityStep(flightPath.getAirsecurity(), flightPath.getAircheck(), flightPath.getAlreadycheckedIn());
                        }

                        AirGateStep airGateStep = new AirGateStep(flightPath.getAirgate(), flightPath, flightPath.getAirsecurity(), path);

                        if (!flightPath.getAlreadycheckedIn()) {
                            steps.add(airCheckStep);
                        }

                        steps.add(airSecurityStep);
                        steps.add(airGateStep);
                    } else if (parameterObject.getFrom().getMode() == POIMode.FLIGHT) {
                        AirFlightPath flightPath = path.getFlightpath();

                        if (parkData != null) {
                            airCheckStep = new AirCheckStep(flightPath.getAircheck(), parkData, true, flightPath.getAlreadycheckedIn(), true);
                        } else {
                            airCheckStep = new AirCheckStep(flightPath.getAircheck(), flightPath.getAirstoparea(), true, flightPath.getAlreadycheckedIn(), true);
                        }

                        steps.add(new AirResumeStep(flightPath, path, useParkinForPt));

                        if (!flightPath.getAlreadycheckedIn()) {
                            steps.add(airCheckStep);
                        }
                    }

                    break;
                case RIDESHARINGAD:
                    // A plain step is enough here; only the shape is copied, and only when the
                    // path has one.
                    step = new Step();
                    if (path.hasShape()) {
                        step.setEncodedshape(path.getRouteProjections());
                    }
                    break;
                case RIDESHARINGCHECKIN:
                case RIDESHARINGCHECKOUT:
                    // Check-in and check-out steps carry only the common fields set below.
                    step = new RideSharingCheckInAndOutStep();
                    break;
            }

            if (step != null) {
                // The private bike helper has already set its own stops, possibly renamed from the
                // trip parameter, so they are not overwritten here.
                if (!(step instanceof PrivateBikeStep)) {
                    step.setFromStop(path.getStart());
                    step.setToStop(path.getEnd());
                }

                step.setMode(Modes.Companion.fromEnum(path.getMode()));
                // The last path gets no next mode and the first gets no previous mode; both are
                // read from the journey's paths at idx ± 1.
                if ((idx < (curentJourney.getPaths().size() - 1))) {
                    step.setNextMode(Modes.Companion.fromEnum(curentJourney.getPaths().get(idx + 1).getMode()));
                }
                if ((idx >= 1)) {
                    step.setPreviousMode(Modes.Companion.fromEnum(curentJourney.getPaths().get(idx - 1).getMode()));
                }

                // Dates are resolved against the journey. arrivalDate is dereferenced below, so
                // DateTools.getDate must return a non-null value here.
                Date departureDate = DateTools.getDate(path.getStartdatetime(), curentJourney);
                Date arrivalDate = DateTools.getDate(path.getArrivaldatetime(), curentJourney);

                String departureHour = useHSymbol ? DateTools.getHoursWithHSymbol(departureDate) : DateTools.getHours(departureDate);
                String arrivalHour = useHSymbol ? DateTools.getHoursWithHSymbol(arrivalDate) : DateTools.getHours(arrivalDate);

                step.setDepartureHour(departureHour);
                step.setArrivalHour(arrivalHour);
                step.setArrivalAt(arrivalDate.getTime());
                step.setOrigin(path.getOrigin());
                step.setDuration((int) path.getDuration());
                // Steps are editable unless the caller locks them.
                step.setEditable(!lockSteps);
                step.setDisplayAccessibilies(parameterObject.shouldDisplayAccessibilityInfoInJourney());
                step.setExitPoint(path.getExitPoint());

                // idx advances only for steps that reach this block.
                idx++;
                steps.add(step);
            }
        }

        // A single step gets both flags. Airport steps added directly in the FLIGHT branch can
        // also receive them.
        if (!steps.isEmpty()) {
            steps.get(0).setFirstStep(true);
            steps.get(steps.size() - 1).setLastStep(true);
        }

        return steps;
    }

    /**
     * The path's start must be non-null, because its name is read unconditionally. The park
     * details, including prices, general info and check and security times, are copied only when a
     * park exists.
     */
    private static void stepAirPark(Context context, Park parks, Path path, AirParkStep step) {
        step.setParkName(path.getStart().getName());
        // The minutes are formatted with the hour suffix by FormatTools, then " min" is appended.
        step.setTotalTime(FormatTools.formatMinutes(path.getDuration(), context.getString(R.string.suffix_unit_hour)) + " " + "min");
        step.setTotalPlaces(path.getParkingSpots() + " " + context.getResources().getString(R.string.places));

        if (parks != null) {
            step.setAvailability(parks.getAvailability());
            step.setCapacity(parks.getCapacity());
            step.setAvailableparks(parks.getAvailableparks());
            step.setNearParks(parks.getAlternatives());
            step.setPriceinfo(parks.getPriceinfo());
            step.setGeneralinfo(parks.getGeneralinfo());
            step.setTimetocheck(parks.getTimetocheck());
            step.setTimetosecurity(parks.getTimetosecurity());
        }
    }

    /**
     * Like stepAirPark, but the start stop is optional and the park object itself is attached.
     */
    private static void setParkStep(Context context, Park parks, Path path, ParkStep step) {
        if (path.getStart() != null) {
            step.setParkName(path.getStart().getName());
        }
        step.setTotalTime(FormatTools.formatMinutes(path.getDuration(), context.getString(R.string.suffix_unit_hour)) + " " + "min");
        step.setTotalPlaces(path.getParkingSpots() + " " + context.getResources().getString(R.string.places));

        if (parks != null) {
            step.setAvailability(parks.getAvailability());
            step.setCapacity(parks.getCapacity());
            step.setAvailableparks(parks.getAvailableparks());
            step.setNearParks(parks.getAlternatives());
            step.setPark(parks);
        }
    }

    /**
     * The endpoints come from the path. When a trip parameter is given, their names are replaced
     * with the trip's origin and destination names, so the path's start and end must be non-null.
     */
    private static void setPrivateBikeStep(TripParameter parameterObject, Path path, PrivateBikeStep step) {
        step.setFromStop(path.getStart());
        step.setToStop(path.getEnd());

        if (parameterObject != null) {
            step.getFromStop().setName(parameterObject.getFrom().getData().getName());
            step.getToStop().setName(parameterObject.getTo().getData().getName());
        }

        List<Indication> indicationList = path.getIndications();

        // The full list is kept, with the first instruction also used as headline. The section
        // info, distances and arrival bike park are copied only when indications exist.
        if (indicationList != null && !indicationList.isEmpty()) {
            step.setFirstIndication(indicationList.get(0).getInstruction());
            step.setIndications(indicationList);

            if (path.getExtendedShape() != null) {
                step.setSectionInfos(path.getExtendedShape().getSectionInfos());
                step.setDistances(path.getExtendedShape().getDistances());
            }

            if (path.getArrivalBikePark() != null) {
                step.setArrivalBikePark(path.getArrivalBikePark());
            }
        }

        // The shape, elevation and distance are set whether or not indications exist.
        if (path.hasShape()) {
            step.setRouteProjection(path.getRouteProjections());
        }

        if (path.getElevation() != null) {
            step.setElevation(path.getElevation());
        }

        step.setDistance((int) path.getDistance());
    }

    /**
     * The bike-sharing start and end come from the journey as a whole, so every BIKE path in the
     * journey gets the same pair.
     */
    private static void setBikeStep(Journey curentJourney, Path path, BikeStep step) {
        step.setBikeInfoStart(Journey.getBikeSharingStart(curentJourney));
        step.setBikeInfoEnd(Journey.getBikeSharingEnd(curentJourney));
        List<Indication> indicationList = path.getIndications();

        if (indicationList != null && !indicationList.isEmpty()) {
            step.setFirstIndication(indicationList.get(0).getInstruction());
            step.setIndications(indicationList);
        }

        if (path.hasShape()) {
            step.setRouteProjection(path.getRouteProjections());
        }

        if (path.getElevation() != null) {
            step.setElevation(path.getElevation());
        }

        step.setDistance((int) path.getDistance());
    }

    /**
     * The shape and indications are copied only when present. The traffic text compares the normal
     * duration with the duration in traffic.
     */
    private static void setCarStep(Context context, Path path, CarStep step) {
        if (path.hasShape()) {
            step.setRouteProjection(path.getRouteProjections());
        }

        step.setDistance((int) path.getDistance());

        List<Indication> indicationList = path.getIndications();

        if (indicationList != null && !indicationList.isEmpty()) {
            step.setIndications(indicationList);
        }

        // Example: a duration of 600 with 900 in traffic gives -300, so the text starts with "+ "
        // and shows 300 formatted. Equal durations set no traffic text.
        Long durationDiff = path.getDuration() - path.getDurationTraffic();

        if (durationDiff < 0) {
            step.setinfosTraffic("+ " + FormatTools.formatMinutes(Math.abs(durationDiff), context.getString(R.string.suffix_unit_hour) + " "
                    + context.getString(R.string.suffix_unit_minutes)));
        } else if (durationDiff > 0) {
            step.setinfosTraffic("-" + FormatTools.formatMinutes(Math.abs(durationDiff), context.getString(R.string.suffix_unit_hour)) + " "
                    + context.getString(R.string.suffix_unit_minutes));
        }

        if (path.getExtendedShape() != null) {
            step.setSectionInfos(path.getExtendedShape().getSectionInfos());
            step.setDistances(path.getExtendedShape().getDistances());
        }
    }

    /**
     * Compares raw mode strings and returns the first match, or null when none matches. Every
     * path's mode must be non-null.
     */
    public static Path rideSharingPathAvailable(Journey response) {

        for (Path path : response.getPaths()) {
            if (path.getMode().equals(Modes.RIDESHARING.getMode())) {
                return path;
            }
        }

        return null;
    }

    /**
     * Listed public transport modes become PTSteps with line and stop data; every other mode
     * becomes a plain Step with the same core fields.
     */
    public static List<Step> buildStep(List<JourneyStep> journeySteps, LineManager manager) {
        List<Step> steps = new ArrayList<>();

        for (com.is.android.domain.ridesharing.userjourney.step.JourneyStep journeyStep : journeySteps) {
            switch (journeyStep.getMode()) {
                case BUS:
                case RER:
                case METRO:
                case FERRY:
                case FUNICULAR:
                case RAILSHUTTLE:
                case TRAIN:
                case TRAMWAY:
                case COACH:
                    PTStep ptStep = new PTStep();
                ptStep.setMode(journeyStep.getMode());
                ptStep.setDeparture(journeyStep.getDeparture());
                ptStep.setArrival(journeyStep.getArrival());
                // The same encoded shapes serve as both the shape and the route projection.
                ptStep.setEncodedshape(journeyStep.getEncodedshapes());
                ptStep.setRouteProjection(journeyStep.getEncodedshapes());
                ptStep.setFrom(journeyStep.getFrom());
                ptStep.setTo(journeyStep.getTo());
                ptStep.setDuration(journeyStep.getDuration());
                ptStep.setDistance(journeyStep.getDistance());
                setVehicleJourneyOrLineInfo(journeyStep, ptStep, manager);
                steps.add(ptStep);
                break;
            default:
                Step basicStep = new Step();
                basicStep.setMode(journeyStep.getMode());
                basicStep.setDeparture(journeyStep.getDeparture());
                basicStep.setArrival(journeyStep.getArrival());
                basicStep.setEncodedshape(journeyStep.getEncodedshapes());
                basicStep.setFrom(journeyStep.getFrom());
                basicStep.setTo(journeyStep.getTo());
                basicStep.setDuration(journeyStep.getDuration());
                basicStep.setDistance(journeyStep.getDistance());
                steps.add(basicStep);
            }
        }

        return steps;
    }

    /**
     * The line is looked up by vehicle id, so lineManager must be non-null whenever a vehicle is
     * present. When no line matches, the step has no line.
     */
    private static void setVehicleJourneyOrLineInfo(JourneyStep journeyStep, PTStep step, LineManager lineManager) {
        if (journeyStep.getVehicle() != null) {
            Line line = lineManager.getLineById(journeyStep.getVehicle().id);
            if (line != null) {
                step.setLine(line);
            }
        }

        if (journeyStep.getVehicleJourneyInfo() != null) {
            VehicleJourneyInfo vehicleJourneyInfo = journeyStep.getVehicleJourneyInfo();

            // When vehicle journey info is present, the stop list is always set, to an empty list
            // if there are no stops. Without that info the stop list is left untouched.
            if (vehicleJourneyInfo.hasStops()) {
                step.setSteps(vehicleJourneyInfo.getStops());
            } else {
                step.setSteps(new ArrayList<>());
            }
        }
    }
}
