/*
 * Gives the four int codes used by UserJourney's status rules: cancelling, refunds, the navigation
 * window and greying.
 */
package com.is.android.domain.ridesharing.userjourney;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Values of UserJourney.status.
 */
public class UserJourneyStatus {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Def {
    }

    public static final int PLANNED = 0;
    public static final int INPROGRESS = 1;
    public static final int COMPLETED = 2;
    public static final int CANCELED = 3;
}
