/*
 * Scales images with Picasso for the image picker in two ways. resizeUriImage shrinks an image to
 * a width and writes it back as JPEG over the same Uri. resizeImage corrects the EXIF rotation and
 * delivers a resized Bitmap. Both report through an ISCallback and fail at once on a null Uri.
 * Both load asynchronously into a Target stored in the shared resizeTarget field.
 */
package com.calberio.sdk.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.calberio.sdk.tools.ISCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * {@link ISImageResizer} use the Picasso library to scale an image
 */
class ISImageResizer {

    /**
     * Picasso keeps only a weak reference to a Target, so the latest one is held here until it
     * fires; each new call replaces it.
     */
    private Target resizeTarget;

    ISImageResizer() {
    }

    /**
     * Resize an image from Uri (return the same destinationUri) :
     * Same ratio - Normal quality
     *
     * @param context
     * @param imageUri
     * @param squareSizeInPX
     * @param quality
     * @param callback
     */
    void resizeUriImage(Context context, @Nullable Uri imageUri, int squareSizeInPX, final int quality, @NonNull final ISCallback<Uri> callback) {
        if (imageUri == null) {
            callback.onFailure(null);
            return;
        }

        this.resizeTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Written through the content resolver, as a FileProvider Uri's path is not a
                // file system path.
                try {
                    OutputStream fileOutput = context.getContentResolver().openOutputStream(imageUri);
                    // The bitmap, already scaled by ResizeTransformation, is saved as JPEG at the
                    // given quality over the source content, so the picker's camera call with 100
                    // and 70 yields a 100 px wide JPEG at quality 70 in its temporary file.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutput);
                    fileOutput.flush();
                    fileOutput.close();

                    // The result is the same Uri that was passed in, now pointing to the rewritten
                    // image.
                    callback.onSuccess(imageUri);
                } catch (IOException e) {
                    Timber.e(e);
                    callback.onFailure(e);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                callback.onFailure(e);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Nothing to do here
            }
        };

        // No orientation correction happens on this path, unlike resizeImage.
        Picasso.get()
                .load(imageUri)
                .transform(new ResizeTransformation(squareSizeInPX))
                .into(this.resizeTarget);
    }

    /**
     * Resize your image to the required size / quality
     *
     * @param context
     * @param imageUri
     * @param squareSizeInPX
     * @param quality
     * @param callback
     */
    void resizeImage(Context context, @Nullable Uri imageUri, int squareSizeInPX, final int quality, @NonNull final ISCallback<Bitmap> callback) {
        if (imageUri == null) {
            callback.onFailure(null);
            return;
        }

        // Stays 0 for undefined, normal and mirrored orientations, since only the three pure
        // rotations are mapped below.
        int rotation = 0;

        //Read the current image orientation
        try (InputStream inputStream = context.getContentResolver().openInputStream(imageUri)) {
            if (inputStream == null) {
                callback.onFailure(null);
                return;
            }
            // Only the header is read here to get the orientation; Picasso opens the Uri again for
            // the actual decode.
            ExifInterface exif = new ExifInterface(inputStream);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            Timber.e(e);
            callback.onFailure(e);
            return;
        }

        this.resizeTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmapLoaded, Picasso.LoadedFrom from) {
                // Compress the bitmap to the given quality
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Encoding to PNG and decoding back yields a new Bitmap separate from the one
                // Picasso delivered; PNG is lossless, so the quality argument leaves the pixels
                // unchanged.
                bitmapLoaded.compress(Bitmap.CompressFormat.PNG, quality, stream);
                Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()));
                try {
                    stream.flush();
                    stream.close();
                    callback.onSuccess(bitmap);
                } catch (IOException exception) {
                    Timber.e(exception);
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                callback.onFailure(e);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Nothing to do here
            }
        };

        // A height of 0 makes Picasso keep the aspect ratio, so the width becomes squareSizeInPX
        // and the height follows the source proportions; the picker passes 100 dp converted to
        // pixels.
        Picasso.get()
                .load(imageUri)
                .rotate(rotation)
                .resize(squareSizeInPX, 0)
                .into(this.resizeTarget);
    }
}
