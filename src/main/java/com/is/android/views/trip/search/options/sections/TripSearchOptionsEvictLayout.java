/*
 * Lists the lines and stops excluded from the search, each as a row with an icon, a label and a
 * remove control. build rebuilds the rows from tripParameter's evicted lines and points. A remove
 * click deletes the entry from tripParameter at once and drops the row with an animated
 * transition. The section is hidden once no rows remain. Because removal already changes the
 * parameters, saveViewsChanges has nothing to do, and saving is never blocked.
 */
package com.is.android.views.trip.search.options.sections;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calberio.data.transport.Modes;
import com.is.android.R;
import com.is.android.components.drawable.line.LineIconLoader;
import com.is.android.domain.network.location.line.Line;
import com.is.android.domain.network.location.stop.Stop;
import com.is.android.domain.trip.TripParameter;

public class TripSearchOptionsEvictLayout extends LinearLayout implements ITripSearchOptionsView {

    public TripSearchOptionsEvictLayout(Context context) {
        super(context);
        init();
    }

    public TripSearchOptionsEvictLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TripSearchOptionsEvictLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.trip_search_options_evict_layout, this);

        setOrientation(VERTICAL);
        // Middle dividers with a transparent drawable serve as spacing between the children.
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_transparent_16dp));
    }

    @Override
    public void build(TripParameter tripParameter) {
        // Keeps child 0 and drops rows from any earlier build, so calling build again does not
        // duplicate them.
        removeViews(1, getChildCount() - 1);

        // A null list counts as zero entries.
        int evictLinesNb = tripParameter.getEvictLines() == null ? 0 : tripParameter.getEvictLines().size();
        int evictPointsNb = tripParameter.getEvictPoints() == null ? 0 : tripParameter.getEvictPoints().size();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        StringBuilder itemLabel = new StringBuilder();

        for (int i = 0; i < evictLinesNb; i++) {
            final Line line = tripParameter.getEvictLines().get(i);

            Drawable lineDrawable = LineIconLoader.getInstance()
                    .getLineDrawable(line.getId(), line.getLineColor(), line.getTextLineColor(), line.getSname());
            itemLabel.setLength(0);
            // A line label is the mode text, a space, then the short name. The builder is cleared
            // with setLength(0) and reused for each line.
            itemLabel.append(Modes.Companion.fromEnum(line.getMode()));
            itemLabel.append(" ");
            itemLabel.append(line.getSname());

            addEvictedItem(
                    inflater,
                    lineDrawable,
                    itemLabel.toString(),
                    () -> tripParameter.removeEvictedLine(line));
        }

        Drawable evictPointDrawable = getResources().getDrawable(R.drawable.ic_place_black_24dp);

        for (int j = 0; j < evictPointsNb; j++) {
            final Stop stop = tripParameter.getEvictPoints().get(j);
            // A stop label is the name, plus ", " and the city only when the city is non-empty.
            // For example, name "Gare" and city "Lyon" give "Gare, Lyon".
            itemLabel = new StringBuilder();
            itemLabel.append(stop.getName());
            if (!TextUtils.isEmpty(stop.getCity())) {
                itemLabel.append(", ");
                itemLabel.append(stop.getCity());
            }

            addEvictedItem(
                    inflater,
                    evictPointDrawable,
                    itemLabel.toString(),
                    () -> tripParameter.removeEvictedPoint(stop));
        }

        refreshEvictedLayoutVisibility();
    }

    /**
     * The row is inflated against this layout only for its layout parameters and appended at the
     * end. The captured view lets the click remove exactly this row.
     */
    private void addEvictedItem(final LayoutInflater inflater, Drawable iconDrawable, String label, final Runnable removeDataRunnable) {
        final View view = inflater.inflate(R.layout.trip_search_options_evict_item_layout, this, false);
        TextView labelTextView = (TextView) view.findViewById(R.id.evictText);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.evictIcon);
        View removeView = view.findViewById(R.id.evictRemove);

        iconImageView.setImageDrawable(iconDrawable);
        labelTextView.setText(label);
        removeView.setOnClickListener(v -> {
            if (removeDataRunnable != null) {
                removeDataRunnable.run();
            }

            // beginDelayedTransition needs API 19, hence the check. Using the screen root as scene
            // root also animates the other sections as they move.
            if (isKitKatCompatible()) {
                TransitionManager.beginDelayedTransition(getScreenRootView());
            }

            removeView(view);
            refreshEvictedLayoutVisibility();
        });

        addView(view);
    }

    private void refreshEvictedLayoutVisibility() {
        // Child 0 always stays, so more than one child means at least one row remains; otherwise
        // the section is GONE.
        setVisibility(getChildCount() > 1 ? VISIBLE : GONE);
    }

    private static boolean isKitKatCompatible() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public ViewGroup getScreenRootView() {
        // Returns the first child of the activity's content frame, which is the view set with
        // setContentView.
        return (ViewGroup) ((ViewGroup) getRootView().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Override
    public void saveViewsChanges(TripParameter tripParameter) {

    }

    @Override
    public boolean isSavingPossible() {
        return true;
    }

}
