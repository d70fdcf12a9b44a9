/*
 * Implemented by CreateAdActivity, which finishes with RESULT_OK on adCreated.
 */
package com.is.android.views.ads.create;

public interface CreateAdCallback {
    void adCreated();
}
