/*
 * View contract for the lines screen: shows a list of lines and reports the mode LinesFilter
 * filters by.
 */
package com.is.android.views.schedules.lines.v2;

import com.calberio.data.transport.Modes;
import com.is.android.domain.network.location.line.Line;
import com.is.android.views.schedules.base.ISchedulesView;

import java.util.List;

public interface ILinesView extends ISchedulesView {
    void showLines(List<? extends Line> lines);

    Modes getSelectedMode();
}
