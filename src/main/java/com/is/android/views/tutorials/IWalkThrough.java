package com.is.android.views.tutorials;

/**
 * Result of {@link WalkThroughActivity#presentFeature}: the showcase image is ready at url, or
 * could not be fetched.
 */
public interface IWalkThrough {
    void onSuccess(String url);

    /**
     * message says why the image could not be fetched.
     */
    void onFailed(String message);
}
