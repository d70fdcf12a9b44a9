/*
 * Thin layer over RecentLinesDatabase that adds existence checks by line id. Adding a line that is
 * already stored deletes its rows and inserts it again, so it gets a new id and becomes first in
 * the newest-first list.
 */
package com.is.android.domain.network.location.line.recent;

import android.content.Context;

import com.is.android.domain.network.location.line.Line;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecentLinesManager {


    private RecentLinesDatabase database;
    private Context context;

    public RecentLinesManager(Context context) {
        this.context = context;
        this.database = new RecentLinesDatabase(context);
    }

    public List<Line> getRecentLines() {
        return database.getRecentLines();
    }


    /**
     * Both branches end with an insert. The else branch only clears old rows first, so the line
     * ends with one row.
     */
    public void addBusLineHistory(Line line) {
        if (!doesExists(line)) {
            database.addLine(line);
        } else {
            removeRecentLines(line);
            database.addLine(line);
        }
    }

    private boolean doesExists(@NotNull Line line) {
        return database.checkIfExists(line);
    }

    public void removeRecentLines(@NotNull Line line) {
        if (doesExists(line)) {
            database.removeLine(line);
        }
    }
}
