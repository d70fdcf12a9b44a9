/*
 * Lists news items fetched asynchronously from the instant service and opens a detail screen for
 * the tapped one. refresh runs once at creation and again on each pull-to-refresh gesture. It
 * hides the empty view, shows the spinner and waits for a Retrofit callback. On success the items
 * replace the adapter's contents; on failure a toast appears. Either way the spinner stops, and
 * the empty view shows when nothing is listed. The adapter field is shared by the callback and the
 * click handler, so a click resolves its position against the last loaded list.
 */
package com.is.android.views.feeds;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.is.android.Contents;
import com.is.android.R;
import com.is.android.domain.rss.RSSFeed;
import com.is.android.domain.rss.RSSItem;
import com.is.android.tools.Tools;
import com.is.android.views.base.activities.GenericListActivity;
import com.is.android.views.base.adapter.UpdatableAdapter;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class NewsFeedListActivity extends GenericListActivity<RSSItem> {

    private UpdatableAdapter<RSSItem> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_feed_activity);
        init();

        // swipeRefreshLayout is a field inherited from GenericListActivity; it can only be found
        // after setContentView has inflated the layout.
        swipeRefreshLayout = findViewById(R.id.refreshLayout);
        setTitle(getString(R.string.news_feed_title));

        adapter = new RSSItemAdapter(this);
        // The adapter is attached before refresh so the callback's update goes to the list already
        // on screen.
        buildAdapter(adapter);
        refresh();

        swipeRefreshLayout.setOnRefreshListener(this::refresh);

    }

    private void refresh() {
        // Hidden at the start so a previous empty or failed result is not shown while loading.
        getEmptyView().setVisibility(View.GONE);
        startRefreshing();

        Contents.get().getInstantService().getNewsFeed(new Callback<RSSFeed>() {
            @Override
            public void success(RSSFeed feed, Response response) {
                // feed.items is used without a null check here and in isEmpty below, so the feed
                // must carry a list, even an empty one.
                adapter.update(feed.items);
                stopRefreshing();
                // The swipe indicator is cleared explicitly as well as through stopRefreshing.
                swipeRefreshLayout.setRefreshing(false);
                if (feed.items.isEmpty()) {
                    getEmptyView().setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError e) {
                // Conversion errors, where the response could not be parsed into an RSSFeed, are
                // logged as errors; other kinds, such as network failures, only at debug level.
                if (e.getKind() == RetrofitError.Kind.CONVERSION) {
                    Timber.e(e);
                } else {
                    Timber.d(e, "Failed to fetch news");
                }
                Tools.toast(getApplicationContext(), getString(R.string.error));
                // After a failure the list keeps whatever it showed before, but the empty view is
                // made visible anyway.
                getEmptyView().setVisibility(View.VISIBLE);
                stopRefreshing();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onListItemClicked(View view, int position) {
        Intent intent = new Intent(this, NewsDetailsActivity.class);
        // The item travels as a Parcelable extra under the detail screen's key; position indexes
        // the adapter's current items.
        intent.putExtra(NewsDetailsActivity.INTENT_NEWS_DETAILS_OBJECT, adapter.getItem(position));
        startActivity(intent);
    }


}
