/*
 * Provides an abstract list screen. onCreate inflates the generic list layout and then calls init,
 * which looks up the list, pull-to-refresh layout, empty view, last-updated label and message
 * container, and routes row clicks to the abstract onListItemClicked. A subclass passes an
 * UpdatableAdapter to buildAdapter, which sets the empty-view text and attaches the adapter.
 * startRefreshing and stopRefreshing drive the refresh spinner, and the default onRefresh only
 * stops it. setUpdated and setMessageViews show a timestamp and banner views with a background
 * fade. init must run after setContentView because every lookup reads the inflated layout.
 */
package com.is.android.views.base.activities;

import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.tools.Tools;
import com.is.android.views.base.BaseActivity;
import com.is.android.views.base.adapter.UpdatableAdapter;

import java.util.ArrayList;

/**
 * T is the item type of the adapter accepted by buildAdapter; nothing else in the class depends on
 * it.
 */
public abstract class GenericListActivity<T> extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Toolbar mToolbar;
    private ListView listView;
    /**
     * Public, and may be null when the layout lacks the view, so every use here checks for null
     * first.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;
    private TextView lastUpdatedText;
    private LinearLayout messagesContainer;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generic_list_activity);
        init();
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    protected void init() {
        Contents.get().getRecentQueriesManager().majRecentQueries(this);

        // The list is dereferenced at the click-listener line without a check, so the layout must
        // contain android.R.id.list or init throws a NullPointerException.
        listView = (ListView) findViewById(android.R.id.list);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.networkPrimaryColor));
        }

        emptyView = findViewById(R.id.emptyview);

        // The label stays hidden until setUpdated supplies a value.
        lastUpdatedText = (TextView) findViewById(R.id.last_updated);
        if (lastUpdatedText != null) {
            lastUpdatedText.setVisibility(View.GONE);
        }

        // setMessageViews dereferences this without a null check, so the layout must contain
        // messages_container before that method is called.
        messagesContainer = (LinearLayout) findViewById(R.id.messages_container);

        // The lambda drops the parent and row id and forwards only the clicked row view and its
        // position.
        listView.setOnItemClickListener((parent1, view, position, id) -> onListItemClicked(view, position));
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        Tools.configureToolbar(this, R.id.toolbar);
    }

    /**
     * Must run after init because it reads listView and emptyView. The empty view is registered
     * before the adapter so the ListView can show it as soon as the adapter reports no items. The
     * adapter's message is applied only when the empty view is a TextView; any other view keeps
     * its own content.
     */
    protected void buildAdapter(UpdatableAdapter<T> adapter) {
        // Textview
        if (getEmptyView() instanceof TextView) {
            ((TextView) getEmptyView()).setText(adapter.getEmptyListMessage());
        }

        // Adapter
        getListView().setEmptyView(getEmptyView());
        getListView().setAdapter(adapter);
    }

    /**
     * Start showing refreshing indicator.
     */
    protected void startRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    /**
     * Stop showing refreshing indicator.
     */
    protected void stopRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Default implementation for refreshing content.
     */
    public void onRefresh() {
        // Ending the spinner at once keeps a swipe from leaving it spinning forever; subclasses
        // override this to load data and call stopRefreshing when they finish.
        stopRefreshing();
    }

    @Override public void onStart() {super.onStart();}

    @Override public void onStop() {super.onStop();}

    public abstract void onListItemClicked(View view, int position);

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Home/Up finishes this activity instead of navigating to a parent; every other item
            // goes to the superclass.
            case android.R.id.home:
                //This is called when the Home (Up) button is pressed
                // in the Action Bar.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the reference changes: the click listener set in init stays on the old list, while
     * buildAdapter then works on the new one.
     */
    public void setListView(final ListView listView) {
        this.listView = listView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public ListView getListView() {
        return listView;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
    }

    /**
     * The cast is unchecked, so the label's background must be a TransitionDrawable; the fade then
     * runs for 300 ms each time a value arrives.
     */
    public void setUpdated(final String lastUpdated) {
        if (lastUpdatedText != null) {
            lastUpdatedText.setText(lastUpdated);
            lastUpdatedText.setVisibility(View.VISIBLE);
            ((TransitionDrawable) lastUpdatedText.getBackground()).startTransition(300);
        }
    }

    /**
     * Null hides the container but leaves its previous children in place. A non-null list, even an
     * empty one, replaces all children and shows the container, so an empty list gives a visible
     * but empty container.
     */
    public void setMessageViews(ArrayList<View> messageViews) {
        if (messageViews != null) {
            messagesContainer.removeAllViews();
            for (View view : messageViews) {
                messagesContainer.addView(view);
                // Only views whose background is a TransitionDrawable get the 400 ms fade; others
                // are added without animation.
                if (view.getBackground() instanceof TransitionDrawable) {
                    ((TransitionDrawable) view.getBackground()).startTransition(400);
                }
            }
            messagesContainer.setVisibility(View.VISIBLE);
        } else {
            messagesContainer.setVisibility(View.GONE);
        }
    }

}
