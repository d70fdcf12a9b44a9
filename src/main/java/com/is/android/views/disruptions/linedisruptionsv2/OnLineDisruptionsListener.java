package com.is.android.views.disruptions.linedisruptionsv2;

import com.is.android.domain.disruptions.LinesDisruption;

import java.util.List;

/**
 * Told the current and future disruptions of the line once they are loaded.
 */
public interface OnLineDisruptionsListener {
    /**
     * Both lists belong to one line: the disruptions ongoing now, then those still to come.
     */
    void onLineDisruptionsCallback(List<LinesDisruption> currentDisruptionList, List<LinesDisruption> futureDisruptionList);
}
