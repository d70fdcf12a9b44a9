/*
 * Keeps disruption data in memory and answers queries about it. A main list of
 * TimeSortedLinesDisruptions groups is replaced by updateMainDisruptions. A map from line id to
 * response is filled by fetchSpecificLineSortedDisruptions, and the last response from
 * getSpecificLinesDisruptions is held in its own field. Most lookups scan the main list: a group
 * tied to a line gives all its disruptions for that line id, while a group with no line is
 * searched through each disruption's own line list. The highest-priority pick ranks levels with
 * DisruptionLevelType.getPriorityLevel. Network calls go through the instant service from
 * Contents, using the network from Parameters.
 */
package com.is.android.domain.disruptions;

import android.content.Context;
import android.text.TextUtils;

import com.is.android.Contents;
import com.is.android.Parameters;
import com.is.android.domain.LineTimeSortedLinesDisruptionsResponse;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.line.LineInfo;
import com.is.android.views.disruptions.DisruptionLevelType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class LinesDisruptionManager {
    private Context context;

    /**
     * Holds the groups from the last updateMainDisruptions call. Each disruption in them has its
     * main line set to its group's line.
     */
    private List<TimeSortedLinesDisruptions> mainTimeSortedLinesDisruptions = new ArrayList<>();
    /**
     * Keyed by line id. A later successful fetch for the same id replaces the earlier response.
     */
    private HashMap<String, LineTimeSortedLinesDisruptionsResponse> specificLinesTimeSortedLinesDisruptions = new HashMap<>();

    /**
     * Null until getSpecificLinesDisruptions gets its first successful response.
     */
    private LineTimeSortedLinesDisruptionsResponse favoritesLinesTimeSortedLinesDisruptions;


    private EventBus bus = EventBus.getDefault();
    private String lastMainTimestamp;


    public LinesDisruptionManager(Context context) {
        this.context = context;
    }

    /**
     * A null argument is logged and leaves the previous data as it was. Otherwise the main list is
     * emptied and refilled with the given groups.
     */
    public void updateMainDisruptions(List<TimeSortedLinesDisruptions> disruptions) {
        if(disruptions == null) {
            Timber.w("setLinesDisruptions : lines null!");
            return;
        }

        // The list is emptied in place and only re-created if it is null.
        if(this.mainTimeSortedLinesDisruptions != null) {
            mainTimeSortedLinesDisruptions.clear();
        } else {
            this.mainTimeSortedLinesDisruptions = new ArrayList<>();
        }

        // This changes the caller's objects: each disruption gets its group's line as its main
        // line, which becomes null for a group without a line. LinesDisruption.containsLineId then
        // sees that line.
        for(TimeSortedLinesDisruptions timeSortedLinesDisruptions : disruptions) {
            for(LinesDisruption linesDisruption : timeSortedLinesDisruptions.getAllDisruptions()) {
                linesDisruption.setMainLine(timeSortedLinesDisruptions.getLine());
            }
        }

        mainTimeSortedLinesDisruptions.addAll(disruptions);
    }

    public String getLastMainTimestamp() {
        return lastMainTimestamp;
    }


    /**
     * True as soon as any group has a future list that is non-null and non-empty. It is false when
     * there are no groups.
     */
    public boolean hasMainFutureDisruptions() {
        for(TimeSortedLinesDisruptions mainDisruptions: mainTimeSortedLinesDisruptions) {
            if(mainDisruptions.getFutureDisruptions() != null && !mainDisruptions.getFutureDisruptions().isEmpty()) {
                return true;
            }
        }

        return false;
    }


    /**
     * A group whose line has this id matches at once. Otherwise only groups with no line are
     * searched, and only through the lines of their current disruptions. So a group without a line
     * whose current disruption lists lines X and Y matches "Y", while its future disruptions are
     * never checked.
     */
    public boolean containsLineId(String lineId) {
        for (TimeSortedLinesDisruptions mainDisruptions : mainTimeSortedLinesDisruptions) {
            //si line n'est pas vide
            if(mainDisruptions.getLine() != null && mainDisruptions.getLine().getId().equals(lineId)) {
                return true;
            }

            //sinon regarder les lines des disruptions
            List<LinesDisruption> mainDisruptionList = mainDisruptions.getCurrentDisruptions();

            if (mainDisruptions.getLine() == null && mainDisruptionList != null) {
                for (LinesDisruption linesDisruption : mainDisruptionList) {
                    List<LineInfo> lineInfoList = linesDisruption.getLines();

                    if(lineInfoList == null) {continue;}

                    for (LineInfo lineInfo : lineInfoList) {
                        if(lineInfo != null && lineInfo.getId().equals(lineId)) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * The flag picks the current or the future list of each group. A group whose line matches adds
     * its whole list. A group with no line adds each disruption once for every entry in its lines
     * with this id. Groups with a different line add nothing.
     */
    public List<LinesDisruption> getDisruptionByLineId(String lineId, boolean current) {
        List<LinesDisruption> disruptions = new ArrayList<>();

        for (TimeSortedLinesDisruptions mainDisruptions : mainTimeSortedLinesDisruptions) {

            //sinon regarder les lines des disruptions
            List<LinesDisruption> mainDisruptionList;
            if(current) { mainDisruptionList = mainDisruptions.getCurrentDisruptions(); }
            else { mainDisruptionList = mainDisruptions.getFutureDisruptions(); }


            if(mainDisruptions.getLine() != null && mainDisruptions.getLine().getId().equals(lineId)) {
                if(mainDisruptionList != null) { disruptions.addAll(mainDisruptionList); }
            } else if (mainDisruptions.getLine() == null && mainDisruptionList != null) {
                for (LinesDisruption linesDisruption : mainDisruptionList) {
                    List<LineInfo> lineInfoList = linesDisruption.getLines();

                    if(lineInfoList == null) {continue;}

                    for (LineInfo lineInfo : lineInfoList) {
                        if(lineInfo != null && lineInfo.getId().equals(lineId)) {
                            disruptions.add(linesDisruption);
                        }
                    }
                }
            }
        }

        return disruptions;
    }


    /**
     * Gives the same result as the two-argument form with current set to true: only current
     * disruptions are collected.
     */
    public List<LinesDisruption> getDisruptionByLineId(String lineId) {
        List<LinesDisruption> disruptions = new ArrayList<>();

        for (TimeSortedLinesDisruptions mainDisruptions : mainTimeSortedLinesDisruptions) {
            //sinon regarder les lines des disruptions
            List<LinesDisruption> mainDisruptionList = mainDisruptions.getCurrentDisruptions();

            if (mainDisruptions.getLine() != null && mainDisruptions.getLine().getId().equals(lineId)) {
                if (mainDisruptionList != null) {
                    disruptions.addAll(mainDisruptionList);
                }
            } else if (mainDisruptions.getLine() == null && mainDisruptionList != null) {
                for (LinesDisruption linesDisruption : mainDisruptionList) {
                    List<LineInfo> lineInfoList = linesDisruption.getLines();

                    if (lineInfoList == null) {
                        continue;
                    }

                    for (LineInfo lineInfo : lineInfoList) {
                        if (lineInfo != null && lineInfo.getId().equals(lineId)) {
                            disruptions.add(linesDisruption);
                        }
                    }
                }
            }
        }

        return disruptions;
    }



    /**
     * Picks from the current disruptions matching lineId, and returns null when there are none.
     */
    public Disruption getHighestPriorityDisruptionByLineId(String lineId) {
        return getHighestPriorityDisruption(getDisruptionByLineId(lineId));
    }

    /**
     * Replaces the pick only when a level ranks strictly higher, so on a tie the earlier entry
     * wins. For levels ranked 1, 3 and 3, the first entry ranked 3 is returned. An empty list
     * gives null.
     */
    public Disruption getHighestPriorityDisruption(List<LinesDisruption> disruptionList) {
        Disruption highestPriority = null;

        for (LinesDisruption linesDisruption : disruptionList) {

            if (highestPriority == null || DisruptionLevelType.getPriorityLevel(highestPriority.getLevel()) < DisruptionLevelType.getPriorityLevel(linesDisruption.getLevel())) {
                highestPriority = linesDisruption;
            }
        }

        return highestPriority;
    }






    /**
     * Concatenates each group's current and then future disruptions, in group order.
     */
    public List<LinesDisruption> getAll() {
        List<LinesDisruption> disruptions = new ArrayList<>();

        for(TimeSortedLinesDisruptions mainDisruptions : mainTimeSortedLinesDisruptions) {
            disruptions.addAll(mainDisruptions.getAllDisruptions());
        }

        return disruptions;
    }


    /**
     * The same walk as getAll, limited to the current or the future list and skipping null lists.
     */
    public List<LinesDisruption> getDisruptions(boolean current) {
        List<LinesDisruption> disruptions = new ArrayList<>();

        for(TimeSortedLinesDisruptions mainDisruptions : mainTimeSortedLinesDisruptions) {
            List<LinesDisruption> linesDisruptions;
            if(current) {
                linesDisruptions = mainDisruptions.getCurrentDisruptions();
            } else {
                linesDisruptions = mainDisruptions.getFutureDisruptions();
            }

            if(linesDisruptions != null) {
                disruptions.addAll(linesDisruptions);
            }
        }

        return disruptions;
    }



    /**
     * Resolves each group's line id through the line manager. Groups without a line are skipped,
     * ids the manager returns null for are skipped, and a line already in the list (by equals) is
     * not added again. Lines named only inside disruptions are not included.
     */
    public List<Line> getLines() {
        List<Line> disruptedLines = new ArrayList<>();

        for(TimeSortedLinesDisruptions mainDisruptions : mainTimeSortedLinesDisruptions) {
            if(mainDisruptions.getLine() != null) {
                Line line = Contents.get().getLineManager().getLineById(mainDisruptions.getLine().getId());
                if (line != null && !disruptedLines.contains(line)) {
                    disruptedLines.add(line);
                }
            }
        }

        return disruptedLines;
    }

    /**
     * Returns the first disruption with this id, going through groups in order and within each
     * group through current then future. Returns null if none matches.
     */
    public LinesDisruption getDisruption(String disruptionId) {
        for(TimeSortedLinesDisruptions timeSortDisruption : mainTimeSortedLinesDisruptions) {
            for (LinesDisruption disruption : timeSortDisruption.getAllDisruptions()) {
                if (disruption.getId().equals(disruptionId)) {
                    return disruption;
                }
            }
        }

        return null;
    }



    //-- Specific --//
    public void fetchSpecificLineSortedDisruptions(final String lineId, final Callback<LineTimeSortedLinesDisruptionsResponse> callback) {
        // The result arrives later through the callback. On success the response is stored under
        // lineId before the caller's callback runs, so getSpecificDisruptionsByLineId already sees
        // it there. The callback may be null.
        Contents.get().getInstantServicev3().getLineSortedLinesDisruptions(Parameters.getNetwork(context), lineId, new Callback<LineTimeSortedLinesDisruptionsResponse>() {
            @Override
            public void success(LineTimeSortedLinesDisruptionsResponse lineTimeSortedLinesDisruptionsResponse, Response response) {
                specificLinesTimeSortedLinesDisruptions.put(lineId, lineTimeSortedLinesDisruptionsResponse);

                if(callback != null) {
                    callback.success(lineTimeSortedLinesDisruptionsResponse, response);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Conversion errors are logged as errors and other kinds as warnings. The map
                // keeps any earlier response for this line.
                if(error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error);
                }

                if(callback != null) {
                    callback.failure(error);
                }
            }
        });
    }


    /**
     * Reads only the cached response for lineId, so the result is empty until a fetch for that id
     * has succeeded.
     */
    public List<LinesDisruption> getSpecificDisruptionsByLineId(String lineId, boolean current) {
        List<LinesDisruption> disruptions = new ArrayList<>();

        LineTimeSortedLinesDisruptionsResponse response = specificLinesTimeSortedLinesDisruptions.get(lineId);

        if(response != null && response.getDisruptions() != null) {
            for(LineTimeSortedLinesDisruptions lineTimeLinesDisruptions : response.getDisruptions()) {
                List<LinesDisruption> linesDisruptions;
                if(current) {
                    linesDisruptions = lineTimeLinesDisruptions.getCurrentDisruptions();
                } else {
                    linesDisruptions = lineTimeLinesDisruptions.getFutureDisruptions();
                }

                if(linesDisruptions != null) {
                    disruptions.addAll(linesDisruptions);
                }
            }
        }

        return disruptions;
    }

    @Nullable
    public LineTimeSortedLinesDisruptionsResponse getSpecificLinesDisruptions(final Callback<LineTimeSortedLinesDisruptionsResponse> callback, String... lineIds) {
        // Joins the ids with "|": "a" and "b" become "a|b".
        String lineList = TextUtils.join("|", lineIds);


        Contents.get().getInstantServicev3().getSpecificDisruptions(Parameters.getNetwork(context), lineList, new Callback<LineTimeSortedLinesDisruptionsResponse>() {
            @Override
            public void success(LineTimeSortedLinesDisruptionsResponse lineTimeSortedLinesDisruptionsResponse, Response response) {
                // The callback is called without a null check, so callers must pass one. It runs
                // before the stored response is replaced.
                callback.success(lineTimeSortedLinesDisruptionsResponse, response);

                favoritesLinesTimeSortedLinesDisruptions = lineTimeSortedLinesDisruptionsResponse;
            }

            @Override
            public void failure(RetrofitError error) {
                if(error.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(error);
                } else {
                    Timber.w(error);
                }

                callback.failure(error);
            }
        });

        // The request above completes later through its callback, so this returns the response
        // kept from an earlier successful call, or null if there was none.
        return favoritesLinesTimeSortedLinesDisruptions;
    }

    /**
     * Ranks all disruptions in the cached response for lineId, with the same rule as
     * getHighestPriorityDisruption: strictly higher wins and the earlier entry wins a tie. Returns
     * null when nothing is cached for that id or the response has no disruptions.
     */
    public Disruption getSpecificHighestPriorityDisruptionByLineId(String lineId) {
        Disruption highestPriority = null;

        LineTimeSortedLinesDisruptionsResponse response = specificLinesTimeSortedLinesDisruptions.get(lineId);
        if(response != null) {
            for (LinesDisruption linesDisruption : response.getAllDisruptions()) {
                if (highestPriority == null || DisruptionLevelType.getPriorityLevel(highestPriority.getLevel()) < DisruptionLevelType.getPriorityLevel(linesDisruption.getLevel())) {
                    highestPriority = linesDisruption;
                }
            }
        }

        return highestPriority;
    }




    /**
     * Carries the exception from a failed disruptions load. As an inner class, it needs a manager
     * instance to be created.
     */
    public class DisruptionsDataErrorEvent {
        Exception exception;

        public DisruptionsDataErrorEvent(Exception exception) {
            this.exception = exception;
        }

        public Exception getException() {
            return exception;
        }
    }


    /**
     * An event with no data, whose type alone signals that disruption data is ready.
     */
    public class DisruptionsDataReadyEvent {

    }
}
