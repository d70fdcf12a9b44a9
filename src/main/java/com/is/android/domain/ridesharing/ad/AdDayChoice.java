/*
 * Holds one chosen day of an ad with flags for the outward and return legs. The constructor
 * derives every value once from the given Date: the date itself, its "yyyy-MM-dd" text in the
 * public day field, and a readable label. getChoiceText adds to that label a localized leg text
 * picked by getTextChose, and compareTo orders instances by the stored Date. The JsonIgnore marks
 * keep the Date and the label out of JSON.
 */
package com.is.android.domain.ridesharing.ad;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.tools.date.DateTools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdDayChoice implements Comparable<AdDayChoice> {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat dateFormatDisplay = new SimpleDateFormat("dd-MM-yyyy");

    public final String day;
    @JsonIgnore
    private final String dayForDisplay;
    public final boolean choseOutward;
    public final boolean choseReturn;
    @JsonIgnore
    private final Date date;

    /**
     * The three derived values all come from this one Date, so day, dayForDisplay and date always
     * describe the same calendar day.
     */
    public AdDayChoice(Date day, boolean choseOutward, boolean choseReturn) {
        this.date = day;
        this.day = dateFormat.format(day);
        this.dayForDisplay = DateTools.readableDate(day);
        this.choseOutward = choseOutward;
        this.choseReturn = choseReturn;
    }

    public String getChoiceText() {
        return dayForDisplay + " (" + getTextChose() + ")";
    }

    /**
     * Both flags give the round-trip text and a single flag gives the matching one-way text. With
     * neither flag set the result is empty, so getChoiceText then ends in " ()".
     */
    private String getTextChose() {
        if (this.choseOutward && this.choseReturn) {
            return ISApp.getAppContext().getResources().getString(R.string.ad_type_choice_roundtrip);
        } else if (this.choseOutward) {
            return ISApp.getAppContext().getResources().getString(R.string.ad_type_choice_oneway_go);
        } else if (this.choseReturn) {
            return ISApp.getAppContext().getResources().getString(R.string.ad_type_choice_oneway_return);
        }
        return "";
    }

    @Override
    public int compareTo(@NonNull AdDayChoice o) {
        // Sort days in chronological order
        return this.date.compareTo(o.date);
    }
}
