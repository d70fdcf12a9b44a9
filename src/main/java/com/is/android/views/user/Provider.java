/*
 * Lists sign-in providers, each with a lowercase name that toString returns and a numeric code.
 * fromString matches on that name and falls back to CLASSIC for any unknown or null string.
 */
package com.is.android.views.user;

public enum Provider {
  CLASSIC("classic", 0),
  FACEBOOK("facebook", 1400),
  TWITTER("twitter", 140),
  GOOGLE("google", 100),
  DIVIA("divia", 500);

  private String provider;
  private int code;

  Provider(String provider, int code) {
    this.provider = provider;
    this.code = code;
  }

  @Override
  public String toString() {
    return provider;
  }

  /**
   * The match is case-sensitive, so "Facebook" yields CLASSIC.
   */
  public static Provider fromString(String string) {
    for (Provider v : values()) {
      if (v.toString().equals(string)) {
        return v;
      }
    }
    // Default Value
    return CLASSIC;
  }

  public int getCode() {
    return code;
  }
}
