/*
 * Collects shared constants: flight mode flags, HTTP header and parameter names, date and time
 * patterns, map zoom levels, origin tags, activity request codes, a float tolerance and a refresh
 * interval. The private constructor stops the class from being instantiated.
 */
package com.is.android.helper;

public class Constants {

  // ------------------------------------------------------------------------------------------- //
  // Const
  // ------------------------------------------------------------------------------------------- //

  public static final int ARRIVAL_FLIGHTS_MODE = 0;
  /**
   * The two flight modes differ only in value: 0 for arrival and 1 for departure.
   */
  public static final int DEPARTURE_FLIGHTS_MODE = 1;
  public static final String AUTHORIZATION_HTTP_HEADER = "Authorization";
  public static final String NETWORK_KEY_HTTP_PARAM = "key";
  public static final String USER_LATLON_HTTP_PARAM = "userlatlon";
  /**
   * Date format
   */
  public static final String DEFAULT_DATE_FORMAT_JOURNEY = "yyyy-MM-dd HH:mm:ss";
  public static final String DEFAULT_DATE_FORMAT_JOURNEY_HOURLESS = "yyyy-MM-dd";
  public static final String DEFAULT_DATE_FORMAT_JOURNEY_HOURLESS_DISPLAY = "dd-MM-yyyy";

  /**
   * The h is quoted so it prints literally, giving for example 09h30.
   */
  public static final String PATTERN_HOUR_FORMAT_WITH_H = "HH'h'mm";
  public static final String DEFAULT_FORMAT_HOURS = "HH:mm";

  /**
   * A single Z prints the offset without a colon, such as +0100. The ZZZZZ pattern below prints it
   * with a colon, such as +01:00, in Android's SimpleDateFormat.
   */
  public static final String DEFAULT_DATE_FORMAT_JOURNEY_ISO_8601 = "yyyy-MM-dd'T'HH:mm:ssZ";
  public static final String DEFAULT_DATE_FORMAT_JOURNEY_ISO_8601_TIME_ZONE = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
  public static final String
      DEFAULT_DATE_FORMAT_JOURNEY_ISO_8601_TIME_ZONE_ANDROID =
      "yyyy-MM-dd'T'HH:mm:ssZZZZZ";
  public static final int ZOOM_14 = 14;
  public static final int ZOOM_15 = 15;
  public static final int ZOOM_MINI_IN_METERS = 200;
  public static final String IS_ORIGIN = "IS";
  public static final String NAVITIA_ORIGIN = "NAVITIAIO";
  public static final String BOOGI_ORIGIN = "BOOGI";
  /**
   * Tolerance for float comparisons, equal to 0.0000001.
   */
  public static final float EPSILON = 1e-7f;
  /**
   * The request codes are distinct so that activity results can be told apart.
   */
  public static final int SEARCH_FROM_GO_NOW_REQUEST_CODE = 2007;
  public static final int SEARCH_FROM_ITEM_FORM_REQUEST_CODE = 2005;
  public static final int QRCODE_REQUEST_CODE = 3001;


  public static final String DRAWABLE_FOLDER = "drawable";

  /**
   * Evaluates to 40000, which is forty seconds if read as milliseconds.
   */
  public static final int REFRESH_NEXT_DEPARTURE_TIME = 40 * 1000;

  private Constants() {

  }
}
