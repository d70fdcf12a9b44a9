/*
 * Supplies the toolbar title and up-button choice that StartFlowActivity.configure applies.
 */
package com.is.android.views._start;

public interface StartFlowFragmentInterface {

    String getTitle();
    boolean shouldShowBackButton();
}
