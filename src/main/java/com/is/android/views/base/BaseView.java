package com.is.android.views.base;

/**
 * Marker for the view side of a presenter contract.
 */
public interface BaseView {
}
