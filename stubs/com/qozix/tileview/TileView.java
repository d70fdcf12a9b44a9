// Stand-in for com.qozix.tileview.TileView (TileView 2.x, not served).
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LruCache;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a large image cut into tiles read from the app's assets. Each detail level covers the
 * whole image at one scale; its path pattern gets the tile column and row for its two %d. The
 * level drawn is the smallest one at or above the current scale. Dragging pans and pinching zooms
 * within the scale limits; scrollToAndCenter takes coordinates relative to the image (0 to 1).
 */
public class TileView extends View {
    private final List<DetailLevel> levels = new ArrayList<>();
    private final LruCache<String, Bitmap> tiles = new LruCache<String, Bitmap>(32 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Rect destination = new Rect();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaling;
    private int baseWidth;
    private int baseHeight;
    private float scale = 1f;
    private float minScale = 0f;
    private float maxScale = 1f;
    private boolean renderWhilePanning;
    private boolean panning;
    private boolean paused;

    public TileView(Context context) {
        super(context);
        // Only a drag and a pinch are handled here, while TileView also keeps scrolling after a
        // fast drag (a fling) and zooms in on a double tap.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                panning = true;
                scrollTo(getScrollX() + Math.round(distanceX), getScrollY() + Math.round(distanceY));
                return true;
            }
        });
        scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float focusX = (getScrollX() + detector.getFocusX()) / scaledWidth();
                float focusY = (getScrollY() + detector.getFocusY()) / scaledHeight();
                setScale(scale * detector.getScaleFactor());
                scrollTo(Math.round(focusX * scaledWidth() - detector.getFocusX()),
                        Math.round(focusY * scaledHeight() - detector.getFocusY()));
                return true;
            }
        });
    }

    /** The size of the whole image at scale 1. */
    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        invalidate();
    }

    /** Adds the tiles of one scale: data is the asset path pattern with %d for column then row. */
    public void addDetailLevel(float detailScale, Object data, int tileWidth, int tileHeight) {
        levels.add(new DetailLevel(detailScale, String.valueOf(data), tileWidth, tileHeight));
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    /** Sets the scale, kept within the limits (a lower limit of 0 means "the whole image fits the view"). */
    public void setScale(float scale) {
        this.scale = Math.max(effectiveMinScale(), Math.min(maxScale, scale));
        scrollTo(getScrollX(), getScrollY());
        invalidate();
    }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
        setScale(scale);
    }

    public void setShouldRenderWhilePanning(boolean shouldRender) {
        renderWhilePanning = shouldRender;
    }

    /** Scrolls so that the point at (x, y), relative to the image, is at the centre of the view. */
    public void scrollToAndCenter(double x, double y) {
        scrollTo((int) Math.round(x * scaledWidth() - getWidth() / 2.0), (int) Math.round(y * scaledHeight() - getHeight() / 2.0));
    }

    /** Stops reading tiles (those already read are still drawn). */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        invalidate();
    }

    /** Drops every tile read. */
    public void destroy() {
        paused = true;
        tiles.evictAll();
        levels.clear();
    }

    @Override
    public void scrollTo(int x, int y) {
        int maxX = Math.max(0, Math.round(scaledWidth()) - getWidth());
        int maxY = Math.max(0, Math.round(scaledHeight()) - getHeight());
        super.scrollTo(Math.max(0, Math.min(maxX, x)), Math.max(0, Math.min(maxY, y)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaling.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            panning = false;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setScale(scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DetailLevel level = currentLevel();
        if (level == null) return;
        boolean load = !paused && (renderWhilePanning || !panning);
        float tileScale = scale / level.scale;
        float drawnWidth = level.tileWidth * tileScale;
        float drawnHeight = level.tileHeight * tileScale;
        int columns = (int) Math.ceil(baseWidth * level.scale / level.tileWidth);
        int rows = (int) Math.ceil(baseHeight * level.scale / level.tileHeight);
        int firstColumn = Math.max(0, (int) (getScrollX() / drawnWidth));
        int firstRow = Math.max(0, (int) (getScrollY() / drawnHeight));
        int lastColumn = Math.min(columns - 1, (int) ((getScrollX() + getWidth()) / drawnWidth));
        int lastRow = Math.min(rows - 1, (int) ((getScrollY() + getHeight()) / drawnHeight));
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                Bitmap tile = tile(level, column, row, load);
                if (tile == null) continue;
                destination.set(Math.round(column * drawnWidth), Math.round(row * drawnHeight),
                        Math.round((column + 1) * drawnWidth), Math.round((row + 1) * drawnHeight));
                canvas.drawBitmap(tile, null, destination, null);
            }
        }
    }

    private Bitmap tile(DetailLevel level, int column, int row, boolean load) {
        String path = String.format(Locale.US, level.pathPattern, column, row);
        Bitmap bitmap = tiles.get(path);
        if (bitmap != null || !load) return bitmap;
        // Tiles are opened and decoded right here on the UI thread, in the middle of drawing,
        // while TileView renders its tiles on background threads and draws each one once it is
        // ready.
        try (InputStream in = getContext().getAssets().open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap != null) tiles.put(path, bitmap);
        return bitmap;
    }

    private DetailLevel currentLevel() {
        DetailLevel best = null;
        for (DetailLevel level : levels) {
            boolean covers = level.scale >= scale;
            if (best == null
                    || (covers && (best.scale < scale || level.scale < best.scale))
                    || (!covers && best.scale < scale && level.scale > best.scale)) {
                best = level;
            }
        }
        return best;
    }

    private float effectiveMinScale() {
        if (minScale > 0 || baseWidth == 0 || baseHeight == 0 || getWidth() == 0 || getHeight() == 0) return minScale;
        return Math.min(maxScale, Math.min((float) getWidth() / baseWidth, (float) getHeight() / baseHeight));
    }

    private float scaledWidth() {
        return baseWidth * scale;
    }

    private float scaledHeight() {
        return baseHeight * scale;
    }

    private static final class DetailLevel {
        final float scale;
        final String pathPattern;
        final int tileWidth;
        final int tileHeight;

        DetailLevel(float scale, String pathPattern, int tileWidth, int tileHeight) {
            this.scale = scale;
            this.pathPattern = pathPattern;
            this.tileWidth = tileWidth;
            this.tileHeight = tileHeight;
        }
    }
}
