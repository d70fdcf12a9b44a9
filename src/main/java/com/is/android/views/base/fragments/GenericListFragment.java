/*
 * Abstract list fragment that inflates a shared layout and, in init, finds its list, swipe-refresh
 * layout, empty view, spinner and last-updated label. Item clicks on the list are routed to the
 * abstract onListItemClicked. Subclasses pass an UpdatableAdapter to buildAdapter, which sets the
 * empty view's message and attaches both the empty view and the adapter to the list. register adds
 * the fragment to the default EventBus, and onDestroy removes it; the registeredBus flag keeps
 * these two calls paired.
 */
package com.is.android.views.base.fragments;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.is.android.R;
import com.is.android.views.base.adapter.UpdatableAdapter;

import de.greenrobot.event.EventBus;

public abstract class GenericListFragment<T> extends Fragment {

    private ListView listView;

    private EventBus bus = EventBus.getDefault();

    protected SwipeRefreshLayout swipeRefreshLayout;

    private ProgressBar spinner;

    /**
     * Keeps register idempotent and lets onDestroy unregister only when a registration actually
     * happened.
     */
    private boolean registeredBus = false;

    private View emptyView;

    private TextView lastUpdatedText;

    public GenericListFragment() { }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rv = inflater.inflate(R.layout.generic_list_fragment, container, false);

        init(rv);
        return rv;
    }

    /**
     * Subclasses call this to receive bus events; after the first call, repeat calls do nothing
     * until onDestroy clears the flag.
     */
    public void register() {
        if (!registeredBus) {
            bus.register(this);
            registeredBus = true;
        }
    }

    @Override
    public void onDestroy() {
        if (registeredBus) {
            bus.unregister(this);
            registeredBus = false;
        }
        super.onDestroy();
    }

    protected void init(View rv) {

        listView = rv.findViewById(android.R.id.list);

        swipeRefreshLayout = rv.findViewById(R.id.refreshLayout);
        if (swipeRefreshLayout != null) {
            // Refresh starts disabled, and a subclass must enable it through the protected field
            // or the getter.
            swipeRefreshLayout.setEnabled(false);
        }

        emptyView = rv.findViewById(R.id.emptyview);

        spinner = rv.findViewById(R.id.progressBar);

        lastUpdatedText = rv.findViewById(R.id.last_updated);

        // Stays hidden until setUpdated supplies text.
        lastUpdatedText.setVisibility(View.GONE);

        if (listView != null) {
            listView.setOnItemClickListener((parent, view, position, id) -> onListItemClicked(view, position));
        }
    }

    /**
     * Requires init to have run, because getListView returns null until then. The adapter's
     * message is copied only when the empty view is a TextView.
     */
    protected void buildAdapter(UpdatableAdapter<T> adapter) {
        View emptyView = getEmptyView();
        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(adapter.getEmptyListMessage());
        }
        getListView().setEmptyView(emptyView);
        getListView().setAdapter(adapter);
    }

    protected void startSpinner(){
        if(spinner != null){
            spinner.setVisibility(View.VISIBLE);
        }
    }

    protected void stopSpinner(){
        if(spinner != null){
            spinner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getListView returns the field already filled in init, so this line sets the same click
        // listener again.
        listView = getListView();
        if (listView != null) {
            listView.setOnItemClickListener((parent, view, position, id) -> onListItemClicked(view, position));
        }
    }

    /**
     * When an empty view already exists, the old view is hidden and the new one replaces it, also on
     * the list when the old one was attached there.
     */
    public void setEmptyView(View view) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        emptyView = view;
        // The list's empty view is swapped only when one is already attached, which happens after
        // buildAdapter. Before that, buildAdapter picks up the new view through getEmptyView.
        if (listView != null && listView.getEmptyView() != null) {
            listView.setEmptyView(view);
        }
    }

    public abstract void onListItemClicked(View v, int position);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Reports the home/up item as handled without acting on it, and passes every other item to
        // the superclass.
        return item.getItemId() == android.R.id.home || super.onOptionsItemSelected(item);

    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public ListView getListView() {
        return listView;
    }

    public View getEmptyView(){
        return emptyView;
    }

    public void setUpdated(String lastUpdated){
        if (lastUpdatedText != null) {
            lastUpdatedText.setText(lastUpdated);
            lastUpdatedText.setVisibility(View.VISIBLE);
            // The label's background must be a TransitionDrawable or this cast throws, and
            // startTransition fades to its second layer over 300 ms.
            TransitionDrawable transition = (TransitionDrawable) lastUpdatedText.getBackground();

            transition.startTransition(300);
        }
    }
}
