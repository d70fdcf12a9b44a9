package com.is.android.tools.date;

import java.util.Calendar;

/**
 * Receives the date picked in the dialog of DateTools.showDatePicker.
 */
public interface DateDialogInterface {

    /**
     * Gets midnight of the picked day, other fields cleared, default zone.
     */
    void setDateTime(Calendar date);
}
