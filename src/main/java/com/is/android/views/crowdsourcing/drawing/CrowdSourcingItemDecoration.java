/*
 * Item decoration that draws the line's path beside the stop point rows of the crowd-sourcing
 * list. getItemOffsets pushes stop point rows right by a 40 dp gutter. onDraw paints a vertical
 * stroke in the middle of that gutter, with one dot per visible stop, coloured by the nearest line
 * above. Both methods treat a null stop point from the adapter as a row that is not a stop.
 * drawableToBitmap is a separate static helper that renders any drawable into a bitmap.
 */
package com.is.android.views.crowdsourcing.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.StopPoint;
import com.is.android.tools.Tools;
import com.is.android.views.crowdsourcing.CrowdSourcingAdapter;

/**
 * Draws, left of the stop points, the line they belong to: a vertical stroke in the line colour
 * with a dot on each stop.
 */
public class CrowdSourcingItemDecoration extends RecyclerView.ItemDecoration {

    private final CrowdSourcingAdapter adapter;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Width of the left gutter in pixels; the stroke and the dots are centred at half of it.
     */
    private final int startSpace;
    private final float strokeWidth;
    private final float dotRadius;

    public CrowdSourcingItemDecoration(Context context, CrowdSourcingAdapter adapter) {
        this.adapter = adapter;
        // The dp sizes are converted once here, so drawing does no conversion for each frame.
        startSpace = (int) Tools.convertDpToPixel(40, context);
        strokeWidth = Tools.convertDpToPixel(4, context);
        dotRadius = Tools.convertDpToPixel(6, context);
        linePaint.setStrokeWidth(strokeWidth);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (adapter.getStopPointForAdapterPos(parent.getChildAdapterPosition(view)) != null) {
            // Only stop point rows are shifted; other rows keep their full width.
            outRect.left = startSpace;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        float x = startSpace / 2f;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            StopPoint stopPoint = adapter.getStopPointForAdapterPos(position);
            if (stopPoint == null) {
                continue;
            }
            Line line = lineAbove(position);
            // Without a line above, the stroke and the dot are drawn in opaque black.
            int color = line != null ? line.getLineColor() : 0xFF000000;
            linePaint.setColor(color);
            dotPaint.setColor(color);
            // A stop whose neighbour above or below is not a stop point begins or ends a run of
            // stops.
            boolean first = adapter.getStopPointForAdapterPos(position - 1) == null;
            boolean last = adapter.getStopPointForAdapterPos(position + 1) == null;
            float centerY = (child.getTop() + child.getBottom()) / 2f;
            // The first stop's stroke starts at its centre and the last stop's stroke ends there,
            // while middle stops span their whole height so neighbours join. For example, a first
            // row from 100 to 200 px draws from 150 to 200.
            c.drawLine(x, first ? centerY : child.getTop(), x, last ? centerY : child.getBottom(), linePaint);
            c.drawCircle(x, centerY, dotRadius, dotPaint);
        }
    }

    private Line lineAbove(int position) {
        // Starts at the position itself and moves up to 0, returning the first line found, or null
        // if there is none.
        for (int i = position; i >= 0; i--) {
            Line line = adapter.getLineForAdapterPos(i);
            if (line != null) {
                return line;
            }
        }
        return null;
    }

    /**
     * The drawable drawn on a bitmap of its intrinsic size (1 pixel when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable that has a bitmap is returned through getBitmap, without drawing a new
        // one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds are set to the whole bitmap so that the drawable fills it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
