package com.is.android.views.authentication.commons.callbacks;

/**
 * Interface for data manager callback themed for authentication or registration
 */
public interface AuthenticationDataManagerCallback extends DataManagerCallback {}
