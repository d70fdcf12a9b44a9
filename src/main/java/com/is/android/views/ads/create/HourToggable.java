/*
 * Items a ToggleTextViewLayout flips on click and checks for an unset hour.
 */
package com.is.android.views.ads.create;

public interface HourToggable {
    boolean isHourUnSet();
    void toogle();
}
