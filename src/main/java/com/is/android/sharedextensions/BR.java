/*
 * Distinct ids 0 to 11 for data-binding variables; this package's DataBinderMapperImpl maps each
 * back to its name.
 */
package com.is.android.sharedextensions;

public class BR {
  /**
   * Id 0 stands for all properties when a change is notified.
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
