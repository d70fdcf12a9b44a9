/*
 * Immutable model for a section header: a drawable resource id for its icon and a display name,
 * which DisruptionsStatesSectionAdapterDelegate binds into its views.
 */
package com.is.android.views.disruptions.states.model;

import androidx.annotation.DrawableRes;

public class DisruptionsStatesSectionAdapterItem implements DisruptionsStatesAdapterInterface {
    @DrawableRes
    private int sectionIcon;
    private String sectionName;

    public DisruptionsStatesSectionAdapterItem(@DrawableRes int sectionIcon, String sectionName) {
        this.sectionIcon = sectionIcon;
        this.sectionName = sectionName;
    }

    @DrawableRes
    public int getSectionIcon() {
        return sectionIcon;
    }

    public String getSectionName() {
        return sectionName;
    }
}
