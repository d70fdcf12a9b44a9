package com.is.android.alto;

/**
 * A utility class to provide references to properties and helper methods for use with the
 * Data Binding Library.
 */
public class BR {
    /**
     * These ids must stay equal to the keys in DataBinderMapperImpl.InnerBrLookup; 0 is _all.
     */
    public static final int _all = 0;

    public static final int data = 1;

    public static final int line = 2;

    public static final int schedule = 3;

    public static final int secondSchedule = 4;

    public static final int item = 5;

    public static final int adapter = 6;

    public static final int thirdSchedule = 7;

    public static final int availableTickets = 8;

    public static final int listener = 9;

    public static final int viewModel = 10;

    public static final int firstSchedule = 11;
}
