/*
 * Lays out a wrapping row for a multimodal journey from MultimodalItem entries, rebuilt by build.
 * Each item adds its icon when the mode changes or when it carries a user or operator, then its
 * line badge if it has a line. Grey dots separate an icon from any earlier child. The item itself
 * supplies the icon views and badges, so this class only sizes and orders them.
 */
package com.is.android.components.layouts.modeline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.LineInfoLayout;
import com.is.android.tools.Tools;

import java.util.List;
import java.util.Objects;

import org.apmem.tools.layouts.FlowLayout;

public class MultimodalFlowLayout extends FlowLayout {
    /**
     * Fixed at 30dp in pixels; this layout has no mini mode.
     */
    private int modeIconSize;

    public MultimodalFlowLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public MultimodalFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultimodalFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        modeIconSize = (int) Tools.convertDpToPixel(30, getContext());
    }


    /**
     * The list must be non-null, and the previous layout is cleared first.
     */
    public void build(@NonNull List<MultimodalItem> items) {
        clear();
        Context context = getContext();
        Modes previousMode = null;
        for (int i = 0; i < items.size(); i++) {
            MultimodalItem item = items.get(i);
            Modes mode = item.getMode();
            if (!Objects.equals(previousMode, mode) || forceAddIconView(item)) {
                if (shouldDisplayDivider()) {
                    addImageDivider();
                }
                ImageView iconView = item.getIconView(context, item.getRequest());
                // Avatars skip addIconView's drawable check: Picasso may not have filled the view
                // yet, and the check would drop it. They are added without explicit layout params.
                if (item.hasUser()) {
                    addView(iconView);
                } else {
                    addIconView(item.getIconView(context, item.getRequest()));
                }
            }
            LineInfoLayout lineInfoView = item.getLineInfoView(context);
            if (lineInfoView != null) {
                addView(lineInfoView);
            }
            // Updated for every item, including those with a forced icon, so a following item with
            // the same mode and no user or operator shows no icon.
            previousMode = mode;
        }
    }

    private boolean forceAddIconView(MultimodalItem item) {
        // Pour le covoiturage et les opérateurs, on force l'ajout de l'icon.
        return item.hasUser() || item.hasOperatorId();
    }

    private void addIconView(ImageView view) {
        if (view != null) {
            // A null view or a view without a drawable is skipped without adding anything.
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                // Integer arithmetic truncates, so a 45x32 drawable at 30px becomes 30*45/32 =
                // 42px wide.
                boolean isSquareIcon = drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight();

                // Non-square icons are scaled to modeIconSize height, keeping their aspect ratio.
                int width = isSquareIcon ? modeIconSize
                        : modeIconSize * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();

                addView(view, new LinearLayout.LayoutParams(width, modeIconSize));
            }
        }
    }

    private boolean shouldDisplayDivider() {
        // Any earlier child, whether icon or badge, brings a divider before the next icon.
        return getChildCount() > 0;
    }

    private void addImageDivider() {
        Context context = getContext();

        ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.ic_grey_dot);
        LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int end = (int) Tools.convertDpToPixel(12, context);
        int start = (int) Tools.convertDpToPixel(8, context);

        layoutParams.setMargins(start, 0, end, 0);
        addView(view, layoutParams);
    }

    public void clear() {
        removeAllViews();
    }

}
