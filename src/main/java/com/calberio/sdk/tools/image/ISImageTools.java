package com.calberio.sdk.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import timber.log.Timber;

public class ISImageTools {

    private ISImageTools() {}

    /**
     * Convert the DP unit to PX depending on the phone density
     * @param context
     * @param value
     * @return
     */
    public static float convertDPToPX(Context context, int value) {
        // E.g. 100 dp at density 2.75 gives 275.0 px; callers truncate to int.
        return value * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Convert the PX unit to DP depending on the phone density
     * @param context
     * @param value
     * @return
     */
    public static float convertPXToDP(Context context, int value) {
        return value / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Convert an image to base64 string
     * @param bitmap
     * @return
     */
    public static String convertImageAsBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream .toByteArray();

        // URL_SAFE uses '-' and '_' in place of '+' and '/', and still adds line breaks and
        // padding, so the receiver must decode with a matching flag set.
        return Base64.encodeToString(byteArray, Base64.URL_SAFE);
    }

    /**
     * Convert an image Uri to base64 string
     * @param uri
     * @return
     */
    @Nullable
    public static String convertImageUriAsBase64(Context context, Uri uri) {
        // Reads the raw bytes unchanged, so the result keeps the original format and size, with no
        // scaling or rotation.
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try (InputStream input = context.getContentResolver().openInputStream(uri)){
            if (input == null) {
                return null;
            }
            while ((bytesRead = input.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }

        return Base64.encodeToString(output.toByteArray(), Base64.URL_SAFE);
    }
}
