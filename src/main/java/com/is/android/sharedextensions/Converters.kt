/*
 * Draws drawables, including ones loaded by resource id, into bitmaps and scales bitmaps into new
 * ARGB_8888 bitmaps. It also converts a dp value to pixels with the system density.
 * bitmapFromVectorDrawable loads the drawable and hands it to toBitmap. toBitmap sizes its bitmap
 * from the requested or intrinsic dimensions and calls createScaledBitmap only when both width and
 * height are given.
 */
package com.`is`.android.sharedextensions

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

@JvmOverloads
fun Context.bitmapFromVectorDrawable(
    @DrawableRes resId: Int,
    height: Int? = null,
    width: Int? = null
): Bitmap? {
    return ContextCompat.getDrawable(this, resId)?.let { drawable ->
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // mutate gives the wrapped drawable its own state, so the setBounds in toBitmap does
            // not change other drawables loaded from the same resource.
            DrawableCompat.wrap(drawable).mutate()
        } else {
            drawable
        }.toBitmap(height, width)
    }
}

@JvmOverloads
fun Drawable.toBitmap(height: Int? = null, width: Int? = null): Bitmap? {
    var bitmap =
        if (this is BitmapDrawable) {
            // A BitmapDrawable reuses its own bitmap, so a requested size takes effect only
            // through the final scaling step.
            this.bitmap
        } else if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            // Drawables with no intrinsic size, such as plain colors, are drawn into a 1x1 bitmap.
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(
                width ?: intrinsicWidth,
                height ?: intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        }

    if (!bitmap.isMutable) {
        // Canvas needs a mutable bitmap, so an immutable one is replaced by a mutable copy.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    }

    val canvas = Canvas(bitmap)
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)

    if (height != null && width != null) {
        bitmap = bitmap.createScaledBitmap(width, height)
    }

    return bitmap
}

/**
 * The result is truncated: 10 at density 2.625 gives 26.25, which becomes 26.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Bitmap.createScaledBitmap(newWidth: Int, newHeight: Int): Bitmap {
    val resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888)
    val scaleWidth: Float = newWidth.toFloat() / width
    val scaleHeight: Float = newHeight.toFloat() / height
    val px = newWidth.toFloat() / 2
    val py = newHeight.toFloat() / 2

    // calculate the scale
    val scaleMatrix = Matrix()
    scaleMatrix.setScale(scaleWidth, scaleHeight, px, py)

    // apply the scaling and draw the bitmap centered
    val canvas = Canvas(resizedBitmap)
    canvas.matrix = scaleMatrix
    // Drawing the source centered on the pivot and scaling around that pivot fills the target. For
    // a 100x50 source and a 200x100 target, the pivot is (100,50) and the image is drawn at
    // (50,25). A scale of 2 stretches it to (0,0)-(200,100).
    canvas.drawBitmap(this, px - width / 2, py - height / 2, Paint(Paint.FILTER_BITMAP_FLAG))
    return resizedBitmap
}
