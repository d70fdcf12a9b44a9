/*
 * Flattens a SchedulesStopArea response into the row list the next-departures adapter shows.
 * getAdapterItems picks one branch by the stop area's type, checked in the order direct, line,
 * timesboard. Directs and timesboard departures become one row each. Each line entry is split by
 * its own type into direction sections followed by time rows, display groups, or bare time rows.
 * Before its displays are built, createUnknownLine registers a display group's line in the shared
 * line manager. buildNextDeparture then rewrites the group's times to yyyy-MM-dd HH:mm:ss through
 * transformNextDepartureForRetroCompatFormat and copies line data onto each time.
 */
package com.is.android.views.schedules.nextdeparturesv2.model.factory;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.is.android.Contents;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.schedules.nextdepartures.NextDeparture;
import com.is.android.domain.schedules.nextdepartures.NextDepartures;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesDirect;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesDirections;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesDisplays;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesLinesDirections;
import com.is.android.domain.schedules.nextdepartures.v3.SchedulesStopArea;
import com.is.android.tools.date.DateTools;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionSectionAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.adapterdelegates.NextDepartureDirectionTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureDisplayTimeAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.NextDepartureTimeboardsAdapterItem;
import com.is.android.views.schedules.nextdeparturesv2.model.base.NextDepartureAdapterInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

public class NextDepartureAdapterItemFactory {

    /**
     * Same as the three-argument form with no direction filter, so every direction is kept.
     */
    public List<NextDepartureAdapterInterface> getAdapterItems(SchedulesStopArea item, boolean lineSelected) {
        return getAdapterItems(item, lineSelected, null);
    }

    /**
     * Returns a new list; a stop area matching none of the three types, or with null or empty
     * content, gives an empty one. Rows follow the response's order.
     */
    public List<NextDepartureAdapterInterface> getAdapterItems(SchedulesStopArea item, boolean lineSelected, String directionId) {
        List<NextDepartureAdapterInterface> itemList = new ArrayList<>();
        if (item.isTypeDirect()) {
            Timber.i("NextDepartureAdapterItemFactory #Directs");
            if (item.getDirects() != null && !item.getDirects().isEmpty()) {
                for (SchedulesDirect direct : item.getDirects()) {
                    NextDepartureDirectAdapterItem nextDeparture = new NextDepartureDirectAdapterItem(direct, lineSelected);
                    itemList.add(nextDeparture);
                }
            }
        } else if (item.isTypeLine()) {
            List<SchedulesLinesDirections> lines = item.getLines();
            if (lines != null && !lines.isEmpty()) {
                for (SchedulesLinesDirections linesDirections : lines) {
                    if (linesDirections.isTypeDirection()) {
                        Timber.i("NextDepartureAdapterItemFactory #Directions");
                        List<SchedulesDirections> directions = linesDirections.getDirections();
                        if (directions != null && !directions.isEmpty()) {
                            for (SchedulesDirections scheduleDirection : directions) {
                                // With a non-empty directionId, only directions whose id matches
                                // it ignoring case are kept; a null or empty filter keeps all of
                                // them. While filtering, each entry's getDirection() must be
                                // non-null.
                                if(!TextUtils.isEmpty(directionId) && !directionId.equalsIgnoreCase(scheduleDirection.getDirection().getDirection())) {
                                    continue;
                                }
                                // Each direction becomes a section header followed by one row per
                                // time. The header uses the first time, so a direction without
                                // times is skipped.
                                if (scheduleDirection.getTimes() == null || scheduleDirection.getTimes().isEmpty()) {
                                    continue;
                                }
                                NextDepartureDirectionSectionAdapterItem section = new NextDepartureDirectionSectionAdapterItem(scheduleDirection.getDirection(), linesDirections.getLine(), scheduleDirection.getTimes().get(0));
                                itemList.add(section);
                                for(NextDeparture element : scheduleDirection.getTimes()) {
                                    // Marks the response's own time object in place rather than a
                                    // copy.
                                    element.setNextDepartureType("LINEDIRECTION");
                                    // Direction and line give the row its context; the bare-times
                                    // branch below passes null for both.
                                    NextDepartureDirectionTimeAdapterItem nextDeparture = new NextDepartureDirectionTimeAdapterItem(element, scheduleDirection.getDirection(), linesDirections.getLine(), lineSelected);
                                    itemList.add(nextDeparture);
                                }

                            }
                        }
                    } else if(linesDirections.isTypeDisplay()) {
                        Timber.i("NextDepartureAdapterItemFactory #Displays");
                        Line line = linesDirections.getLine();
                        // Only a present line is offered to the shared line manager;
                        // createUnknownLine also returns early when the line's id is null.
                        if(line != null) {
                            createUnknownLine(linesDirections);
                        }
                        List<SchedulesDisplays> displays = linesDirections.getDisplays();
                        if (line != null && displays != null && !displays.isEmpty()) {
                            for(SchedulesDisplays schedulesDisplays : displays) {
                                // buildNextDeparture dereferences line, so display entries are
                                // only built when a line is present.
                                NextDepartures nextDepartures = buildNextDeparture(item, line, schedulesDisplays);
                                // lineSelected is passed as the item's displayLastMinutes flag,
                                // which the display delegate applies to the holder on bind.
                                NextDepartureDisplayTimeAdapterItem nextDeparturesAdapterItem = new NextDepartureDisplayTimeAdapterItem(nextDepartures, lineSelected);
                                itemList.add(nextDeparturesAdapterItem);
                            }
                        }
                    } else if(linesDirections.isTypeTimes()) {
                        Timber.i("NextDepartureAdapterItemFactory #Times");
                        List<NextDeparture> times = linesDirections.getTimes();
                        // A null times list adds no rows, and an empty one yields none through the
                        // loop.
                        if(times != null) {
                            for (NextDeparture element : times) {
                                NextDepartureDirectionTimeAdapterItem nextDeparture = new NextDepartureDirectionTimeAdapterItem(element, null, null, lineSelected);
                                itemList.add(nextDeparture);
                            }
                        }
                    }
                }
            }
        } else if (item.isTypeTimesBoard()) {
            // Timesboard departures reuse SchedulesDirect, with one timesboard row per entry; a
            // null list adds nothing.
            if (item.getDepartures() != null) {
                Timber.i("NextDepartureAdapterItemFactory #TimesBoard");
                for (SchedulesDirect board : item.getDepartures()) {
                    NextDepartureTimeboardsAdapterItem nextDeparture = new NextDepartureTimeboardsAdapterItem(board);
                    itemList.add(nextDeparture);
                }
            }
        }
        return itemList;
    }

    /**
     * Requires a non-null line and a non-null getStopArea() on item, since both are dereferenced.
     * The times are normalised in place first, and the result of that step is ignored, so a time
     * that cannot be parsed keeps its original text.
     */
    @NonNull
    public static NextDepartures buildNextDeparture(SchedulesStopArea item, Line line, SchedulesDisplays scheduleDisplay) {
        NextDepartureAdapterItemFactory.transformNextDepartureForRetroCompatFormat(scheduleDisplay);
        NextDepartures nextDepartures = new NextDepartures(null);

        // Line id, TTS name and subnetwork come from the response line; the stop area id comes
        // from the enclosing SchedulesStopArea.
        nextDepartures.setLineid(line.getId());
        nextDepartures.setLineTtsName(line.getTtsName());
        nextDepartures.setStopareaid(item.getStopArea().getId());
        nextDepartures.setSubnetworkname(line.getSubnetworkname());
        nextDepartures.setDestdisplay(scheduleDisplay.getDisplay());
        nextDepartures.setNextdepartures(scheduleDisplay.getTimes());
        // A null times list skips this step; otherwise each time is marked LINEDISPLAY and
        // receives the line's id, mode, short name and TTS name.
        if(nextDepartures.getNextdepartures() != null) {
            for(NextDeparture element : nextDepartures.getNextdepartures()) {
                element.setNextDepartureType("LINEDISPLAY");
                element.setLineid(line.getId());
                element.setLinemode(line.getMode());
                element.setLinesname(line.getSname());
                element.setLinettsname(line.getTtsName());
            }
        }
        nextDepartures.setWheelchairBoarding(scheduleDisplay.getWheelchairboarding());
        return nextDepartures;
    }

    /**
     * Makes sure the shared line manager knows the response's line. If no stored line has that id,
     * the response line is flagged unknownLine and appended. If the stored line is itself flagged
     * unknown and hasMissingInfo() is true, it is removed and the flagged response line is
     * appended instead. Any other stored line is left as it is. The response Line object itself is
     * changed by setting the flag.
     */
    public static void createUnknownLine(SchedulesLinesDirections linesDirections) {
        String id = linesDirections.getLine() != null ? linesDirections.getLine().getId() : null;
        // A missing line or a null id leaves the manager untouched.
        if (id == null) {
            return;
        }
        Line local = Contents.get().getLineManager().getLineById(id);
        if (local == null) {
            Line line = linesDirections.getLine();
            line.unknownLine = true;
            Contents.get().getLineManager().getLines().add(line);
        } else if (local.unknownLine && local.hasMissingInfo()) {
            Contents.get().getLineManager().removeUnknownLine(local);
            Line line = linesDirections.getLine();
            line.unknownLine = true;
            Contents.get().getLineManager().getLines().add(line);
        }
    }

    /**
     * Rewrites in place each time whose departuredatetime is not already yyyy-MM-dd HH:mm:ss, by
     * parsing it as ISO 8601 and formatting it back in that pattern. Returns false if any time
     * failed to parse; that time keeps its text and the loop goes on with the rest. A null times
     * list returns true.
     */
    public static boolean transformNextDepartureForRetroCompatFormat(SchedulesDisplays scheduleDisplay) {
        boolean parseSuccess = true;
        if(scheduleDisplay.getTimes() != null) {
            for(NextDeparture nextDeparture : scheduleDisplay.getTimes()) {
                boolean validDateFormat = DateTools.isValidDateFormat("yyyy-MM-dd HH:mm:ss", nextDeparture.getDeparturedatetime());
                if (!validDateFormat) {
                    try {
                        Date iso8601Date = DateTools.parseISO8601Date(nextDeparture.getDeparturedatetime());
                        if (iso8601Date == null) {
                            // A null parse result is turned into an exception so it reaches the
                            // catch below, which logs it and records the failure.
                            throw new IllegalStateException("parse date " + nextDeparture.getDeparturedatetime() + " to iso8601");
                        }
                        // SimpleDateFormat uses the device's default time zone, so the written
                        // clock time depends on it; an ISO time of 10:00+02:00 is written as
                        // 08:00:00 on a device set to UTC.
                        nextDeparture.setDeparturedatetime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(iso8601Date));
                    } catch (IllegalStateException illegalStateException) {
                        Timber.w(illegalStateException);
                        parseSuccess = false;
                    }
                }
            }
        }
        return parseSuccess;
    }

}
