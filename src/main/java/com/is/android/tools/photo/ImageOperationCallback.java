/*
 * Receives a processed image of type T, or a possibly null failure cause.
 */
package com.is.android.tools.photo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ImageOperationCallback<T> {
    void onSuccess(@NonNull T image);
    void onFailure(@Nullable Throwable e);
}
