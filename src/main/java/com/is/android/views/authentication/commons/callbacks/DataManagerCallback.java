/*
 * Callbacks through which a data manager reports progress, user messages and the end of the flow
 * to its host.
 */
package com.is.android.views.authentication.commons.callbacks;

import androidx.annotation.StringRes;

/**
 * Interface for data managers callback
 */
public interface DataManagerCallback {
    void onPreExecute(@StringRes final int messageRes);
    void onPostExecute();
    void onMessage(@StringRes final int messageRes, final Object... args);
    void onMessage(final String message);
    void onFlowEnded();
}
