package com.is.android.views.aroundmev3.map.infowindow;

/**
 * Supplies the title and optional text shown in the generic info window.
 */
public interface MapInfoWindowInterface {

    String getInfoWindowTitle();

    String getInfoWindowText();
}
