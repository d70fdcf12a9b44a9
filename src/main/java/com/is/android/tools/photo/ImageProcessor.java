/*
 * Loads a picture from a URI, reads its EXIF orientation to turn it upright, and has Picasso scale
 * it to a target width before handing the bitmap to ResizeTarget. processImage stores the quality,
 * callback and URI in fields that ResizeTarget reads when the bitmap arrives, so each call
 * replaces the state left by an earlier one. Only loadRawImage is written to a Parcel; the other
 * fields are set again by processImage.
 */
package com.is.android.tools.photo;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.calberio.sdk.tools.AppExecutors;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class ImageProcessor<T> implements Parcelable {


    /**
     * These fields are package-private because ResizeTarget reads them from its worker and
     * main-thread tasks.
     */
    AppExecutors executors;
    Uri imageUri;
    int quality;
    ImageOperationCallback<T> callback;

    /** {@link Parcelable.Creator} */
    public static final Parcelable.Creator<ImageProcessor> CREATOR = new Parcelable.Creator<ImageProcessor>() {
        public ImageProcessor createFromParcel(Parcel source) {
            return new ImageProcessor(source);
        }

        public ImageProcessor[] newArray(int size) {
            return new ImageProcessor[size];
        }
    };

    private boolean loadRawImage;

    ImageProcessor(boolean loadRawImage) {
        this.loadRawImage = loadRawImage;
        executors = AppExecutors.getInstance();
    }

    private ImageProcessor(@NonNull Parcel in) {
        this.loadRawImage = in.readByte() != 0;
        executors = AppExecutors.getInstance();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeByte((byte) (this.loadRawImage ? 1 : 0));
    }

    /**
     * A null URI fails immediately with onFailure(null) and nothing is loaded.
     */
    void processImage(@NonNull Context context, @Nullable Uri imageUri, int targetWidth, int quality, @NonNull ImageOperationCallback<T> callback) {
        if(imageUri == null) {
            callback.onFailure(null);
            return;
        }
        this.quality = quality;
        this.callback = callback;
        this.imageUri = imageUri;

        RequestCreator rq;
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        // If the stream can't be opened, orientation stays undefined and the image loads
        // unrotated; other IO errors also report onFailure, and then the load below still runs.
        try (InputStream is = context.getContentResolver().openInputStream(imageUri)) {
            ExifInterface ei;
            // Above API 23 EXIF is read from the stream; older levels read it from the URI's path.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                ei = new ExifInterface(is);

            } else {
                ei = new ExifInterface(imageUri.getPath());
            }

            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
        } catch (FileNotFoundException e) {
            Timber.e(e);
        } catch (IOException e) {
            Timber.e(e);
            if(callback != null) {
                callback.onFailure(e);
            }
        }

        int degree = 0;

        // Only the three pure rotations map to degrees; flipped, transposed and undefined
        // orientations stay at 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }

        // A height of 0 lets Picasso keep the aspect ratio, e.g. a 2000x1500 picture at width 500
        // becomes 500x375.
        rq = Picasso.get().load(imageUri).rotate(degree).resize(targetWidth, 0);

        rq.into(resizeTarget);

    }

    /**
     * Picasso holds a Target only weakly, so this field keeps it alive until the load ends.
     */
    private Target resizeTarget = new ResizeTarget(this);
}
