package com.calberio.sdk.di;

/**
 * Marker interface for classes that need to be injected.
 */
public interface Injectable {
}
