/*
 * Receives the bitmap that Picasso produced for ImageProcessor and converts it to the type the
 * callback declares: a Bitmap, a Base64 String or a Uri. The type is found by reflection on the
 * callback's class. The conversion runs on the disk executor, and the result is posted to the
 * main-thread executor.
 */
package com.is.android.tools.photo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import timber.log.Timber;

class ResizeTarget implements Target {

    /**
     * Shared ImageProcessor whose callback, quality, imageUri and executors are read at delivery
     * time, so they reflect its latest processImage call.
     */
    final ImageProcessor processor;

    ResizeTarget(ImageProcessor processor) {
        this.processor = processor;
    }

    @SuppressLint("TimberExceptionLogging")
    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        // Without a callback the loaded bitmap is dropped.
        if(processor.callback != null) {

            // Only the interfaces that the callback's own class implements are inspected. The
            // callback must therefore directly implement a parameterized interface such as
            // ImageOperationCallback<String>; otherwise no branch matches and nothing is
            // delivered.
            Type[] genericInterfaces = processor.callback.getClass().getGenericInterfaces();

            for (Type anInterface : genericInterfaces) {
                if (anInterface instanceof ParameterizedType) {
                    Type[] genericTypes = ((ParameterizedType) anInterface).getActualTypeArguments();

                    for (Type genericType : genericTypes) {
                        if (genericType.equals(Bitmap.class) || genericType.equals(String.class)) {

                            processor.executors.diskIO().execute(() -> {
                                try {
                                    final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // PNG is lossless, so compress ignores the quality argument
                                    // here.
                                    bitmap.compress(Bitmap.CompressFormat.PNG, processor.quality, baos);

                                    // String results are the PNG bytes in Base64 without line
                                    // breaks; Bitmap results are a new Bitmap decoded from those
                                    // same bytes.
                                    if (genericType.equals(String.class)) {
                                        String encodedImage = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
                                        processor.executors.mainThread().execute(() -> processor.callback.onSuccess(encodedImage));
                                    } else {
                                        Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
                                        processor.executors.mainThread().execute(() -> processor.callback.onSuccess(result));
                                    }

                                    baos.flush();
                                    baos.close();
                                } catch (IOException e) {
                                    Timber.e(e);
                                    processor.executors.mainThread().execute(() -> processor.callback.onFailure(e));
                                }

                            });
                        } else if (genericType.equals(Uri.class)) {

                            processor.executors.diskIO().execute(() -> {
                                // This branch overwrites the file named by the URI's path with the
                                // resized PNG and then returns the same URI.
                                File file = new File(processor.imageUri.getPath());

                                try {
                                    FileOutputStream out = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, processor.quality, out);

                                    out.flush();
                                    out.close();

                                    processor.executors.mainThread().execute(() -> processor.callback.onSuccess(processor.imageUri));
                                } catch (IOException e) {
                                    Timber.e(e);
                                    // The failure callback is posted back to the main thread.
                                    processor.executors.mainThread().execute(() -> processor.callback.onFailure(e));
                                }

                            });

                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        if(processor.callback != null) {
            processor.callback.onFailure(null);
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}
}
