/*
 * Callback that displays content for an int type with optional Bundle options.
 */
package com.is.android.domain.menu;

import android.os.Bundle;

public interface SectionActionInterface {
    void display(int type, Bundle options);
}
