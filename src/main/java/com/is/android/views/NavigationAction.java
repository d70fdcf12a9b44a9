package com.is.android.views;

/**
 * A screen that handles the back key itself; it returns true when the press needs no further
 * handling.
 */
public interface NavigationAction {

    /**
     * When this returns false, the caller still has to handle the press itself.
     */
    boolean onBackPressed();
}
