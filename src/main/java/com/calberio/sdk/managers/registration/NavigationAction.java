/*
 * Holds integer codes for the direction of a navigation step: BACKWARD is 0 and FORWARD is 1.
 */
package com.calberio.sdk.managers.registration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NavigationAction {

    public static final int BACKWARD = 0;
    public static final int FORWARD = 1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Navigation {}
}
