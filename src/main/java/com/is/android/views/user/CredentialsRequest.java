/*
 * Holds HTTP status codes: 400 for wrong credentials and 404 when no social credentials exist.
 */
package com.is.android.views.user;

public interface CredentialsRequest {
  int STATUS_WRONG_CREDENTIALS = 400;
  int STATUS_NO_SOCIAL_CREDENTIALS = 404;
}
