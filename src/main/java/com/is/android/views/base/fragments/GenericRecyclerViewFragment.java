/*
 * Provides a base fragment for list screens that shows items of type T. onCreateView inflates the
 * layout chosen by getLayout and then calls init, which looks up the recycler view, refresh
 * layout, empty view, spinner, no-traffic banner and last-updated label. For this reason setLayout
 * only takes effect if it is called before the view is created. buildAdapter needs init to have
 * run, because it uses recyclerView and tvRefresh; the other helpers show or hide the views that
 * init found.
 */
package com.is.android.views.base.fragments;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.is.android.R;
import com.is.android.components.itemdecoration.SpaceItemDecoration;
import com.is.android.tools.Tools;
import com.is.android.views.base.adapter.GenericRecycleViewAdapter;

public abstract class GenericRecyclerViewFragment<T> extends Fragment {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    public TextView tvRefresh;
    protected Integer customLayout;
    private View emptyView;
    private LinearLayout llNoTrafficInfo;
    private ProgressBar spinner;
    private TextView lastUpdatedText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it (false) because the fragment manager adds it
        // to the container itself.
        View view = inflater.inflate(getLayout(), container, false);
        init(view);
        return view;
    }

    protected int getLayout() {
        return (customLayout != null) ? customLayout : R.layout.generic_recyclerview_fragment;
    }

    public void setLayout(int layout) {
        this.customLayout = layout;
    }

    protected void init(View v) {
        recyclerView = v.findViewById(R.id.recycler_view);
        swipeRefreshLayout = v.findViewById(R.id.refreshLayout);
        // Pull-to-refresh starts disabled; a subclass can turn it on through
        // getSwipeRefreshLayout.
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setEnabled(false);
        emptyView = v.findViewById(R.id.emptyview);
        llNoTrafficInfo = (LinearLayout) v.findViewById(R.id.ll_no_traffic_info);
        tvRefresh = (TextView) v.findViewById(R.id.tv_no_traffic_refresh);
        spinner = (ProgressBar) v.findViewById(R.id.progressBar);
        lastUpdatedText = (TextView) v.findViewById(R.id.last_updated);
        // The last-updated label stays hidden until setUpdated shows it.
        lastUpdatedText.setVisibility(View.GONE);
    }

    protected void buildAdapter(final GenericRecycleViewAdapter<T> adapter) {
        buildAdapter(adapter, true, 0);
    }

    protected void buildAdapter(final GenericRecycleViewAdapter<T> adapter, boolean showDividers) {
        buildAdapter(adapter, showDividers, 0);
    }

    /**
     * Dividers and spacing are independent, so both decorations can be added, and a space of 0
     * skips spacing. Each call adds decorations again, so calling it twice on the same list stacks
     * them.
     */
    protected void buildAdapter(final GenericRecycleViewAdapter<T> adapter, boolean showDividers, int space) {
        recyclerView.setAdapter(adapter);
        if (showDividers)
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));

        if (space != 0) {
            // The dp value is converted to pixels through Tools and used as the gap between items
            // and as padding on all four sides. Turning off clipToPadding lets items scroll into
            // that padding.
            int spacingInPixels = (int) Tools.convertDpToPixel(space, getContext());
            recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
            recyclerView.setPadding(spacingInPixels, spacingInPixels, spacingInPixels, spacingInPixels);
            recyclerView.setClipToPadding(false);
        }

        // Tapping the refresh text only asks the adapter to rebind the data it already holds;
        // nothing is reloaded.
        tvRefresh.setOnClickListener(v -> adapter.notifyDataSetChanged());
    }

    protected void startSpinner() {
        if (spinner != null)
            spinner.setVisibility(View.VISIBLE);
    }

    protected void stopSpinner() {
        if (spinner != null)
            spinner.setVisibility(View.GONE);
    }

    public void setEmptyView(View view) {
        // The previous empty view, when one exists, is hidden before the new one replaces it.
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);
        this.emptyView = view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item is consumed here with no action, so it never reaches the superclass
        // handler.
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public View getEmptyView() {
        return this.emptyView;
    }

    protected void setNoTrafficInfoVisible(boolean status) {
        // Unlike the spinner helpers, this has no null check, so the layout must contain the
        // no-traffic container.
        llNoTrafficInfo.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void setUpdated(String hour) {
        if (lastUpdatedText != null) {
            lastUpdatedText.setText(hour);
            lastUpdatedText.setVisibility(View.VISIBLE);
            // The label background must be a TransitionDrawable or the cast throws; the fade runs
            // over 300 ms on every update.
            TransitionDrawable transitionDrawable = (TransitionDrawable) lastUpdatedText.getBackground();
            transitionDrawable.startTransition(300);
        }
    }
}
