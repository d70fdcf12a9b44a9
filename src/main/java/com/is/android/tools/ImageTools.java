package com.is.android.tools;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.is.android.R;
import com.is.android.components.view.picassotransformation.CircleTransformation;
import com.is.android.domain.user.User;
import com.squareup.picasso.Picasso;

/**
 * Bitmaps of the users' photos: notifications, map markers and lists.
 */
public class ImageTools {

    private ImageTools() {
    }

    /**
     * The size of a notification's large icon, in pixels.
     */
    public static int sizeLargeIcon() {
        // Read from the system resources, so no Context is needed; only the width is read.
        return Resources.getSystem().getDimensionPixelSize(android.R.dimen.notification_large_icon_width);
    }

    /**
     * Decodes the image bytes subsampled by a power of two so that it stays at least
     * reqWidth x reqHeight, to save memory.
     */
    public static Bitmap decodeSampledBitmapFromResource(byte[] bytes, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only outWidth and outHeight, allocating no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        int inSampleSize = 1;
        // An image already within the requested size is decoded at full size.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // Doubles while both halves still reach the request, so the result never drops below
            // it. E.g. 2000x1500 for 400x300: halves 1000x750; 1 and 2 pass, 4 gives 250x187, so
            // inSampleSize is 4, decoding 500x375.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        // Second pass decodes the pixels with the sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * The photo cut to a centred circle; null stays null (an undecodable image).
     */
    public static Bitmap getUserPhoto(Bitmap photo) {
        if (photo == null) {
            return null;
        }
        // The diameter is the shorter side; the longer side is cut equally at both ends.
        int size = Math.min(photo.getWidth(), photo.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(photo, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // Moves the photo so its centre lies under the circle, e.g. a 300x200 photo shifts 50 px
        // left.
        matrix.setTranslate(-(photo.getWidth() - size) / 2f, -(photo.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * The default user picture as a bitmap, e.g. for a map marker before the user's photo loads.
     */
    public static Bitmap bitmapFromDrawable(Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_user_image);
        // A drawable may report -1 for its intrinsic size, and createBitmap throws on 0 or less,
        // hence the 1 px minimum.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The user's photo in a circle, or the default picture when the user or the photo is missing.
     */
    public static void showUserImage(User user, ImageView imageView) {
        if (user == null || StringTools.isEmpty(user.getImageUrl())) {
            imageView.setImageResource(R.drawable.ic_user_image);
            return;
        }
        // The default picture shows while loading and if loading fails.
        Picasso.get().load(user.getImageUrl())
                .placeholder(R.drawable.ic_user_image)
                .error(R.drawable.ic_user_image)
                .transform(new CircleTransformation())
                .into(imageView);
    }
}
