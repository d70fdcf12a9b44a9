/*
 * Displays the drawable that LineIconLoader returns for a line id, with horizontal padding taken
 * from a dimension resource. build ignores empty ids, and when the loader returns null it keeps
 * whatever image is already set.
 */
package com.is.android.components.drawable.line;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.is.android.R;

public class LineIconViewV2 extends AppCompatImageView {

    private LineIconLoader lineIconLoader;

    public LineIconViewV2(Context context) {
        super(context);
        init();
    }

    public LineIconViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineIconViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

        /**
         * The loader is fetched once per view, and vertical padding is zero.
         */
        private void init() {
            lineIconLoader = LineIconLoader.getInstance();
            int pad = getResources().getDimensionPixelSize(R.dimen.line_icon_view_padding);
            setPadding(pad,0,pad,0);
        }

        public void build(String lineId, int lineColor, int lineTextColor, String lineText) {
            if (TextUtils.isEmpty(lineId)) {
                return;
            }

            // Cached drawables are shared, so views that show the same id receive the same
            // Drawable object.
            Drawable drawable = lineIconLoader.getLineDrawable(lineId, lineColor, lineTextColor, lineText);
            if (drawable != null) {
                setImageDrawable(drawable);
            }

        }

}
