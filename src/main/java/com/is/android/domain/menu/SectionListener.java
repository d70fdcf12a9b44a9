/*
 * Callback notified with the Section that the user clicked.
 */
package com.is.android.domain.menu;

public interface SectionListener {
    void onClick(Section section);
}
