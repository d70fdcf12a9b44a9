/*
 * Declares an empty marker interface, so these adapter items share one type without any required
 * methods.
 */
package com.is.android.views.home.publictransit.model.base;

public interface HomeMapTransitAdapterItem {
}
