/*
 * Lists the supported countries, each pairing a name string resource with its dialling prefix, and
 * builds display labels from a Context.
 */
package com.is.android.helper;

import android.content.Context;

import com.is.android.R;

public enum CountryCode {

  FRANCE(R.string.france, "+33"), SPAIN(R.string.spain, "+34"), ITALY(R.string.italy, "+39"), SUISSE(
      R.string.suisse,
      "+41");

  public int resId;
  public String code;

  CountryCode(int resId, String code) {
    this.resId = resId;
    this.code = code;
  }

  /**
   * The resource is used as a format string, with the code passed in as its argument.
   */
  public String getLabel(Context context) {
    return context.getString(resId, code);
  }

  /**
   * Takes the first three characters of the unformatted name and appends the code, so a name
   * starting with Fra gives Fra. +33. A name shorter than three characters throws
   * StringIndexOutOfBoundsException.
   */
  public String getSmallLabel(Context context) {
    return context.getString(resId).substring(0, 3) + ". " + code;
  }

  public String getCode() {
    return code;
  }
}
