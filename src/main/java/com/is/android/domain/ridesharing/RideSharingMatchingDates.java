/*
 * Holds a date range as two ISO 8601 strings, formatted once by DateTools in the constructor and
 * returned as is by the getters.
 */
package com.is.android.domain.ridesharing;

import com.is.android.tools.date.DateTools;

import java.util.Date;

public class RideSharingMatchingDates {

    private String min;
    private String max;

    public RideSharingMatchingDates(Date min, Date max) {
        this.min = DateTools.formatDateIso8601(min);
        this.max = DateTools.formatDateIso8601(max);
    }

    public String getMin() {
        return min;
    }

    public String getMax() {
        return max;
    }
}
