/*
 * Lays out a wrapping row of transport modes and lines, rebuilt from scratch by setItems from a
 * list of ModeLineItem. Each non-text item becomes a horizontal group holding the mode or operator
 * icon, followed by its line badge; the icon appears only when the mode differs from the previous
 * item's. Grey dot dividers mark mode changes. Icon height comes from modeIconSize, which
 * setModeMini switches between 30dp and 20dp, so it must be called before setItems to affect the
 * icons built. Mini mode also drops the dividers.
 */
package com.is.android.components.layouts.modeline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.layouts.LineInfoLayout;
import com.is.android.components.view.ModeIconView;
import com.is.android.components.view.OperatorIconView;
import com.is.android.tools.Tools;

import java.util.List;
import java.util.Objects;

import org.apmem.tools.layouts.FlowLayout;

public class ModesLinesFlowLayout extends FlowLayout {

    /**
     * Icon height in pixels, and also the width of square icons.
     */
    private int modeIconSize;

    private boolean modeMini = false;

    public ModesLinesFlowLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public ModesLinesFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ModesLinesFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Forces right-to-left flow when the is_rtl resource is true; otherwise the default
        // direction is kept.
        if (getResources().getBoolean(R.bool.is_rtl)) {
            ViewCompat.setLayoutDirection(this, ViewCompat.LAYOUT_DIRECTION_RTL);
        }
        modeIconSize = (int) Tools.convertDpToPixel(30, getContext());
    }

    public void setModeMini(boolean modeMini) {
        this.modeMini = modeMini;

        // Only views created afterwards get the new size; icons already added keep their old
        // layout params.
        if (modeMini) {
            modeIconSize = (int) Tools.convertDpToPixel(20, getContext());
        } else {
            modeIconSize = (int) Tools.convertDpToPixel(30, getContext());
        }
    }

    public void setItems(@Nullable List<ModeLineItem> items) {
        // Every call replaces all children, and a null or empty list leaves the layout empty.
        clear();
        Context context = getContext();

        int size = items == null ? 0 : items.size();

        Modes previousMode = null;
        for (int i = 0; i < size; i++) {
            ModeLineItem modeLineItem = items.get(i);

            LinearLayout groupedView = createGroupedView(context);

            // Text items become a standalone label and do not update previousMode, so a mode that
            // follows a label is compared with the mode before the label.
            if (!TextUtils.isEmpty(modeLineItem.getText())) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.modes_lines_flow_layout_text_view, this, false);
                textView.setText(modeLineItem.getText());
                addView(textView);
            } else {
                // add Mode
                Modes mode = modeLineItem.getMode();
                String operatorId = modeLineItem.getOperatorId();
                // Objects.equals treats two null modes as equal, so the first item counts as a
                // change unless its mode is null, in which case only an operator icon can appear.
                if (!Objects.equals(previousMode, mode)) {
                    // Counted before this item's group is added, so no divider leads the row, but
                    // after a text label the next mode change does get one.
                    if (shouldDisplayDivider()) {
                        addImageDivider();
                    }

                    ImageView imageView = null;
                    if (TextUtils.isEmpty(operatorId)) {
                        imageView = new ModeIconView(context);
                        ((ModeIconView) imageView).build(mode);
                    } else if (!TextUtils.isEmpty(operatorId)) {
                        imageView = new OperatorIconView(context);
                        ((OperatorIconView) imageView).build(operatorId);
                    }

                    if (imageView != null) {
                        Drawable drawable = imageView.getDrawable();
                        // Icons with no drawable are left out, so the group then holds only the
                        // line badge, if any.
                        if (drawable != null) {
                            // For example, a 60x30 drawable with modeIconSize 30 gets width
                            // 60*30/30 = 60; in mini mode (20) it gets 60*20/30 = 40.
                            boolean isSquareIcon = drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight();

                            // Non-square icons keep the fixed height; the width is scaled to keep
                            // the drawable's aspect ratio.
                            int width = isSquareIcon ? modeIconSize
                                    : (int) ((float) drawable.getIntrinsicWidth() * modeIconSize / drawable.getIntrinsicHeight());

                            groupedView.addView(imageView, new LinearLayout.LayoutParams(width, modeIconSize));
                        }
                    }
                } else if (!TextUtils.isEmpty(operatorId)) {
                    // With no change of mode, the group has no icon, so the operator icon is added
                    // straight to the flow, outside and before the grouped view.
                    addOperatorIconView(context, operatorId);
                }

                // The badge goes into the same horizontal group as the icon, so the two are never
                // split across wrapped rows.
                if (modeLineItem.getLine() != null) {
                    LineInfoLayout lineInfoView = new LineInfoLayout(context);
                    lineInfoView.build(modeLineItem.getLine(), modeLineItem.getDisruption());
                    groupedView.addView(lineInfoView);
                }

                addView(groupedView);

                previousMode = mode;
            }

        }
    }

    private void addOperatorIconView(Context context, String operatorId) {
        final OperatorIconView operatorIconView = new OperatorIconView(context);
        operatorIconView.build(operatorId);
        // Nothing is added unless the operator view reports a valid drawable; the width follows
        // the same aspect-ratio rule as the grouped icons.
        if (operatorIconView.drawableValid()) {
            Drawable drawable = operatorIconView.getDrawable();

            boolean isSquareIcon = drawable.getIntrinsicWidth() == drawable.getIntrinsicHeight();

            int width = isSquareIcon ? modeIconSize
                    : (int) ((float) drawable.getIntrinsicWidth() * modeIconSize / drawable.getIntrinsicHeight());
            addView(operatorIconView, new LinearLayout.LayoutParams(width, modeIconSize));
        }
    }

    private boolean shouldDisplayDivider() {
        // Mini mode never shows dividers, whatever the child count.
        return getChildCount() > 0 && !modeMini;
    }

    private void addImageDivider() {
        Context context = getContext();

        ImageView view = new ImageView(context);
        view.setImageResource(R.drawable.ic_grey_dot);
        LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int end = (int) Tools.convertDpToPixel(12, context);
        int start = (int) Tools.convertDpToPixel(8, context);

        if (modeMini) {
            end /= 2;
            start /= 2;
        }

        // setMargins sets left and right, so under RTL the 8dp gap still sits on the left and the
        // 12dp gap on the right.
        layoutParams.setMargins(start, 0, end, 0);
        addView(view, layoutParams);
    }

    public void clear() {
        removeAllViews();
    }

    @NonNull
    private LinearLayout createGroupedView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams.setMargins(0, 0, 0, (int) Tools.convertDpToPixel(5, context));
        linearLayout.setLayoutParams(layoutParams);

        return linearLayout;
    }
}
