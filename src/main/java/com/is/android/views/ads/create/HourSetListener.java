/*
 * Hour change events; ToggleTextViewLayout acts only on onHourUnSet.
 */
package com.is.android.views.ads.create;

public interface HourSetListener {
    void onHourSet();
    void onHourUnSet();
}
