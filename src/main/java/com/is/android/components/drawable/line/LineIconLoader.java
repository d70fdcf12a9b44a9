/*
 * Returns a Drawable for a transit line id and keeps it in a static LRU cache. getLineDrawable
 * checks the cache first. On a miss it tries a bundled bitmap resource resolved from the id, and
 * otherwise builds a rounded text badge from the line's colors and name. The cache is created
 * lazily on the first lookup and is shared by all callers. Entries are keyed by id alone, so a
 * later call with the same id but other colors or name gets the first drawable back.
 */
package com.is.android.components.drawable.line;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.collection.LruCache;
import androidx.core.graphics.drawable.DrawableCompat;

import com.is.android.ISApp;
import com.is.android.R;
import com.is.android.components.drawable.ShapeTextDrawable;
import com.is.android.tools.Tools;

import timber.log.Timber;

public class LineIconLoader {

    /**
     * Upper bound on cached entries. LruCache's default sizeOf counts each drawable as one, so the
     * 41st distinct id evicts the least recently used one.
     */
    public static final int CACHE_MAX_CAPACITY = 40;

    private static LineIconLoader instance;
    private static LruCache<String, Drawable> cache;

    private LineIconLoader() {
    }

    public static LineIconLoader getInstance() {
        if (instance == null) {
            instance = new LineIconLoader();
        }
        return instance;
    }

    private void initCache() {
        cache = new LruCache<>(CACHE_MAX_CAPACITY);
    }

    /**
     * Before the first lookup there is no cache yet, so this does nothing.
     */
    public void clearCache() {
        if (cache != null) {
            cache.evictAll();
        }
    }

    public Drawable getLineDrawable(String lineId, int lineColor, int lineTextColor, String lineName) {

        if (TextUtils.isEmpty(lineId)) {
            return null;
        }
        if (cache == null) {
            initCache();
        }

        // A cache hit returns the same Drawable object to every caller, so an alpha change made by
        // one holder would otherwise show up for all of them.
        Drawable drawable = cache.get(lineId);
        if (drawable != null) {
            // ensure alpha is set to 255
            if (DrawableCompat.getAlpha(drawable) != 255) {
                drawable.setAlpha(255);
            }
            return drawable;
        }

        // The bundled asset is tried before the generated badge; a result of 0 means no resource
        // matched the id.
        int resId = getResLineAssetDrawable(lineId);
        if (resId != 0) {
            drawable = getDrawableFromResId(resId);
        } else {
            drawable = getLineCustomDrawable(lineColor, lineTextColor, lineName);
        }

        // Null results are not cached, so an id that failed is looked up again on the next call.
        if (drawable != null) {
            cache.put(lineId, drawable);
        } else {
            Timber.d("Couldn't load drawable for lineId " + lineId);
        }

        return drawable;
    }

    private int getResLineAssetDrawable(String lineId) {
        return Tools.getResourcesFromLineId(ISApp.getAppContext(), lineId);
    }

    private Drawable getDrawableFromResId(int resId) {
        if (resId != 0) {
            Resources res = ISApp.getAppContext().getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
            return new BitmapDrawable(res, bitmap);
        }
        return null;
    }

    private static Drawable getLineCustomDrawable(int lineColor, int lineTextColor, String lineName) {

        Resources res = ISApp.getAppContext().getResources();

        // Pure white or black backgrounds are swapped for dark grey with white text. For example,
        // Color.BLACK with black text renders grey with white text; the text color is overridden
        // as well.
        if (lineColor == Color.WHITE || lineColor == Color.BLACK) {
            lineColor = res.getColor(R.color.grey_dark);
            lineTextColor = res.getColor(R.color.white);
        }

        int tSize = res.getDimensionPixelSize(R.dimen.line_custom_drawable_text_size);
        int radius = res.getDimensionPixelSize(R.dimen.line_custom_drawable_corner_radius);
        int widthPadding = res.getDimensionPixelSize(R.dimen.line_custom_drawable_text_padding_width);
        int outsideMargins = res.getDimensionPixelSize(R.dimen.line_custom_drawable_outside_margins);

        ShapeTextDrawable.Builder builder = ShapeTextDrawable.builder()
                .bgColor(lineColor) // background color
                .textColor(lineTextColor) // text color
                .textSize(tSize) // text size
                .roundRect(radius)
                .bold()
                .outsideMargins(outsideMargins)
                .autoSetWidth(true)
                .widthPadding(widthPadding);

        // Light text gets a 2px black shadow centred under the glyphs (offset 0,0), so it stays
        // readable.
        if (Tools.isTooBright(lineTextColor)) {
            builder.shadowLayerRadius(2)
                    .shadowLayerDx(0)
                    .shadowLayerDY(0)
                    .shadowLayerColor(Color.BLACK);
        }

        // lineName becomes the badge text; autoSetWidth with widthPadding sizes the badge width to
        // that text.
        return builder
                .build(lineName);
    }

}
