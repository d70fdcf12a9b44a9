/*
 * Holds the header title text that the factory inserts between groups of proximities.
 */
package com.is.android.views.aroundmev3.list.model;

public class AroundMeV3SectionItem implements AroundMeV3AdapterItem {

    private String title;

    public AroundMeV3SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

}
