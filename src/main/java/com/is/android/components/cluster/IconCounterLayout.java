/*
 * Compound view inflated from icon_counter_layout that pairs an icon with a count label.
 * ClusterRenderer renders it into a bitmap for each cluster marker.
 */
package com.is.android.components.cluster;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.is.android.R;

public class IconCounterLayout extends RelativeLayout {
    private ImageView icon;
    private TextView counter;

    public IconCounterLayout(Context context) {
        super(context);
        init(context);
    }

    public IconCounterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconCounterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        // Inflates into this layout, so the child lookups below find views inside it.
        inflate(context, R.layout.icon_counter_layout, this);
        this.counter = findViewById(R.id.counter);
        this.icon = findViewById(R.id.icon);
    }

    public void setClusterSize(long count) {
        // Only counts above 1 are shown: 5 shows "5", while 1 or 0 hides the label entirely.
        if (count > 1) {
            this.counter.setVisibility(VISIBLE);
            this.counter.setText(String.valueOf(count));
        } else {
            this.counter.setVisibility(GONE);
        }
    }

    public void setIcon(int id) {
        // The null check covers an inflated layout that has no icon view.
        if (this.icon != null) this.icon.setImageResource(id);
    }
}
