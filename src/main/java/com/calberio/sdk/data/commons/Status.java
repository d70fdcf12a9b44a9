package com.calberio.sdk.data.commons;

/**
 * State of a {@link Resource}: still loading, finished with data, or failed.
 */
public enum Status {
    /**
     * Any state may carry data. Only ERROR carries an error.
     */
    SUCCESS,
    ERROR,
    LOADING
}
