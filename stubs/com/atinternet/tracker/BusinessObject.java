// Stand-in for com.atinternet.tracker.BusinessObject (AT Internet Tracker, not served).
package com.atinternet.tracker;

/** A hit being built: a name placed under up to three chapters and a level-2 site section. */
public abstract class BusinessObject {
    final Tracker tracker;
    final String name;
    String chapter1;
    String chapter2;
    String chapter3;
    int level2 = -1;

    BusinessObject(Tracker tracker, String name) {
        this.tracker = tracker;
        this.name = name;
    }

    public void setChapter1(String chapter1) {
        this.chapter1 = chapter1;
    }

    public void setChapter2(String chapter2) {
        this.chapter2 = chapter2;
    }

    public void setChapter3(String chapter3) {
        this.chapter3 = chapter3;
    }

    public void setLevel2(int level2) {
        this.level2 = level2;
    }

    /** The full page name, chapters first, joined by "::". */
    String fullName() {
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{chapter1, chapter2, chapter3}) {
            if (part != null && !part.isEmpty()) builder.append(part).append("::");
        }
        return builder.append(name).toString();
    }
}
