/*
 * Fills a wrapping row of icons for what a stop area connects to: a bike icon, a park-and-ride
 * icon, then one small icon per line serving it. addConnectionsIcons drives this, calling
 * addModeIconLayout for each mode present. It then calls addLineIconLayout for each line left
 * after dropping the current line and every train line after the first. All mode icons share the
 * height read at construction.
 */
package com.is.android.views.schedules.stops;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calberio.data.transport.Modes;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconView;
import com.is.android.components.view.ModeIconView;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopArea;

import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Affiche des icônes de moyen de transport et de lignes de bus
 */
public class ConnectedLinesFlowLayout extends FlowLayout {

    /**
     * Pixel height of every mode icon, read from a dimension resource by init in all three
     * constructors; it is also the width of square icons.
     */
    private int modeIconSize;

    public ConnectedLinesFlowLayout(Context context) {
        super(context);
        init(context);
    }

    public ConnectedLinesFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConnectedLinesFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        modeIconSize = context.getResources().getDimensionPixelSize(R.dimen.small_size_icon_img_mode);
    }

    private void addModeIconLayout(Context context, Modes modeId) {
        ModeIconView modeIconView = new ModeIconView(context);
        modeIconView.build(modeId);

        Drawable drawable = modeIconView.getDrawable();
        // Square drawables skip scaling, so their width equals the height exactly.
        boolean isSquare = (drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight());
        // The width keeps the drawable aspect ratio: for a 40x20 drawable and a size of 24, the
        // width becomes 40 * 24 / 20 = 48.
        int width = isSquare ? modeIconSize : (drawable.getIntrinsicWidth() * modeIconSize / drawable.getIntrinsicHeight());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, modeIconSize);
        addView(modeIconView, layoutParams);
    }

    private void addLineIconLayout(Context context, Line line) {

        LineIconView lineIconView = new LineIconView(context);
        // A line icon is added only when buildSmallLineIcon reports success; otherwise that line
        // gets no icon.
        if (lineIconView.buildSmallLineIcon(line)) {
            LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
            // Horizontal margins only, so neighbouring line icons are spaced by twice the dp_4
            // size with no vertical gap.
            layoutParams.setMargins(margin, 0, margin, 0);
            addView(lineIconView, layoutParams);
        }

    }

    /**
     * Appends icons after any existing children without clearing them first; mode icons always
     * come before line icons.
     */
    protected void addConnectionsIcons(String currentLineId, StopArea stopAreaFrom) {
        Context context = ISApp.getAppContext();

        if (stopAreaFrom.hasBikeStations()) {
            addModeIconLayout(context, Modes.BIKE);
        }
        if (stopAreaFrom.hasParkAndRides()) {
            addModeIconLayout(context, Modes.PARKANDRIDE);
        }

        // Line icons are attempted when the stop area has line ids or reports hasLines, but the
        // icons themselves are built from getLinesObject.
        if ((stopAreaFrom.getLineIds() != null && !stopAreaFrom.getLineIds().isEmpty()) || stopAreaFrom.hasLines()) {
            List<Line> lines = getLinesWithoutCurrentLineId(currentLineId, stopAreaFrom.getLinesObject());
            if (!lines.isEmpty()) {
                for (Line line : lines) {
                    addLineIconLayout(context, line);
                }
            }
        }
    }

    /*
        On retire la ligne dont l'identifiant est passé en paramètre
        et on ne garde que la première ligne de train.
    */
    private List<Line> getLinesWithoutCurrentLineId(String currentId, List<Line> lines) {

        // Trace with lines [A bus, T1 train, B bus, T2 train] and current id B: A is added, T1 is
        // added and sets the flag, B is skipped as current, T2 is skipped as a later train, giving
        // [A, T1].
        List<Line> results = new ArrayList<>();
        boolean addOnlyFirstTrain = false;
        for (Line line : lines) {
            if (!line.getId().equals(currentId) && (!addOnlyFirstTrain || !line.isTrainLine())) {
                results.add(line);
            }
            // The flag is set by the first train line even when that line is the current one and
            // was skipped. In that case no train icon appears at all.
            if (!addOnlyFirstTrain && line.isTrainLine()) {
                addOnlyFirstTrain = true;
            }
        }
        return results;
    }
}
