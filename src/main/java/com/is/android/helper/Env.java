/*
 * Holds server base addresses, API path versions and the OAuth path as constants. Two source-only
 * @StringDef annotations let lint check that serverBaseName and serverVersion hold one of the
 * listed values.
 */
package com.is.android.helper;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Env {
  public final static String OAUTH = "InstantUser";

  public final static String URL_PREPROD_TRANSPORT = "https://preprod.transit-app.example/";
  public final static String URL_DEV_TRANSPORT = "https://dev.transit-app.example/";
  public final static String URL_PROD_TRANSPORT = "https://prod.transit-app.example/";
  public final static String URL_DEV_RIDESHARING = "https://dev-rides.transit-app.example/";
  public final static String URL_PROD_RIDESHARING = "https://prod-rides.transit-app.example/";

  public final static String V1 = "InstantCore/v1";
  public final static String V2 = "InstantCore/v2";
  public final static String V3 = "InstantCore/v3";
  public final static String USER_V1 = "InstantUser/v1";
  /**
   * Lint flags any value assigned here that is not one of the five base addresses. The check
   * happens at build time only, not at run time.
   */
  @ServerBaseName
  protected String serverBaseName;
  @ServerVersion
  protected String serverVersion;

  /**
   * SOURCE retention drops the annotation from compiled classes, so only static analysis sees it.
   */
  @Retention(RetentionPolicy.SOURCE)
  @StringDef({URL_PREPROD_TRANSPORT, URL_DEV_TRANSPORT, URL_PROD_TRANSPORT, URL_DEV_RIDESHARING,
      URL_PROD_RIDESHARING})
  public @interface ServerBaseName {
  }

  /**
   * Restricts annotated strings to the four listed path versions.
   */
  @Retention(RetentionPolicy.SOURCE)
  @StringDef(value = {V1, V2, V3, USER_V1})
  public @interface ServerVersion {
  }
}
